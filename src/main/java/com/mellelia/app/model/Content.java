/*
 * Serializable wrapper for one HTML string, read and written through a single getter and setter
 * pair.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 文章内容（乘客须知、票务政策、服务承诺等）
 */
public class Content implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;//内容（html）

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
