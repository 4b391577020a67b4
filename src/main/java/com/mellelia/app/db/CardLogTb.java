/*
 * Describes the card_log table's columns: uuid and id are text up to 64 characters, money and type
 * are integers, and log_time is a date.
 */
package com.mellelia.app.db;

public enum CardLogTb {

	uuid(64),
	id(64),
	money(ObjectPropertyType.Integer),	
	log_time(ObjectPropertyType.Date),	
	type(ObjectPropertyType.Integer);	
 
	public static final String TABLE_NAME = "card_log";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	CardLogTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	CardLogTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
