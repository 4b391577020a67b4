/*
 * An ImageView subclass that draws exactly as the base class does; it has only the Context
 * constructor, so it can be created in code but not inflated from a layout.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

public class UseHttpResourceImageView extends ImageView {

    public UseHttpResourceImageView(Context context) {
        super(context);
    }
    
    public void setBitmapForCanvas(Bitmap bitmap){
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
