package com.mitavio.android.map.model;

import android.graphics.Canvas;

/**
 * 在地图上绘制的覆盖层
 */
public interface Painter {

	/**
	 * @param object 绘制所在的地图
	 */
	public void paint(Canvas g, Object object, int width, int height);
}
