package com.mitavio.android.map.util;

import android.content.res.Resources;

/**
 * Reads the screen density scale factor from the system display metrics.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/** 屏幕密度 */
	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
