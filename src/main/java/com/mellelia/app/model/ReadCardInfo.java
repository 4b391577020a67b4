/*
 * Holds what a client uploads after reading a card: the card's three numbers, the balance, the
 * user, the read time, the app version, device info and a list of detailed read logs. The record
 * is identified by logId.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

// 客户端读取卡信息上传信息
public class ReadCardInfo implements Serializable {

	private static final long serialVersionUID = -7970146463612121503L;
	private String logId;// 日志标识
	private String cardNum;// 物理卡号
	private String phyCardNum;// 表面卡号
	private String logicCardNum;// 逻辑卡号
	private String userId;// uid
	/**
	 * The balance is kept as an integer count of hundredths. getBalanceInDouble divides by 100.0,
	 * so 1234 becomes 12.34.
	 */
	private int balance;// 余额转为int类型
	private Date readTime;// 读卡时间
	private String appVersion;// 读卡时使用的客户端版本号
	private String deviceInfo;// 读卡时使用的设备信息
	/**
	 * The list reference is stored and returned as given, so callers share the same list with this
	 * object.
	 */
	private List<ReadCardDetailLog> cardLogs;// 读卡详情日志

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public List<ReadCardDetailLog> getCardLogs() {
		return cardLogs;
	}

	public void setCardLogs(List<ReadCardDetailLog> cardLogs) {
		this.cardLogs = cardLogs;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getPhyCardNum() {
		return phyCardNum;
	}

	public void setPhyCardNum(String phyCardNum) {
		this.phyCardNum = phyCardNum;
	}

	public String getLogicCardNum() {
		return logicCardNum;
	}

	public void setLogicCardNum(String logicCardNum) {
		this.logicCardNum = logicCardNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String uid) {
		this.userId = uid;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public double getBalanceInDouble() {
		return this.balance / 100.0;
	}

	@Override
	public int hashCode() {
		// A null logId hashes to 115. Equality checks the exact class, then compares logId with
		// two nulls counting as equal, and ignores every other field.
		int hash = 115 + (this.logId != null ? this.logId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && this.getClass() == obj.getClass()) {
			ReadCardInfo m = (ReadCardInfo) obj;
			return this.logId == null ? m.logId == null : this.logId.equals(m.logId);
		}
		return false;
	}
}
