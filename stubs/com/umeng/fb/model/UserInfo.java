/* Stand-in for the Umeng feedback SDK (see com.umeng.fb.FeedbackAgent): the user's details. */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private Map<String, String> contact;
	private Map<String, String> remark;

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public void setRemark(Map<String, String> remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "contact=" + contact + " remark=" + remark;
	}
}
