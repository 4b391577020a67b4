/*
 * Serializable record of one coin entry: when it happened, how many coins, the direction and the
 * source as enums, and an order number.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.enums.CoinSourceType;

import java.io.Serializable;
import java.util.Date;

/**
 * 圈豆记录
 */
public class CoinLog implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The getter returns the stored Date itself, so a caller that mutates it changes this record.
	 */
	private Date logDate;//记录时间
	/**
	 * Holds only a count. Whether it adds or subtracts is carried by operateType, and nothing here
	 * keeps the two consistent.
	 */
	private int coins;//圈豆数
	private CoinLogOperateType operateType;//增加或减少
	private CoinSourceType sourceType;//来源
	private String orderNum;//订单号

	public Date getLogDate() {
		return logDate;
	}
	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public CoinLogOperateType getOperateType() {
		return operateType;
	}
	public void setOperateType(CoinLogOperateType operateType) {
		this.operateType = operateType;
	}
	public CoinSourceType getSourceType() {
		return sourceType;
	}
	public void setSourceType(CoinSourceType sourceType) {
		this.sourceType = sourceType;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}
