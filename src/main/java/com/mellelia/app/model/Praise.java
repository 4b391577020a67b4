/*
 * Serializable record of one like: its id, the liking user's id, the liked feedback's id and when
 * it happened.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 点赞
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;//点赞用户id
	/**
	 * Holds the id string only; callers look up the feedback itself.
	 */
	private String feedbackId;//被赞的反馈id
	private Date praiseTime;//点赞时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getFeedbackId() {
		return feedbackId;
	}
	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}
	public Date getPraiseTime() {
		return praiseTime;
	}
	public void setPraiseTime(Date praiseTime) {
		this.praiseTime = praiseTime;
	}
}
