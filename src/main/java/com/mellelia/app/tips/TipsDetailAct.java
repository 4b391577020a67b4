/*
 * Shows one tip in a WebView and offers to share it. onCreate reads the Tips extra, keeps its id
 * in tipsId, and starts GetTipsDetailAgent; getAgentLis then renders the returned tip as HTML or
 * switches to a tappable error page that restarts the same request. tipsId is shared by the first
 * request, the retry, the read mark and the points log. The share button opens a bottom popup; its
 * grid items send a webpage message through the WeChat SDK (created in initWx) or start
 * WeiboShareAct. A progress dialog is shown while the share runs.
 */
package com.mellelia.app.tips;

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
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetTipsDetailAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

public class TipsDetailAct extends BaseActivity{
	private Tips t = null;
	private UserOrders mUserOrders;
	private GetTipsDetailAgent getTipsDetailAgent = new GetTipsDetailAgent();
	private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();
	private LinearLayout errorPage = null;
	private RelativeLayout webviewPage = null;
	private boolean isAd;
	private String vis;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_webview_act);
		activity = this;
		
		errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
		webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
		errorPage.setVisibility(View.GONE);
		webviewPage.setVisibility(View.VISIBLE);
		parent = findViewById(R.id.main);
		mUserOrders = (UserOrders)getIntent().getSerializableExtra("userOrders");
		
		ViewUtil.initCommonTitleBar(this, R.string.circle_tips,
				R.color.tips, null, 0);
		btnShare = (Button) findViewById(R.id.bt_share);
		btnShare.setOnClickListener(upShareMenu);
		initSharePopwindow();
		initWx();

		Intent intent = this.getIntent();
		vis = intent.getStringExtra("vis");
		t = (Tips) intent.getSerializableExtra("tips");
		// tipsId must be set here, before the agent is started, because every later request and
		// the read mark reuse it.
		if (!isAd) {
			tipsId = t.getId();
		}		
		
		addPointsLogAgent.addListener(addPointsLogLis);
		getTipsDetailAgent.addListener(getAgentLis);
		getTipsDetailAgent.setParams(tipsId);
		getTipsDetailAgent.start();
		// The retry checks t but sends tipsId, which onCreate has already filled in.
		errorPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (t != null) {
					getTipsDetailAgent.setParams(tipsId);
					getTipsDetailAgent.start();
				}
			}
		});
		
		// 底部工具栏
		bottomToolbar = ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class);
		bottomToolbar.setBackgroundColor(Color.parseColor("#7575ED"));
		// The list screen passes "visible", so the bottom toolbar appears only when the tip was
		// opened from that screen.
		if (vis.equals("visible")) {
			bottomToolbar.setVisibility(View.VISIBLE);
		}

	}

	
	/******************** Handler ********************/
	private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Object result, long seq) {
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// A failed points log only shows a toast. It does not change the page.
			ViewUtil.showToast(ErrorUtil.format(
					R.string.err_save_points_failed, errCode));
		}
	};// 保存积分日志结束

	private AgentListener<Tips> getAgentLis = new AgentListener<Tips>() {
		@Override
		public void onStarted(long seq) {
			// The WebView is made INVISIBLE rather than GONE, so the layout keeps its space while
			// the progress bar shows.
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);

		}

		@Override
		public void onSucceeded(Tips result, long seq) {
			// A successful retry has to swap the error page back for the WebView. The failure path
			// hid the WebView.
			errorPage.setVisibility(View.GONE);
			webviewPage.setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			
			((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null,
					ContentUtil.generateContent(result),
					"text/html", "utf-8", null);
			((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);
			// 详情加载完成则视为已读
			AppUtil.getDBHelper().setReadStateReadedById(tipsId);

			// 如果用户信息不为空，保存积分日志
			if (!StringUtil.isEmpty(AppUtil.getUserId())) {
				// 有数据时才保存积分
				if (result != null && !StringUtil.isEmpty(tipsId)) {
					addPointsLogAgent.setParams(PointsRuleType.tips.name(),
							AppUtil.getUserId(), tipsId);
					addPointsLogAgent.start();
				}
			} else {
				// 没有登录则不提示“+积分”
				ViewUtil.showToast(R.string.no_points_got);
			}
		}// onSucceeded结束

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			webviewPage.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			// An error code of 500 gets the network-failure text. Every other code gets the
			// generic tap-to-retry text. Either way the error page stays clickable.
			if(500 == errCode){
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
			}else{
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
			}
		}
	};// getAgentLis


	private RelativeLayout bottomToolbar;

	public void initWx() {
		// This must run before any share, since shareWx and the installed check both use api.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/**
	 * Only "friend" sends to a chat session. Any other value, including the "friends" passed by
	 * grid item 0, posts to the timeline. The wxShare preference is set to 1 before sending so
	 * other code can tell a WeChat share is pending. The page URL is the tips share base with the
	 * tip id appended.
	 */
	private void shareWx(String share) {
		PrefUtils.putInt(this, "wxShare", 1); // 标记为微信分享
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppUtil.getTipsShareURL() + t.getId();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = t.getTitle();
		msg.description = "武汉地铁生活圈地铁贴士";
		Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
		// The asset logo becomes the message thumbnail. The true argument is passed along with the
		// bitmap to Util.bmpToByteArray.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (share.equals("friend")) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);

	}

	/**
	 * Builds a unique transaction tag by appending the current millisecond count to type, so
	 * "webpage" becomes "webpage" followed by those digits. A null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private Button btnShare;
	private View parent;
	private View popView;
	private PopupWindow popupWindow;
	private IWXAPI api;
	public final String APP_ID = "YOUR_WX_APP_ID"; // 微信账号id
	private Activity activity;
	private ImageView shareCloseImg;

	private String tipsId;

	/**
	 * 淡入淡出弹出分享菜单
	 */
	private void appearShareMenu() {
		// Dims the activity to half opacity while the popup is shown; poponDismissListener
		// restores full opacity.
		ColorDrawable dw = new ColorDrawable(0);
		backgroundAlpha(this, 0.5f);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.share_popWindow_animation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Sets the alpha of the whole window, from 0 to 1, and adds FLAG_DIM_BEHIND. The flag stays
	 * set after the alpha returns to 1f.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	private void initSharePopwindow() {
		// 加载弹窗布局
		popView = getLayoutInflater().inflate(R.layout.share_popwindow, null);
		shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together let a back press or a tap outside close the
		// popup. Either way it runs the dismiss listener.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		popupWindow.setOnDismissListener(new poponDismissListener());
		// The grid positions must match the cases in share: 0 is the WeChat timeline, 1 is a
		// WeChat chat and 2 is Weibo.
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this, 0);
		GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
		gvShare.setAdapter(shareMenuAdapter);
		gvShare.setOnItemClickListener(share);
		shareCloseImg.setOnClickListener(imgClick);
	}

	/**
	 * 在点击弹出的pop窗口imageview时，pop窗口消失
	 */

	private OnClickListener imgClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener upShareMenu = new OnClickListener() {

		@Override
		public void onClick(View v) {
			appearShareMenu();
		}
	};

	/**
	 * Every way of closing the popup ends here: the close image, a grid item, or a tap outside.
	 * That makes this the single place where the dimming is undone.
	 */
	private class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			// 在dismiss中恢复透明度
			ColorDrawable dw = new ColorDrawable(0);
			backgroundAlpha(activity, 1f);
			popupWindow.setBackgroundDrawable(dw);
		}

	}

	/**
	 * 时时监听用户在分享界面点击的按钮，然后做出相关操作
	 */
	private OnItemClickListener share = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				// Each case dismisses the popup first, so the background is restored before a
				// toast or a share screen appears.
				popupWindow.dismiss();
				if (api.isWXAppInstalled()) {
					shareWx("friends");
					showDialog("正在分享到朋友圈...");
				} else {
					Toast.makeText(TipsDetailAct.this, "你还未安装微信应用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				popupWindow.dismiss();
				if (api.isWXAppInstalled()) {
					shareWx("friend");
					showDialog("正在分享给朋友...");
				} else {
					Toast.makeText(TipsDetailAct.this, "你还未安装微信应用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				popupWindow.dismiss();
				// Weibo sharing is handed to WeiboShareAct with the whole tip plus a weibo_share
				// flag, instead of being sent from here.
				if (WeiBoUtil.isWeiBoInstalled()) {
					Intent intent = new Intent(TipsDetailAct.this,
							WeiboShareAct.class);
					intent.putExtra("tips", t);
					intent.setFlags(1);
					intent.putExtra("weibo_share", true);
					startActivity(intent);
					showDialog("正在分享到新浪微博...");
				} else {
					Toast.makeText(TipsDetailAct.this, "你还未安装新浪微博",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog pd;

	/**
	 * pd holds only the latest dialog. onStop and onResume close it, so it disappears once the
	 * share app takes over or the user returns.
	 */
	private void showDialog(String showmsg) {
		pd = ViewUtil.initProgressDialog(this, showmsg);
		pd.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pd != null) {
			pd.dismiss();
		}
	}

}
