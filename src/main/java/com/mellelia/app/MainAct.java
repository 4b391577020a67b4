/*
 * Acts as the app's home screen. On its first show in a process it plays a fading splash image,
 * using a cached downloaded ad when one is available, then swaps in the main layout with a grid of
 * feature entries, a sign-in icon and a picture-switching fragment. onCreate inflates both views
 * up front and starts background agents for the splash ad, the update check, the device log and
 * the data update; their listeners write results back into preferences and views. The static
 * isWelcomed flag decides whether onStart runs the splash or goes straight to initMainView, which
 * triggers the relogin and the baby-entry check. NFC foreground dispatch is on between onResume
 * and onPause, so IsoDep cards reach onNewIntent and open the card screen.
 */
package com.mellelia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mitavio.util.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.adapter.MainAdapter;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckShowStarbabyAgent;
import com.mellelia.app.agent.CheckUpdateAgent;
import com.mellelia.app.agent.DataUpdateAgent;
import com.mellelia.app.agent.DeviceLogAgent;
import com.mellelia.app.agent.GetStartPageAdImageAgent;
import com.mellelia.app.agent.ReloginAgent;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.baby.BabyWebAct;
import com.mellelia.app.bean.Main;
import com.mellelia.app.book.BookMainAct;
import com.mellelia.app.card.CardMainAct;
import com.mellelia.app.circle.CircleMainAct;
import com.mellelia.app.common.HomeCircleButton;
import com.mellelia.app.common.MainGridView;
import com.mellelia.app.common.SoftwareInfo;
import com.mellelia.app.common.SwitchPicFrag;
import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.feedback.FeedbackMainAct;
import com.mellelia.app.lostandfound.LostAndFoundAct;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.navi.NaviMainAct;
import com.mellelia.app.notice.NoticeMainActivity;
import com.mellelia.app.points.PointsMainAct;
import com.mellelia.app.policy.PolicyMainAct;
import com.mellelia.app.richscan.ScanMainAct;
import com.mellelia.app.service.MessageService;
import com.mellelia.app.tips.TipsMainAct;
import com.mellelia.app.tv.TVAct;
import com.mellelia.app.user.AboutAct;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.CircleImageView;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.HeadPicUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;
import com.mellelia.app.util.UpdateManager;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class MainAct extends BaseActivity {
	/**
	 * Message codes for handler: APPEAR_ANIM starts the fade-in, and splashHandle treats any other
	 * code, including DISAPPEAR_ANIM, as the fade-out.
	 */
	private static final int APPEAR_ANIM = 0;
	private static final int DISAPPEAR_ANIM = 1;
	/**
	 * Asset name read through FileUtil.readImageFile whenever no saved ad image can be shown.
	 */
	public static final String DEFAULT_PIC = "welcome.jpg";
	/**
	 * Value of the registStep extra that makes onCreate start a relogin at once.
	 */
	private static final String REGIST="2";
	private MainGridView gvMain;
	private MainAdapter mainAdapter;
	private ArrayList<Main> list;
	private ProgressDialog pd;

	/**
	 * Static, so it outlives this instance for the life of the process: once the splash has run or
	 * the activity has paused, later onStart calls skip the splash.
	 */
	private static boolean isWelcomed = false;
	private NfcAdapter mAdapter;
	private IWXAPI api;
	private LinearLayout moreMainAct;
	private SignupUser user;
	private ImageView userIcon;
	/**
	 * Shared listener that finishes whichever activity hosts the clicked view; a view whose
	 * context is not an Activity is ignored.
	 */
	public static final View.OnClickListener CLOSEME_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = view.getContext();
			if (context instanceof Activity) {
				Activity act = (Activity) context;
				act.finish();
			}
		}
	};
	/**
	 * Splash layout; removeSplashImage sets it to null, and the splash code checks it for null to
	 * know the splash is gone.
	 */
	private View welcomePage ;
	private AlphaAnimation appearAnim;
	private AlphaAnimation disappearAnim;
	private boolean loadImgDown=false;
	/**
	 * Main layout, inflated in onCreate but only set as content by initMainView, so its child
	 * views can be found and wired before the splash ends.
	 */
	private View mainView =null;
	/**
	 * Created on the main thread, so the splash steps and animation starts it triggers run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			splashHandle(msg.what);
		}
	};
	private CheckShowStarbabyAgent checkShowStarbabyAgent=new CheckShowStarbabyAgent();
	private CheckUpdateAgent checkUpdateAgent = new CheckUpdateAgent();
	private DeviceLogAgent deviceLogAgent = new DeviceLogAgent();
	private ReloginAgent reloginAgent = new ReloginAgent();
	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent=new AddEveryDayPointsLogAgent();
	private Bitmap bitmap=null;

	/**
	 * Finds which ad the splash should show; imageAgent then downloads that image only when it is
	 * not already on disk.
	 */
	private GetStartPageAdImageAgent getAdImageAgent=new GetStartPageAdImageAgent();
	private GetAdImageAgent imageAgent = new GetAdImageAgent();

	/**
	 * Ad returned by getAdImageAgent; the download thread reads its image name when saving the
	 * file.
	 */
	private StaticAdv mAdImage =null;
    private WelcomeView welcomeView =null;
	private DataUpdateAgent dataUpdateAgent = new DataUpdateAgent();
    SwitchPicFrag switchPicFrag = null;
	private SignupUser signupUser = null;
	/**
	 * Either "gone" or "visiable"; passed to mainAdapter.setVis and decides which screens grid
	 * positions 10 and 11 open.
	 */
	private String babyVisibility="gone";

	@Override
	protected void onRestart() {
				super.onRestart();
	}

	@Override
	protected void onStart() {
			super.onStart();
			// Timeline on first show: fade from 0.5 to 1.0 over 2000 ms, hold 1500 ms, fade from
			// 1.0 to 0.5 over 2000 ms, then the main view appears, about 5.5 s in total.
			if(!isWelcomed) {
				setSplashImage();
				appearAnim = new AlphaAnimation(0.5f, 1.0f);
				disappearAnim = new AlphaAnimation(1.0f, 0.5f);
				appearAnim.setDuration(2000);
				disappearAnim.setDuration(2000);

				appearAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Schedules the fade-out through handler after the hold, rather than
						// starting it here.
						handler.sendEmptyMessageDelayed(DISAPPEAR_ANIM, 1500);
					}
				});

				disappearAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Set before initMainView so that checkLogin, which requires isWelcomed,
						// can start the relogin.
						isWelcomed = true;
						removeSplashImage();
						initMainView();
					}
				});
				handler.sendEmptyMessage(APPEAR_ANIM);
			} else {
				if (welcomePage != null) removeSplashImage();
				initMainView();
			}
	}


	/**
	 * Puts mainView on screen and wires it up. checkLogin may start a relogin behind a blocking
	 * progress dialog, initLis hooks up the nav and card buttons, and the baby-entry state comes
	 * from the saved showbaby flag or, when that is unset, from checkShowStarbabyAgent.
	 */
	private void initMainView() {
		setContentView(mainView);
		checkLogin();
		initLis();
		checkShowStarbabyAgent.addListener(checkShowStarbabyAgentLis );
		boolean showbaby = AppUtil.getPreferenceBooleanDefaultFalse("showbaby");
		// A saved true flag skips the server check; only a false or missing flag runs it.
		if(!showbaby){
			checkShowStarbabyAgent.start();
		}else{
			babyVisibility="visiable";
			mainAdapter.setVis(babyVisibility);
		}


		LinearLayout viewPager = ViewUtil.find(mainView, R.id.viewPager, LinearLayout.class);
		// Pager height is a fixed fraction of screen width, rounded up: a 1000 px wide screen
		// gives about 263.89, so h is 264.
		BigDecimal bigDecimal = new BigDecimal(AppUtil.getScreenWidth()*0.2638889f);
		int h = bigDecimal.setScale(0, BigDecimal.ROUND_UP).intValue();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,h);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewPager.setLayoutParams(params);

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction(); //fragment初始化
		// Reuses the SwitchPicFrag instance created in onCreate each time this runs;
		// commitAllowingStateLoss lets the commit go ahead even after instance state has been
		// saved.
		fragmentTransaction.replace(R.id.viewPager, switchPicFrag, "switchPicFrag");
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Any value other than APPEAR_ANIM is treated as the fade-out. The fade-out is skipped when
	 * welcomePage has already been cleared, since it is posted with a delay.
	 */
	private void splashHandle(int what){
		switch (what){
			case APPEAR_ANIM:
				if (welcomePage != null){
					welcomePage.startAnimation(appearAnim);
				}else{
					// No splash view is left, so this finishes the same way the end of the
					// fade-out would.
					isWelcomed = true;
					removeSplashImage();
					initMainView();
				}
				break;
			default:
				if (welcomePage != null) welcomePage.startAnimation(disappearAnim);
				break;
		}
	}

	private void removeSplashImage(){
		// Recycles any held bitmap before the splash view is dropped.
		destory();
		welcomePage = null;
		// Both animations are created together in onStart, so checking one covers both; clearing
		// the listeners stops a still-running animation from reaching initMainView again.
		if(appearAnim!=null){
			appearAnim.setAnimationListener(null);
			disappearAnim.setAnimationListener(null);
			appearAnim=null;
			disappearAnim=null;
		}
	}

	private void setSplashImage() {
		setContentView(welcomePage);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String key;
		Intent intent;
		super.onCreate(savedInstanceState);


        pd = ViewUtil.initProgressDialog(this,R.string.waiting);
        // Not cancelable, so the relogin started by checkLogin blocks input until reloginLis
        // dismisses the dialog.
        pd.setCancelable(false);
        key = getIntent().getStringExtra("registStep");
        // Coming back from registration with a stored user id triggers a relogin right away,
        // separate from checkLogin.
        if (REGIST.equals(key) && !StringUtil.isEmpty(AppUtil.getUserId())) {
            reloginAgent.start();
        }

        // Registers this app's id with the WeChat API, using the same string that created the API
        // object.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

		welcomePage = LayoutInflater.from(this).inflate(R.layout.welcome_view, null);
		switchPicFrag=new SwitchPicFrag();
		welcomeView= ViewUtil.find(welcomePage, R.id.welcome ,WelcomeView.class);
		// Picks the splash image: the ad named by the saved ad_name preference if its file exists
		// and decodes, otherwise DEFAULT_PIC.
		String adName=AppUtil.getPreference("ad_name");
		boolean isExist=false;
		if(!StringUtil.isEmpty(adName)){
			isExist=FileUtil.selectAdImage(this,adName);
		}
		if(isExist) {
			Bitmap origBitmap=FileUtil.readAdImageFile(this,adName);
			if(origBitmap!=null){
				welcomeView.setImageBitmap(origBitmap);
			}else{
				welcomeView.setImageBitmap(FileUtil.readImageFile(DEFAULT_PIC));
			}
		}
		else {
			welcomeView.setImageBitmap(FileUtil.readImageFile(DEFAULT_PIC));
		}
        // Listeners are attached before their agents start so results reach this activity; the
        // download listener only fires after getProgressingAdImageIdAgentLis starts imageAgent.
        imageAgent.addListener(getImageAgentLis);
		getAdImageAgent.addListener(getProgressingAdImageIdAgentLis);
        getAdImageAgent.start();
        dataUpdateAgent.addListener(dateUpdateLis);
		mainView = LayoutInflater.from(this).inflate(R.layout.main_act, null);
         userIcon = ViewUtil.find(mainView, R.id.user_icon, CircleImageView.class);
        moreMainAct = ViewUtil.find(mainView, R.id.moreMainAct, LinearLayout.class);
        moreMainAct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainAct.this, MyInfoMainAct.class);
				intent.putExtra("user", MainAct.this.user);
				startActivity(intent);
				MobclickAgent.onEvent(mcontext,"actMyInfo");
			}
		});


        checkUpdateAgent.addListener(checkUpdateLis);
		checkUpdateAgent.start();
        // A device id is generated once and persisted, so every later launch sends the same id to
        // deviceLogAgent until preferences are cleared.
        String deviceId = AppUtil.getPreference(AppUtil.DEVICEID);
		if(StringUtil.isEmpty(deviceId)){
			String dd = UUID.randomUUID().toString();
			AppUtil.setPreference(AppUtil.DEVICEID, dd);
			deviceId = dd;
		}
		deviceLogAgent.setParams(deviceId);
		deviceLogAgent.start();
        reloginAgent.addListener(reloginLis);
		startService(new Intent(this, MessageService.class));
		addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);

		// Null on devices without NFC; onResume and onPause check for that.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		intent = getIntent();
		// Sends the launch intent through the same path as later intents, so a card tap that
		// started the activity is handled too.
		onNewIntent(intent);
		gvMain = ViewUtil.find(mainView, R.id.gv_share, MainGridView.class);
		// A transparent selector hides the default highlight on grid items.
		gvMain.setSelector(new ColorDrawable(0));
		mainAdapter = new MainAdapter(this,this.gvMain);
		gvMain.setAdapter(mainAdapter);
        dataUpdateAgent.start();
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions 0 to 9 map to fixed screens, while 10 and 11 depend on babyVisibility.
				// With "visiable", 10 opens the baby page and 11 opens About; otherwise 10 opens
				// About and 11 does nothing. Each launch also logs an analytics event.
				switch(i)
				{
					case 0:
						Intent intent=new Intent(MainAct.this, NoticeMainActivity.class);
						startActivity(intent);
						MobclickAgent.onEvent(mcontext,"actNotice");
						break;
					case 1:
						Intent intent1=new Intent(MainAct.this, LostAndFoundAct.class);
						startActivity(intent1);
						MobclickAgent.onEvent(mcontext,"actLost");
						break;
					case 2:
						Intent intent2=new Intent(MainAct.this, PolicyMainAct.class);
						startActivity(intent2);
						MobclickAgent.onEvent(mcontext,"actPolicy");
						break;
					case 3:
						Intent intent3=new Intent(MainAct.this, FeedbackMainAct.class);
						startActivity(intent3);
						MobclickAgent.onEvent(mcontext,"actFeedback");
						break;
					case 4:
						Intent intent4=new Intent(MainAct.this, TVAct.class);
						startActivity(intent4);
						MobclickAgent.onEvent(mcontext,"actTV");
						break;
					case 5:
						Intent intent5=new Intent(MainAct.this, BookMainAct.class);
						startActivity(intent5);
						MobclickAgent.onEvent(mcontext, "actBook");
						break;
					case 6:
						Intent intent6=new Intent(MainAct.this, PointsMainAct.class);
						startActivity(intent6);
						MobclickAgent.onEvent(mcontext,"actPoints");
						break;
					case 7:
						Intent intent7=new Intent(MainAct.this, TipsMainAct.class);
						startActivity(intent7);
						MobclickAgent.onEvent(mcontext,"actTips");
						break;
					case 8:
						Intent intent8=new Intent(MainAct.this, ScanMainAct.class);
						startActivity(intent8);
						MobclickAgent.onEvent(mcontext,"actScan");
						break;
					case 9:
						Intent intent9=new Intent(MainAct.this, CircleMainAct.class);
						startActivity(intent9);
						MobclickAgent.onEvent(mcontext,"actCircle");
						break;
					case 10:

						if(babyVisibility.equals("visiable")) {
							Intent intent10=new Intent(MainAct.this, BabyWebAct.class);
							startActivity(intent10);
							MobclickAgent.onEvent(mcontext,"actBabyWeb");
						}else{
							Intent intent10=new Intent(MainAct.this, AboutAct.class);
							startActivity(intent10);
							MobclickAgent.onEvent(mcontext,"actAbout");
						}

						break;
					case 11:
						if (babyVisibility.equals("visiable")) {
							Intent intent11 = new Intent(MainAct.this, AboutAct.class);
							startActivity(intent11);
							MobclickAgent.onEvent(mcontext,"actAbout");
						}

						break;
				}
			}
		});
	}

	/**
	 * Recycles bitmap unless it is already recycled, then drops the reference; calling this again
	 * does nothing because bitmap is then null.
	 */
	public void destory(){
		if(bitmap!=null){
			if(!bitmap.isRecycled())
				bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SINGLE_TOP makes a dispatched tag come back to this instance through onNewIntent rather
		// than to a new activity.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter[] mFilters = new IntentFilter[] { ndef };
		// While in the foreground, only tags offering IsoDep under ACTION_TECH_DISCOVERED are
		// routed here.
		String[][] mTechLists = new String[][] { new String[] { IsoDep.class.getName() } };
		if (mAdapter != null)
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);

		// Without a session, the icon falls back to the generic user image on each resume.
		if(StringUtil.isEmpty(AppUtil.getSessionId())){
			userIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_user));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen, even during the splash, marks the splash as done, so the next
		// onStart skips it.
		isWelcomed = true;
		// Foreground dispatch is turned off while paused and turned back on in onResume.
		if (mAdapter != null)
			mAdapter.disableForegroundDispatch(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		// Only tech-discovered intents are handled; any other action, including a normal launch,
		// passes through.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			ReadCardInfo card;
			try {
				// A card that cannot be read is only logged and no screen opens; other exception
				// types are not caught here.
				card = NFCCardUtils.getCardInfo(tagFromIntent);
				Intent intent2 = new Intent(this, CardMainAct.class);
				intent2.putExtra("cardinfo", card);
				startActivity(intent2);
			}
			catch (NFCCardException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the nav text and the nav button, so both open the navigation screen.
	 */
	View.OnClickListener navLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainAct.this, NaviMainAct.class);
			startActivity(intent);
			MobclickAgent.onEvent(mcontext,"actTravel");
		}
	};

	/**
	 * Opens the card screen without card data, unlike an NFC tap, which passes cardinfo.
	 */
	View.OnClickListener nfcLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainAct.this, CardMainAct.class);
			startActivity(intent);
			MobclickAgent.onEvent(mcontext,"actNFC");
		}
	};

	/**
	 * Looks views up on the activity, so it only works once mainView is the content; initMainView
	 * calls it after setContentView.
	 */
	private void initLis() {
		ViewUtil.find(this, R.id.navText, TextView.class).setOnClickListener(navLis);
		ViewUtil.find(this, R.id.navBtn, HomeCircleButton.class).setOnClickListener(navLis);

		ViewUtil.find(this, R.id.nfcBtn, HomeCircleButton.class).setOnClickListener(nfcLis);
		ViewUtil.find(this, R.id.cardText, TextView.class).setOnClickListener(nfcLis);
	}

	/**
	 * Runs only once the splash is finished and a user id is stored; shows the progress dialog
	 * that reloginLis dismisses on both success and failure.
	 */
	private synchronized void checkLogin() {
		if (isWelcomed && !StringUtil.isEmpty(AppUtil.getUserId())){
			reloginAgent.start();
			pd.show();
		}
	}

	/**
	 * True during the 2000 ms after a first back press.
	 */
	boolean isExit;
	private Context mcontext=this;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit. The first shows a toast, sets isExit and skips the
		// default handling. The second finishes the activity, closes the database helper and ends
		// the process with System.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ViewUtil.showToast(R.string.notify_quit);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				return false;
			} else {
				this.finish();
				AppUtil.getDBHelper().close();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mainBG is looked up in the current content, so it is null while the splash is shown and
        // is then skipped.
        MainBGView mainBG = ViewUtil.find(this, R.id.mainBG, MainBGView.class);
        if(mainBG!=null){
            mainBG.destory();
        }
    }

    //宝宝入口显示检查 callback
	private AgentListener<Boolean> checkShowStarbabyAgentLis = new AgentListener<Boolean>() {
		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {

		}

		@Override
		public void onSucceeded(Boolean result, long seq) {
			// A true result is saved as showbaby, so later launches skip the check; a false result
			// only hides the entry and leaves the preference as it was.
			if(result){
				babyVisibility="visiable";
				mainAdapter.setVis(babyVisibility);
				AppUtil.setPreference("showbaby", true);
			}else{
				babyVisibility="gone";
				mainAdapter.setVis(babyVisibility);
			}
		}
	};
	//欢迎屏广告获取 callback
	private AgentListener<StaticAdv> getProgressingAdImageIdAgentLis = new AgentListener<StaticAdv>() {
    	@Override
    	public void onStarted(long seq) {}
    	@Override
    	public void onFailed(String errMsg, int errCode, long seq) {
			LogUtil.e(ErrorUtil.format(errMsg, errCode));
		}
    	@Override
    	public void onSucceeded(StaticAdv result, long seq) {
    		if(result!=null) {
                mAdImage =result;
                // The new name is saved before the file is checked, so the next launch's onCreate
                // shows this ad once it is on disk.
                if (!StringUtil.isEmpty(result.getImageName())){
					String previousAdName = AppUtil.getPreference("ad_name");
					AppUtil.setPreference("ad_name",result.getImageName());
					boolean isExist = FileUtil.selectAdImage(MainAct.this,result.getImageName());
                    if(isExist) {
						// Already on disk: the splash image is swapped only if the name changed,
						// since onCreate has already shown the previous ad.
						if (!result.getImageName().equals(previousAdName)) {
							Bitmap origBitmap = FileUtil.readAdImageFile(MainAct.this, result.getImageName());
							if (origBitmap != null) {
								welcomeView.setImageBitmap(origBitmap);
							}
						}
                    }else {
						// Not on disk: starts the download, which getImageAgentLis then saves and
						// shows.
						imageAgent.setParams(result.getImageName());
						imageAgent.start();
					}
				}
			}
    	}
    };
	//欢迎屏广告下载 callback
    private AgentListener<InputStream> getImageAgentLis = new AgentListener<InputStream>() {
		@Override
		public void onStarted(long seq) {}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {}
		@Override
		public void onSucceeded(final InputStream result, long seq) {
			if(result!=null) {
				// Reading the stream and writing the file happen off the main thread; the bytes
				// are then posted to handler1 so the view is only touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
						// Saved under mAdImage's name, which matches the ad_name preference set in
						// getProgressingAdImageIdAgentLis, so the next launch finds the file.
						FileUtil.saveAdImageFile(MainAct.this,byteArrayBuffer.toByteArray(),mAdImage.getImageName());

						Message msg = new Message();
						Bundle data =new Bundle();
						data.putByteArray("bR",byteArrayBuffer.toByteArray());
						msg.setData(data);
						handler1.sendMessage(msg);
					}
				}).start();
			}
		}
    };

	/**
	 * Runs on the main thread where it was created; decodes the downloaded bytes and redraws the
	 * splash image.
	 */
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] bytes=msg.getData().getByteArray("bR");
			Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			welcomeView.setImageBitmap(bitmap);
			welcomeView.invalidate();
		}
	};
	//数据更新 callback
	private AgentListener dateUpdateLis = new AgentListener<Boolean>() {
        @Override
        public void onStarted(long seq) {}

        @Override
        public void onSucceeded(Boolean result, long seq) {
            // Only a true result records the current time as data_update_time; a failure is just
            // logged.
            if(result){
				AppUtil.setPreference("data_update_time", new Date());
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
			LogUtil.e(ErrorUtil.format(errMsg, errCode));

        }

    };
	//每日签到 callback
	private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {
        @Override
        public void onStarted(long seq) {}

        @Override
        public void onSucceeded(Boolean result, long seq) {}

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Only failures are reported, as a toast carrying the error code.
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
        }

    };
	//获取个人信息 callback
    private AgentListener<SignupUser> reloginLis = new AgentListener<SignupUser>() {
        @Override
        public void onStarted(long seq) { }
 
        @Override
        public void onSucceeded(SignupUser result, long seq) {
			// Stored so the My Info screen receives it through the moreMainAct click.
			user = result;
            // With a head icon type, the login data is saved, and the icon comes from the avatar
            // URL for the weixin and weibo types or from the stored icon type otherwise. Without a
            // type, the stored sex picks the icon: "1" gives male, "2" gives female, and any other
            // value gives the default logged-in image.
            if(result.getHeadIconType()!=null) {
                AppUtil.setUserNickname(result.getNickname());
                AppUtil.setSessionId(result.getSessionId());
                AppUtil.setUserId(result.getId());

                if(result.getHeadIconType().equals(HeadIconType.weixin)
                        ||result.getHeadIconType().equals(HeadIconType.weibo)) {
                    Glide.with(getApplicationContext())
                            .load(user.getAvatarUrl())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(userIcon);
                }else{
                    // Uses the icon type held by AppUtil, not the one on result.
                    Drawable drawable = HeadPicUtil.getDrawableByType(AppUtil.getHeadIconType(), MainAct.this);
                    userIcon.setImageDrawable(drawable);
                }
            }
            else if("1".equals(AppUtil.getUserSex()))
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.male_common_user));
                else if("2".equals(AppUtil.getUserSex()))
                    userIcon.setImageDrawable(getResources().getDrawable(R.drawable.female_common_user));
                   else
                       userIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_user_login));

			loadImgDown=true;
            pd.dismiss();
        }
 
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
			// Failure dismisses the dialog, clears stored login info and resets the icon, leaving
			// the user signed out.
			pd.dismiss();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_relogin_failed, errCode));
			AppUtil.setLoginInfosNull();
			userIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_user));
        }
	
	};

    //检查更新 callback
	private AgentListener<SoftwareInfo> checkUpdateLis = new AgentListener<SoftwareInfo>() {
        @Override
        public void onStarted(long seq) {
 
        }
 
        @Override
        public void onSucceeded(final SoftwareInfo result, long seq) {
            // A non-null result means an update is offered: confirming hands its url to
            // UpdateManager, and declining just closes the dialog. A failed check shows nothing.
            if (result != null) {
                new AlertDialog.Builder(MainAct.this)  
                        .setTitle("确认") 
                        //设置显示的内容  
                        .setMessage("“畅行助手”有更新（"+result.getVersion()+"），是否现在下载更新？")    
                        //添加确定按钮  
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {  
 
                            @Override 
                            public void onClick(DialogInterface dialog, int which) {  
                                //确定按钮事件  
                                UpdateManager mUpdateManager = new UpdateManager(MainAct.this, result.getUrl());
                                mUpdateManager.checkUpdateInfo();
                                dialog.dismiss(); 
                            }} )   
                        //添加取消按钮  
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {  
 
                            @Override   
                            public void onClick(DialogInterface dialog, int which) {  
                                // 设置取消按钮，关闭对话框 
                                dialog.dismiss();   
                            }}  )  
                        //显示对话框   
                        .show();  
            }
        }
 
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
        	
        }
    };
    
}
