/*
 * Stand-in for the AMap location SDK 1.x, which cannot be had here: only the members this app
 * uses. It is a device stand-in: the location and the live weather come from the system
 * properties "xyt.location" and "xyt.weather" (see LocationManagerProxy).
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A location with its administrative names. On success the extras hold "citycode" and "desc"
 * (the address). The setting has no POI, so getPoiName() is null.
 */
public class AMapLocation extends Location {

	String province;
	String city;
	String cityCode;
	String adCode;
	String address;
	private final AMapLocException exception;

	AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}

	public String getPoiName() {
		return null;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
