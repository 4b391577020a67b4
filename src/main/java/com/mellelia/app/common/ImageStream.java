package com.mellelia.app.common;

import java.io.InputStream;

/**
 * 从服务器取到的一张广告图：图片id、未读的图片流和它在轮播中的位置。
 * 只在本机的Agent与界面之间传递（流不能序列化），所以不实现Serializable。
 */
public class ImageStream {

	private String id;//图片id
	private InputStream inputStream;//图片流，由使用者读取并关闭
	private int order;//在轮播中的位置

	/**
	 * The stream is kept as given and can be read only once, so only one consumer should read it.
	 */
	public ImageStream(String id, InputStream inputStream, int order) {
		this.id = id;
		this.inputStream = inputStream;
		this.order = order;
	}

	public String getId() {
		return id;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public int getOrder() {
		return order;
	}
}
