/*
 * Stand-in for the AMap search SDK (its reverse geocoder), which cannot be had here: only the
 * members this app uses. The served search 6.9.2 asks AMap's web service, which can't be reached,
 * and answers success as 1000 where this app (written for the older SDK) waits for 0. This one
 * knows one address: the one the location stand-in reports (the system property "xyt.location",
 * see com.amap.api.location.LocationManagerProxy).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Reverse geocodes on the main thread, answering with result code 0 (success): the address of
 * "xyt.location" ("latitude,longitude,province,city,cityCode,adCode,address") for a point within
 * the query's radius of it, an empty address anywhere else or when the setting is unset.
 */
public final class GeocodeSearch {

	/** Receives the answers; the result code is 0 on success. */
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final double EARTH_RADIUS = 6371000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(addressAt(query));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	private static RegeocodeAddress addressAt(RegeocodeQuery query) {
		RegeocodeAddress address = new RegeocodeAddress();
		String value = System.getProperty("xyt.location");
		String[] parts = value == null ? new String[0] : value.split(",", 7);
		if (parts.length == 7) {
			try {
				LatLonPoint known = new LatLonPoint(Double.parseDouble(parts[0].trim()),
						Double.parseDouble(parts[1].trim()));
				if (distance(known, query.getPoint()) <= query.getRadius()) {
					address.province = parts[2];
					address.formatAddress = parts[6];
				}
			} catch (NumberFormatException e) {
				// no known address
			}
		}
		return address;
	}

	/** Metres between two points on the earth's surface. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
