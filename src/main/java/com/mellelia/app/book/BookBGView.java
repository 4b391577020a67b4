/*
 * Draws the image from the file book_bg.jpg as this layout's background, scaled to the view's
 * width and, when taller than the view, cropped so its bottom part fills the view. The scaled
 * bitmap is built on the first draw, reused by later draws, and released by destory.
 */
package com.mellelia.app.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellelia.app.util.FileUtil;

/**
 * 图书借阅自定义背景view
 *
 */
public class BookBGView extends LinearLayout {
    private Bitmap bitmap = null;
    private Bitmap origBitmap = null;

    public BookBGView(Context context) {
        super(context);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(param);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Built lazily because getWidth and getHeight are known only after layout; e.g. a 720 by
        // 1200 image in a 1080 by 1700 view gets scale 1.5, becomes 1080 by 1800, and the crop
        // keeps rows 100 to 1800.
        if (bitmap == null) {
            origBitmap = FileUtil.readImageFile("book_bg.jpg");
            int w = origBitmap.getWidth();
            int sWidth = getWidth();
            int sHeight = getHeight();
            float scale = ((float) sWidth) / ((float) w);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(origBitmap, 0, 0,
                    origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
            if (bitmap.getHeight() > sHeight) {
                bitmap = Bitmap.createBitmap(bitmap, 0,
                        bitmap.getHeight() - sHeight, sWidth, sHeight);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    public void destory() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing the field makes the next draw rebuild the bitmap from the file.
        bitmap = null;
    }
}
