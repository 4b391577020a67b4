/*
 * Paints the view in one color except for a downward-pointing triangle cut into its bottom edge,
 * placed by a left offset, base width and depth read from dimension resources in setArgument.
 * onDraw fills the band above the notch, the strips on either side of it and two triangles inside
 * it, so only the triangle between them stays unpainted. When the show flag is false, the whole
 * canvas is filled first and the gap is covered too.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleBgView extends View {
    /**颜色*/
    private int color;
    /**左边距*/
    private float marginLeft;
    /**背景宽*/
    private float width;
    /**背景高*/
    private float height;
    /**是否显示三角背景，true:显示<br>false:隐藏*/
    private boolean show = false;

    public TriangleBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public TriangleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TriangleBgView(Context context) {
        super(context);
    }
    
    /**
     * c is a color resource id, and the other three are dimension resource ids turned into pixels
     * here. onDraw resolves color with getColor on every draw, so this must be called before the
     * view is first drawn.
     */
    public void setArgument(int c, int mLeft, int w, int h) {
        color = c;
        marginLeft = getResources().getDimension(mLeft);
        width = getResources().getDimension(w);
        height = getResources().getDimension(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        if (!show) {
        	canvas.drawColor(getResources().getColor(color));
		}
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(color));
        paint.setStyle(Paint.Style.FILL);
        // Each rectangle overlaps its neighbour by one pixel so no seam shows at fractional edges.
        // For example, marginLeft 20, width 40 and height 10 on a 200x50 canvas paint x 0 to 21
        // and x 59 to 200 below y 40. That leaves the triangle (20,40), (60,40), (40,50) bare once
        // both triangles are drawn.
        canvas.drawRect(0, 0, canvas.getWidth(),
                canvas.getHeight() - height + 1, paint);
        canvas.drawRect(0, canvas.getHeight() - height, marginLeft + 1,
                canvas.getHeight(), paint);
        canvas.drawRect(marginLeft + width - 1, canvas.getHeight() - height,
                canvas.getWidth(), canvas.getHeight(), paint);
        // Left triangle fills from the notch's top-left corner down to its midpoint at the bottom
        // and the bottom-left corner.
        Path leftPath = new Path();
        leftPath.moveTo(marginLeft, canvas.getHeight() - height);
        leftPath.lineTo(marginLeft + width / 2, canvas.getHeight());
        leftPath.lineTo(marginLeft, canvas.getHeight());
        leftPath.close();
        canvas.drawPath(leftPath, paint);
        // Mirror of the left triangle: it runs from the notch's bottom midpoint up to its
        // top-right corner and down to the bottom-right corner.
        Path rightPath = new Path();
        rightPath.moveTo(marginLeft + width / 2, canvas.getHeight());
        rightPath.lineTo(marginLeft + width, canvas.getHeight() - height);
        rightPath.lineTo(marginLeft + width, canvas.getHeight());
        rightPath.close();
        canvas.drawPath(rightPath, paint);
    }
    
    /**
     * 切换三角背景<br>
     * true:显示<br>
     * false:隐藏
     * @param show 是否显示三角背景
     */
    public void switchShowTriangle(boolean show) {
    	// The view is not invalidated here, so the new value appears only on the next draw.
    	this.show = show;
    }
}
