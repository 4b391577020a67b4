/*
 * Serializable bean for one programme listing: id, title, modification and broadcast times, a
 * video link and an optional picture.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 地铁电视节目预告
 */
public class Prevue implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	private Date modifyTime;//修改时间
	/**
	 * Both Date fields are stored and returned as the same objects, so mutating one elsewhere
	 * changes this bean.
	 */
	private Date broadcastTime;//播出时间
	/**
	 * Kept as a string; nothing here checks its form.
	 */
	private String linkURL;//视频链接
	/**
	 * Check for null before loading an image.
	 */
	private String picture;//图片，null表示没有图片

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
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public Date getBroadcastTime() {
		return broadcastTime;
	}
	public void setBroadcastTime(Date broadcastTime) {
		this.broadcastTime = broadcastTime;
	}
	public String getLinkURL() {
		return linkURL;
	}
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
