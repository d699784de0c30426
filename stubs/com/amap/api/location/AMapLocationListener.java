/*
 * Stand-in for the AMap location SDK 1.x, which cannot be had here: only the members this app
 * uses. It is a device stand-in: the location and the live weather come from the system
 * properties "xyt.location" and "xyt.weather" (see LocationManagerProxy).
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the answers of LocationManagerProxy.requestLocationData.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
