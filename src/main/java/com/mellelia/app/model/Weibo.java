/*
 * Serializable holder for three strings: a uid, a screen name and a large avatar address, each set
 * and read as given.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 微博用户信息
 */
public class Weibo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String screenName;//昵称
	/**
	 * An address string only; loading the image is left to the caller.
	 */
	private String avatarLarge;//大头像地址

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public String getAvatarLarge() {
		return avatarLarge;
	}
	public void setAvatarLarge(String avatarLarge) {
		this.avatarLarge = avatarLarge;
	}
}
