/*
 * Serializable bean for a points rule, keyed by a PointsRuleType constant, with a title, an HTML
 * description and a point amount.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.PointsRuleType;

import java.io.Serializable;

/**
 * 积分规则
 */
public class PointsRule implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Typed as the enum, so the id can only be one of its constants or null.
	 */
	private PointsRuleType id;//规则id
	private String title;//标题
	private String description;//说明（html）
	private int points;//积分

	public PointsRuleType getId() {
		return id;
	}
	public void setId(PointsRuleType id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
}
