/*
 * Describes the line table's three columns; the constructor taking an int marks a text column of
 * that length, and the one taking a type sets the length to 0.
 */
package com.mellelia.app.db;

public 
/**
 * 地铁线路
 */
enum LineTb {

	_id(64),
	NAME(64),
	modify_time(ObjectPropertyType.Date);	
 
	public static final String TABLE_NAME = "line";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	LineTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	LineTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
