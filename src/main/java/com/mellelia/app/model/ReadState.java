/*
 * Holds one user's state against a reading rule: push permission, points received, the read flag,
 * and the rule's modification time when the state was saved. It is keyed by the rule id.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

//用户对阅读规则中消息的状态，包括是否允许推送，是否已经领到积分，是否已读
public class ReadState implements Serializable {

	private static final long serialVersionUID = 5362453061182833763L;
	private String id;//阅读规则id
	/**
	 * These flags are Boolean objects, so each may be null as well as true or false.
	 */
	private Boolean push;//是否允许推送
	private Boolean pointsGot;//是否已获取到积分
	private Boolean readed;//是否已读
	private Date ruleModifyTime;//保存此用户的阅读关系时阅读规则的最后修改时间戳，当规则被修改过就要生成新的记录
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Boolean getPush() {
		return push;
	}
	public void setPush(Boolean push) {
		this.push = push;
	}
	public Boolean getPointsGot() {
		return pointsGot;
	}
	public void setPointsGot(Boolean pointsGot) {
		this.pointsGot = pointsGot;
	}
	public Boolean getReaded() {
		return readed;
	}
	public void setReaded(Boolean readed) {
		this.readed = readed;
	}
	
	public Date getRuleModifyTime() {
		return ruleModifyTime;
	}
	public void setRuleModifyTime(Date ruleModifyTime) {
		this.ruleModifyTime = ruleModifyTime;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(obj==null || this.getClass()!=obj.getClass()) return false;
		// Both equals and hashCode dereference id directly, so id must be set before the object is
		// compared or put into a hash set.
		return this.id.equals(((ReadState)obj).id);
	}
	
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}
}
