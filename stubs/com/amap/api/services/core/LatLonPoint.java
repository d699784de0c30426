/*
 * Stand-in for the AMap search SDK (its reverse geocoder), which cannot be had here: only the
 * members this app uses. The served search 6.9.2 asks AMap's web service, which can't be reached,
 * and answers success as 1000 where this app (written for the older SDK) waits for 0. This one
 * knows one address: the one the location stand-in reports (the system property "xyt.location",
 * see com.amap.api.location.LocationManagerProxy).
 */
package com.amap.api.services.core;

/**
 * A point by latitude and longitude (degrees).
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
