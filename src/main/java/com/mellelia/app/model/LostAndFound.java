/*
 * Serializable bean for one lost-and-found post: id, title, publish time and HTML body, all
 * settable without checks.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 失物招领
 */
public class LostAndFound implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	/**
	 * The same Date object is stored and returned, not a copy.
	 */
	private Date publishTime;//发布时间
	/**
	 * Raw markup, left for the reader to render.
	 */
	private String description;//内容（html）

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
	public Date getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
