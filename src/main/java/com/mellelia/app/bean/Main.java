/*
 * Serializable holder for one home-screen grid cell: a display name plus a boxed drawable resource
 * id, which stays null until set.
 */
package com.mellelia.app.bean;

import java.io.Serializable;

/**
 * 首页格子：名称和图标
 */
public class Main implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;//名称
	private Integer icon;//图标资源id

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getIcon() {
		return icon;
	}
	public void setIcon(Integer icon) {
		this.icon = icon;
	}
}
