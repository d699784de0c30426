/*
 * Stand-in for the AMap location SDK 1.x, which cannot be had here: only the members this app
 * uses. It is a device stand-in: the location and the live weather come from the system
 * properties "xyt.location" and "xyt.weather" (see LocationManagerProxy).
 */
package com.amap.api.location;

/**
 * The live weather of a city; the temperature is in degrees Celsius.
 */
public class AMapLocalWeatherLive {

	String city;
	String weather;
	String temperature;
	String windDir;
	String windPower;
	private final AMapLocException exception;

	AMapLocalWeatherLive(AMapLocException exception) {
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWindDir() {
		return windDir;
	}

	public String getWindPower() {
		return windPower;
	}
}
