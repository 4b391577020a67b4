/*
 * Serializable record of one card transaction. It is either built empty and filled by setters, or
 * built in one step by the three-argument constructor.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 读卡得到的一条交易记录
 */
public class ReadCardDetailLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date logTime;//交易时间
	private int type;//交易类型，2为充值
	/**
	 * Integer minor units: 250 stands for 2.50 of the main unit.
	 */
	private int money;//金额（分）

	public ReadCardDetailLog() {
	}

	public ReadCardDetailLog(Date logTime, int type, int money) {
		this.logTime = logTime;
		this.type = type;
		this.money = money;
	}

	public Date getLogTime() {
		return logTime;
	}
	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
}
