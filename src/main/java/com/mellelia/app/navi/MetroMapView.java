/*
 * An image view for the metro map that can draw a highlight ring for one station on top of the
 * bitmap. Points given to setCurSitePoint are in image coordinates and are mapped through the
 * image matrix at draw time, so the ring follows pan and zoom. In debug mode the view also draws
 * every station from MetroMapUtil as a red dot with its name.
 */
package com.mellelia.app.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.model.Site;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

public class MetroMapView extends ImageView {
    /**
     * Holds the point in image coordinates. It is copied element by element, so the caller can
     * reuse its own array.
     */
    private float[] sitePoint = { 0, 0 };
    /**
     * These radii are in image units and go through mapRadius, so the ring grows and shrinks with
     * zoom. At scale 1 the white, black and white fills give a white rim 2 wide, a black band 11
     * wide and a white centre of radius 13.
     */
    private static final int RD_OUT = 26;
    private static final int RD_MID = 24;
    private static final int RD_IN = 13;
    private boolean showPoint = false;
    /**
     * A scratch buffer reused on each draw for the mapped view coordinates.
     */
    private float[] dst = new float[2];

    public MetroMapView(Context context) {
        super(context);
    }

    public MetroMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetroMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the first two elements are read, so point must hold at least two values.
     */
    public void setCurSitePoint(float[] point) {
        sitePoint[0] = point[0];
        sitePoint[1] = point[1];
        showPoint = true;
        invalidate();
    }

    public void clearCurSitePoint() {
        showPoint = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is drawn first, so the markers are painted above it.
        super.draw(canvas);
        
        // draw all sites with names in debug mode
        if (AppUtil.debugMode) {
            float[] point = new float[2];
            float[] realPoint = new float[2];
            Paint sitePaint = new Paint();
            sitePaint.setColor(Color.RED);
            for (Site s : MetroMapUtil.getAllSites()) {
                point[0] = (float) s.getCoordinateX();
                point[1] = (float) s.getCoordinateY();
                Matrix matrix = this.getImageMatrix();
                // Converts the station's image coordinates into view coordinates using the current
                // pan and zoom.
                matrix.mapPoints(realPoint, point);
                canvas.drawCircle(realPoint[0], realPoint[1], 5, sitePaint);
                sitePaint.setTextAlign(Align.LEFT);
                sitePaint.setTextSize(20);

                canvas.drawText(s.getName(), realPoint[0], realPoint[1], sitePaint);
            }
        }
        if (showPoint) {
            Matrix matrix = this.getImageMatrix();

            matrix.mapPoints(dst, sitePoint);
            // paint circles
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(dst[0], dst[1], matrix.mapRadius(RD_OUT), paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(dst[0], dst[1], matrix.mapRadius(RD_MID), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(dst[0], dst[1], matrix.mapRadius(RD_IN), paint);
        }
    }

}
