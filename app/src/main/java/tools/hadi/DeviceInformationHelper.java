/*
 * Static lookups of device identity: an identifier for the device, plus the model, device and
 * brand strings from Build.
 */
package tools.hadi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInformationHelper {

	/**
	 * Falls back to ANDROID_ID where the IMEI is not given out.
	 */
	public static String getDeviceIMEI(Context context) {
		String IMEI = null;
		try {
			// A SecurityException thrown here, as when the phone-state permission is absent, is
			// swallowed so the ANDROID_ID fallback is used.
			IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException ex) {
		}
		return IMEI != null ? IMEI : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}
}
