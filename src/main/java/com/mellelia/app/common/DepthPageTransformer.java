/*
 * Sets alpha, offset and scale of each page from its position relative to the current page, where
 * 0 is centred and 1 is one page to the right.
 */
package com.mellelia.app.common;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：左滑出的页正常移动，右侧的页淡出并缩小，像沉到下一层
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position < -1 || position > 1) {
			// 不在屏幕上
			view.setAlpha(0);
		} else if (position <= 0) {
			// 向左滑出的页：默认效果
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// 右侧的页：淡出，抵消默认位移，按比例缩小
			view.setAlpha(1 - position);
			view.setTranslationX(pageWidth * -position);
			// At position 0.5 the scale is 0.75 + 0.25 times 0.5 = 0.875, alpha is 0.5 and the
			// page is shifted back by half its width.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		}
	}
}
