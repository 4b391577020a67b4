/*
 * Shows the whole metro map with pan and zoom through NaviMapTouchHandler. onCreateView loads the
 * map bitmap, attaches the handler and uses the fit-to-screen scale as the minimum zoom. On each
 * onResume, when the activity intent has moduleType "moduleNav" and a siteId, the handler is asked
 * to pop up that station on the map.
 */
package com.mellelia.app.navi;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.app.R;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

public class NaviFrag extends Fragment {
    private MetroMapView mapView = null;
    private NaviMapTouchHandler handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_frag, parent, false);
        mapView = ViewUtil.find(rootView, R.id.mapView, MetroMapView.class);
        Bitmap bitmap = FileUtil.readMetroMap();

        mapView.setImageBitmap(bitmap);
        handler = new NaviMapTouchHandler();
        mapView.setOnTouchListener(handler);
        float scale = ViewUtil.fitToScreen(mapView);
        handler.setMinScale(scale);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        String moduleType = getActivity().getIntent().getStringExtra("moduleType");
        // Calling equals on the constant handles a missing moduleType without an exception.
        // Because this runs on every resume, the popup shows again each time while the intent
        // still carries the id.
        if ("moduleNav".equals(moduleType)) {
            String siteId = getActivity().getIntent().getStringExtra("siteId");
            if (siteId != null) {
                handler.popupSite(siteId, mapView);
            }
        }
    }
}
