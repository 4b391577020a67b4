/*
 * Describes one entry of a win history: prize name, coin worth, win time, end time and receive
 * state. Identity is the winLogId alone. equals and hashCode ignore every other field, so a
 * refreshed copy of the same log entry matches the older one in a set or map.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.enums.ReceiveStateType;

import java.io.Serializable;
import java.util.Date;

/**
 * 获奖纪录包装
 */

public class WinlogWrap implements Serializable {

	private static final long serialVersionUID = -8514789863766476871L;
	private String winLogId;
	private String prizeName;
	private int worthCoin;
	private Date  winTime;
	private Date  endTime;
	private ReceiveStateType receiveState;
	
	public String getWinLogId() {
		return winLogId;
	}
	public void setWinLogId(String winLogId) {
		this.winLogId = winLogId;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public int getWorthCoin() {
		return worthCoin;
	}
	public void setWorthCoin(int worthCoin) {
		this.worthCoin = worthCoin;
	}
	public Date getWinTime() {
		return winTime;
	}
	public void setWinTime(Date winTime) {
		this.winTime = winTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public ReceiveStateType getReceiveState() {
		return receiveState;
	}
	public void setReceiveState(ReceiveStateType receiveState) {
		this.receiveState = receiveState;
	}
	@Override
	public int hashCode() {
		int code = 29;
		// With a null id the hash is 3 * 29 = 87. Only winLogId feeds the hash, matching equals.
		code = 3 * code + (winLogId != null ? winLogId.hashCode() : 0);
		
		return code;
	}
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (getClass() == obj.getClass()) {
				WinlogWrap other = (WinlogWrap) obj;
				// Null ids are equal only to each other, and the classes must match exactly.
				result = winLogId == null ? other.winLogId == null : winLogId.equals(other.winLogId);
			}
		}
		
		return result;
	}
}
