/*
 * Touch listener that pans an ImageView with one finger and pinch-zooms it with two. Each move
 * rebuilds matrix from savedMatrix, the state at gesture start, plus a translation or a scale
 * about the finger midpoint, then applies it with setImageMatrix. mode moves between NONE, DRAG
 * and ZOOM. Subclasses can hook onTouchDown and onTouchUp.
 */
package com.mellelia.app.common;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.app.util.ViewUtil;

public class ImageViewMultiTouchHandler implements View.OnTouchListener {

	protected Matrix matrix = new Matrix();
	protected Matrix savedMatrix = new Matrix();

	protected static final int NONE = 0;
	protected static final int DRAG = 1;
	protected static final int ZOOM = 2;
	protected int mode = NONE;

	protected PointF start = new PointF();
	protected PointF mid = new PointF();
	protected float oldDist = 1f;

	protected static final float MAX_SCALE = 4.0f;
	/**
	 * Lower bound applied by checkScale; the upper bound is fixed at MAX_SCALE.
	 */
	protected float minScale = 1.0f;

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	protected void onTouchDown(ImageView v, MotionEvent event) {
	};

	protected void onTouchUp(ImageView v, MotionEvent event) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the view's current matrix, so a new gesture continues from what is on
			// screen.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			onTouchDown(view, event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Releases that end a pinch don't count as a touch-up. Since mode becomes NONE, the
			// finger still down moves nothing until a new ACTION_DOWN.
			if (mode != ZOOM) {
				onTouchUp(view, event);
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = ViewUtil.spacing(event);
			// Fingers closer than 10 pixels are ignored, which also keeps oldDist from being near
			// zero in the division below.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				ViewUtil.midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				view.setImageMatrix(matrix);
			} else if (mode == ZOOM) {
				float newDist = ViewUtil.spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 100 apart at pinch start and 150 now give scale 1.5 around
					// mid.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				checkScale();
				view.setImageMatrix(matrix);
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	// 缩放时用于缩放限制
	protected void checkScale() {
		// MSCALE_X stands in for the overall zoom, since scaling is always uniform here. Below
		// minScale, setScale replaces the whole matrix and drops any translation. Above MAX_SCALE,
		// the matrix reverts to its state at pinch start.
		float[] p = new float[9];
		matrix.getValues(p);

		if (mode == ZOOM) {
			if (p[Matrix.MSCALE_X] < minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (p[Matrix.MSCALE_X] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
	}

}
