/*
 * Serializable bean for a line: id, name and modification time, stored as given.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 地铁线路
 */
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a string, so ids compare as text and "1" and "01" are different ids.
	 */
	private String id;//线路id，如"1"
	private String name;//线路名
	private Date modifyTime;//修改时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
