/*
 * Describes the site table's columns: text columns of length 8 to 4096, double coordinate,
 * longitude and latitude columns, and date create and modify times.
 */
package com.mellelia.app.db;

public 
/**
 * 地铁站
 */
enum SiteTb {
	_id(64), NAME(64), coordinate_x(ObjectPropertyType.Double), 
	coordinate_y(ObjectPropertyType.Double), 
	site_type(8),
	site_exit_picture(64),
	site_inside_picture(64),
	/**
	 * 首末班车时间
	 */
	first_last_trains_info(4096),
	modifier(64),
	modify_time(ObjectPropertyType.Date),
	creater(64),
	create_time(ObjectPropertyType.Date),
	whrt_site_id(64),
	longitude(ObjectPropertyType.Double), 
	latitude(ObjectPropertyType.Double);
	
	public static final String TABLE_NAME = "site";
	
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	/**
	 * The int constructor fixes the type to String, so site_type(8) reports String with length 8,
	 * while longitude reports Double with length 0.
	 */
	SiteTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	SiteTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
