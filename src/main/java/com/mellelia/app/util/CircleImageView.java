/*
 * Draws the normal ImageView content clipped to a circle centred in the view, then an optional
 * ring on top. The radius is half the smaller side. The image circle is shrunk by the border
 * width, and the ring stroke is centred so that it fills the band between the image and the view
 * edge.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.R;

/**
 * 圆形头像：图片裁成圆形，可加边框（属性 border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.WHITE;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	/**
	 * A view built from code keeps border width 0 and draws no ring.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_border_width, 0);
		borderColor = a.getColor(R.styleable.CircularImage_border_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clip.reset();
		// For a 100x80 view with a 4px border, the radius is 40 and the image is clipped to radius
		// 36.
		clip.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// save and restore stop the clip from also cutting the ring drawn afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its circle, so radius 38 with width 4 covers 36 to 40,
			// meeting both the image edge and the view edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
