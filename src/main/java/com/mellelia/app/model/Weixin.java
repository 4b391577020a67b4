/*
 * Serializable holder for a WeChat user's union id, nickname and avatar address; it is filled and
 * read only through its getters and setters, with no checks on the values.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class Weixin implements Serializable {

	private static final long serialVersionUID = 1L;
	private String unionid;
	private String nickname;//昵称
	private String headimgurl;//头像地址

	public String getUnionid() {
		return unionid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
