/*
 * Stand-in for the Umeng analytics SDK, which cannot be had here: only the calls this app
 * makes, and they do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session statistics; every call is a no-op.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
