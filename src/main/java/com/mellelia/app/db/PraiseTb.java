/*
 * Describes the praise table: text ids for the record, the feedback and the user, each up to 64
 * characters, and a date praise_time.
 */
package com.mellelia.app.db;

public 
/**
 * @说明:点赞表
 */
enum PraiseTb {

	_id(64),
	feedback_id(64),
	user_id(64),
	praise_time(ObjectPropertyType.Date);	
 
	public static final String TABLE_NAME = "praise";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	PraiseTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	PraiseTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
