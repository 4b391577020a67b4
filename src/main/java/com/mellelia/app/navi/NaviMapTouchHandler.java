/*
 * Turns a single-finger tap on the metro map into a station popup. onTouchUp maps the touch to
 * image coordinates and finds the station at that point. Through popupCurSite it then marks that
 * station on the map and opens a NaviPopupDialog, or clears the mark when nothing was hit.
 * popupSite takes the same path starting from a station id. Both entry points write curSite, which
 * popupCurSite then reads.
 */
package com.mellelia.app.navi;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mellelia.app.common.ImageViewMultiTouchHandler;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;

 /** 处理互动图的单指点击操作. */
 public class NaviMapTouchHandler extends ImageViewMultiTouchHandler {

     private Site curSite = null; /** 用户当前点击的站点. */
     private float[] curSiteLoc = new float[2]; /** 当前站点的坐标. */

     /**
      * 从指定的imageView中找到指定坐标点的站点对象.
      *
      * @return 点击到的站点,找不到则返回null
      */
     private Site findTouchingSite(ImageView imageView, float[] coordPoint) {
         // 遍历所有的站点,找到用户点的哪个站点
         for (Site site : MetroMapUtil.getAllSites()) {
             // Sites are checked in the order getAllSites returns them, so when two stations both
             // match the tap, the first one listed wins.
             if (ViewUtil.isTouchPoint(imageView, coordPoint, site.getCoordinateX(),
                     site.getCoordinateY())) {
                 return site;
             }
         }
         return null;
     }

     @Override
     protected synchronized void onTouchUp(ImageView imageView, MotionEvent event) {
         // The cast assumes the handler is attached to a MetroMapView; any other ImageView throws
         // ClassCastException here.
         final MetroMapView mapView = (MetroMapView) imageView;
         float[] coordPoint = ViewUtil.getRealCoords(imageView, event);
         curSite = findTouchingSite(imageView, coordPoint);
         if (curSite != null) {
             popupCurSite(imageView);
         } else {
             // 否则取消站点标记点
             mapView.clearCurSitePoint();
         }
     }

     /** 显示指定ID的站点弹框. */
     public void popupSite(String siteId, ImageView imageView) {
         curSite = MetroMapUtil.getSiteById(siteId);
         // An unknown id leaves curSite null and no popup is shown; the current marker is left as
         // it is.
         if (curSite != null) {
             popupCurSite(imageView);
         }
     }

     /**
      * 显示当前的站点弹框.
      *
      * @param imageView
      *            地铁图
      */
     private void popupCurSite(final ImageView imageView) {
         final MetroMapView mapView = (MetroMapView) imageView;

         // 设置并显示标记点
         curSiteLoc[0] = ((float) curSite.getCoordinateX());
         curSiteLoc[1] = ((float) curSite.getCoordinateY());
         mapView.setCurSitePoint(curSiteLoc);

         int[] screenLocs = new int[2];
         imageView.getLocationOnScreen(screenLocs);

         final Context context = imageView.getContext();
         if (context != null) {
             NaviPopupDialog popUp = new NaviPopupDialog(imageView.getContext());
             // Closing the dialog by any route removes the station marker, keeping the map and the
             // popup in step.
             popUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                     mapView.clearCurSitePoint();
                 }
             });
             popUp.setCurSite(curSite);
             popUp.show();
         }
     }

 }
