/*
 * A small stand-in for EasyTracker of Google Analytics v3, written from the app's calls: it records
 * nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	/**
	 * The context goes unused; the library configures itself from it.
	 */
	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
