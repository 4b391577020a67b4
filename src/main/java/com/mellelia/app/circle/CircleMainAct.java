/*
 * CircleMainAct is an activity that shows the metro map in a MetroMapView with a
 * CircleMapTouchHandler attached. The image is set before fitToScreen is called, and the scale it
 * returns becomes the handler's minimum scale.
 */
package com.mellelia.app.circle;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.navi.MetroMapView;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

public class CircleMainAct extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main);
		ViewUtil.initCommonTitleBar(this, R.string.main_business, R.color.business, null, 0);

		MetroMapView mapView = ViewUtil.find(this, R.id.mapView, MetroMapView.class);
		Bitmap b = FileUtil.readMetroMap();
		mapView.setImageBitmap(b);
		CircleMapTouchHandler handler = new CircleMapTouchHandler();
		mapView.setOnTouchListener(handler);
		float scale = ViewUtil.fitToScreen(mapView);
		handler.setMinScale(scale);
	}
}
