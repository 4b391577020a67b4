/*
 * Changes only how the height is measured; width and everything else follow GridView.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页九宫格：放在ScrollView里时展开显示全部格子，不自己滚动；布局给定固定高度时照旧使用该高度
 * （MainAdapter按网格高度的三分之一设置格子高度）
 */
public class MainGridView extends GridView {

	public MainGridView(Context context) {
		super(context);
	}

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
			// to fit, and an AT_MOST bound this large lets the grid measure every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
