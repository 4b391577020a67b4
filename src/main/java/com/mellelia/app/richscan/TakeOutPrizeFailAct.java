/*
 * Shows the result of a draw that did not win, with an image whose id comes from the
 * DrawPrizeResult passed in the "scanResult" extra. The image is read from the ad cache when it is
 * there. Otherwise imageAgent downloads it, a worker thread checks and saves it, and the
 * main-thread handler scales it to the screen width. Leaving through the back button or the back
 * key returns result code 100, and the retry button returns 101.
 */
package com.mellelia.app.richscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/** 扫码抽奖失败页面
 */
public class TakeOutPrizeFailAct extends BaseActivity {
	private Button againBtn = null;
	private Button backBtn = null;
	private ImageView notWinPrizeImage = null;
	private DrawPrizeResult scanResult = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.take_out_fail_act);
		scanResult = (DrawPrizeResult) getIntent().getSerializableExtra("scanResult");
		
		ViewUtil.find(this, R.id.title, TextView.class).setText("抽奖结果");
		ViewUtil.initCommonTitleBar(this, 0, R.color.richscan, null, 0);
		backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				TakeOutPrizeFailAct.this.setResult(100, intent);
				TakeOutPrizeFailAct.this.finish();
			}
		});
		notWinPrizeImage = ViewUtil.find(this, R.id.not_win_prize_image, ImageView.class);
		againBtn = ViewUtil.find(this, R.id.agein_btn, Button.class);
		againBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				TakeOutPrizeFailAct.this.setResult(101, intent);
				TakeOutPrizeFailAct.this.finish();

			}
		});
		// The listener is registered before imageAgent can be started below. imageAgent is a field
		// set up at construction, so it already exists here even though it is declared further
		// down.
		imageAgent.addListener(imageAgentLis);
		// An empty image id leaves the layout's own image in place and starts no download.
		if (!StringUtil.isEmpty(scanResult.getResultPageImageId())) {
			boolean isExist = FileUtil.selectAdImage(TakeOutPrizeFailAct.this, scanResult.getResultPageImageId());
			if(isExist){
				Bitmap bitmap = FileUtil.readAdImageFile(TakeOutPrizeFailAct.this,scanResult.getResultPageImageId());
				notWinPrizeImage.setImageBitmap(zoomImage(bitmap));
			} else {
				imageAgent.setParams(scanResult.getResultPageImageId());
				imageAgent.start();
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			this.setResult(100, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private GetAdImageAgent imageAgent = new GetAdImageAgent();
	
	private AgentListener<InputStream> imageAgentLis = new AgentListener<InputStream>() {
		@Override
		public void onStarted(long seq) {
		}
		
		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if(result != null ){
				new Thread(new Runnable(){
					@Override
					public void run(){
						ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
						byte[] imageBytes = byteArrayBuffer.toByteArray();
						// Bytes that do not decode as a bitmap are neither saved to the cache nor
						// shown, so a bad download leaves the cache unchanged.
						if (BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) == null) {
							return;
						}
						FileUtil.saveAdImageFile(TakeOutPrizeFailAct.this, imageBytes, scanResult.getResultPageImageId());
						Message msg = new Message();
						Bundle data = new Bundle();
						// Non-empty bytes go to handler under the key "bR" so that the view is
						// changed on the main thread.
						if(!byteArrayBuffer.isEmpty()){
							data.putByteArray("bR", byteArrayBuffer.toByteArray());
							msg.setData(data);
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
		}
	};
	
	/**
	 * Runs on the main thread, where the view may be changed. It decodes the bytes again and shows
	 * them scaled by zoomImage.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			byte[] bytes = msg.getData().getByteArray("bR");
			Bitmap mBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			if (mBitmap == null) {
				return;
			}
			
			Bitmap b = zoomImage(mBitmap);
			notWinPrizeImage.setImageBitmap(b);
		}
	};

	
	/**
	 * Scales evenly so the width matches the screen width. Example: a 540 x 300 image on a
	 * 1080-pixel screen has ratio 2 and becomes 1080 x 600.
	 */
	public Bitmap zoomImage(Bitmap bgimage) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

      // 设置缩放比例
      int newWidth = AppUtil.getScreenWidth();
      float mImageRatio = (float) newWidth/width;
      matrix.postScale(mImageRatio, mImageRatio);
      // 建立新的bitmap，其内容是对原bitmap的缩放后的图
      Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
              matrix, true);
      return bitmap;
	}
}
