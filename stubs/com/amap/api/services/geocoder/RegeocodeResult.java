/*
 * Stand-in for the AMap search SDK (its reverse geocoder), which cannot be had here: only the
 * members this app uses. The served search 6.9.2 asks AMap's web service, which can't be reached,
 * and answers success as 1000 where this app (written for the older SDK) waits for 0. This one
 * knows one address: the one the location stand-in reports (the system property "xyt.location",
 * see com.amap.api.location.LocationManagerProxy).
 */
package com.amap.api.services.geocoder;

/**
 * The answer to a reverse geocode.
 */
public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
