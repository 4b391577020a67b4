/*
 * Screen reached after a Weibo or WeChat authorization. It shows the account's nickname and avatar
 * and at once tries to log in with the third-party id. If the server returns no user, the same
 * screen serves as a registration form with nickname, phone, SMS code and password. Each server
 * call is an agent whose AgentListener callbacks drive the shared progress dialog pd and the
 * on-screen errors. A successful login or registration ends in loginSwithe, which stores the
 * session and moves to a screen chosen by a stored preference. Whichever of uid or unionId was
 * filled in onCreate decides which register agent runs.
 */
package com.mellelia.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.LoginByWeiboAgent;
import com.mellelia.app.agent.LoginByWeixinAgent;
import com.mellelia.app.agent.RegisterByWeiboAgent;
import com.mellelia.app.agent.RegisterByWeixinAgent;
import com.mellelia.app.agent.SendVerificationCodeFor3rdRegistAgent;
import com.mellelia.app.card.BeansOrderAct;
import com.mellelia.app.card.CardBindMainAct;
import com.mellelia.app.card.ChooseMoneyAct;
import com.mellelia.app.card.WHTZeroTestActivity;
import com.mellelia.app.feedback.FeedbackMainAct;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.user.MyPrizeAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.CircleImageView;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

public class ThirdPartLoginAct extends Activity {
	/**
	 * Sent as the "resultCode" extra to most screens that loginSwithe opens.
	 */
	public static final int THIRD_PART_SUCCEED=1;
	private ProgressDialog pd;
	public static final int WEI_XIN_SUCCEED=13;

