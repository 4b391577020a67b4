/*
 * Shows the scan home screen: a background scaled to the screen width, an ad image laid over it,
 * and buttons to start a scan, read the scan help, or open the prize list. onCreate scales the
 * background first, because zoomImage records the background's original width and scale factor,
 * and the ad's scale and offsets come from those two values. The ad then arrives through a
 * two-step chain. One agent returns an image id, and the cached file for that id is shown if it
 * decodes. Otherwise a second agent downloads the image, a worker thread reads and saves it, and
 * handler1 passes the bytes to the main thread for display.
 */
package com.mellelia.app.richscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.agent.scan.GetHomePageAdImageIdAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.richscan.decode.CaptureActivity;
import com.mellelia.app.user.MyPrizeAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;
import java.math.BigDecimal;

import org.apache.http.util.ByteArrayBuffer;

/** 扫码首页
 */
public class ScanMainAct extends BaseActivity 
{
	/**
	 * Request code for the login screen. onActivityResult opens the prize list only when this code
	 * comes back together with result code 11.
	 */
	public static final int SCAN_MAIN_REQUEST = 10;
	private TextView howToScan;
	private ImageView	caputure_main_img;						//缺省广告图片
	private RelativeLayout.LayoutParams fLayoutParams;			//本地图片布局
	private Button		scanBtn;								//开始扫码
	private	Button		toMyPrizeBtn;							//我的奖券
	/**
	 * Set in onCreate from mwidth and mImageRatio2, so it is 0 until then. zoomAdImage scales both
	 * sides by it.
	 */
	private float		mImageRatio;							//广告图片缩放因子
	private float		mImageRatio2;							//背景图片缩放因子
	/**
	 * Original pixel width of the background bitmap, recorded by zoomImage. mwidth * mImageRatio2
	 * equals the screen width, up to float rounding.
	 */
	private int			mwidth;
	
