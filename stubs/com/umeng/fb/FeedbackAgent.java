/*
 * Stand-in for the Umeng feedback SDK, which cannot be had here: only the calls this app
 * makes. There is no feedback service behind it; the SDK's feedback screen is stood in for by
 * the app's own feedback form.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import about.FeedbackActivity;

/**
 * User feedback; there is no feedback service behind it.
 */
public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		Log.i(TAG, "sync: no feedback service");
	}

	/** Opens the feedback form (the app's own, in place of the SDK's screen). */
	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
