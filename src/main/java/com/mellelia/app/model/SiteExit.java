/*
 * Serializable bean for one station exit: id, name, a point on the exit picture, and two HTML
 * blocks for buses and nearby business.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 站点出口
 */
public class SiteExit implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//出口id
	private String name;//出口名
	/**
	 * Stored unchecked; both coordinates default to 0.0 when unset.
	 */
	private double coordinateX;//出口图上的x坐标
	private double coordinateY;//出口图上的y坐标
	/**
	 * Both HTML fields are raw markup for the reader to render; nothing here escapes or parses
	 * them.
	 */
	private String busInfo;//公交信息（html）
	private String businessInfo;//周边商圈信息（html）

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getCoordinateX() {
		return coordinateX;
	}
	public void setCoordinateX(double coordinateX) {
		this.coordinateX = coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
	}
	public void setCoordinateY(double coordinateY) {
		this.coordinateY = coordinateY;
	}
	public String getBusInfo() {
		return busInfo;
	}
	public void setBusInfo(String busInfo) {
		this.busInfo = busInfo;
	}
	public String getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(String businessInfo) {
		this.businessInfo = businessInfo;
	}
}
