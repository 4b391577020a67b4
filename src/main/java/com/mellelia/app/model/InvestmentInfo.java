/*
 * Serializable bean for one investment notice: id, title, publisher, publish time and HTML body,
 * each with an unchecked getter and setter.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 招商信息
 */
public class InvestmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	private String publisher;//发布者
	/**
	 * The getter and setter pass the same Date object through, so later changes to it show up
	 * here.
	 */
	private Date publishTime;//发布时间
	/**
	 * Stored as raw markup and rendered by the reader.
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
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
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
