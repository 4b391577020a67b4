/*
 * Shows the result of a completed charge order. It reads a UserOrders object from the launching
 * intent and fills the card number, amount, coin count, order number and order date and time. A
 * result panel slides in one second after creation. The continue button opens a bottom popup whose
 * grid items share the order to WeChat or Weibo; the window is dimmed while the popup is open, and
 * a progress dialog is shown that is dismissed on resume or stop. Back, from the key or the
 * toolbar button, returns to CardMainAct with card details rebuilt from the order. While resumed,
 * NFC foreground dispatch for IsoDep tags routes tag intents back into this activity.
 */
package com.mellelia.app.card;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeDoneAct extends BaseActivity
{
	private NfcAdapter mAdapter;
	private Activity activity;
	private IWXAPI api;
	/**
	 * App id passed to the WeChat API factory and to registration in initWx; shareWx sends through
	 * the resulting api.
	 */
	public final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Order read from the "userOrders" extra. initView, shareWx and goBack read it directly, so
	 * they rely on that extra being present.
	 */
	private UserOrders mUserOrders;
	@Bind(R.id.cardNum)
	TextView cardNum;
	@Bind(R.id.money)
	TextView money;
	@Bind(R.id.coins)
	TextView coins;
	@Bind(R.id.orderNum)
	TextView orderNum;
	@Bind(R.id.time)
	TextView time;
	@Bind(R.id.date)
	TextView date;
	@Bind(R.id.goOnChargeBtn)
	Button goOnChargeBtn; 
	@Bind(R.id.slide)
	RelativeLayout slide;
	/**
	 * Root layout used as the anchor when showing the share popup.
	 */
	private View parent;
	/**
	 * Holds the last progress dialog shown by showDialog, which onResume and onStop dismiss.
	 */
	private ProgressDialog pd;
	//分享
	private View popView;
	private PopupWindow popupWindow;
	private ImageView shareCloseImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_done_act);
		activity = this;
		parent = ViewUtil.find(this, R.id.main, RelativeLayout.class);
		ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.card);
		ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor(R.color.transparent));
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
		// Binding runs after setContentView so the required lookups find this layout's views;
		// slide and the text fields are usable only from here on.
		ButterKnife.bind(this);
		
		// The panel starts invisible and is revealed after 1000 ms and then animated, so the
		// slide-in plays after the screen has appeared.
		slide.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			  public void run() {
				slide.setVisibility(View.VISIBLE);
				startAnimation();
				  
			  }
		}, 1000);
	    mUserOrders = (UserOrders) getIntent().getSerializableExtra("userOrders");
	    if (mUserOrders != null) {
	    	cardNum.setText(mUserOrders.getIcCardNum()+"");
	    	money.setText("￥"+AppUtil.formatIntToDouble(mUserOrders.getPayAmount()));
	    	// This pattern groups digits in threes, e.g. a pay amount of 12345 shows as 12,345.
	    	DecimalFormat df4=new DecimalFormat("###,###,###");  
	    	coins.setText(df4.format(mUserOrders.getPayAmount())+"圈豆");
			orderNum.setText(mUserOrders.getOrderNum()+"");
		}
	    // initView reads mUserOrders, so it has to run after the extra is read above.
	    initView();
	    initWx();
	    initSharePopwindow();
		// getDefaultAdapter returns null on devices without NFC, which is why onPause and onResume
		// check for null.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
	}
	
	private void initView()
	{
		SimpleDateFormat sdf_Date = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_Time = new SimpleDateFormat("HH:mm");
		// Both labels come from the same order timestamp: the date as yyyy-MM-dd and the time as
		// 24-hour HH:mm.
		Date cardOrderTime = mUserOrders.getCardOrderTime();
		date.setText(sdf_Date.format(cardOrderTime));
		time.setText(sdf_Time.format(cardOrderTime));
		
		// The listener removes itself on its first call, so only one drawing pass is affected.
		final ViewTreeObserver observer=slide.getViewTreeObserver(); 
		   observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		   @Override 
		   public boolean onPreDraw() { 
		       slide.getViewTreeObserver().removeOnPreDrawListener( this ); 
		   // skips this one drawing pass
		   return false; 
		   } 
		   }); 
	}
	
	public void initWx(){
		// Registration has to happen before sendReq in shareWx; it runs once, from onCreate.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
	}
	
	private String buildTransaction(final String type) {
		// Gives each request a distinct transaction id: the type followed by the current
		// millisecond count, or just the count when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private void shareWx(String share){
		// Records a flag under "wxShare" in preferences before sending.
		PrefUtils.putInt(ChargeDoneAct.this,"wxShare",1);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppUtil.getUserOrdersShareURL();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The title embeds payAmount divided by 100.
		msg.title = "我刚用生活圈为一卡通充值"+mUserOrders.getPayAmount()/100+"元";
		msg.description = "武汉地铁生活圈";
		Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only the exact value "friend" picks a chat session. Any other string, including the
		// "friends" passed for grid item 0, picks the timeline.
		if (share.equals("friend")) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	
	private void startAnimation() {
		Animation moveToViewLocation  = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		// The duration set here replaces the one in the animation resource. fillAfter keeps the
		// panel at the animation's end position instead of snapping back.
		moveToViewLocation.setDuration(1500);
		moveToViewLocation.setFillAfter(true);
		slide.startAnimation(moveToViewLocation);
   }
	
	@OnClick(R.id.goOnChargeBtn)
	public void goOnChargeBtnClick(Button btn)
	{
		appearShareMenu();
	}
	
	private void appearShareMenu(){
		//调暗窗口背景
		ColorDrawable dw = new ColorDrawable(0);
		// 0.5 dims the activity window while the popup is shown; the dismiss listener restores
		// 1.0.
		backgroundAlpha(this, 0.5f);
		//设置popupWindow的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.share_popWindow_animation);
		//设置popupWindow的位置
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Sets the window's alpha and adds FLAG_DIM_BEHIND. It is called with 0.5 when the popup opens
	 * and 1.0 when it closes.
	 */
	public void backgroundAlpha(Activity context,float bgAlpha){
        WindowManager.LayoutParams lp = context.getWindow().getAttributes(); 
        lp.alpha = bgAlpha; 
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
        context.getWindow().setAttributes(lp);
    }
	
	//分享
	private void initSharePopwindow() {
		popView = getLayoutInflater().inflate(R.layout.share_popwindow, null);
		shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside touchable lets an outside touch or the back key close the popup,
		// which then runs the dismiss listener below.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);	
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ColorDrawable dw = new ColorDrawable(0);
				backgroundAlpha(activity,1.0f);
				popupWindow.setBackgroundDrawable(dw);
			}
		});
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(ChargeDoneAct.this, 1);
		GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
		gvShare.setAdapter(shareMenuAdapter);
		gvShare.setOnItemClickListener(share);
		shareCloseImg.setOnClickListener(imgClick);
	}
	
	private View.OnClickListener imgClick = new View.OnClickListener() { 
        @Override 
        public void onClick(View v) { 
        	popupWindow.dismiss();
        }
    }; 
    
    
    private AdapterView.OnItemClickListener share = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parentView, View itemView, int position,
				long id) {
			// Each case closes the popup first, so the window dim is restored before another app
			// or activity opens.
			switch (position) {
			case 0: 
				popupWindow.dismiss();
				if(api.isWXAppInstalled()){
					shareWx("friends");
					showDialog("正在分享到朋友圈...");
				}else{
					Toast.makeText(ChargeDoneAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1: 
				popupWindow.dismiss();
				if(api.isWXAppInstalled()){
					shareWx("friend");
					showDialog("正在分享给朋友...");
				}else{
					Toast.makeText(ChargeDoneAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2: 
				popupWindow.dismiss();
				// Sharing is handed to WeiboShareAct, which receives the same order under
				// "userOrders".
				if(WeiBoUtil.isWeiBoInstalled()){
					Intent intent2 = new Intent(ChargeDoneAct.this, WeiboShareAct.class);
					intent2.putExtra("weibo_share", true);
					intent2.putExtra("userOrders", mUserOrders);
					intent2.setFlags(5);
					startActivity(intent2);
					
					showDialog("正在分享到新浪微博...");
				}else{
					Toast.makeText(ChargeDoneAct.this, "你还未安装新浪微博", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void showDialog(String msg) {
		// Each call replaces pd with a new dialog, so only the latest one is dismissed later.
		pd = ViewUtil.initProgressDialog(this, msg);
		pd.show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes any share progress dialog once the activity is no longer visible.
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	private void goBack(){
		// CLEAR_TOP removes activities above an existing CardMainAct, so that instance is brought
		// forward rather than stacked.
		Intent intent = new Intent(this, CardMainAct.class);
		ReadCardInfo card = new ReadCardInfo();
		card.setCardNum(mUserOrders.getIcCardNum());
		card.setLogicCardNum(mUserOrders.getLogicCardNum());
		card.setPhyCardNum(mUserOrders.getPhyCardNum());
		card.setUserId(mUserOrders.getUserId());
		// The balance sent back adds the paid amount to the order's balance, e.g. 500 + 1000 gives
		// 1500.
		card.setBalance(mUserOrders.getBalance()+mUserOrders.getPayAmount());
		intent.putExtra("cardinfo", card);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back key is consumed and routed through goBack instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true; 
        } else{
        	return super.onKeyDown(keyCode, event);    
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
		if(mAdapter != null) {
			// Foreground dispatch is disabled before the activity leaves the foreground, matching
			// the enable in onResume.
			mAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning from a share app lands here, so the pending progress dialog is closed.
		if(pd!=null){
			pd.dismiss();
		}
		// SINGLE_TOP makes a discovered tag reach this running instance through onNewIntent
		// instead of starting a new activity.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter[] mFilters = new IntentFilter[]{intentFilter};
		// Only tags that expose IsoDep match the tech filter.
		String[][] mTechLists = new String[][] { new String[] { IsoDep.class.getName() } };
		if(mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		// Receives the NFC tag intents produced by the foreground dispatch set up in onResume.
		super.onNewIntent(intent);
		LogUtil.e("onNewIntent");
		String action = intent.getAction();
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
		}
	}
}
