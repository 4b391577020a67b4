/*
 * Shows a station's inside map as a pannable, zoomable image. The fragment takes the Site from the
 * host activity's intent extra "site" and loads its inside picture file. Only when that picture
 * decodes does it attach a plain ImageViewMultiTouchHandler and use the fit-to-screen scale as the
 * minimum zoom. No hit testing or data loading happens here.
 */
package com.mellelia.app.navi;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelia.app.R;
import com.mellelia.app.common.ImageViewMultiTouchHandler;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

public class InsideFrag extends Fragment {
    private Site site;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navi_inside_frag, parent, false);
        ImageView mapView = ViewUtil.find(rootView, R.id.mapView, ImageView.class);
        // init site
        site = (Site) getActivity().getIntent().getSerializableExtra("site");
        Bitmap map = FileUtil.readImageFile(site.getSiteInsidePicture());
        if (map != null) {
            mapView.setImageBitmap(map);
            ImageViewMultiTouchHandler handler = new ImageViewMultiTouchHandler();
            mapView.setOnTouchListener(handler);
            float scale = ViewUtil.fitToScreen(mapView);
            handler.setMinScale(scale);
        }
        return rootView;
    }
}
