/* Stand-in for the Umeng feedback SDK (see com.umeng.fb.FeedbackAgent): a user's messages. */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final List<String> replies = new ArrayList<String>();
	private int sent;

	public synchronized void addUserReply(String text) {
		replies.add(text);
	}

	/** The messages added since the last call. */
	public synchronized List<String> takeUnsent() {
		List<String> unsent = new ArrayList<String>(replies.subList(sent, replies.size()));
		sent = replies.size();
		return unsent;
	}
}
