/*
 * Loads an asset bitmap through FileUtil.readImageFile, and so returns null when the asset cannot
 * be read.
 */
package com.mellelia.app.util;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public final class BitmapUtil {

	private BitmapUtil() {

	}

	/** 读取assets中的图片（分享缩略图） */
	public static Bitmap getImageFromAssets(String name) {
		return FileUtil.readImageFile(name);
	}
}
