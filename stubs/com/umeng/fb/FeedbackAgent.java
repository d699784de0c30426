/*
 * Stand-in for the Umeng feedback SDK, which cannot be had here: only the calls this app
 * makes, and they do nothing but log.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * User feedback; there is no feedback service behind it.
 */
public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.i(TAG, "sync: no feedback service");
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity: no feedback service");
	}
}
