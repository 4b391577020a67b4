/*
 * Serializable value for one point on a line's route: the line number, the coordinates, and a
 * number that orders the point along the line.
 */
package com.mitavio.android.map;

import java.io.Serializable;

/**
 * 线路走向上的一个GPS点
 */
public class LineGPS implements Serializable {

	/**
	 * An explicit version id keeps earlier serialized points readable after compatible field
	 * changes, instead of failing on a computed id.
	 */
	private static final long serialVersionUID = 1L;
	private String lineNo;//线路号
	private double longitude;//经度
	private double latitude;//纬度
	private double sortOrder;//在线路上的顺序

	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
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
	public double getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(double sortOrder) {
		this.sortOrder = sortOrder;
	}
}
