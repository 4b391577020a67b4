/*
 * Forces every scroll it starts to last scrollDuration.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.widget.Scroller;

/**
 * 替换ViewPager的mScroller（反射注入），使翻页动画用固定的较长时间
 */
public class ViewPagerScroller extends Scroller {
	/** 翻页时长，毫秒 */
	private int scrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration asked for by the caller is discarded, so short and long page jumps alike
		// take 800 ms.
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
