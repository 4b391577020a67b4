/*
 * Static helpers for Android screens: a read-state lookup, toasts, typed view lookup, coordinate
 * and pinch maths for a matrix-scaled ImageView, fitting and centering that image, metro line
 * badges beside a site name, title bar setup, circular bitmap cropping, spinner dialogs, dp/px/sp
 * conversion and a click debounce. The image helpers share state only through the ImageView's
 * image matrix, and centerInView works from whatever matrix is current, so calling it after
 * fitToScreen centers the scaled image. The only class-level state used is lastClickTime, read and
 * written under the class lock by isFastClick.
 */
package com.mellelia.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.model.Site;

import java.util.List;
import java.util.Random;

/**
 * 视图工具类
 */
public final class ViewUtil {
	
	/**
	 * 是否已阅
	 * @param id
	 * @return
	 */
	public static boolean check(String id){
		// Returns true only when a record exists and its flag is a non-null TRUE; the null check
		// on getReaded avoids a NullPointerException when unboxing a missing Boolean.
		ReadState readState = AppUtil.getDBHelper().getReadStateById(id);
		return readState != null && readState.getReaded() != null && readState.getReaded();
	}
	
	/**
	 * 显示提示
	 * @param msg
	 */
	public static void showToast(String msg){
		// Shows through the context from ContextUtil.getInstance(), so callers pass only the text,
		// not a Context.
		Toast.makeText(ContextUtil.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示提示
	 * @param strResId
	 */
	public static void showToast(int strResId){
		Toast.makeText(ContextUtil.getInstance(), strResId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * find view by id in dialog.
	 * 
	 * @param <T>
	 * @param parent
	 * @param id
	 * @param claz
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Dialog parent, int id, Class<T> claz) {
		// claz is never read; it only fixes T for type inference, and because the cast is
		// unchecked a wrong class shows up as a ClassCastException where the caller uses the
		// result.
		return (T) parent.findViewById(id);
	}

	/**
	 * find view by id.
	 * 
	 * @param <T>
	 * @param parent
	 * @param id
	 * @param claz
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(View parent, int id, Class<T> claz) {
		return (T) parent.findViewById(id);
	}

	/**
	 * find view by id.
	 * 
	 * @param <T>
	 * @param parent
	 * @param id
	 * @param claz
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Activity parent, int id, Class<T> claz) {
		return (T) parent.findViewById(id);
	}
	
	/**获取屏幕坐标对应的显示坐标.
	 * @param imageView
	 * @param event
	 * @return
	 */
	public static float[] getRealCoords(ImageView imageView, MotionEvent event){
		// getActionIndex picks the pointer that triggered this event, so a second finger going
		// down is reported rather than pointer 0.
		final int index = event.getActionIndex();
		float[] coords = new float[] { event.getX(index),
				event.getY(index) };
		Matrix matrix = new Matrix();
		// Inverting the image matrix maps view pixels back into bitmap pixels: with a matrix of
		// scale 2 and translate (10,0), a touch at (30,40) maps to (10,20), and the scroll offsets
		// are then added in bitmap space.
		imageView.getImageMatrix().invert(matrix);
		matrix.postTranslate(imageView.getScrollX(), imageView.getScrollY());
		matrix.mapPoints(coords);
		return coords;
	}
	
	/**获取真实坐标对应的屏幕坐标.
	 * @param imageView
	 * @param src
	 * @return
	 */
	public static float[] convertToScreenPoint(ImageView imageView, float[] src){
		Matrix imageMatrix = imageView.getImageMatrix();
		float[] dst = new float[2];
		// Applies the image matrix forward without any scroll offset; only the first point of src
		// is mapped because dst holds two floats.
		imageMatrix.mapPoints(dst, src);
		return dst;
	}
	
	/**判断是否触摸点.
	 * @param imageView
	 * @param point
	 * @param targetX
	 * @param targetY
	 * @return
	 */
	public static boolean isTouchPoint(ImageView imageView, float[] point, double targetX, double targetY){
		WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  
		DisplayMetrics dm =new DisplayMetrics();
		display.getMetrics(dm);  
		// The hit radius is 13dp in pixels, for example 39px at density 3; the test is a square
		// box with strict bounds, not a circle.
		int scope = (int)(dm.density*13);
		return Math.abs(point[0]-targetX) < scope && Math.abs(point[1]-targetY) < scope;
	}
	
	/** Determine the space between the first two fingers */
	public static float spacing(MotionEvent event) {
	   // Needs at least two pointers in the event, since it reads pointers 0 and 1.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	
	/** Calculate the mid point of the first two fingers */
	public static void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}
	
	/**将imageView中的图片缩放至适合屏幕.
	 * @param imageView
	 */
	public static float fitToScreen(ImageView imageView) {
		// The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Uses the whole display size, not the ImageView's own size, as the area to fit.
		display.getSize(size);
		return ViewUtil.fitToSize(imageView, size.x, size.y, imageWidth, imageHeight);
	}
	
	/**根据传入的宽度高度调整图片大小.
	 * @param imageView 添加图像的view
	 * @param displayWidth	显示宽度
	 * @param displayHeight	显示高度
	 * @param imageWidth 图片宽度
	 * @param imageHeight 图片高度
	 */
	private static float fitToSize(ImageView imageView, int displayWidth, int displayHeight, int imageWidth, int imageHeight){
        // Calculate Scale Matrix
        float sWidth = (float) displayWidth / imageWidth;
        float sHeight = (float) displayHeight / imageHeight;
        // Taking the smaller ratio keeps the whole image visible: a 2000x1000 image on a 1080x1920
        // display gives 0.54 and 1.92, so the scale is 0.54.
        float scale = Math.min(sWidth, sHeight);
        // Set up Matrix
        Matrix m = new Matrix(imageView.getMatrix());
        m.postScale(scale, scale);
        imageView.setImageMatrix(m);
        return scale;
	}
	
	/**图像居中.
	 * @param imageView
	 * @param isHorizontal 是否水平居中
	 * @param isVertical 是否竖直居中
	 */
	public static void centerInView(ImageView imageView, boolean isHorizontal, boolean isVertical) {
		WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  
		Point size = new Point();
		display.getSize(size);
		int displayWidth = size.x;
		int displayHeight = size.y;
		int screenWidth = size.x;
		int screenHeight = size.y;
        // A display-sized rectangle is mapped through the current image matrix, and its mapped
        // bounds decide the shift.
        Matrix m = new Matrix(imageView.getImageMatrix());
        Matrix mp = new Matrix();
        mp.set(m);
        RectF rect = new RectF(0, 0, displayWidth, displayHeight);
        mp.mapRect(rect);
        float deltaX = 0, deltaY = 0;
        float height = rect.height();
        float width = rect.width();

        // When the mapped height is below the screen height it is centered: height 1000 with top
        // 100 on a 1920 screen gives (1920-1000)/2-100 = 360; otherwise a gap at the top is
        // closed, or the bottom edge is pulled down to the view's height.
        if (isVertical) {
            if (height < screenHeight) {
                deltaY = (screenHeight- height)/2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
            	deltaY = imageView.getHeight() - rect.bottom;
            }
        }

        // Same three cases horizontally, except a gap on the right is closed against the screen
        // width.
        if (isHorizontal) {
            if (width < screenWidth) {
                deltaX = (screenWidth - width)/2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        // Post-translating applies the shift in screen pixels after the existing scale, so the
        // scale is kept.
        m.postTranslate(deltaX, deltaY);
        imageView.setImageMatrix(m);
	}
	
	/**在标题栏增加地铁站点名称.
	 * @param view
	 * @param site
	 */
	public static void initSiteNameComponent(View view, Site site){
		//站点名称
		ViewUtil.find(view, R.id.siteName, TextView.class).setText(site.getName());
		//增加线路名称
		LinearLayout linearLayout = ViewUtil.find(view, R.id.linearLayout, LinearLayout.class);
		List<String> lineIds = MetroMapUtil.getLineIdsBySite(site.getId());
		// Badges are 16dp squares with a 10dp left margin; a single LayoutParams object is shared
		// by all badges added here.
		int w = ViewUtil.dip2px(ContextUtil.getInstance(), 16);
		int l = ViewUtil.dip2px(ContextUtil.getInstance(), 10);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w); 
		 lp.leftMargin = l;
		 lp.gravity = Gravity.CENTER_VERTICAL;
		// Checks run in the order 1, 2, 4, 3, so badges appear in that order whatever the list
		// order; they are appended after any children the layout already has.
		if(lineIds.contains("1")){
			TextView textId = new TextView(ContextUtil.getInstance());
			textId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textId.setText("1");
			textId.setTextColor(view.getResources().getColor(R.color.white));
			textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line1_bg));
			textId.setGravity(Gravity.CENTER);
			textId.setLayoutParams(lp);
			linearLayout.addView(textId);
		}
		if(lineIds.contains("2")){
			TextView textId = new TextView(ContextUtil.getInstance());
			textId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textId.setText("2");
			textId.setTextColor(view.getResources().getColor(R.color.white));
			textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line2_bg));
			textId.setGravity(Gravity.CENTER);
			textId.setLayoutParams(lp);
			linearLayout.addView(textId);
		}
		if(lineIds.contains("4")){
			TextView textId = new TextView(ContextUtil.getInstance());
			textId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textId.setText("4");
			textId.setTextColor(view.getResources().getColor(R.color.white));
			textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line4_bg));
			textId.setGravity(Gravity.CENTER);
			textId.setLayoutParams(lp);
			linearLayout.addView(textId);
		}
		if(lineIds.contains("3")){
			TextView textId = new TextView(ContextUtil.getInstance());
			textId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textId.setText("3");
			textId.setTextColor(view.getResources().getColor(R.color.white));
			textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line3_bg));
			textId.setGravity(Gravity.CENTER);
			textId.setLayoutParams(lp);
			linearLayout.addView(textId);
		}
	}
	
	/**
	 * 地图设置站点相关信息(列表顶部)，更新当前所在站点名称、所在线路
	 * @param view
	 */
	public static void initSiteNameByLineComponent(View view, Site site) {
		//站点名称
		ViewUtil.find(view, R.id.siteName, TextView.class).setText(site.getName());
		//更新线路
		LinearLayout linearLayout = ViewUtil.find(view, R.id.linearLayout, LinearLayout.class);
		List<String> lineIds = MetroMapUtil.getLineIdsBySite(site.getId());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dip2px(
				ContextUtil.getInstance(), 16), ViewUtil.dip2px(
				ContextUtil.getInstance(), 16));
		lp.leftMargin = ViewUtil.dip2px(ContextUtil.getInstance(), 10);
		// Clearing first means repeated calls replace the badges instead of stacking them.
		linearLayout.removeAllViews();
		// Badges are shown only when the site lies on more than one line; a single-line site
		// leaves the layout empty. Here badges follow the list order, and ids other than 1 to 4
		// are skipped.
		if (lineIds.size() > 1) {
			for (String lineId : lineIds) {
				TextView textId = new TextView(ContextUtil.getInstance());
				textId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				textId.setTextColor(Color.parseColor("#000000"));
				textId.setLayoutParams(lp);
				textId.setGravity(Gravity.CENTER);
				if (lineId.equals("1")) {
					textId.setText("1");
					textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line1_bg));
					linearLayout.addView(textId);
				} else if (lineId.equals("2")) {
					textId.setText("2");
					textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line2_bg));
					linearLayout.addView(textId);
				} else if (lineId.equals("3")) {
					textId.setText("3");
					textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line3_bg));
					linearLayout.addView(textId);
				} else if (lineId.equals("4")) {
					textId.setText("4");
					textId.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.line4_bg));
					linearLayout.addView(textId);
				}
			}
		}
	}
	
	
	/**初始化标题栏.
	 * @param activity 当前activity
	 * @param titleResId 标题内容
	 * @param titleBg 标题栏背景色
	 * @param clickListener 返回按钮事件监听器
	 * @param menuIcon 返回按钮图案
	 */
	public static void initCommonTitleBar(final Activity activity, int titleResId, int titleBg, final View.OnClickListener clickListener, int menuIcon){
		//标题
		if(titleResId != 0){
			// A titleResId of 0 leaves the title text as it is, so the screen can set it itself.
			ViewUtil.find(activity, R.id.title, TextView.class).setText(titleResId);
		}
		// titleBg is a color resource id, resolved here, not a color value.
		ViewUtil.find(activity, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(activity.getResources().getColor(titleBg));
		//返回按钮
		if(clickListener!=null){
			ViewUtil.find(activity, R.id.backBtn, Button.class).setOnClickListener(clickListener);
		}else{
			// A null listener falls back to MainAct.CLOSEME_LISTENER.
			ViewUtil.find(activity, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		}
		// A menuIcon of 0 selects the common_back drawable.
		if(menuIcon != 0) {
			ViewUtil.find(activity, R.id.backBtn, Button.class).setBackgroundDrawable(activity.getResources().getDrawable(menuIcon));
		} else {
			ViewUtil.find(activity, R.id.backBtn, Button.class).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_back));
		}
	}

	// 以下标题栏的标题由界面自己设置（titleBtn）
	public static void initUserMainTitleBar(Activity activity){
		// Passing 0 and null takes the defaults above: title untouched, fallback listener and back
		// icon; only the bar color differs between these helpers.
		initCommonTitleBar(activity, 0, R.color.user, null, 0);
	}

	public static void initUserPointsRuleTitleBar(Activity activity){
		initCommonTitleBar(activity, 0, R.color.points, null, 0);
	}

	public static void initCircleDetailTitleBar(Activity activity){
		initCommonTitleBar(activity, 0, R.color.business, null, 0);
	}

	public static void initMoreMainTitleBar(Activity activity){
		initCommonTitleBar(activity, 0, R.color.more, null, 0);
	}
	
	/** 将图片剪切成圆形. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 以较短边为直径
		int diameter;
		// The shorter side becomes the diameter, so a 300x200 bitmap gives 200.
		if (width > height) {
			diameter = height;
		} else {
			diameter = width;
		}
		// The output keeps the source size; only the diameter-sized square at the top left gets
		// the circle, the rest stays transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, diameter, diameter);
		// 绘制圆角矩形
		canvas.drawRoundRect(rectF, diameter / 2, diameter / 2, paint);
		// 设置相交模式
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 绘制图片
		canvas.drawBitmap(bitmap, null, rectF, paint);
		return output;
	}
	
	/**初始化等待窗口.
	 * @param context
	 * @return
	 */
	public static ProgressDialog initProgressDialog(Context context, int msgId){ 
		// The dialog is only built and configured here; the caller must call show(). Touches
		// outside do not cancel it, though the dialog stays cancelable in other ways unless the
		// caller changes that.
		ProgressDialog pd = new ProgressDialog(context, R.style.waitDialog);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		// msgId is resolved to text now, so it must be a valid string resource.
		pd.setMessage(context.getResources().getString(msgId));
		return pd;
	}
	
	/**初始化等待窗口.
	 * @param context
	 * @return
	 */
	public static ProgressDialog initProgressDialog(Context context, String msg){ 
		ProgressDialog pd = new ProgressDialog(context, R.style.waitDialog);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(msg);
		return pd;
	}
	
	/**初始化等待窗口.
	 * @param context
	 * @return
	 */
	public static ProgressDialog initProgressDialog(Context context){ 
		ProgressDialog pd = new ProgressDialog(context, R.style.waitDialog);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}
	
	/**根据手机分辨率从dp转成px.
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {    
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
		// density 1.75 gives 17.5 + 0.5 = 18.
		final float scale = context.getResources().getDisplayMetrics().density;    
		return (int) (dpValue * scale + 0.5f);	     
	}
	  
	/**根据手机的分辨率从px转成dip.
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context , float pxValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;        
		return (int) (pxValue / scale + 0.5f);   
	}
	
	/**根据手机的分辨率从px转成sp.
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context , float pxValue) {
		// scaledDensity includes the user's font-size setting, so sp results change with that
		// setting while dp results do not.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	} 
	
	/**根据手机的分辨率从sp转成px.
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context , float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * Shared by every caller of isFastClick; its initial value 0 makes the first call return
	 * false.
	 */
	private static long lastClickTime; 

	/**判断快速点击.
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();   
		// A click within 500ms of the last accepted click returns true without updating the time,
		// so the window is measured from the last accepted click, not the last attempt.
		if ( time - lastClickTime < 500) {   
		    return true;
		}   
		lastClickTime = time;   
		return false;
	}
	
	private static Random random = new Random();
}
