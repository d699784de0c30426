/*
 * Stand-in for the AMap location SDK 1.x, which cannot be had here: only the members this app
 * uses. It is a device stand-in: the location and the live weather come from the system
 * properties "xyt.location" and "xyt.weather" (see LocationManagerProxy).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Answers location and weather requests once each, on the main thread, from two settings:
 * <ul>
 * <li>"xyt.location" = "latitude,longitude,province,city,cityCode,adCode,address", for
 * example "39.9,116.4,北京市,北京市,010,110000,北京市海淀区". Unset or malformed: no fix.</li>
 * <li>"xyt.weather" = "weather,temperature,windDir,windPower", for example "晴,20,东南,3"; the
 * city comes from "xyt.location". Unset or malformed: no weather.</li>
 * </ul>
 * A failed answer carries an AMapLocException with a non-zero error code.
 */
public class LocationManagerProxy {

	private static final String LOCATION_KEY = "xyt.location";
	private static final String WEATHER_KEY = "xyt.weather";

	private static final int ERROR_NO_FIX = 1;
	private static final int ERROR_NO_WEATHER = 2;

	/**
	 * weatherType of requestWeatherUpdates for live weather; any other type asks for a forecast.
	 */
	private static final int WEATHER_LIVE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Has no effect: the location always comes from the setting.
	 */
	public void setGpsEnable(boolean enable) {
	}

	/**
	 * Posts one location to the listener; there are no further updates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final AMapLocation location = readLocation(provider);
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void requestWeatherUpdates(final int weatherType, final AMapLocalWeatherListener listener) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (weatherType == WEATHER_LIVE) {
					listener.onWeatherLiveSearched(readWeather());
				} else {
					listener.onWeatherForecaseSearched(new AMapLocalWeatherForecast());
				}
			}
		}, listener, SystemClock.uptimeMillis());
	}

	/**
	 * Drops the answers not yet delivered to this listener.
	 */
	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	/**
	 * Drops every answer not yet delivered.
	 */
	public void stopScocket() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Drops every answer not yet delivered.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private static String[] readSetting(String key, int fields) {
		String value = System.getProperty(key);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", fields);
		return parts.length == fields ? parts : null;
	}

	private static AMapLocation readLocation(String provider) {
		String[] parts = readSetting(LOCATION_KEY, 7);
		if (parts != null) {
			try {
				AMapLocation location = new AMapLocation(provider, new AMapLocException(0));
				location.setLatitude(Double.parseDouble(parts[0].trim()));
				location.setLongitude(Double.parseDouble(parts[1].trim()));
				location.setTime(System.currentTimeMillis());
				location.province = parts[2];
				location.city = parts[3];
				location.cityCode = parts[4];
				location.adCode = parts[5];
				location.address = parts[6];
				Bundle extras = new Bundle();
				extras.putString("citycode", parts[4]);
				extras.putString("desc", parts[6]);
				location.setExtras(extras);
				return location;
			} catch (NumberFormatException e) {
				// falls through to "no fix"
			}
		}
		return new AMapLocation(provider, new AMapLocException(ERROR_NO_FIX));
	}

	private static AMapLocalWeatherLive readWeather() {
		String[] parts = readSetting(WEATHER_KEY, 4);
		if (parts == null) {
			return new AMapLocalWeatherLive(new AMapLocException(ERROR_NO_WEATHER));
		}
		AMapLocalWeatherLive live = new AMapLocalWeatherLive(new AMapLocException(0));
		String[] place = readSetting(LOCATION_KEY, 7);
		live.city = (place == null) ? null : place[3];
		live.weather = parts[0];
		live.temperature = parts[1];
		live.windDir = parts[2];
		live.windPower = parts[3];
		return live;
	}
}
