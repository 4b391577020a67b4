/*
 * Shows one coupon, passed in the launching intent, as HTML in a web view and marks it read in the
 * local database, then lets the user share it through a bottom popup menu. The share button opens
 * the popup, which dims the window, and dismissing the popup restores full opacity. Grid positions
 * 0 and 1 send a webpage message to WeChat, position 2 opens the Weibo share screen, and each of
 * these shows a progress dialog that is dismissed when the activity stops or resumes. The bottom
 * toolbar holding the share button appears only when the intent's "vis" extra is "visible".
 */
package com.mellelia.app.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

public class CouponDetailAct extends BaseActivity 
{
	/**
	 * Null when the intent carries no "coupon" extra; the WeChat share paths check for this before
	 * using it.
	 */
	private Coupon coupon = null;
	private RelativeLayout bottomToolbar;
	private View popView;
	private PopupWindow popupWindow;
	private View parent;
	private ImageView shareCloseImg;
	private IWXAPI api;
	/**
	 * Used both to create the WeChat API object and to register the app, so the two calls always
	 * use the same id.
	 */
	public final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private Button btnShare;
	private Activity activity;
	/**
	 * Holds the most recently shown progress dialog; showDialog replaces it on each share.
	 */
	private ProgressDialog	pd;
	private String vis;
	
	private LinearLayout errorPage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.titled_webview_act);

		activity = this;
		
		errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
		errorPage.setVisibility(View.GONE);
		// The popup and the WeChat API are built before the share button gets its listener, so the
		// first tap finds both ready.
		initSharePopwindow();
		initWx();
		ViewUtil.initCommonTitleBar(this, R.string.circle_detail, R.color.business, null, 0);
		
		btnShare = (Button) findViewById(R.id.bt_share);
		btnShare.setOnClickListener(upShareMenu);
		
		Intent intent = getIntent();
		coupon = (Coupon) intent.getSerializableExtra("coupon");
		
		// The spinner is hidden at once because the page is built locally from the coupon rather
		// than fetched.
		ViewUtil.find(this, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);
		parent = findViewById(R.id.main);
		// The coupon's HTML is rendered from memory with no base URL, and the coupon is then
		// flagged as read by its id.
		if (coupon != null)
		{
			((WebView)findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(coupon), "text/html", "utf-8", null);
			AppUtil.getDBHelper().setReadStateReadedById(coupon.getId());
		}
		else
			ViewUtil.showToast("没有此优惠券的详细信息");
		((WebView)findViewById(R.id.webView)).setVisibility(View.VISIBLE);
		
		if (coupon != null)
			AppUtil.getDBHelper().setReadStateReadedById(coupon.getId());
		
		bottomToolbar = ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class);
		bottomToolbar.setBackgroundColor(Color.parseColor("#F05743"));
		
		// Only callers that pass "vis" as "visible", such as the coupon list, get the bottom share
		// toolbar; otherwise it keeps its layout visibility.
		if (intent.getStringExtra("vis").equals("visible"))
		{
			bottomToolbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the WeChat API client and registers APP_ID with it; this must run before any sendReq
	 * or isWXAppInstalled call.
	 */
	public void initWx()
	{
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/**
	 * Gives each request a distinct transaction tag: "webpage" becomes "webpage" followed by the
	 * current milliseconds, and a null type yields the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
	}
	
	/**
	 * 分享优惠券到微信好友或朋友圈
	 * @param share String
	 */
	private void shareWx(String share) {
		// Records a flag under the key "wxShare" before the request leaves the app.
		PrefUtils.putInt(this, "wxShare", 1);
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is the share base URL with the coupon id appended, so coupon must be
		// non-null here.
		webpage.webpageUrl = AppUtil.getCouponShareURL() + coupon.getId();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = coupon.getTitle();
		msg.description = "武汉地铁生活圈优惠券";
		Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only the exact string "friend" selects a one-to-one chat; any other value, including
		// "friends" from menu position 0, posts to the timeline.
		if (share.equals("friend"))
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	/**
	 * Dims the activity to half opacity, then shows the popup anchored to the bottom of the main
	 * view with the share animation style.
	 */
	private void appearShareMenu(){
		// A transparent background drawable is set on the popup before it is shown.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		backgroundAlpha(this,0.5f);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.share_popWindow_animation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/** 
     * 设置添加屏幕的背景透明度 
     * @param bgAlpha 
     */  
    public void backgroundAlpha(Activity context,float bgAlpha){  
        // Changes the alpha of the whole window and adds FLAG_DIM_BEHIND; the same method restores
        // 1f when the popup is dismissed.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        lp.alpha = bgAlpha;  
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        context.getWindow().setAttributes(lp);  
    } 
	
	private void initSharePopwindow(){
		popView = this.getLayoutInflater().inflate(R.layout.share_popwindow, null);
		shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the popup or the back key close it,
		// which runs the dismiss listener.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		  
		    @Override  
		    public void onDismiss() {  
		        ColorDrawable dw = new ColorDrawable(0x00000000);
		        // Restores full opacity after every dismissal, whichever path closed the popup.
		        backgroundAlpha(activity,1f);
		        popupWindow.setBackgroundDrawable(dw);
		    }  
		});

		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this, 0);
		GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
		gvShare.setAdapter(shareMenuAdapter);
		//绑定监听
		gvShare.setOnItemClickListener(share);

		shareCloseImg.setOnClickListener(imgClick); 
	}

	private OnClickListener upShareMenu = new OnClickListener() {
		@Override
		public void onClick(View v) {
			appearShareMenu();
		}
	};

	private OnClickListener imgClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	private OnItemClickListener share = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Each branch dismisses the popup first, so the dim is lifted before the share starts.
			switch (position) {
				case 0:
					//分享到朋友圈
					popupWindow.dismiss();
					if (coupon == null)
						ViewUtil.showToast("没有此优惠券的详细信息");
					else if (api.isWXAppInstalled())
					{
						shareWx("friends");
						showDialog("正在分享到朋友圈...");
					}
					else
						Toast.makeText(CouponDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					//分享给朋友
					popupWindow.dismiss();
					if (coupon == null)
						ViewUtil.showToast("没有此优惠券的详细信息");
					else if (api.isWXAppInstalled())
					{
						shareWx("friend");
						showDialog("正在分享给朋友...");
					}
					else
						Toast.makeText(CouponDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					//分享到新浪微博
					popupWindow.dismiss();
					// Weibo sharing hands the coupon to WeiboShareAct through the intent, with
					// "weibo_share" set to true.
					if (WeiBoUtil.isWeiBoInstalled())
					{
						Intent intent = new Intent(CouponDetailAct.this,WeiboShareAct.class);
						intent.putExtra("coupon", coupon);
						intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
						intent.putExtra("weibo_share", true);
						startActivity(intent);
						showDialog("正在分享到新浪微博...");
					}
					else
						Toast.makeText(CouponDetailAct.this, "你还未安装新浪微博", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Creates a fresh dialog each time and keeps only the newest in pd.
	 */
	private void showDialog(String text){
		pd = ViewUtil.initProgressDialog(this, text);
		pd.show();
	}
	
	/**
	 * Dismisses the progress dialog when the activity leaves the screen, for example while WeChat
	 * or Weibo is in front.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		if (pd != null)
		{
			pd.dismiss();
		}
	}

	/**
	 * Also dismissed on return, so the dialog does not stay up after the user comes back from the
	 * share target; on the first resume pd is still null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (pd != null)
		{
			pd.dismiss();
		}
	}
	
}
