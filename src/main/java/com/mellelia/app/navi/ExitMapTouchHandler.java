/*
 * Extends the multi-touch image handler so that lifting a finger on the exit map selects an exit
 * from the list. On release it gets coordinates from ViewUtil.getRealCoords and finds the first
 * exit within a density-scaled square. It marks that exit on the SiteExitMapView and opens a
 * SiteExitPopupDialog for it. Dismissing the dialog, or releasing away from every exit, clears the
 * marker. ExitFrag fills the exit list through setExitList when its agent succeeds.
 */
package com.mellelia.app.navi;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellelia.app.common.ImageViewMultiTouchHandler;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.util.ViewUtil;

import java.util.LinkedList;
import java.util.List;

public class ExitMapTouchHandler extends ImageViewMultiTouchHandler {
    /**
     * addAll copies the elements, so later add or remove calls on the caller's list do not show up
     * here.
     */
    private List<SiteExit> exitList = new LinkedList<SiteExit>();
    private SiteExit curExit;

    public void setExitList(List<SiteExit> exitList) {
        this.exitList.clear();
        this.exitList.addAll(exitList);
    }

    private SiteExit findTouchingSite(ImageView v, float[] coords) {
        // get hot area
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The hit area is 30 density units. At density 2.0, scope is 60, so a touch matches when
        // both axis distances are under 60. The area is a square, not a circle, and the first
        // match in list order wins.
        int scope = (int) (30 * dm.density);
        for (SiteExit e : exitList) {
            if ((Math.abs(coords[0] - e.getCoordinateX()) < scope)
                    && (Math.abs(coords[1] - e.getCoordinateY()) < scope)) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected synchronized void onTouchUp(ImageView v, MotionEvent event) {

        // The cast expects this handler to be attached only to a SiteExitMapView, which is how
        // ExitFrag uses it.
        final SiteExitMapView mapView = (SiteExitMapView) v;
        float[] coords = ViewUtil.getRealCoords(v, event);
        curExit = findTouchingSite(v, coords);
        if (curExit != null) {
            mapView.setCurExit(curExit);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (v.getContext() != null) {
                SiteExitPopupDialog popUp = new SiteExitPopupDialog(v.getContext());
                // Clearing the marker on dismiss ties the highlight to the dialog's lifetime.
                popUp.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mapView.clearCurExit();
                    }
                });
                popUp.setCurExit(curExit);
                popUp.show();
            }
        } else {
            mapView.clearCurExit();
        }
    }
}
