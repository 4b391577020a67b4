/*
 * Holds one tile's image; volatile lets the drawing thread see an image set by a loader thread.
 */
package com.mitavio.android.map.model;

import android.graphics.Bitmap;

/**
 * 一张地图瓦片，加载完成后持有图片
 */
public class Tile {

	private volatile Bitmap image;

	/** 尚未加载或加载失败时为null */
	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
