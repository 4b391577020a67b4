/*
 * Serializable bean for one coupon: id, title, HTML description, optional picture, modification
 * time and sort position, all set without checks.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	private String description;//内容（html）
	/**
	 * Callers must test for null before loading an image from this value.
	 */
	private String picture;//图片，null表示没有图片
	/**
	 * The getter returns the same Date object, not a copy.
	 */
	private Date modifyTime;//修改时间
	/**
	 * Defaults to 0 when unset. The class does no ordering itself.
	 */
	private int sortOrder;//排序号

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
