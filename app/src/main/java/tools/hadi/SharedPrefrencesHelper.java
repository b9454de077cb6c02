/*
 * Thin wrappers over the app's default SharedPreferences. Getters return "", false or the given
 * default when a key is missing. Each setter writes one key with commit, which writes
 * synchronously on the calling thread.
 */
package tools.hadi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefrencesHelper {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getStringPref(Context context, String key) {
		// A missing key reads as an empty string.
		return getPrefs(context).getString(key, "");
	}

	public static void setStringPref(Context context, String key, String value) {
		// Each call opens its own editor, so writing several keys means several separate commits.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPref(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void setBooleanPref(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntPref(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setIntPref(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
