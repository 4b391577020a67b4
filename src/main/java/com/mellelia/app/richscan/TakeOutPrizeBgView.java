/*
 * Image view that also draws a chosen background bitmap at its top-left corner, over what the
 * image view itself draws. The bitmap is scaled once to the view's width.
 */
package com.mellelia.app.richscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellelia.app.util.FileUtil;

public class TakeOutPrizeBgView extends ImageView {
	
	private Bitmap bitmap = null;
	private Bitmap origBitmap = null;

	public TakeOutPrizeBgView(Context context) {
		super(context);
	}
	
	public TakeOutPrizeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public TakeOutPrizeBgView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
	
	/**
	 * Clears the cached scaled bitmap so that the next draw rescales the newly read picture.
	 */
	public void setBgPicture(int bgPicture){
		bitmap = null;
		origBitmap = FileUtil.readImageFromResource(bgPicture);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Scales only on the first draw after setBgPicture, then drops the original. Scaling both
		// sides by the view-to-picture width ratio keeps the aspect ratio.
		if(bitmap == null  && origBitmap!=null){
			int w = origBitmap.getWidth(); 
			int width = getWidth();
			getHeight();
			
			float ratio = (float)width/w;
			
			Matrix matrix = new Matrix(); 
			matrix.postScale(ratio,ratio); //长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(origBitmap,0,0,origBitmap.getWidth(),origBitmap.getHeight(),matrix,true);
			
			origBitmap = null;
		}
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
	}
	
	public void destory(){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
	}

}
