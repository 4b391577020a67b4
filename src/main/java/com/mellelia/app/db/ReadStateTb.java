/*
 * Describes the columns of the table named read_stat: a text _id of length 64, three boolean flags
 * and a date rule_modify_time, all with length 0 except _id.
 */
package com.mellelia.app.db;

public enum ReadStateTb {

	_id(64),
	is_readed(ObjectPropertyType.Boolean),	
	points_got(ObjectPropertyType.Boolean),	
	is_push(ObjectPropertyType.Boolean),
	rule_modify_time(ObjectPropertyType.Date);	
 
	public static final String TABLE_NAME = "read_stat";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	ReadStateTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	ReadStateTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
