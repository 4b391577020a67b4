/*
 * Draws a stored bitmap scaled to the view's size, anchored at the top-left. setImageBitmap only
 * keeps the bitmap and asks for a redraw. Each draw falls back to the "card_ad.jpg" image from
 * FileUtil when none was set, builds a scaled copy and paints it. destory recycles the last scaled
 * copy.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.util.FileUtil;

public class BigImageView extends ImageView {
    private Bitmap bitmap = null;
    private Context context;
    private Bitmap origBitmap = null;
    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context,AttributeSet attr) {
        super(context, attr);
        this.context= context;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap2) {
    	this.origBitmap = bitmap2;
    	this.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        if (origBitmap==null) {
        	origBitmap = FileUtil.readImageFile("card_ad.jpg");
		}
        int bWidth = origBitmap.getWidth();
        int bHeight = origBitmap.getHeight();
        int vWidth = this.getWidth();
        int vHeight = this.getHeight();
        
        float ratioWidth = (float)vWidth/(float)bWidth;
        float ratioHeight = (float)vHeight/(float)bHeight;
        Matrix matrix = new Matrix();
        // Example: view 1080x600 with bitmap 540x200 gives ratios 2 and 3, so both axes scale by 3
        // to 1620x600, and the part right of the view is cut off. With bitmap 540x400 the ratios
        // are 2 and 1.5, so the else branch stretches the bitmap to exactly 1080x600.
        if (ratioWidth<ratioHeight) {
			//使用高度压缩比率
			matrix.postScale(ratioHeight, ratioHeight);//实际效果相当于fitOut
			bitmap = Bitmap.createBitmap(this.origBitmap,0,0,bWidth,bHeight,matrix,true);
			canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		}else{
			//使用宽度压缩比率
			matrix.postScale(ratioWidth, ratioHeight);//实际效果相当于fitXY
			bitmap = Bitmap.createBitmap(this.origBitmap,0,0,bWidth,bHeight,matrix,true);
			canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
    }

    /**
     * Only the scaled copy is recycled; origBitmap is left as it is.
     */
    public void destory() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = null;
        }

    }


}
