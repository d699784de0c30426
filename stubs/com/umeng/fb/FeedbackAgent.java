/*
 * Stand-in for the Umeng feedback SDK, which cannot be had here: only the calls this app
 * makes. There is no feedback service behind it: it keeps what it is given and prints it on
 * standard output. The SDK's feedback screen is stood in for by the app's own feedback form.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import about.FeedbackActivity;

/**
 * User feedback: the user's messages and the user's details, kept for the life of the process.
 */
public class FeedbackAgent {

	private static final Conversation conversation = new Conversation();
	private static UserInfo userInfo;

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	/** Sends the messages not sent yet: prints them. */
	public void sync() {
		for (String reply : conversation.takeUnsent()) {
			System.out.println("Feedback: " + reply);
		}
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** Sends the user's details: prints them. */
	public boolean updateUserInfo() {
		System.out.println("Feedback user: " + userInfo);
		return true;
	}

	/** Opens the feedback form (the app's own, in place of the SDK's screen). */
	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
