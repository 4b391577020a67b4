/*
 * BusinessCircleMapView is an ImageView that paints one icon per business circle on top of its
 * image, placing each icon by mapping the circle's image coordinates through the current image
 * matrix so the icons follow pan and zoom. Callers replace the circle list with setBusinessCircles
 * and record or clear a selected circle with setCurCircle and clearCurCircle, and each of these
 * calls triggers a redraw. Each type's icon is decoded on first use in draw and cached per type.
 * destory recycles those cached bitmaps and drops the cache.
 */
package com.mellelia.app.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.R;
import com.mellelia.app.enums.BusinessCircleType;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

public class BusinessCircleMapView extends ImageView {
	
	/**
	 * BusinessMapTouchHandler multiplies this by screen density to get how far below a touch its
	 * hit test reaches.
	 */
	public static final int FONT_SIZE = 70;
	
	private static final int RD_IN = 55;
	private static final int RD_OUT = 70;
	
	private static final int SELECT_TOP_COLOR = Color.parseColor("#E4A267");
	private static final int SELECT_BTM_COLOR = Color.parseColor("#C8772E");
	private static final int DESELECT_TOP_COLOR = Color.parseColor("#6A9CE5");
	private static final int DESELECT_BTM_COLOR = Color.parseColor("#2B6AC7");
	
	/**
	 * Each type's icon drawable resource, filled once in the static block below. A type that has
	 * no case in the switch gets no entry.
	 */
	private static final EnumMap<BusinessCircleType, Integer> typeMap = new EnumMap<BusinessCircleType, Integer>(BusinessCircleType.class);
	
	static {
		for (BusinessCircleType type : BusinessCircleType.values())
			switch (type) {
				case food: typeMap.put(type, R.drawable.type_food);break;
				case shop: typeMap.put(type, R.drawable.type_shop);break;
				case amuse: typeMap.put(type, R.drawable.type_amuse);break;
				case sport: typeMap.put(type, R.drawable.type_sport);break;
				case hotel: typeMap.put(type, R.drawable.type_hotel);break;
				case medical: typeMap.put(type, R.drawable.type_medical);break;
				case bank: typeMap.put(type, R.drawable.type_bank);break;
				case edu: typeMap.put(type, R.drawable.type_edu);break;
				case commerce: typeMap.put(type, R.drawable.type_commerce);break;
				case serv: typeMap.put(type, R.drawable.type_serv);break;
				case gov: typeMap.put(type, R.drawable.type_gov);break;
				case security: typeMap.put(type, R.drawable.type_security);break;
				case resident: typeMap.put(type, R.drawable.type_resident);break;
			}
	}
	
	/**
	 * Decoded icons keyed by type. draw fills this lazily, so each type is read from resources
	 * only once.
	 */
	private EnumMap<BusinessCircleType, Bitmap> picMap = new EnumMap<BusinessCircleType, Bitmap>(BusinessCircleType.class);
	
	/**
	 * The view's own copy of the circles. setBusinessCircles replaces its contents.
	 */
	private List<BusinessCircle> circleList = new LinkedList<BusinessCircle>();
	
	private boolean showPoint = false;
	
	private BusinessCircle curCircle = null;
	
	public BusinessCircleMapView(Context context) {
		super(context);
	}

	public BusinessCircleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BusinessCircleMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores the selection and redraws.
	 */
	public void setCurCircle(BusinessCircle c) {
		curCircle = c;
		showPoint = true;
		invalidate();
	}
	
	public void clearCurCircle() {
		curCircle = null;
		showPoint = false;
		invalidate();
	}
	
	/**
	 * Copies the entries, so later changes to the caller's list do not show until the next call.
	 * An empty list removes every icon.
	 */
	public void setBusinessCircles(List<BusinessCircle> list) {
		circleList.clear();
		circleList.addAll(list);
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (BusinessCircle circle : circleList) {
			// The image matrix turns image coordinates into view coordinates after the current pan
			// and zoom.
			Matrix matrix = getImageMatrix();
			src[0] = (float) circle.getCoordinateX();
			src[1] = (float) circle.getCoordinateY();
			matrix.mapPoints(dst, src);
			// Points are compared with the screen size rather than the view size. Because the
			// bounds are strict, a point that maps exactly onto an edge, such as x = 0, is
			// skipped.
			if (0 < dst[0] && dst[0] < AppUtil.getScreenWidth() && 0 < dst[1] && dst[1] < AppUtil.getScreenHeight()) {
				BusinessCircleType type = circle.getType();
				if (type != null) {
					Bitmap bm = picMap.get(type);
					if (bm == null) {
						bm = FileUtil.readImageFromResource(typeMap.get(type));
						picMap.put(type, bm);
					}
					// Centres the icon horizontally and puts its bottom edge on the point. For
					// example, a 40x60 icon at (200, 300) is drawn with its top-left corner at
					// (180, 240).
					canvas.drawBitmap(bm, dst[0] - bm.getWidth() / 2, dst[1] - bm.getHeight(), p);
				}
			}
		}
	}
	
	/**
	 * Scratch arrays reused for every circle in every frame, so draw does not allocate a new pair
	 * each time.
	 */
	private float[] src = new float[2];
	private float[] dst = new float[2];
	
	/**
	 * Removes and recycles every cached icon that has not already been recycled, then releases the
	 * cache map.
	 */
	public void destory() {
		for (BusinessCircleType key : picMap.keySet()) {
			Bitmap b = picMap.remove(key);
			if (!b.isRecycled())
				b.recycle();
		}
		picMap = null;
	}
}
