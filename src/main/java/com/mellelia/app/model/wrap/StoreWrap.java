/*
 * Serializable summary of one merchant for a listing: its id, name, logo picture and coupon count.
 * couponCount is a primitive int, so a wrap that is never given a count reports 0 rather than
 * null.
 */
package com.mellelia.app.model.wrap;

import java.io.Serializable;

/**
 * 商户及其优惠券数
 */
public class StoreWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//商户id
	private String name;//商户名
	private String logoPicture;//logo图片
	private int couponCount;//优惠券数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoPicture() {
		return logoPicture;
	}
	public void setLogoPicture(String logoPicture) {
		this.logoPicture = logoPicture;
	}
	public int getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
}
