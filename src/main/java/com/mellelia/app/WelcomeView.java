/*
 * Draws one image stretched to exactly the view's width and height. setImageBitmap only stores the
 * source, and every draw makes a scaled copy of it; welcome.jpg is used when no image has been
 * set.
 */
package com.mellelia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.agent.GetStartPageAdImageAgent;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.util.FileUtil;

public class WelcomeView extends ImageView {
    private Bitmap bitmap = null;
    private Context context;
    private Bitmap origBitmap ;
    private GetStartPageAdImageAgent getAdImageAgent =new GetStartPageAdImageAgent();
    private GetAdImageAgent imageAgent = new GetAdImageAgent();
    
    public WelcomeView(Context context) {
        super(context);
        origBitmap = null;
    }
    
    public WelcomeView(Context context, AttributeSet attr) {
        super(context, attr);
    
        this.context = context;
        origBitmap = null;
    }
    
    /**
     * Keeps the bitmap here instead of passing it to ImageView, so the superclass does not draw
     * it. invalidate() schedules a draw that renders it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    
        this.origBitmap = bitmap;
        invalidate();
    }
    
    @Override
    public void draw(Canvas canvas) {
        
        super.draw(canvas);
    
        //未设置图片时使用默认欢迎图
        if (origBitmap == null) {
            // The fallback is assigned to origBitmap, so the file is read only once.
            origBitmap = FileUtil.readImageFile("welcome.jpg");
            
        }
    
        int bWidth = origBitmap.getWidth();
        int bHeight = origBitmap.getHeight();
        int vWidth = this.getWidth();
        int vHeight = this.getHeight();
    
        // Width and height are scaled independently, so the aspect ratio is not kept. Example: a
        // 540x960 image in a 1080x1600 view gets ratios 2.0 and about 1.67.
        float ratioWidth = vWidth / (float) bWidth;
        float ratioHeight = vHeight / (float) bHeight;
        
        Matrix matrix = new Matrix();
        matrix.postScale(ratioWidth, ratioHeight);
        bitmap = Bitmap
                .createBitmap(origBitmap, 0, 0, bWidth, bHeight, matrix, true);
        
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
    }
    
    /**
     * Releases only the scaled copy; origBitmap is left untouched for the next draw.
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
