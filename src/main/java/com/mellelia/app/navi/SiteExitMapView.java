/*
 * Draws each site exit as a labelled marker over the image: a white disc, a smaller disc with a
 * vertical two-colour gradient, and the exit name centred on it. Exit coordinates are in image
 * space and are mapped through the image matrix on every draw, so markers follow zoom and pan.
 * Callers supply the list with setSiteExits and pick or clear the current exit with setCurExit and
 * clearCurExit. Each of these calls invalidate, so draw runs again. The current exit is drawn
 * orange and the others blue, matched by id.
 */
package com.mellelia.app.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.model.SiteExit;
import com.mellelia.app.util.AppUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * a view to draw site exit label
 */
public class SiteExitMapView extends ImageView {

    /**
     * Text size in image units, not pixels; draw scales it through the image matrix with
     * mapRadius, the same way as the two radii below.
     */
    public static final int FONT_SIZE = 70;

    private static final int SELECT_TOP_COLOR = Color.parseColor("#E4A267");
    private static final int SELECT_BTM_COLOR = Color.parseColor("#C8772E");

    private static final int DESELECT_TOP_COLOR = Color.parseColor("#6A9CE5");
    private static final int DESELECT_BTM_COLOR = Color.parseColor("#2B6AC7");

    private static final int RD_IN = 55; // inner gradient circle radius
    private static final int RD_OUT = 70; // white circle radius

    /**
     * The view's own list, which setSiteExits empties and refills, so later changes to the
     * caller's list are not seen until the next call.
     */
    private List<SiteExit> exits = new LinkedList<SiteExit>();
    /**
     * draw reads curExit only while this flag is true; setCurExit sets it and clearCurExit clears
     * it along with curExit.
     */
    private boolean showPoint = false;
    private SiteExit curExit = null;

    // to calculate icon position
    private float[] src = new float[2];
    /**
     * Scratch buffers reused for every exit in draw, so they only hold values for the exit
     * currently being drawn.
     */
    private float[] dst = new float[2];

    public SiteExitMapView(Context context) {
        super(context);
    }

    public SiteExitMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiteExitMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set exit and repaint it.
     */
    public void setCurExit(SiteExit exit) {
        curExit = exit;
        showPoint = true;
        invalidate(); // notify repaint
    }

    public void clearCurExit() {
        curExit = null;
        showPoint = false;
        invalidate(); // notify repaint
    }

    public void setSiteExits(List<SiteExit> exitList) {
        exits.clear();
        // addAll copies the elements into the view's list; a null list would throw here after the
        // old exits were already cleared.
        exits.addAll(exitList);
        invalidate(); // notify repaint
    }

    @Override
    public void draw(Canvas canvas) {
        // The image is painted first so the markers land on top of it.
        super.draw(canvas);
        for (SiteExit se : exits) {

            Matrix drawMatrix = getImageMatrix();
            src[0] = (float) se.getCoordinateX();
            src[1] = (float) se.getCoordinateY();

            // Maps the image-space point into view pixels; for example, with scale 2 and translate
            // (10, 0), (100, 50) becomes (210, 100). The check below compares against the screen
            // size, not the view size, and is strict, so a point exactly on an edge such as x = 0
            // is skipped.
            drawMatrix.mapPoints(dst, src);
            // don't draw points out of screen
            if (0 < dst[0] && dst[0] < AppUtil.getScreenWidth()
                    && 0 < dst[1] && dst[1] < AppUtil.getScreenHeight()) {
                // start draw
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                // draw the white bg circle
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);
                // mapRadius scales the radius with the matrix, so at zoom 0.5 the white disc is 35
                // px across its radius and at zoom 2 it is 140 px.
                canvas.drawCircle(dst[0], dst[1], drawMatrix.mapRadius(RD_OUT), p);

                // draw the gradient circle, orange when selected, blue otherwise
                p = new Paint();
                int topColor, btmColor;
                // Matching is by id, so a different SiteExit object with the same id is still
                // highlighted.
                if (showPoint && curExit.getId().equals(se.getId())) {
                    topColor = SELECT_TOP_COLOR;
                    btmColor = SELECT_BTM_COLOR;
                } else {
                    topColor = DESELECT_TOP_COLOR;
                    btmColor = DESELECT_BTM_COLOR;
                }
                // The gradient is vertical, from dst[1] - RD_IN / 2 to dst[1] + RD_IN in view
                // pixels. RD_IN / 2 is integer division, giving 27, so a marker at y = 200 fades
                // from 173 to 255. CLAMP fills areas outside that span with the end colours.
                LinearGradient linearGradient = new LinearGradient(
                        0, dst[1] - RD_IN / 2, 0, dst[1] + RD_IN,
                        topColor, btmColor, Shader.TileMode.CLAMP);
                p.setShader(linearGradient);
                canvas.drawCircle(dst[0], dst[1], drawMatrix.mapRadius(RD_IN), p);

                // aligned the text
                p.setShader(null);
                // The shader was cleared just above, so the text is drawn in plain white instead
                // of the gradient.
                p.setColor(Color.WHITE);
                p.setTextSize(drawMatrix.mapRadius(FONT_SIZE));
                p.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics = p.getFontMetrics();
                // Puts the text's vertical middle on dst[1], then raises it 3 px. For example, top
                // = -60 and bottom = 15 give 75 / 2 - 15 - 3 = 19.5, so the baseline sits 19.5 px
                // below the centre.
                float baseline = dst[1] + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom - 3;
                canvas.drawText(se.getName(), dst[0], baseline, p);
            }
        }
    }
}
