/*
 * Draws a background image picked at random from pool, scaled to the view width and then cropped
 * or enlarged to the view height. The result is built on the first draw and cached in bitmap until
 * destory() releases it.
 */
package com.mellelia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.util.FileUtil;

import java.util.Random;

public class MainBGView extends ImageView {
    /**
     * pool holds a single name, so the random pick always returns it.
     */
    private String[] pool = {"home_top_bg.png"};
    private Random r = new Random();
    private Bitmap bitmap = null;

    public MainBGView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bitmap is built lazily because getWidth and getHeight are only meaningful after
        // layout; later draws reuse the cached copy.
        if(bitmap == null){
        	Bitmap origBitmap = FileUtil.readImageFile(pool[r.nextInt(pool.length)]);
            //压缩或者放大图像，使小图片宽度等于屏幕宽度
            int w = origBitmap.getWidth();
            int sWidth = this.getWidth();
            int sHeight = this.getHeight();
            float ratio = sWidth / (float)w;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            int headHeight = (int)this.getResources().getDimension(R.dimen.head_height);
            bitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(),
                    matrix, true);
            if(bitmap.getHeight() > sHeight){
                // Keeps the bottom of the image by starting the crop at y = height - sHeight.
                // Example: a scaled height of 900 in a 600-high view keeps rows 300 to 899.
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - sHeight, sWidth, sHeight);
            }else {
                // A scaled image shorter than the view is enlarged again to the view height.
                // Example: 1080x400 in a 1080x600 view gives ratio2 1.5 and 1620x600, drawn from
                // the left edge.
                Matrix matrix2 = new Matrix();
                float ratio2 = sHeight / (float) bitmap.getHeight();
                matrix2.postScale(ratio2, ratio2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix2, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

            }
        }
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * Recycles the cached bitmap and clears the reference, so the next draw rebuilds it from the
     * file.
     */
    public void destory(){
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
