/*
 * Serializable bean that carries one user's account, profile, linked-account, contact and points
 * data. Every field has a plain getter and setter, so any flow fills only the fields it needs and
 * the rest stay null or 0.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.HeadIconType;

import java.io.Serializable;
import java.util.Date;

/**
 * 注册用户；登录、注册、个人信息和积分排行都用它
 */
public class SignupUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//用户id
	private String nickname;//昵称
	/**
	 * The setter stores whatever string it receives, so any hashing must be done before it is
	 * called.
	 */
	private String password;//密码（MD5）
	private String mobile;//手机号
	private String realName;//真实姓名
	private String idCardNum;//身份证号
	/**
	 * A string code; other values are not rejected here.
	 */
	private String sex;//性别："1"男，"2"女
	/**
	 * Null until set by whatever creates the session.
	 */
	private String sessionId;//会话id
	/**
	 * Kept as text so the card number keeps its exact digits.
	 */
	private String icCardNum;//绑定的一卡通卡号
	private String avatarUrl;//头像地址
	/**
	 * Enum typed; null when never set.
	 */
	private HeadIconType headIconType;//头像类型
	/**
	 * The two external ids are separate fields, so one user can carry either, both or neither.
	 */
	private String weiboId;//微博uid
	private String weixinId;//微信unionid
	private String email;//邮箱
	/**
	 * Held apart from email, so the current address stays in place; nothing in this class moves
	 * this value into email.
	 */
	private String newEmail;//待验证的新邮箱
	/**
	 * The three counters are independent ints. Nothing here keeps usablePoints at or below
	 * totalPoints, and each counter defaults to 0.
	 */
	private int usablePoints;//可用积分
	private int totalPoints;//累计积分
	private int usableCoins;//可用圈豆
	/**
	 * The getter returns the stored Date object itself.
	 */
	private Date pointsTime;//积分统计时间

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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getIdCardNum() {
		return idCardNum;
	}
	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getIcCardNum() {
		return icCardNum;
	}
	public void setIcCardNum(String icCardNum) {
		this.icCardNum = icCardNum;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public HeadIconType getHeadIconType() {
		return headIconType;
	}
	public void setHeadIconType(HeadIconType headIconType) {
		this.headIconType = headIconType;
	}
	public String getWeiboId() {
		return weiboId;
	}
	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
	public String getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNewEmail() {
		return newEmail;
	}
	public void setNewEmail(String newEmail) {
		this.newEmail = newEmail;
	}
	public int getUsablePoints() {
		return usablePoints;
	}
	public void setUsablePoints(int usablePoints) {
		this.usablePoints = usablePoints;
	}
	public int getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}
	public int getUsableCoins() {
		return usableCoins;
	}
	public void setUsableCoins(int usableCoins) {
		this.usableCoins = usableCoins;
	}
	public Date getPointsTime() {
		return pointsTime;
	}
	public void setPointsTime(Date pointsTime) {
		this.pointsTime = pointsTime;
	}
}
