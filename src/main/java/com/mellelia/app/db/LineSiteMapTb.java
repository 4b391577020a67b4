/*
 * Describes the line_site_map table: a site_id and line_id pair, both text up to 64 characters,
 * plus an integer sort_order column.
 */
package com.mellelia.app.db;

public 
/**
 * 地铁线路与站点的对应表
 */
enum LineSiteMapTb {
	
	site_id(64),
	line_id(64),
	sort_order(ObjectPropertyType.Integer);
	
	public static final String TABLE_NAME = "line_site_map";
	
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	LineSiteMapTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	LineSiteMapTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
