/*
 * One complete route option: its type, fare in yuan, transfer count, overall duration and
 * distance, the line ids ridden in order, and the per-leg TransferDetail list. The totals are
 * stored beside the legs and are not computed from them, so whoever builds a scheme must set both
 * sides to agree.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.enums.TransferSchemeType;

import java.io.Serializable;
import java.util.List;

/**
 * 换乘方案
 */
public class TransferScheme implements Serializable {

	private static final long serialVersionUID = 1L;
	private TransferSchemeType schemeType;//方案类型
	private double price;//票价（元）
	private int totalTransferTimes;//换乘次数
	/**
	 * Seconds, as in TransferDetail, so a 45-minute route holds 2700.0.
	 */
	private double totalDuration;//总时长（秒）
	private double totalDistance;//总距离（公里）
	private List<String> transferLines;//依次乘坐的线路id
	private List<TransferDetail> details;//各段明细

	public TransferSchemeType getSchemeType() {
		return schemeType;
	}
	public void setSchemeType(TransferSchemeType schemeType) {
		this.schemeType = schemeType;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getTotalTransferTimes() {
		return totalTransferTimes;
	}
	public void setTotalTransferTimes(int totalTransferTimes) {
		this.totalTransferTimes = totalTransferTimes;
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
	public List<String> getTransferLines() {
		return transferLines;
	}
	public void setTransferLines(List<String> transferLines) {
		this.transferLines = transferLines;
	}
	public List<TransferDetail> getDetails() {
		return details;
	}
	public void setDetails(List<TransferDetail> details) {
		this.details = details;
	}
}