	/**
	 * Default for the "weibo_prize" preference. It matches no branch in loginSwithe, so a missing
	 * preference leads to no navigation.
	 */
	public static final String WEIBO_WRONG = "wrong";
	@Bind(R.id.headImg)
	CircleImageView headImg;
	@Bind(R.id.nickNameTx)
	EditText nickNameTx;
	@Bind(R.id.pwdEdTx)
	EditText pwdEdTx;
	@Bind(R.id.pwdagainEdTx)
	EditText pwdagain;
	@Bind(R.id.phoneEdTx)
	EditText phone;
	@Bind(R.id.codeEdTx)
	EditText codeEd;
	/**
	 * nickname, headimgurl and unionId are filled on the WeChat path; avatarLarge and uid on the
	 * Weibo path. The other path's id stays null.
	 */
	String nickname;
	String headimgurl;
	String unionId;
	Handler handler;
	@Bind(R.id.nick)
	TextView niCk;
	@Bind(R.id.codeerror)
	TextView codeError;
	@Bind(R.id.pswErrorAgain)
	TextView pswAgain;
	/**
	 * Each agent is created once per activity, and its listener is attached in onCreate.
	 */
	private LoginByWeixinAgent loginByWeixin = new LoginByWeixinAgent();
	private LoginByWeiboAgent loginByWeibo = new LoginByWeiboAgent();
	private RegisterByWeixinAgent registerByWeixin = new RegisterByWeixinAgent();
	private RegisterByWeiboAgent registerByWeibo = new RegisterByWeiboAgent();	
	private SendVerificationCodeFor3rdRegistAgent sendVerificationCode = new SendVerificationCodeFor3rdRegistAgent();
	String avatarLarge;
	String uid;
	@Bind(R.id.codeBt)
	Button codeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdpart_act);
		// Binding must come before any use of the view fields below.
		ButterKnife.bind(this);
		// Listeners are attached before any agent is started, so the immediate login below reports
		// through them.
		registerByWeixin.addListener(registerByWeixinLis);
		registerByWeibo.addListener(registerByweiboLis);
		loginByWeibo.addListener(loginByWeiboLis);
		loginByWeixin.addListener(loginByWeixinLis);
		sendVerificationCode.addListener(smsCodeListener);
		/** 接收传递的值 */
		avatarBundle = getIntent().getBundleExtra("weibo");
		// pd is created here, so the onStarted callbacks below normally take their show branch
		// rather than creating a new dialog.
		pd = ViewUtil.initProgressDialog(this, com.mellelia.app.R.string.send_waiting);
		pd.setCancelable(false);
		if (avatarBundle!= null) {
			Weibo w = (Weibo) avatarBundle.getSerializable("avatar");
			nickname = w.getScreenName();
			// An empty screen name is replaced by a fixed placeholder text.
			if (!StringUtil.isEmpty(nickname)) {
				nickNameTx.setText(nickname);
			} else {
				nickNameTx.setText("未知");
			}
			avatarLarge = w.getAvatarLarge();
			Glide.with(getApplicationContext()).load(avatarLarge).into(headImg);
			uid = w.getUid();
			// Login is tried right away with the Weibo uid. A null result in loginByWeiboLis
			// leaves the user on this form to register.
			loginByWeibo.setParams(uid);
			loginByWeibo.start();
		} else {//为空的话，为微信登录过来的
			// The WeChat profile arrives as a serializable extra, and its union id becomes the
			// login key.
			Weixin w=(Weixin) getIntent().getSerializableExtra("weixinInfo");
			nickname = w.getNickname();
			if (!StringUtil.isEmpty(nickname)) {
				nickNameTx.setText(nickname);
			} else {
				nickNameTx.setText("未知");
			}
			headimgurl=w.getHeadimgurl();
			Glide.with(getApplicationContext()).load(headimgurl).into(headImg);
			unionId = w.getUnionid();
			loginByWeixin.setParams(unionId);
			loginByWeixin.start();
		}
	}

	@OnClick(R.id.back_btn)
	public void onClickBackBtn(View view) {
		finish();
	}

	/**
	 * The phone is trimmed, then checked first for emptiness and then for format. Only a valid
	 * number reaches the confirmation dialog.
	 */
	@OnClick(R.id.codeBt) public void onClick(View view){
		/** 点击获取验证码 */
		String phones = phone.getText().toString().trim();
		if (TextUtils.isEmpty(phones)){
			codeError.setText(R.string.bind_mobile_hint);
			codeError.setVisibility(View.VISIBLE);
		} else if(!Validator.isValidMobile(phones)){
			codeError.setText(R.string.number_format_error);
			codeError.setVisibility(View.VISIBLE);
		} else {
			codeError.setVisibility(View.GONE);
			// Params are set now, but the SMS request starts only when the positive button is
			// pressed.
			sendVerificationCode.setParams(phones);
			new AlertDialog.Builder(ThirdPartLoginAct.this).setCancelable(false)
					.setTitle("确认手机号码")
					.setMessage(Html.fromHtml("我们将发送验证码短信到这个号码：<br/>" + phones))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendVerificationCode.start();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	};
	/**
	 * Rules are checked in a fixed order, and only the first failing one is shown. Example: nick
	 * "A" (length 1) shows nickname_length and stops. A 5-character password shows the 6-to-40
	 * message, and matching passwords of length 6 to 40 pass.
	 */
	@OnClick(R.id.btn) public void onBtnClick(View view){
		/** 点击完成注册 */
		final String nick = nickNameTx.getText().toString().trim();
		final String code=codeEd.getText().toString().trim();
		final String pwd=pwdEdTx.getText().toString().trim();
		final String pwds=pwdagain.getText().toString().trim();
		final String phones = phone.getText().toString().trim();
		/** 判断前面输入框的内容 */
		if (TextUtils.isEmpty(nick)) {
			niCk.setVisibility(View.VISIBLE);
			niCk.setText(com.mellelia.app.R.string.nicename_hint);
		}else if (nick.length() < 2) {
			niCk.setVisibility(View.VISIBLE);
			niCk.setText(com.mellelia.app.R.string.nickname_length);
		}else if (nick.length() > 40) {
			niCk.setVisibility(View.VISIBLE);
			niCk.setText(com.mellelia.app.R.string.nickname_length);
		}else if (TextUtils.isEmpty(phones)){
			niCk.setVisibility(View.GONE);
			codeError.setText(R.string.bind_mobile_hint);
			codeError.setVisibility(View.VISIBLE);
		} else if(!Validator.isValidMobile(phones)){
			codeError.setText(R.string.number_format_error);
			codeError.setVisibility(View.VISIBLE);

		}else if (TextUtils.isEmpty(code)){
			niCk.setVisibility(View.GONE);
			codeError.setText(com.mellelia.app.R.string.verify_mobile_default);
			codeError.setVisibility(View.VISIBLE);
		}else if (TextUtils.isEmpty(pwd)) {
			niCk.setVisibility(View.GONE);
			codeError.setVisibility(View.GONE);
			pswAgain.setText(com.mellelia.app.R.string.pwd_empty);
			pswAgain.setVisibility(View.VISIBLE);
		}else if (pwd.length() < 6) {
			pswAgain.setText(com.mellelia.app.R.string.pwd_should_be_6_to_40_char);
			pswAgain.setVisibility(View.VISIBLE);
		}else  if(pwd.length() > 40){
			pswAgain.setText(com.mellelia.app.R.string.pwd_should_be_6_to_40_char);
			pswAgain.setVisibility(View.VISIBLE);
		}else if (TextUtils.isEmpty(pwds)) {
			pswAgain.setText(com.mellelia.app.R.string.pwd_empty);
			pswAgain.setVisibility(View.VISIBLE);
		}else if (!pwd.equals(pwds)) {
			pswAgain.setText(com.mellelia.app.R.string.pwd_don_match);
			pswAgain.setVisibility(View.VISIBLE);
		}else{
			pswAgain.setVisibility(View.GONE);
			// Both agents get params, but only the one whose id is non-null is started. On the
			// WeChat path uid stays null, so only the WeChat registration runs.
			registerByWeixin.setParams(unionId,nick,phones,code,pwd);
			registerByWeibo.setParams(uid,nick,phones,code,pwd);
			if(unionId!=null){
				registerByWeixin.start();
			}
			if(uid!=null){
				registerByWeibo.start();
			}
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts down 60 seconds in one-second ticks. Example: 45000 ms left gives 45000 / 1000 = 45
	 * in the label.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			codeBtn.setText((millisUntilFinished / 1000)+"秒后重发");
		}

		@Override
		public void onFinish() {
			// When the count ends, the code button is re-enabled and its label and colour are
			// restored.
			codeBtn.setEnabled(true);
			codeBtn.setText("获取验证码");
			codeBtn.setBackgroundColor(getResources().getColor(com.mellelia.app.R.color.login));
		}
	};

	/**
	 * onStarted does not show pd for the SMS request, although the success and failure callbacks
	 * dismiss it.
	 */
	private AgentListener<Boolean> smsCodeListener = new AgentListener<Boolean>() {
		@Override
		public void onStarted(long seq) {
		}
		@Override
		public void onSucceeded(Boolean data, long seq) {
			/*已经发送了短信*/
			pd.dismiss();

			// A null result shows nothing. False shows a failure dialog. True shows a success
			// dialog whose OK button disables the code button and starts the countdown, so the 60
			// seconds begin only after the user confirms.
			if (data != null) {
				if (data == false) {
					new AlertDialog.Builder(ThirdPartLoginAct.this).setCancelable(false)
							.setTitle("提示")
							.setMessage("手机短信发送失败")
							.setPositiveButton("确定", null).show();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(ThirdPartLoginAct.this).setCancelable(false)
							.setTitle("提示")
							.setMessage("手机短信发送成功，请注意查收")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									codeBtn.setEnabled(false);
									codeBtn.setBackgroundColor(getResources().getColor(com.mellelia.app.R.color.list_gray));
									timer.start();
								}
							}).create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			/*短信发送失败*/
			pd.dismiss();
			new AlertDialog.Builder(ThirdPartLoginAct.this)
					.setTitle("提示")
					.setMessage(ErrorUtil.format(errMsg, errCode))
					.setPositiveButton("确定", null)
					.show();
		}
	};

	/**
	 * A null user means the Weibo account is not registered. A toast asks the user to register,
	 * and the screen stays open for the form.
	 */
	private AgentListener<SignupUser> loginByWeiboLis = new AgentListener<SignupUser>() {
		@Override
		public void onStarted(long seq) {
			if (pd == null) {
				pd = ViewUtil.initProgressDialog(ThirdPartLoginAct.this, "正在登录中...");
			} else {
				pd.show();
			}
		}
		@Override
		public void onSucceeded(SignupUser data, long seq) {
			pd.dismiss();
			if (data != null) {
				loginSwithe(data);
			} else {
				ViewUtil.showToast("请先注册后在进行登录");
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Error code 500 is shown as a network failure instead of the server's message.
			if (errCode == 500) {
				ViewUtil.showToast(ErrorUtil.format(com.mellelia.app.R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
			}
		}
	};
	/**
	 * Holds the "weibo" bundle read in onCreate; a null value selects the WeChat path.
	 */
	Bundle avatarBundle;
	/**
	 * Same handling as the Weibo login, except every error shows the server's message and code.
	 */
	private AgentListener<SignupUser> loginByWeixinLis = new AgentListener<SignupUser>() {
		@Override
		public void onStarted(long seq) {
			if (pd == null) {
				pd = ViewUtil.initProgressDialog(ThirdPartLoginAct.this,"正在登录中...");
			} else {
				pd.show();
			}
		}
		@Override
		public void onSucceeded(SignupUser data, long seq) {
			pd.dismiss();
			if (data != null) {
				loginSwithe(data);
			} else {
				ViewUtil.showToast("请先注册后在进行登录");
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
		}
	};

	/*微信注册*/
	private AgentListener<SignupUser> registerByWeixinLis = new AgentListener<SignupUser>() {
		@Override
		public void onStarted(long seq) {
			if (pd == null) {
				pd = ViewUtil.initProgressDialog(ThirdPartLoginAct.this, "正在注册中...");
			} else {
				pd.show();
			}
		}
		@Override
		public void onSucceeded(SignupUser data, long seq) {
			pd.dismiss();
			if (data != null) {
				ViewUtil.showToast("微信登录成功");
				loginSwithe(data);
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// The error is logged before the dialog is dismissed and the toast is shown.
			LogUtil.e(ErrorUtil.format(errMsg, errCode));
			pd.dismiss();
			if (errCode == 500) {
				ViewUtil.showToast(ErrorUtil.format(com.mellelia.app.R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
			}
		}
	};

	/*微博注册*/
	private AgentListener<SignupUser> registerByweiboLis = new AgentListener<SignupUser>() {
		@Override
		public void onStarted(long seq) {
			if (pd == null) {
				pd = ViewUtil.initProgressDialog(ThirdPartLoginAct.this, "正在注册中...");
			} else {
				pd.show();
			}
		}
		@Override
		public void onSucceeded(SignupUser data, long seq) {
			pd.dismiss();
			if (data != null) {
				ViewUtil.showToast("微博登录成功");
				loginSwithe(data);
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
		}
	};


	/**
	 * Stores session id, user id and nickname in AppUtil before any navigation, so the next screen
	 * can read them. The "weibo_prize" preference then picks the destination.
	 */
	private void loginSwithe(SignupUser data){
		/** 登录后将值传递到页面 */
		String session = data.getSessionId();
		AppUtil.setSessionId(session);
		String id = data.getId();
		AppUtil.setUserId(id);
		String nickname=data.getNickname();
		AppUtil.setUserNickname(nickname);
		//判断是哪个页面跳转过来的
		String  turnPrize = PrefUtils.getString(this, "weibo_prize", ThirdPartLoginAct.WEIBO_WRONG);
		// Each named branch starts its target activity and finishes this one. A value that matches
		// no branch, including the default "wrong", leaves the user here.
		if (turnPrize.equals("prize")) {

			Intent prize = new Intent(this, MyPrizeAct.class);
			startActivity(prize);

			finish();
		} else if (turnPrize.equals("ChooseMoney")) {

			Intent choose = new Intent(this, ChooseMoneyAct.class);
			choose.putExtra("resultCode", THIRD_PART_SUCCEED);
			startActivity(choose);

			finish();
		} else if (turnPrize.equals("whtzeroTest")) {

			Intent main = new Intent(this, WHTZeroTestActivity.class);
			main.putExtra("resultCode", THIRD_PART_SUCCEED);
			startActivity(main);

			finish();
		} else if (turnPrize.equals("CardBindMain")) {

			Intent card = new Intent(this, CardBindMainAct.class);
			card.putExtra("resultCode", THIRD_PART_SUCCEED);
			startActivity(card);

			finish();
		} else if (turnPrize.equals("beansOrder")){

			Intent beans = new Intent(this, BeansOrderAct.class);
			beans.putExtra("resultCode", THIRD_PART_SUCCEED);
			startActivity(beans);

			finish();
		}else if (turnPrize.equals("InfoMain")){

			// Only this destination also receives the user object.
			Intent infoMain = new Intent(this, MyInfoMainAct.class);
			infoMain.putExtra("user", data);
			infoMain.putExtra("resultCode", THIRD_PART_SUCCEED);
			startActivity(infoMain);
			finish();

		}else if (turnPrize.equals("feedback")||turnPrize.equals("FeedbackEdit")||turnPrize.equals("FeedbackAll")){

			Intent feedback = new Intent(this, FeedbackMainAct.class);
			setResult(11, feedback);
			finish();

		}
	}
}
