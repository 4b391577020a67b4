/*
 * Immutable latitude/longitude pair in degrees; the constructor takes latitude first, unlike
 * Point2D's x-first order.
 */
package com.mitavio.android.map.model;

/**
 * 经纬度位置
 */
public class GeoPosition {

	private final double latitude;
	private final double longitude;

	public GeoPosition(double latitude, double longitude) {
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
