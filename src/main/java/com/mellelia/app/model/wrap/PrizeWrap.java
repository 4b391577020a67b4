/*
 * Carries one won prize for display: its name, image, coin worth, end time, receive state, where
 * and how to receive it, and long and short descriptions. It is serializable. equals and hashCode
 * look only at winLogId, so two wraps for the same win log are interchangeable in collections
 * whatever their other fields hold.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.enums.ReceiveStateType;

import java.io.Serializable;
import java.util.Date;

/**
 * 奖品包装
 */

public class PrizeWrap implements Serializable {

	private static final long serialVersionUID = -4974177041087830531L;
	private String winLogId;
	private String prizeName;
	private String image;
	/**
	 * worthCoins is a primitive int, so a wrap that was never given a worth reads as 0 rather than
	 * null.
	 */
	private int worthCoins;
	private Date endTime;
	private ReceiveStateType receiveState;
	private String receivePlace;
	private String receiveMethod;
	private String description;  //描述
	private String shortDesc;  //短描述
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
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
	public int getWorthCoins() {
		return worthCoins;
	}
	public void setWorthCoins(int worthCoins) {
		this.worthCoins = worthCoins;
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
	public String getReceivePlace() {
		return receivePlace;
	}
	public void setReceivePlace(String receivePlace) {
		this.receivePlace = receivePlace;
	}
	public String getReceiveMethod() {
		return receiveMethod;
	}
	public void setReceiveMethod(String receiveMethod) {
		this.receiveMethod = receiveMethod;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public int hashCode() {
		int code = 37;
		// With a null id the hash is 5 * 37 = 185. Changing any field other than winLogId leaves
		// the hash unchanged, which is consistent with equals.
		code = 5 * code + (winLogId != null ? winLogId.hashCode() : 0);
		
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (getClass() == obj.getClass()) {
				PrizeWrap other = (PrizeWrap) obj;
				// A null winLogId equals only another null winLogId. The exact class match means
				// subclass instances never compare equal to a PrizeWrap.
				result = winLogId == null ? other.winLogId == null : winLogId.equals(other.winLogId);
			}
		}
		
		return result;
	}
	
}
