/*
 * Serializable map station: the line it belongs to, its name, its coordinates, and the
 * DirectionType for the side where its name label goes.
 */
package com.mitavio.android.map;

import java.io.Serializable;

/**
 * 地图上的站点
 */
public class Station implements Serializable {

	/**
	 * An explicit version id keeps serialized stations readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String lineNo;//线路号
	private String stationName;//站名
	private double longitude;//经度
	private double latitude;//纬度
	private DirectionType direction;//站名的标注方向

	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public DirectionType getDirection() {
		return direction;
	}
	public void setDirection(DirectionType direction) {
		this.direction = direction;
	}
}
