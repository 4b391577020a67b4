/*
 * An activity that shows a tile map with the metro overlay. It configures the AutoNavi tile
 * factory to gray each loaded tile, limits panning, and sets the zoom and center. It then loads
 * every line GPS point and station from the database helper into a DrawLinePainter and installs
 * that painter on the view.
 */
package com.mitavio.android.map;

import android.os.Bundle;

import com.mitavio.android.map.filters.GrayTileFilter;
import com.mitavio.android.map.model.GeoPosition;
import com.mitavio.android.map.tile.AutoNaviTileFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NMapAct extends BaseActivity {

	DrawLinePainter paint = new DrawLinePainter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.nmap_act);

		NMapTileView mapView = ViewUtil.find(this, R.id.map, NMapTileView.class);

		AutoNaviTileFactory fact = new AutoNaviTileFactory();
		fact.setAfterTileLoadFilter(new GrayTileFilter());
		mapView.setTileFactory(fact);
		mapView.setRestrictOutsidePanning(true);
		// Zoom 5 is the highest value at which DrawLinePainter still draws station names, so
		// labels show from the start.
		mapView.setZoom(5);
		mapView.setCenterPosition(new GeoPosition(30.5706727402172, 114.296673458966));

		List<LineGPS> gpsList = AppUtil.getDBHelper().getAllLineGPS();
		List<Station> stationList = AppUtil.getDBHelper().getAllStations();
		// The painter gets its data and map before it is installed, since paint projects every
		// point through the map.
		paint.setPointList(stationList, gpsList);
		paint.setMap(mapView);

		mapView.setOverlayPainter(paint);

	}

}
