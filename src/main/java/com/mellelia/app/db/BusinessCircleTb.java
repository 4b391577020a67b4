/*
 * Lists the columns of the business_circle table as constants, each holding a value type and, for
 * text columns, a maximum length read back through getPropertyType and length.
 */
package com.mellelia.app.db;

public enum BusinessCircleTb {
	_id(64),
	site_id(64),
	NAME(64),
	coordinate_x(ObjectPropertyType.Double),
	coordinate_y(ObjectPropertyType.Double),
	type(16),
	description(4096),
	modify_time(ObjectPropertyType.Date);		
	public static final String TABLE_NAME = "business_circle";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	BusinessCircleTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	/**
	 * Non-text columns keep length 0, so length() sets no limit for them.
	 */
	BusinessCircleTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
