/*
 * On touch release, CircleMapTouchHandler converts the touch to image coordinates and finds the
 * metro site it hits. It then marks that site on the MetroMapView and opens a CirclePopupDialog,
 * and dismissing the dialog clears the mark again. A touch that hits no site clears the mark at
 * once.
 */
package com.mellelia.app.circle;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mellelia.app.common.ImageViewMultiTouchHandler;
import com.mellelia.app.model.Site;
import com.mellelia.app.navi.MetroMapView;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;

public class CircleMapTouchHandler extends ImageViewMultiTouchHandler {
	
	private Site curSite;
	
	/**
	 * A single array, reused for every selection, that holds the chosen site's image coordinates
	 * and is passed to setCurSitePoint.
	 */
	private float[] curSiteLoc = new float[2];

	/**
	 * Returns the first site, in getAllSites order, that ViewUtil.isTouchPoint accepts, or null if
	 * none does.
	 */
	private Site findTouchingSite(ImageView v, float[] coords) {
		for (Site site : MetroMapUtil.getAllSites()) {
			if (ViewUtil.isTouchPoint(v, coords, site.getCoordinateX(), site.getCoordinateY()))
				return site;
		}
		return null;
	}
	
	@Override
	protected synchronized void onTouchUp(final ImageView v, MotionEvent event) {
		// The view passed in must be a MetroMapView, because it is cast to one.
		final MetroMapView mapView = (MetroMapView) v;
		float[] coords = ViewUtil.getRealCoords(v, event);
		curSite = findTouchingSite(v, coords);
		if (curSite != null) {
			curSiteLoc[0] = (float) curSite.getCoordinateX();
			curSiteLoc[1] = (float) curSite.getCoordinateY();
			mapView.setCurSitePoint(curSiteLoc);
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			if (v.getContext() != null) {
				final CirclePopupDialog popUp = new CirclePopupDialog(v.getContext());
				popUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mapView.clearCurSitePoint();
					}
				});
				popUp.setCurSite(curSite);
				popUp.show();
			}
		} else
			mapView.clearCurSitePoint();
	}
}
