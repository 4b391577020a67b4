/*
 * Serializable bean for one banner: its id, its image name and its click target.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 广告图
 */
public class StaticAdv implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String imageName;//图片名
	/**
	 * One string holds both plain links and the jump form. Telling them apart is left to the
	 * reader.
	 */
	private String link;//点击后的链接，"jump:类名"打开页面

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
