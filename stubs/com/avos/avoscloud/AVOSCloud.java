/*
 * Stand-in for the LeanCloud (AVOS) SDK, which cannot be had here: only the calls this app
 * makes. No SMS is sent: requestSMSCode prints the code to System.out, and
 * verifySMSCodeInBackground checks against it.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SMS code service kept in this process.
 */
public class AVOSCloud {

	private static final int ERROR_INVALID_CODE = 603;
	private static final int ERROR_INVALID_PHONE = 127;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * The last code made for each phone number.
	 */
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

	public static void initialize(Context context, String appId, String appKey) {
	}

	/**
	 * Makes a 6-digit code for the phone and prints it. The code does not expire here.
	 */
	public static void requestSMSCode(String phone, String appName, String op, int ttlMinutes)
			throws AVException {
		if (phone == null || phone.trim().length() == 0) {
			throw new AVException(ERROR_INVALID_PHONE, "invalid phone number");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
	}

	/**
	 * Calls back on the main thread: done(null) when code is the one made for phone.
	 */
	public static void verifySMSCodeInBackground(String code, String phone,
			final AVMobilePhoneVerifyCallback callback) {
		String expected = (phone == null) ? null : smsCodes.get(phone);
		final AVException result = (expected != null && expected.equals(code)) ? null
				: new AVException(ERROR_INVALID_CODE, "invalid SMS code");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}
}
