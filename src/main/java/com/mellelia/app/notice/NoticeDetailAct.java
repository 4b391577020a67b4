/*
 * Loads one notice by id, renders it as HTML in a WebView, marks it read in the local database,
 * and logs points for a logged-in user. The "notice" and "vis" intent extras must both be present;
 * "vis" decides whether the bottom share toolbar shows. The share button opens a bottom popup
 * whose grid sends the notice to WeChat (timeline or chat) through the WeChat SDK, or hands it to
 * WeiboShareAct. Opening the popup dims the window and dismissing it restores full opacity. A
 * progress dialog created by the first share is dismissed again in onStop and onResume.
 */
package com.mellelia.app.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavio.util.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetNoticeDetailAgent;
import com.mellelia.app.bean.Share;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

import java.util.ArrayList;

public class NoticeDetailAct extends BaseActivity {
	private Notice notice = null;
	private GetNoticeDetailAgent agent = new GetNoticeDetailAgent();
	private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();
	private LinearLayout errorPage = null;
	private RelativeLayout webviewPage = null;
	private String shareUrl;
	private Button btnShare;
	private RelativeLayout bottomToolbar;
	private PopupWindow popupWindow;
	private ImageView shareCloseImg;
	private View popView;
	private IWXAPI api;// 微信API接口
	private Activity activity;
	private Button rightBtn;
	private View parent;
	private ProgressDialog pd;
	private ArrayList<Share> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_webview_act);
		activity=this;
		errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
		webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
		errorPage.setVisibility(View.GONE);
		webviewPage.setVisibility(View.VISIBLE);
		parent = findViewById(R.id.main);

		ViewUtil.initCommonTitleBar(this, R.string.notice_normal,  R.color.notice,backLis, 0);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
		rightBtn = ViewUtil.find(this, R.id.rightBtn, Button.class);
		rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_share));
		rightBtn.setOnClickListener(rightBtnLis);
		btnShare = (Button) findViewById(R.id.bt_share);
		btnShare.setOnClickListener(upShareMenu);
		initSharePopwindow();// 分享菜单弹出窗口
		initWx();
		// The notice is dereferenced right away, so the extra must hold a Notice.
		notice = (Notice) getIntent().getSerializableExtra("notice");
		if(notice.getType()==NoticeType.emergency){
			ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.notice_urgent);
		}

		// Both listeners are attached before the detail fetch starts so its result reaches lis.
		addPointsLogAgent.addListener(addPointsLogLis);
		agent.addListener(lis);
		agent.setParams(notice.getId());
		agent.start();

		// The error page doubles as a retry button that fetches the same id again.
		errorPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notice != null) {
					agent.setParams(notice.getId());
					agent.start();
				}
			}
		});
		bottomToolbar = ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class);
		// equals is called on the extra, so a caller must always pass "vis"; NoticeCombineFrag
		// passes "visible".
		if (getIntent().getStringExtra("vis").equals("visible")) {
			bottomToolbar.setVisibility(View.VISIBLE);
		} else {
			bottomToolbar.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener upShareMenu =new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			appearShareMenu();
		}
	};
	
	OnClickListener backLis = new OnClickListener(){
		@Override
		public void onClick(View v){
			Intent intent = new Intent(NoticeDetailAct.this,MainAct.class);
			// CLEAR_TOP brings an existing MainAct to the front and finishes the activities above
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};
	
	OnClickListener rightBtnLis = new OnClickListener(){
		@Override
		public void onClick(View v){
		}
	};


	/* ====== 积分 =======*/
	private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Object result, long seq) {
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
		}
	};

	public final String APP_ID = "YOUR_WX_APP_ID";
	private AgentListener<Notice> lis = new AgentListener<Notice>() {
		@SuppressWarnings("deprecation")
		@Override
		public void onStarted(long seq) {
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSucceeded(Notice result, long seq) {
			// Swaps the error page for the WebView page, which also covers a success that follows
			// an earlier failure.
			errorPage.setVisibility(View.GONE);
			webviewPage.setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(result), "text/html", "utf-8", null);
			((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);
			//获取webview地址
			shareUrl = ((WebView)findViewById(R.id.webView)).getUrl(); 
			// 更新请求过的数据表中已读状态
			AppUtil.getDBHelper().setReadStateReadedById(notice.getId());
			// 积分增加，条件：获取内容成功且用户已登录
			if (!StringUtil.isEmpty(AppUtil.getUserId())) {  
				if ((result != null) && !StringUtil.isEmpty(notice.getId())) {
					addPointsLogAgent.setParams(PointsRuleType.notice.name(), AppUtil.getUserId(), notice.getId());
					addPointsLogAgent.start();
				}
			} else { // 用户未登录不记录
				ViewUtil.showToast(R.string.no_points_got);
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			// A 500 code gets the network-failure message; any other code gets a generic
			// click-to-retry text.
			if (500 == errCode) {
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
			} else {
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
			}
			webviewPage.setVisibility(View.GONE);
		}
	};
	private void appearShareMenu() {
		// The transparent background drawable is set before showing, which lets outside taps
		// dismiss the popup on older Android versions.
		ColorDrawable dw = new ColorDrawable(0);
		backgroundAlpha(this, 0.5f);// 设置屏幕透明度
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.setAnimationStyle(R.style.share_popWindow_animation);
		this.popupWindow.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Changes the alpha of the whole window through its layout attributes; 0.5 dims it while the
	 * menu is open and the dismiss listener passes 1 to restore it.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	private void initSharePopwindow() {
		popView = getLayoutInflater().inflate(R.layout.share_popwindow, null);
		shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
		// A width of -1 is MATCH_PARENT, so the menu spans the screen width.
		popupWindow = new PopupWindow(popView, -1, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ColorDrawable dw = new ColorDrawable(0);
				backgroundAlpha(activity, 1f);
				NoticeDetailAct.this.popupWindow.setBackgroundDrawable(dw);
			}
		});
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(NoticeDetailAct.this, 0);
		GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
		gvShare.setAdapter(shareMenuAdapter);
		gvShare.setOnItemClickListener(share);
		shareCloseImg.setOnClickListener(imgClick);//关闭弹出窗口
	}
	
	private android.view.View.OnClickListener imgClick = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			popupWindow.dismiss();
		}
	};
	/**
	 * 点击分享列表事件
	 */
	private OnItemClickListener share = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Grid positions map as 0 to WeChat timeline, 1 to WeChat chat, 2 to Weibo; any other
			// position does nothing.
			switch (position) {
			// 微信分享到朋友圈
			case 0:
				popupWindow.dismiss();
				if (api.isWXAppInstalled()) {
					shareWx("friends");
					showDialog("正在分享到朋友圈...");
				} else {
					Toast.makeText(NoticeDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
				}
				break;
			// 微信内分享给朋友
			case 1:
				popupWindow.dismiss();
				if (api.isWXAppInstalled()) {
					shareWx("friend");
					showDialog("正在分享给朋友...");
				} else {
					Toast.makeText(NoticeDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
				}
				break;
			// 分享到新浪微博
			case 2:
				popupWindow.dismiss();
				if (WeiBoUtil.isWeiBoInstalled()) {
					// Weibo sharing is delegated to WeiboShareAct, which receives the same notice
					// plus a weibo_share flag.
					Intent intent = new Intent(NoticeDetailAct.this, WeiboShareAct.class);
					intent.putExtra("notice", notice);
					intent.putExtra("weibo_share", true);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivity(intent);
					showDialog("正在分享到新浪微博...");
				} else {
					Toast.makeText(NoticeDetailAct.this, "你还未安装新浪微博", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * pd is kept after the first call, so only that call shows a dialog with its message; each
	 * later call just dismisses the existing one.
	 */
	private void showDialog(String string) {
		if(pd == null){
			pd = ViewUtil.initProgressDialog(this, string);
			pd.show();
		}else{
			pd.dismiss();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(pd != null){
			pd.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(pd != null){
			pd.dismiss();
		}
	}
	public void initWx() {
		// The API object must be created and registered under APP_ID before isWXAppInstalled or
		// sendReq are used.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false); // 微信API接口
		api.registerApp(APP_ID); // 注册应用到微信客户端
	}

	private String buildTransaction(final String type) {
		// Tags the request with the type followed by the current milliseconds, e.g. "webpage" plus
		// the clock value, or the milliseconds alone for a null type.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	// 分享到微信
	private void shareWx(String share) {
		// Stores 1 under "wxShare" in preferences before the request is sent.
		PrefUtils.putInt(this, "wxShare", 1);
		WXWebpageObject webpage = new WXWebpageObject();
		// This local shareUrl shadows the field; the link is the notice share base URL with the
		// notice id appended.
		String shareUrl = AppUtil.getNoticeShareURL()+ notice.getId();
		webpage.webpageUrl =shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = notice.getTitle();
		msg.description = "武汉地铁生活圈公告";
		Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
		msg.thumbData = Util.bmpToByteArray(thumb, true); // 设置缩略图
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 发送到朋友圈1，否则发送好友0
		if (share.equals("friend")) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
}
