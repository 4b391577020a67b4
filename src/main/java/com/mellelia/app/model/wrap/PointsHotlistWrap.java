/*
 * Serializable pairing of a points-ranking title with the users on it. The setter stores the list
 * reference it is given, and the getter returns that same reference.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.model.SignupUser;

import java.io.Serializable;
import java.util.List;

/**
 * 积分排行榜
 */
public class PointsHotlistWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;//榜单标题
	private List<SignupUser> list;//上榜用户

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<SignupUser> getList() {
		return list;
	}
	public void setList(List<SignupUser> list) {
		this.list = list;
	}
}
