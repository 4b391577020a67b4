/*
 * Draws a round button: a filled circle whose diameter equals the canvas width, with a
 * raw-resource image centred on it. The colour and image are resource ids read from the unprefixed
 * "CircleColor" and "Src" layout attributes, defaulting to 0 when absent. The image is decoded
 * again on every draw.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class HomeCircleButton extends View {

	private int msrc;

	private int mCircleColor;

	public HomeCircleButton(Context context) {
		super(context);
	}

	public HomeCircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A null namespace matches attributes written without a prefix in the layout XML.
		int srcId = attrs.getAttributeResourceValue(null, "Src", 0);
		int ballColor = attrs.getAttributeResourceValue(null, "CircleColor", 0);
		this.msrc = srcId;
		this.mCircleColor = ballColor;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 画圆形背景
		ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
		mDrawable.getPaint().setColor(this.getResources().getColor(mCircleColor));
		// Both bounds use the width, so the circle fills a square of side width regardless of the
		// view's height.
		mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getWidth());
		mDrawable.draw(canvas);

		// 画图
		InputStream is = this.getResources().openRawResource(msrc);
		Bitmap mBitmap = BitmapFactory.decodeStream(is);

		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();

		// The shift halves the leftover space: canvas width 200 and bitmap 80x60 give x = 60 and y
		// = 70. The vertical offset also uses the width, so the image is centred in that same
		// square.
		canvas.drawBitmap(mBitmap, (canvas.getWidth() - w) >> 1, (canvas.getWidth() - h) >> 1, paint);

	}
}
