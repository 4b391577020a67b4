/*
 * Serializable bean for one notice: id, title, publisher, publish time, HTML body, a NoticeType
 * and a push flag, with unchecked getters and setters.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.NoticeType;

import java.io.Serializable;
import java.util.Date;

/**
 * 通知公告
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	private String publisher;//发布者
	private Date publishTime;//发布时间
	private String content;//内容（html）
	/**
	 * Null until set.
	 */
	private NoticeType type;//公告类型
	/**
	 * Defaults to false when never set.
	 */
	private boolean isPush;//是否推送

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public NoticeType getType() {
		return type;
	}
	public void setType(NoticeType type) {
		this.type = type;
	}
	/**
	 * Named isIsPush to pair with setIsPush. JavaBeans introspection derives the property name
	 * isPush from this pair, so name-based mapping must use that name.
	 */
	public boolean isIsPush() {
		return isPush;
	}
	public void setIsPush(boolean isPush) {
		this.isPush = isPush;
	}
}
