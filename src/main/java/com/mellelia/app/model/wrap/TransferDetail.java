/*
 * One leg of a transit route: whether it is a ride or a transfer, the line and its direction, the
 * stops passed, and the leg's duration and distance. It is serializable so a TransferScheme
 * holding a list of these can be passed as a whole. The two doubles use different units: a
 * 5-minute, 3.2 km leg holds totalDuration 300.0 and totalDistance 3.2.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.enums.TransferDetailType;

import java.io.Serializable;
import java.util.List;

/**
 * 换乘方案中的一段
 */
public class TransferDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private TransferDetailType type;//乘车或换乘
	private String lineId;//线路id
	private String lineDirection;//方向（终点站名）
	private List<String> siteIdList;//途经站点名，首尾为上下车站
	private double totalDuration;//时长（秒）
	private double totalDistance;//距离（公里）

	public TransferDetailType getType() {
		return type;
	}
	public void setType(TransferDetailType type) {
		this.type = type;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getLineDirection() {
		return lineDirection;
	}
	public void setLineDirection(String lineDirection) {
		this.lineDirection = lineDirection;
	}
	public List<String> getSiteIdList() {
		return siteIdList;
	}
	public void setSiteIdList(List<String> siteIdList) {
		this.siteIdList = siteIdList;
	}
	public double getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(double totalDuration) {
		this.totalDuration = totalDuration;
	}
	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
}
