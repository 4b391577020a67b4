/*
 * Describes the site_distance table, keyed by two site ids of up to 64 characters, with double
 * columns distance and run_time and a date modify_time; non-text columns report length 0.
 */
package com.mellelia.app.db;

public 
/**
 * 地铁站距离
 */
enum SiteDistanceTb {
	
	site_one_id(64),
	site_two_id(64),
	distance(ObjectPropertyType.Double),
	run_time(ObjectPropertyType.Double),
	modify_time(ObjectPropertyType.Date);
	
	public static final String TABLE_NAME = "site_distance";
	
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	SiteDistanceTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	SiteDistanceTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
