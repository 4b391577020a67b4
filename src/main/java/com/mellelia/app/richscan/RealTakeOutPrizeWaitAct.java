/*
 * Runs the prize-draw wait screen after a code is scanned. With a logged-in user, it starts two
 * requests together: one for the advertising image id and one for the draw result. Without a user,
 * it opens a login-style screen and retries when that screen returns result code 11. A draw result
 * spins the prize picture for 8 seconds, then opens a win or lose screen through a Handler, and
 * their result codes are passed back to this screen's caller. The ad image is read from a local
 * file when possible, or else downloaded on a worker thread. Its bytes are then decoded on the UI
 * thread by ImageHandler and scaled to the screen width.
 */
package com.mellelia.app.richscan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.mellelia.app.agent.AutoReloginListener;
import com.mellelia.app.agent.RPCSessionHandler;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.agent.scan.GetProgressingAdImageIdAgent;
import com.mellelia.app.agent.scan.GetTakeOutPrizeResultAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * As an AutoReloginListener, it is registered in onCreate and removed in onDestroy. A successful
 * relogin re-sends the draw request.
 */
public class RealTakeOutPrizeWaitAct extends BaseActivity implements AutoReloginListener {
	
	private ImageView prizePicture = null;
	private ImageView waitAdImage = null;
	private Button backBtn = null;
	private ImageView lightImage = null;
	/**
	 * First assigned from the "resultString" extra in onCreate, then overwritten from the
	 * "scanCode" extra in checkLogin, so the "scanCode" value is the one sent.
	 */
	private String scanCode ;
	private GetAdImageAgent imageAgent = new GetAdImageAgent();
	private GetTakeOutPrizeResultAgent resultAgent = new GetTakeOutPrizeResultAgent() ;
	private GetProgressingAdImageIdAgent getProgressingAdImageIdAgent = new GetProgressingAdImageIdAgent();
	private ProgressDialog progressDialog = null;
	private DrawPrizeResult drawPrizeResult = null;
	/**
	 * Filled in when the image-id request succeeds, and used as the key for the cached ad image
	 * file.
	 */
	private String imageId = "";
	private AlphaAnimation alphaAnim = null;
	/**
	 * Set to true once an ad bitmap has been placed in waitAdImage.
	 */
	private boolean isGetPicture = false;
	private boolean isPrize = false;
	private int times = 0;
	private boolean isTrue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_prize_wait_act);
		scanCode = getIntent().getStringExtra("resultString");
		prizePicture = ViewUtil.find(this,
				R.id.prize_picture, ImageView.class);
		waitAdImage = ViewUtil.find(this,
				R.id.wait_ad, ImageView.class);
		lightImage = ViewUtil.find(this,
				R.id.light_image, ImageView.class);
		ViewUtil.find(RealTakeOutPrizeWaitAct.this, R.id.title,
				TextView.class).setText("抽奖中");
		
		ViewUtil.initCommonTitleBar(this, 0,
				R.color.richscan, null, 0);

		backBtn = ViewUtil.find(this, R.id.backBtn,
				Button.class);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pulses alpha from 0.3 to 1.0 and back every 300 ms, endlessly. It runs on lightImage
		// while the prize picture spins.
		alphaAnim = new AlphaAnimation(0.3f, 1.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setRepeatCount(Animation.INFINITE);
		alphaAnim.setRepeatMode(Animation.REVERSE);

		ViewUtil.find(this, R.id.wait_background,
				TakeOutPrizeBgView.class).setBgPicture(
				R.drawable.take_out_wait_bg);
		// This dialog cannot be dismissed by the user. It is shown when the draw request starts
		// and closed on success or failure.
		progressDialog = ViewUtil.initProgressDialog(this,
				"正在检查网络，请稍等...");
		progressDialog.setCancelable(false);
		resultAgent.addListener(resultAgentListener);
		imageAgent.addListener(getImageAgentLis);
		getProgressingAdImageIdAgent.addListener(getProgressingAdImageIdAgentLis);
		RPCSessionHandler.addReloginListener(this);
		checkLogin();
	}

	private void checkLogin() {
		scanCode = getIntent().getStringExtra("scanCode"); 
		if (!StringUtil.isEmpty(AppUtil.getUserId())) {
			// The two requests run without any ordering between them, so the ad image and the draw
			// result may arrive in either order.
			getProgressingAdImageIdAgent.start();
			resultAgent.setParams(scanCode, AppUtil.getUserId());
			resultAgent.start(); 
		} else {
			Intent intent = new Intent(this, TakeOutPrizeWaitAct.class);
			// Request code 10 is not checked in onActivityResult. A result code of 11 from this
			// screen is what restarts both requests.
			startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onDestroy() {
		RPCSessionHandler.removeReloginListener(this);
		super.onDestroy();
	}

	// 1: show the win page, 2: show the lose page, 4: stop the spinning picture
	Handler drawPrizeResulthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Passes the stored DrawPrizeResult as "scanResult" and waits for a result, which
			// onActivityResult turns into this screen's own result.
			case 1:
				Intent intent = new Intent(
						RealTakeOutPrizeWaitAct.this,
						TakeOutPrizeSuccessAct.class);
				intent.putExtra("scanResult", drawPrizeResult);
				RealTakeOutPrizeWaitAct.this.startActivityForResult(intent, 100);
				break;
			case 2:
				Intent intent_ = new Intent(
						RealTakeOutPrizeWaitAct.this,
						TakeOutPrizeFailAct.class);
				intent_.putExtra("scanResult", drawPrizeResult);
				RealTakeOutPrizeWaitAct.this.startActivityForResult(intent_, 101);
				break;
			case 4:
				if (prizePicture.getAnimation() != null) {
					prizePicture.getAnimation().cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	private AgentListener<DrawPrizeResult> resultAgentListener = new AgentListener<DrawPrizeResult>() {
		@Override
		public void onStarted(long seq) {
			progressDialog.show();
		}

		@Override
		public void onSucceeded(DrawPrizeResult result, long seq) {
			progressDialog.dismiss();	
			drawPrizeResult = result;
			// A null result only closes the dialog, so no spin runs and the screen stays open.
			if(null!=result){
				isPrize = result.isIsWin();
				if(result.isIsWin()){
					// 4315 degrees is 11 full turns plus 355, so a win stops 5 degrees short of
					// upright. Losing uses 4360, which is 12 turns plus 40. fillAfter keeps the
					// final angle on screen.
					Animation anim = new RotateAnimation(0, 4315,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(8000);
					anim.setFillAfter(true);
					prizePicture.startAnimation(anim);
					lightImage.startAnimation(alphaAnim);
					// When the 8-second spin ends, message 1 is posted so the handler opens the
					// success screen.
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							drawPrizeResulthandler.sendEmptyMessage(1);
						}
					});
				}else{
					Animation anim = new RotateAnimation(0, 4360,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(8000);
					anim.setFillAfter(true);
					prizePicture.startAnimation(anim);
					lightImage.startAnimation(alphaAnim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							drawPrizeResulthandler.sendEmptyMessage(2);
						}
					});
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// A failure shows a toast and a non-cancelable dialog with the raw message. Its only
			// button closes this screen.
			progressDialog.dismiss();
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
			new AlertDialog.Builder(RealTakeOutPrizeWaitAct.this)
			.setTitle("提示")
			.setMessage(errMsg)
			.setPositiveButton(
					"确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							RealTakeOutPrizeWaitAct.this.finish();
						}
					}).setCancelable(false).show();
		}
	};

	private AgentListener<String> getProgressingAdImageIdAgentLis = new AgentListener<String>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(String result, long seq) {
			// A cached file that decodes is shown directly. A missing file, or one that decodes to
			// null, triggers a download by the same id.
			if (null != result) {
				RealTakeOutPrizeWaitAct.this.imageId = result;
				boolean isExist = FileUtil.selectAdImage(
						RealTakeOutPrizeWaitAct.this, result);
				if (isExist) {
					Bitmap bitmap = FileUtil.readAdImageFile(
							RealTakeOutPrizeWaitAct.this, result);
					if (null != bitmap) {
						waitAdImage.setImageBitmap(zoomImage(bitmap));
						isGetPicture = true;
					} else {
						isGetPicture = false;
						imageAgent.setParams(result);
						imageAgent.start();
					}
				} else {
					imageAgent.setParams(result);
					imageAgent.start();
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key reports result 100 before finishing. The title-bar back button
		// finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are ignored. Result 100 from the win screen is passed on as 100, and
		// result 101 from the lose screen is passed on as 100 with "ifClose" set to 1. Result 11
		// reruns both requests with the current user id.
		if (resultCode == 100) {
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
		} else if(resultCode == 101){
			Intent intent = new Intent();
			intent.putExtra("ifClose", 1);
			setResult(100, intent);
			finish();
		} else if (resultCode == 11) {
			getProgressingAdImageIdAgent.start();
			resultAgent.setParams(scanCode, AppUtil.getUserId());
			resultAgent.start();
		}
	}

	/**
	 * Created during construction on the UI thread, so its messages are handled there. This lets
	 * the download thread hand decoded work back to the views.
	 */
	private RealTakeOutPrizeWaitAct.ImageHandler imageHandler = new RealTakeOutPrizeWaitAct.ImageHandler();

	private AgentListener<InputStream> getImageAgentLis = new AgentListener<InputStream>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if (null != result) {
				// The stream is read and written to the cache file off the UI thread. The bytes
				// then travel to ImageHandler under the key "bR".
				new Thread(new Runnable() {

					@Override
					public void run() {
						ByteArrayBuffer byteArrayBuffer = FileUtil
								.readImageFromHTTPStream(result);						
						FileUtil.saveAdImageFile(
								RealTakeOutPrizeWaitAct.this,
								byteArrayBuffer.toByteArray(), imageId);	
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putByteArray("bR",
								byteArrayBuffer.toByteArray());
						msg.setData(data);
						imageHandler.sendMessage(msg);
					}
				}).start();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {

		}
	};

	private class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Bytes that do not decode into a bitmap leave the ad view unchanged, and isGetPicture
			// is not set.
			byte[] bR = msg.getData().getByteArray("bR");
			Bitmap mBitmap = BitmapFactory.decodeByteArray(bR, 0,
					bR.length);
			if (null == mBitmap) {
				return;
			}
			Bitmap b = zoomImage(mBitmap);
			waitAdImage.setImageBitmap(b);	
			isGetPicture = true;
			if (!StringUtil.isEmpty(imageId)) {
				FileUtil.saveAdImageFile(
						RealTakeOutPrizeWaitAct.this, bR,
						imageId);
			}
		}
	}

	// scales the image to the screen width, keeping its aspect ratio
	public Bitmap zoomImage(Bitmap bgimage) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		int newWidth = AppUtil.getScreenWidth();
		// One factor is used for both axes. For example, a 540x300 image on a 1080-pixel-wide
		// screen is scaled by 2.0 to 1080x600.
		float scaleWidth = ((float) newWidth) / width;
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width,height, matrix, true);
		return bitmap;
	}

	@Override
	public void onStarted(long seq) {
		
	}

	/**
	 * After an automatic relogin, only the draw request is re-sent, using the refreshed user id.
	 * The ad image request is not repeated.
	 */
	@Override
	public void onSucceeded(SignupUser result, long seq) {
		resultAgent.setParams(scanCode, AppUtil.getUserId());
		resultAgent.start();
	}

	@Override
	public void onFailed(String errMsg, int errCode, long seq) {
		// A failed relogin only shows a toast, and the screen stays as it is.
		ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
	}
}
