/*
 * Shows a station's exit map with tappable exit markers. The fragment reads the Site from the host
 * activity's intent extra "site" and loads its exit picture file. Only when that picture decodes
 * does it attach an ExitMapTouchHandler, fit the image to the screen and start
 * GetSiteExitListAgent for the site id. On success the same exit list goes to the map view for
 * drawing and to the handler for hit testing. On failure a toast shows the error code.
 */
package com.mellelia.app.navi;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetSiteExitListAgent;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class ExitFrag extends Fragment {
    private SiteExitMapView mapView;
    private Site site;
    private ExitMapTouchHandler handler;

    /**
     * The agent and its listener are created once per fragment instance. The listener is
     * registered in onCreateView.
     */
    private GetSiteExitListAgent agent = new GetSiteExitListAgent();
    private AgentListener<List<SiteExit>> lis = new AgentListener<List<SiteExit>>() {
        public void onStarted(long seq) {
        }

        public void onSucceeded(List<SiteExit> result, long seq) {
            // Both objects get the same list, so the drawn markers and the tappable markers stay
            // in line.
            mapView.setSiteExits(result);
            handler.setExitList(result);
        }

        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navi_exit_frag, parent, false);

        mapView = ViewUtil.find(rootView, R.id.mapView, SiteExitMapView.class);
        // init site
        site = (Site) getActivity().getIntent().getSerializableExtra("site");

        Bitmap map = FileUtil.readImageFile(site.getSiteExitPicture());
        if (map != null) {
            mapView.setImageBitmap(map);
            handler = new ExitMapTouchHandler();
            mapView.setOnTouchListener(handler);
            float scale = ViewUtil.fitToScreen(mapView);
            // The fit-to-screen scale becomes the minimum zoom, so the user cannot shrink the map
            // below the size that fits.
            handler.setMinScale(scale);
            agent.addListener(lis);
            agent.setParams(site.getId());
            agent.start();
        }
        return rootView;
    }

    public void reload() {
    	// Reruns the agent with the listener and site id set in onCreateView, so it relies on that
    	// setup having already happened.
    	agent.start();
    }
    
}
