/*
 * Serializable row that ties a station id to a majorId and minorId pair. It also holds its own id
 * and records who last changed it and when.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 蓝牙信标与站点的对应
 */
public class SiteBluetoothMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Named stationId here, while other classes call it siteId. Values are compared as plain
	 * strings.
	 */
	private String stationId;//站点id
	/**
	 * Both ids are strings, so a numeric comparison needs parsing first, and "1" differs from
	 * "01".
	 */
	private String majorId;
	private String minorId;
	private String modifier;//修改人
	private Date modifyTime;//修改时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getMajorId() {
		return majorId;
	}
	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}
	public String getMinorId() {
		return minorId;
	}
	public void setMinorId(String minorId) {
		this.minorId = minorId;
	}
	public String getModifier() {
		return modifier;
	}
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
