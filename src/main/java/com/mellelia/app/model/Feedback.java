/*
 * Serializable bean for a user's feedback submission. It carries the chosen category, the text,
 * the contact, device details, a modification time and a reply text.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户反馈
 */
public class Feedback implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 反馈类别，与FeedbackCategory的文字一致 */
	public static final String[] CATEGORIES = {"软件功能问题", "软件安装问题", "业务联系", "软件改进建议", "运营服务建议"};
	/**
	 * Links the feedback to a user by id only.
	 */
	private String userId;//用户id
	/**
	 * The setter accepts any string; it does not check that the value is one of CATEGORIES.
	 */
	private String category;//类别（CATEGORIES之一）
	private String description;//反馈内容
	private String contact;//联系方式
	/**
	 * Free text; nothing here parses or validates the width and height.
	 */
	private String resolution;//屏幕分辨率，如1080x1920
	private String deviceInfo;//设备信息
	/**
	 * The getter returns the stored Date object itself.
	 */
	private Date modifyTime;//修改时间
	/**
	 * Read and written through getFeedbackContnet and setFeedbackContnet, spelled the same way as
	 * the field, so bean tools expose it under that name.
	 */
	private String feedbackContnet;//回复内容

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getFeedbackContnet() {
		return feedbackContnet;
	}
	public void setFeedbackContnet(String feedbackContnet) {
		this.feedbackContnet = feedbackContnet;
	}
}
