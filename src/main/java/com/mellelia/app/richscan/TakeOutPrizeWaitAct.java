/*
 * Shows the waiting screen during a prize draw. A prize image spins twice in two seconds while a
 * light image pulses, and when the spin ends the login screen is opened for a result with request
 * code 10. Meanwhile GetProgressingAdImageIdAgent fetches an ad image id. That image is loaded
 * from local storage when present, or else downloaded by GetAdImageAgent, checked on a worker
 * thread and handed to handler1 on the UI thread for display. If the login screen returns result
 * code 11, this screen passes 11 back and closes.
 */
package com.mellelia.app.richscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.agent.scan.GetProgressingAdImageIdAgent;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * @description 抽奖中页面
 *
 */
public class TakeOutPrizeWaitAct extends BaseActivity {
	
	private ImageView prizePicture = null;
	private Button backBtn = null;
	private ImageView lightImage = null;
	private ImageView waitAdImage = null;
	private GetAdImageAgent imageAgent = new GetAdImageAgent();
	private GetProgressingAdImageIdAgent getProgressingAdImageIdAgent = new GetProgressingAdImageIdAgent();
	/**
	 * Set from the id agent's result before any download starts, and used by the worker thread and
	 * handler1 to name the stored file; stays "" until then.
	 */
	private String imageId = "";
	/**
	 * Read from the intent only when the spin animation ends.
	 */
	private String scanCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.take_out_prize_wait_act);
		prizePicture = ViewUtil.find(this, R.id.prize_picture, ImageView.class);
		lightImage = ViewUtil.find(this, R.id.light_image, ImageView.class);
		waitAdImage = ViewUtil.find(this, R.id.wait_ad, ImageView.class);
		ViewUtil.find(this, R.id.title, TextView.class).setText("抽奖中");
		ViewUtil.initCommonTitleBar(this, 0, R.color.richscan, null, 0);
		backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
		// The background view is given its picture from a drawable.
		TakeOutPrizeBgView bgView = ViewUtil.find(this,R.id.wait_background, TakeOutPrizeBgView.class);
		bgView.setBgPicture(R.drawable.take_out_wait_bg);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// View animations are started on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Fades between 30% and full opacity, 300 ms each way, reversing forever: one
				// pulse every 600 ms.
				AlphaAnimation aa = new AlphaAnimation(0.3f, 1f);
				aa.setDuration(300L);
				aa.setRepeatCount(Animation.INFINITE);
				aa.setRepeatMode(Animation.REVERSE);
				// Turns 720 degrees about the view's centre over 2000 ms; fillAfter keeps the
				// final pose after it stops.
				Animation anim = new RotateAnimation(0, 360*2, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(2000L);
				anim.setFillAfter(true);
				prizePicture.startAnimation(anim);
				lightImage.startAnimation(aa);
				// Attaching the listener after startAnimation still catches the end, since that
				// only fires two seconds later.
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Login opens when the spin ends, whether or not the ad image has loaded.
						scanCode = getIntent().getStringExtra("scanCode");
						Intent intent = new Intent(TakeOutPrizeWaitAct.this,LoginAct.class);
						startActivityForResult(intent, 10);
					}
				});
			}
		});
		
		imageAgent.addListener(getImageAgentLis);
		getProgressingAdImageIdAgent.addListener(getProgressingAdImageIdAgentLis);
		// Only the id fetch starts here; the image download starts after it succeeds.
		getProgressingAdImageIdAgent.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 11 is passed on and closes this screen; any other result leaves it open.
		if (resultCode == 11){
			setResult(11);
			finish();
		}
	}

	private AgentListener<String> getProgressingAdImageIdAgentLis=new AgentListener<String>(){

		@Override
		public void onStarted(long seq) {}

		@Override
		public void onSucceeded(String result, long seq) {
			// Stored first so the worker thread and handler1 can save the file under this id.
			imageId = result;
			boolean isExist = FileUtil.selectAdImage(TakeOutPrizeWaitAct.this, result);
			if (isExist){
				Bitmap bitmap = FileUtil.readAdImageFile(TakeOutPrizeWaitAct.this, result);
				waitAdImage.setImageBitmap(zoomImage(bitmap));
			} else {
				imageAgent.setParams(result);
				imageAgent.start();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// A failed id fetch is shown as a toast, and no ad image is loaded.
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
		}
	};
	
	private AgentListener<InputStream> getImageAgentLis=new AgentListener<InputStream>(){

		@Override
		public void onStarted(long seq) {}

		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if(result!=null){
				new Thread(new Runnable(){

					@Override
					public void run() {
						ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
						byte[] imageBytes = byteArrayBuffer.toByteArray();
						// A full decode checks that the bytes form an image; unreadable data stops
						// here with no save and no message to handler1.
						if (BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) == null) {
							return;
						}
						FileUtil.saveAdImageFile(TakeOutPrizeWaitAct.this, imageBytes, imageId);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putByteArray("bR", byteArrayBuffer.toByteArray());
						msg.setData(data);
						handler1.sendMessage(msg);	
					}}
				).start();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// A failed download is shown as a toast.
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
		}
		
	};
	
	public Bitmap zoomImage(Bitmap bgimage) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Scales uniformly to the full screen width; e.g. a 540-wide image on a 1080 screen is
		// scaled by 2.
		int newWidth = AppUtil.getScreenWidth();
		float scaleWidth=(float)newWidth/width;
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bitmap=Bitmap.createBitmap(bgimage,0,0,width,height,matrix,true); 
		return bitmap;
	}
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and can update
	 * waitAdImage.
	 */
	Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {  
             super.handleMessage(msg);
             byte[] bR = msg.getData().getByteArray("bR");
             Bitmap mBitmap=BitmapFactory.decodeByteArray(bR, 0, bR.length);
             Bitmap b = zoomImage(mBitmap);
             waitAdImage.setImageBitmap(b);
             // Saving is skipped while no image id has been received.
             if (!StringUtil.isEmpty(imageId)){
            	 FileUtil.saveAdImageFile(TakeOutPrizeWaitAct.this, bR, imageId);
             }
        }    
   };

}
