/*
 * Serializable bean with a name, an HTML description, a point on the exit picture and a type from
 * BusinessCircleType. The setters store values without checking them.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.BusinessCircleType;

import java.io.Serializable;

/**
 * 站点周边商圈
 */
public class BusinessCircle implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;//名称
	/**
	 * Raw markup; rendering it is left to whoever reads it.
	 */
	private String description;//介绍（html）
	/**
	 * Stored as given, with no range or unit check. Both coordinates read 0.0 when never set.
	 */
	private double coordinateX;//出口图上的x坐标
	private double coordinateY;//出口图上的y坐标
	private BusinessCircleType type;//商圈类型

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public BusinessCircleType getType() {
		return type;
	}
	public void setType(BusinessCircleType type) {
		this.type = type;
	}
}
