/*
 * Stand-in for the AMap location SDK 1.x, which cannot be had here: only the members this app
 * uses. It is a device stand-in: the location and the live weather come from the system
 * properties "xyt.location" and "xyt.weather" (see LocationManagerProxy).
 */
package com.amap.api.location;

/**
 * Result state of a location or weather answer; error code 0 means success.
 */
public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		super(errorCode == 0 ? null : "error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
