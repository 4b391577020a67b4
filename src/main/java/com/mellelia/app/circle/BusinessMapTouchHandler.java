/*
 * On touch release, BusinessMapTouchHandler converts the touch to image coordinates and picks the
 * first business circle inside a hit box around it. It then marks that circle on the
 * BusinessCircleMapView and opens a BusinessCirclePopupDialog, and dismissing the dialog clears
 * the mark again. A touch that hits nothing clears the mark at once. The handler keeps its own
 * circle list, which must be supplied separately from the view's list.
 */
package com.mellelia.app.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellelia.app.common.ImageViewMultiTouchHandler;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.util.ViewUtil;

import java.util.LinkedList;
import java.util.List;

public class BusinessMapTouchHandler extends ImageViewMultiTouchHandler {
	
	private List<BusinessCircle> circleList = new LinkedList<BusinessCircle>();
	
	private BusinessCircle curCircle;
	
	public void setBusinessCircles(List<BusinessCircle> list) {
		circleList.clear();
		circleList.addAll(list);
	}
	
	/**
	 * A circle is hit when it lies within 13 dp to either side of the touch, and between 13 dp
	 * above the touch and FONT_SIZE dp below it, which suits icons drawn above their point. For
	 * example, at density 2 a touch at (500, 300) hits a circle at (510, 400), because 10 < 26 and
	 * 274 < 400 < 440. The first match in list order wins, and the method returns null if nothing
	 * matches.
	 */
	private BusinessCircle findTouchingSite(ImageView v, float[] coords) {
		WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		int scopeX = (int) (13.0F*dm.density);
		int scopeY = (int) (BusinessCircleMapView.FONT_SIZE*dm.density);

		for (BusinessCircle circle : circleList) {
			if (Math.abs(coords[0]-circle.getCoordinateX()) < scopeX && circle.getCoordinateY() > coords[1] - scopeX && circle.getCoordinateY() < coords[1] + scopeY)
				return circle;
		}
		return null;
	}
	
	@Override
	protected synchronized void onTouchUp(final ImageView v, MotionEvent event) {
		final BusinessCircleMapView mapView = (BusinessCircleMapView) v;
		float[] coords = ViewUtil.getRealCoords(v, event);
		curCircle = findTouchingSite(v, coords);
		if (curCircle != null) {
			mapView.setCurCircle(curCircle);
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			if (v.getContext() != null) {
				final BusinessCirclePopupDialog popUp = new BusinessCirclePopupDialog(v.getContext());
				popUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mapView.clearCurCircle();
					}
				});
				popUp.setCurCircle(curCircle);
				popUp.show();
			}
		} else
			mapView.clearCurCircle();
	}
}
