/*
 * Serializable link row that joins one line id to one site id and records a position.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 线路与站点的对应
 */
public class LineSiteMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lineId;//线路id
	private String siteId;//站点id
	/**
	 * A site on several lines needs one instance per line, each with its own order value. Unset,
	 * the value is 0.
	 */
	private int sortOrder;//站点在线路上的顺序

	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
