/*
 * Serializable bean for a public feedback post: id, the poster's nickname and sex code, publish
 * time, the text, the reply and a like count.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 公开的反馈
 */
public class PublishFeedback implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;//反馈人昵称
	/**
	 * Held as a string code. The setter accepts any value, so readers should handle codes other
	 * than the two listed.
	 */
	private String sex;//反馈人性别："1"男，"2"女
	private Date publishTime;//发布时间
	private String description;//反馈内容
	private String feedback;//回复内容
	/**
	 * A plain stored count; nothing in this class adds to it when a Praise is made.
	 */
	private int praiseNum;//点赞数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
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
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
}
