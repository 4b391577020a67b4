package com.mitavio.android.map;

import com.mitavio.android.map.model.GeoPosition;

/**
 * Callbacks for map center and zoom changes.
 */
public interface NMapListener {
	/**
	 * Reports the zoom level before and after each change.
	 */
	public void onZoomed(int oldZoom, int newZoom);

	public void onCenterMoved(GeoPosition oldCenter, GeoPosition newCenter);
}
