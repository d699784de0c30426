/*
 * Stand-in for the LeanCloud (AVOS) SDK, which cannot be had here: only the statistics calls
 * this app makes, and they do nothing.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/**
 * Crash reports and session statistics; every call is a no-op.
 */
public class AVAnalytics {

	public static void enableCrashReport(Context context, boolean enable) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
