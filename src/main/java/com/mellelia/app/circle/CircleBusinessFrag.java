/*
 * CircleBusinessFrag is a Fragment that shows the exit picture of the site passed in the activity
 * intent as a zoomable map. It attaches a BusinessMapTouchHandler and uses the scale returned by
 * fitToScreen as the handler's minimum scale. It then starts an agent that fetches the site's
 * business circles. If the picture cannot be read, none of this is set up and nothing is fetched.
 */
package com.mellelia.app.circle;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetCircleListAgent;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class CircleBusinessFrag extends Fragment {

	private BusinessCircleMapView mapView;

	private Site site;

	private GetCircleListAgent agent = new GetCircleListAgent();

	/**
	 * A successful result goes to both the view and the touch handler, so the icons that are drawn
	 * and the circles that can be hit stay the same. A failure shows a toast with the error code.
	 */
	private AgentListener<List<BusinessCircle>> lis = new AgentListener<List<BusinessCircle>>() {

		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<BusinessCircle> result, long seq) {
			mapView.setBusinessCircles(result);
			handler.setBusinessCircles(result);
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
		}
	};

	/**
	 * The handler is created only when the picture loads, and the listener is added only on that
	 * same path, so onSucceeded never runs with a null handler.
	 */
	private BusinessMapTouchHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.circle_business_frag, container, false);
		mapView = ViewUtil.find(root, R.id.mapView, BusinessCircleMapView.class);
		site = (Site) getActivity().getIntent().getSerializableExtra("site");
		Bitmap b = FileUtil.readImageFile(site.getSiteExitPicture());
		if (b != null) {
			mapView.setImageBitmap(b);
			handler = new BusinessMapTouchHandler();
			mapView.setOnTouchListener(handler);
			float scale = ViewUtil.fitToScreen(mapView);
			handler.setMinScale(scale);
			agent.addListener(lis);
			agent.setParams(site.getId());
			agent.start();
		}
		return root;
	}

	/**
	 * Restarts the fetch with the site id set in onCreateView, and the result updates the map
	 * through the listener. If the picture failed to load, no listener was added, so a reload has
	 * no visible effect.
	 */
	public void reload() {
		agent.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.destory();
	}
}
