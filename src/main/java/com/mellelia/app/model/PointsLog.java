/*
 * Serializable log entry that pairs a date with a free-text description. The getter hands back the
 * stored Date object itself.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 积分记录
 */
public class PointsLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date logDate;//记录时间
	private String description;//说明

	public Date getLogDate() {
		return logDate;
	}
	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
