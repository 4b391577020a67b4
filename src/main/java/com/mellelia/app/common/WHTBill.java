/*
 * Plain serializable bean for one card top-up record; every field starts null or zero and is
 * filled through its setter.
 */
package com.mellelia.app.common;

import java.io.Serializable;
import java.util.Date;

/**
 * 一卡通充值账单
 */
public class WHTBill implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账单状态：未写卡、已完成 */
	public enum Type {
		notWrite, done
	}
	private String id;
	private String cardNum;//卡号
	/**
	 * The setter stores the given Date object itself, so later changes to that object show up
	 * here.
	 */
	private Date date;//充值时间
	private int money;//金额
	/**
	 * Null until set, so a reader cannot assume one of the two states.
	 */
	private Type type;//状态

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
}