	private GetHomePageAdImageIdAgent getHomePageAdImageIdAgent = new GetHomePageAdImageIdAgent();
	/**
	 * Runs on the thread that created the activity, so the download thread passes the image bytes
	 * here under the key "bR" rather than changing the view itself.
	 */
	Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			byte[] bytes = msg.getData().getByteArray("bR");
			Bitmap mBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			// Bytes that do not decode leave the current ad image in place.
			if(mBitmap != null)
				caputure_main_img.setImageBitmap(zoomAdImage(mBitmap));
			if(!StringUtil.isEmpty(imageId))
				FileUtil.saveAdImageFile(ScanMainAct.this, bytes, imageId);
		}
	};
	private AgentListener<InputStream> getImageAgentLis = new AgentListener<InputStream>() {

		@Override
		public void onStarted(long seq) {
			
		}

		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if(result != null ){
				// Reading the HTTP stream blocks, so it runs on a new thread. The bytes are saved
				// under imageId and, when not empty, posted to handler1.
				new Thread(new Runnable(){
						@Override
						public void run(){
							ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
							FileUtil.saveAdImageFile(ScanMainAct.this, byteArrayBuffer.toByteArray(), imageId);
							Message msg = new Message();
							Bundle data = new Bundle();
							if(!byteArrayBuffer.isEmpty()){
								data.putByteArray("bR", byteArrayBuffer.toByteArray());
								msg.setData(data);
								handler1.sendMessage(msg);
							}
						}
				}).start();
			}
			
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			
		}
		
	};
	private String imageId = "";
	private GetAdImageAgent imageAgent = new GetAdImageAgent();
	private AgentListener<String> getHomePageAdImageIdAgentLis = new AgentListener<String>() {
		@Override
		public void onStarted(long seq) {
		}
		
		@Override
		public void onSucceeded(String result, long seq) {
			// A null id keeps the ad that onCreate already showed. Otherwise the id is kept in
			// imageId so the later saves can use it.
			if (result == null) return;
			
			imageId = result;
			// The cached copy is tried first: a file that exists and decodes is shown directly. A
			// missing file, or one that fails to decode, falls back to downloading the same id.
			boolean isExist = FileUtil.selectAdImage(ScanMainAct.this, result);
			if(isExist){
				Bitmap bitmap = FileUtil.readAdImageFile(ScanMainAct.this, result);
				if(bitmap != null){
					caputure_main_img.setImageBitmap(zoomAdImage(bitmap));
				}else{
					imageAgent.setParams(result);
					imageAgent.start();
				}
			} else {
				imageAgent.setParams(result);
				imageAgent.start();
			}
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
		}
	};
	
	View.OnClickListener howToScanlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScanMainAct.this,ContentArticleAct.class);
			intent.putExtra("articleType", ArticleType.scanDesc);
			startActivity(intent);
		}
	};
	
	View.OnClickListener toMyPrizeBtnLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No user id means no one is logged in. A preference flag is stored and the login
			// screen is opened for a result, which onActivityResult handles. A logged-in user goes
			// straight to the prize list, and this screen closes.
			if(StringUtil.isEmpty(AppUtil.getUserId())){
				PrefUtils.putString(ScanMainAct.this, "weibo_prize", "prize");
				Intent intent = new Intent(ScanMainAct.this, LoginAct.class);
				ScanMainAct.this.startActivityForResult(intent, SCAN_MAIN_REQUEST);
			} else {
				Intent intent1 = new Intent(ScanMainAct.this, MyPrizeAct.class);
				ScanMainAct.this.startActivity(intent1);
				ScanMainAct.this.finish();
			}
		}
	};
	
	View.OnClickListener scanLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScanMainAct.this, CaptureActivity.class);
			intent.putExtra("mode", CaptureActivity.SCAN_MODE);
			// With CLEAR_TOP, if a capture screen is already in the task, the activities above it
			// are cleared instead of a second one being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};
	
	View.OnClickListener howToScanLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScanMainAct.this,ContentArticleAct.class);
			intent.putExtra("articleType", ArticleType.scanDesc);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_main_act);
		ViewUtil.initCommonTitleBar(this, R.string.main_scan, R.color.richscan, null, 0);
		
		howToScan = ViewUtil.find(this, R.id.howToScan, TextView.class);
		ImageView caputure_main_bg	= ViewUtil.find(this, R.id.caputure_main_bg,ImageView.class);
		caputure_main_img	= ViewUtil.find(this, R.id.caputure_main_img,ImageView.class);
		scanBtn				= ViewUtil.find(this, R.id.scanBtn, Button.class);
		toMyPrizeBtn		= ViewUtil.find(this, R.id.toMyPrizeBtn, Button.class);

		scanBtn.setOnClickListener(scanLis);
		toMyPrizeBtn.setOnClickListener(toMyPrizeBtnLis);
		Bitmap bitmap		= BitmapFactory.decodeResource(getResources(), R.drawable.caputure_main_bg);
		Bitmap bitmapImg	= FileUtil.readImageFile("caputure_main_img.png");
		
		// This must run before the ratio lines below, since zoomImage sets mwidth and
		// mImageRatio2. If the order were reversed, both would be 0, and so would mImageRatio and
		// both margins.
		caputure_main_bg.setImageBitmap(zoomImage(bitmap));//加载首页背景
		fLayoutParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		
		int width = bitmapImg.getWidth();
		// Example: on a 1080-pixel-wide screen, mwidth * mImageRatio2 is 1080. An ad 540 pixels
		// wide then gets ratio 0.39583334 * 1080 / 540, about 0.79, and ends up about 427 pixels
		// wide.
		mImageRatio = (float) 0.39583334 * mwidth * mImageRatio2 / width;
		
		BigDecimal b = new BigDecimal(0.25f * mwidth * mImageRatio2);			//广告位置偏移
		BigDecimal b2 = new BigDecimal(0.29583332f * mwidth * mImageRatio2);	//广告位置偏移
		
		// BigDecimal.intValue drops the fraction. On a 1080-pixel screen the left margin is 0.25 *
		// 1080 = 270, and the top margin, 0.29583332 * 1080 or about 319.5, becomes 319.
		fLayoutParams.leftMargin = b.intValue();
		fLayoutParams.topMargin = b2.intValue();
		caputure_main_img.setLayoutParams(fLayoutParams);
		caputure_main_img.setImageBitmap(zoomAdImage(bitmapImg));
		
		howToScan.setOnClickListener(howToScanLis);
		howToScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// setOnClickListener keeps only the latest listener, so howToScanlis replaces howToScanLis
		// set above. Both open the same scan help article.
		howToScan.setOnClickListener(howToScanlis);
		
		// Starts the id lookup. Its listener is what starts imageAgent, whose own listener is
		// registered below.
		getHomePageAdImageIdAgent.addListener(getHomePageAdImageIdAgentLis);
		getHomePageAdImageIdAgent.start();
		
		imageAgent.addListener(getImageAgentLis);
		
	}
	
	/**
	 * Scales the bitmap evenly so its width matches the screen width. It also stores the original
	 * width in mwidth and the factor in mImageRatio2. Example: a background 720 pixels wide on a
	 * 1080-pixel screen gives a factor of 1.5.
	 */
	public Bitmap zoomImage(Bitmap bgimage) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        this.mwidth = width;
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 设置缩放比例
        int newWidth = AppUtil.getScreenWidth();
        mImageRatio2 = (float) newWidth/ width;
        matrix.postScale(mImageRatio2, mImageRatio2);

        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
                matrix, true);
        return bitmap;
	}
	
	/**
	 * Cuts the bitmap from the top to a height of at most width * 0.8974359, then scales both
	 * sides by mImageRatio. Example: a 100 x 120 image has rheight 89, so only rows 0 to 88 are
	 * kept before scaling. A 100 x 80 image is kept whole.
	 */
	public Bitmap zoomAdImage(Bitmap bgimage) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        
        int rheight = (int) (width * 0.8974359f);
        if(height>rheight)height = rheight;
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片
        matrix.postScale(mImageRatio, mImageRatio);
        // 创建新的图片
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
                matrix, true);
        return bitmap;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the prize list after login returns result code 11. Unlike the logged-in branch of
		// the prize button, this path leaves this screen open.
		if(requestCode == SCAN_MAIN_REQUEST && resultCode == 11 ){
			Intent intent1 = new Intent(ScanMainAct.this, MyPrizeAct.class);
			ScanMainAct.this.startActivity(intent1);
		}
		
	}

}
