/*
 * Holds the outcome of one prize draw as a serializable bean: whether it won, the prize name, the
 * vendor, a result-page image id and the win log id. Equality and hashing depend only on winLogId,
 * so two results with the same log id count as the same entry in sets or maps.
 */
package com.mellelia.app.model.wrap;

import java.io.Serializable;

/**
 * 刮奖返回结果
 */
public class DrawPrizeResult implements Serializable {
	
	private static final long serialVersionUID = -7608750928138848521L;
	private String winLogId;
	private boolean isWin;
	private String prizeName;
	private String vendor;
	private String resultPageImageId;
	
	
	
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
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	/**
	 * Bean-style tools read the getter isIsWin as a boolean property named "isWin".
	 */
	public boolean isIsWin() {
		return isWin;
	}
	public void setIsWin(boolean isWin) {
		this.isWin = isWin;
	}
	
	public String getResultPageImageId() {
		return resultPageImageId;
	}
	public void setResultPageImageId(String resultPageImageId) {
		this.resultPageImageId = resultPageImageId;
	}
	@Override
	public int hashCode() {
		int code = 29;
		// The seed gives 5 * 29 = 145 plus the id's hash, so a null id always hashes to 145. No
		// other field affects the hash, which matches equals.
		code = 5 * code + (winLogId != null ? winLogId.hashCode() : 0);
		
		return code;
	}
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (getClass() == obj.getClass()) {
				DrawPrizeResult other = (DrawPrizeResult) obj;
				// A null id equals only another null id. The exact getClass() match means a
				// subclass instance never equals a DrawPrizeResult.
				result = winLogId == null ? other.winLogId == null : winLogId.equals(other.winLogId);
			}
		}
		
		return result;
	}

	
}
