/*
 * Stand-in for the LeanCloud (AVOS) SDK, which cannot be had here: the error type of the
 * calls this app makes.
 */
package com.avos.avoscloud;

/**
 * An error of the cloud service, with its code.
 */
public class AVException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}
}
