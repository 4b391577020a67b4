/*
 * Shows the result screen after a prize draw succeeds, using the DrawPrizeResult passed in the
 * "scanResult" intent extra. onCreate scales a background image to the screen width, then waits
 * for the first pre-draw pass to learn that image's measured height and places the prize
 * description panel and the ad image at fixed fractions of it. The ad image starts as a bundled
 * default. It is replaced from a locally stored file when one exists, or else downloaded through
 * GetAdImageAgent, read on a worker thread and passed back to the UI thread through the handler as
 * bytes. The back button and the hardware back key both finish with result code 100.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.user.MyPrizeDetailAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * @description 抽奖成功提示页面
 *
 */
public class TakeOutPrizeSuccessAct extends BaseActivity {
	/**
	 * Built in code rather than taken from the layout, and only attached to winPrizeImageLayout
	 * inside the pre-draw listener, so its bitmap can be set before it is on screen.
	 */
	private ImageView successAdImage = null;
	private TextView winPrizeDesc = null;
	private TextView lookGetPrizeDetail = null;
	private Button backBtn = null;
	private DrawPrizeResult scanResult = null;
	private GetAdImageAgent imageAgent = new GetAdImageAgent();
	private RelativeLayout winPrizeLayout = null ;
	private RelativeLayout winPrizeImageLayout = null;
	private ImageView backImg = null;
	/**
	 * The pre-draw listener stays registered and runs before every frame; this flag makes it add
	 * the panel and ad image only once instead of on each draw.
	 */
	private boolean hasMeasured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.take_out_success_act);
		// Every later step dereferences scanResult, so this screen requires the extra to be
		// supplied.
		scanResult = (DrawPrizeResult) this.getIntent().getSerializableExtra("scanResult");
		
		ViewUtil.find(this, R.id.title, TextView.class).setText("抽奖结果");
		ViewUtil.initCommonTitleBar(this, 0, R.color.richscan, null, 0);
		backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(100, intent);
				finish();
			}
		});
		backImg = ViewUtil.find(this, R.id.backImg, ImageView.class);
		// The background is scaled by zoomBgImage to the full screen width, keeping its aspect
		// ratio.
		Bitmap bitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.take_out_success);
		backImg.setImageBitmap(zoomBgImage(bitmap1));
		successAdImage = new ImageView(this);
		successAdImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		successAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap defauleWinPrizeImage = BitmapFactory.decodeResource(getResources(), R.drawable.win_prize_image);
		// The default prize image shows until a stored or downloaded ad image replaces it.
		successAdImage.setImageBitmap(zoomImage(defauleWinPrizeImage));
		winPrizeLayout = ViewUtil.find(this, R.id.win_prize_linear, RelativeLayout.class);
		winPrizeImageLayout = ViewUtil.find(this, R.id.win_prize_image_layout, RelativeLayout.class);
		// Layout has not run yet in onCreate, so the measured height is only available once a
		// pre-draw pass happens.
		ViewTreeObserver vto = backImg.getViewTreeObserver();
		vto.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!hasMeasured) {
					hasMeasured = true;
					int height =backImg.getMeasuredHeight();
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Integer math multiplies before dividing to keep precision, e.g. height 1600
					// gives 1600*595/1000 = 952 pixels.
					lp1.topMargin = height*595/1000;
					// Inflated with attachToRoot false so it can be added below with lp1 as its
					// layout params.
					View rootView = getLayoutInflater().inflate(R.layout.win_prize_info, winPrizeLayout,false);
					lookGetPrizeDetail = ViewUtil.find(rootView,R.id.look_get_prize_detail, TextView.class);
					lookGetPrizeDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
					lookGetPrizeDetail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutPrizeSuccessAct.this, MyPrizeDetailAct.class);
							intent.putExtra("winLogId", scanResult.getWinLogId());
							startActivity(intent);
						}
					});
					winPrizeDesc = ViewUtil.find(rootView, R.id.win_prize_desc, TextView.class);
					// Builds a two-line message with the vendor and prize name shown bold in the
					// highlight colour.
					String descHtml = "<html><b>恭喜您获得</b> "
							+ "<font color=#FFCB00><b>"+scanResult.getVendor()+"</b></font><b>提供的</b><br> "
							+"<center><font color=#FFCB00><b>"+scanResult.getPrizeName() + "</b></font> </html>" ;
					winPrizeDesc.setText(Html.fromHtml(descHtml));
					winPrizeLayout.addView(rootView,lp1);
					
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// For height 1600 the ad image sits 1600*29/200 = 232 pixels down.
					lp2.topMargin = height*29/200;
					winPrizeImageLayout.addView(successAdImage,lp2);
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});
		
		imageAgent.addListener(imageAgentLis);
		// Only a result that names an ad image id triggers a lookup; otherwise the default image
		// stays.
		if (!StringUtil.isEmpty(scanResult.getResultPageImageId())){
			boolean isExist = FileUtil.selectAdImage(this, scanResult.getResultPageImageId());
			if (isExist){
				Bitmap bitmap = FileUtil.readAdImageFile(this, scanResult.getResultPageImageId());
				successAdImage.setImageBitmap(zoomImage(bitmap));
			} else {
				imageAgent.setParams(scanResult.getResultPageImageId());
				imageAgent.start();
			}
		}
	}
	/**
	 * Receives the downloaded image stream and reads it on a new thread, so the network read stays
	 * off the UI thread.
	 */
	private AgentListener<InputStream> imageAgentLis=new AgentListener<InputStream>(){

		@Override
		public void onStarted(long seq) {}

		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if(result!=null){
				new Thread(new Runnable(){

					@Override
					public void run() {
						ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
						byte[] bytes = byteArrayBuffer.toByteArray();
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						// inJustDecodeBounds parses only the header; a positive outWidth means the
						// bytes form a readable image, and only then are they stored.
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
						if (opts.outWidth > 0) {
							FileUtil.saveAdImageFile(TakeOutPrizeSuccessAct.this, bytes, scanResult.getResultPageImageId());
						}
						Message msg = new Message();
						Bundle data = new Bundle();
						// The views may only be touched on the UI thread, so the bytes travel to
						// the handler in a Bundle.
						data.putByteArray("bR", byteArrayBuffer.toByteArray());
						msg.setData(data);
						handler.sendMessage(msg);	
					}
				}).start();
			}
		}

		// A failed download is ignored and the default image stays.
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
		}
		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button, returning result 100.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Scales uniformly to 63/72 of the screen width with filtering; e.g. a 1080 screen gives 945,
	 * so a 630-wide image is scaled by 1.5 in both directions.
	 */
	public Bitmap zoomImage(Bitmap bgimage) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		int newWidth = 63*AppUtil.getScreenWidth()/72;
		float scaleWidth=(float)newWidth/width;
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bitmap=Bitmap.createBitmap(bgimage,0,0,width,height,matrix,true); 
		return bitmap;
	}
	
	/**
	 * Scales uniformly to the full screen width; e.g. a 540-wide image on a 1080 screen is
	 * doubled.
	 */
	public Bitmap zoomBgImage(Bitmap bgimage) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		int newWidth = AppUtil.getScreenWidth();
		float scaleWidth=(float)newWidth/width;
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bitmap=Bitmap.createBitmap(bgimage,0,0,width,height,matrix,true); 
		return bitmap;
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there; bytes that do not decode leave the current image in place.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {   
             super.handleMessage(msg);
             byte[] bR = msg.getData().getByteArray("bR");
             Bitmap mBitmap=BitmapFactory.decodeByteArray(bR, 0, bR.length);
             if (mBitmap == null) {
                 return;
             }
             Bitmap b=zoomImage(mBitmap);
			 successAdImage.setImageBitmap(b);
             // Stores the bytes under the result page image id.
             FileUtil.saveAdImageFile(TakeOutPrizeSuccessAct.this, bR, scanResult.getResultPageImageId());
        }    
   };
}
