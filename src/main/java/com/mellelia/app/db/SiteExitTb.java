/*
 * Describes the site_exit table's columns: text ids and NAME up to 64, bus_info and business_info
 * up to 512, an integer sort_order, two double coordinates and a date modify_time.
 */
package com.mellelia.app.db;

public 
/**
 * 地铁站出口
 */
enum SiteExitTb {
	_id(64),
	site_id(64),
	NAME(64),
	sort_order(ObjectPropertyType.Integer),	
	bus_info(512),
	business_info(512),
	coordinate_x(ObjectPropertyType.Double),
	coordinate_y(ObjectPropertyType.Double),
	modify_time(ObjectPropertyType.Date);		
	public static final String TABLE_NAME = "site_exit";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	SiteExitTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	SiteExitTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
