/*
 * Stand-in for the Umeng self-update SDK, which cannot be had here: only the calls this app
 * makes. There is never an update; the checks only log "no update".
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Update checks that always find no update.
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
		Log.i(TAG, "no update");
	}

	public static void forceUpdate(Context context) {
		Log.i(TAG, "no update");
	}
}
