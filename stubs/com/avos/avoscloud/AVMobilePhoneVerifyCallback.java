/*
 * Stand-in for the LeanCloud (AVOS) SDK, which cannot be had here: the callback of the SMS
 * code check.
 */
package com.avos.avoscloud;

/**
 * Result of AVOSCloud.verifySMSCodeInBackground, on the main thread.
 */
public abstract class AVMobilePhoneVerifyCallback {

	/**
	 * e is null when the code is right.
	 */
	public abstract void done(AVException e);
}
