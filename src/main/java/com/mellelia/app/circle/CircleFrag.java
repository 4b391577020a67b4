/*
 * Fragment that inflates the map layout, shows the bitmap from FileUtil.readMetroMap in a
 * MetroMapView and attaches a CircleMapTouchHandler for touch input.
 */
package com.mellelia.app.circle;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.app.R;
import com.mellelia.app.navi.MetroMapView;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

public class CircleFrag extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_frag, parent, false);

        MetroMapView mapView = ViewUtil.find(rootView, R.id.mapView, MetroMapView.class);

        Bitmap bitmap = FileUtil.readMetroMap();
        mapView.setImageBitmap(bitmap);

        // The handler is created before fitToScreen runs, so the scale that fitToScreen returns
        // can be handed to it as its minimum scale.
        CircleMapTouchHandler handler = new CircleMapTouchHandler();
        mapView.setOnTouchListener(handler);

        float scale = ViewUtil.fitToScreen(mapView);
        handler.setMinScale(scale);

        return rootView;
    }

}
