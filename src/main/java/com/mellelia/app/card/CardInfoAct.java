/*
 * Shows a card's number, balance, logical number and physical number, and lets the user unbind it.
 * The details come from a card passed in the intent or from the local database, looked up by a
 * bound card number. Unbinding is a chain: the button opens the nested Dialog, whose confirm runs
 * loginAgent with the user id and an MD5 of the typed password. A successful login then starts
 * icCardUnboundAgent with the returned user id. The Dialog stores itself and a progress dialog in
 * this activity, and both listeners use them. While resumed, the screen also catches IsoDep NFC
 * tags and returns any card read from one to its caller.
 */
package com.mellelia.app.card;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.codec.MD5;
import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.ICCardUnboundAgent;
import com.mellelia.app.agent.LoginAgent;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;
import com.mellelia.app.util.ViewUtil;

public class CardInfoAct extends BaseActivity {


	@Bind(R.id.cover)
	LinearLayout cover;

	/**
	 * 双击
	 */
	@Bind(R.id.doubleClickLi)
	LinearLayout doubleClickLi;
	/**
	 * Null on a device without NFC; onResume and onPause check it before touching foreground
	 * dispatch.
	 */
	private NfcAdapter mAdapter;

	/**
	 * Created in Dialog.onCreateView, so both agent listeners rely on that dialog having been
	 * shown first.
	 */
	private ProgressDialog pd;

	private LoginAgent           loginAgent;
	private ICCardUnboundAgent   icCardUnboundAgent = new ICCardUnboundAgent();
	private Dialog               dialog;
	/**
	 * Bound card number from the intent; when it is non-empty, the unbind button is shown and a
	 * matching database card overwrites the details.
	 */
	private String bindedCardNum;
	private ReadCardInfo card;

	/**
	 * Times of the last two touches on doubleClickLi, oldest first; both start at zero.
	 */
	long[] mHits = new long[2];

	public static final int UNBINDED_SUCCEED = 101;

	private AgentListener<Boolean> icCardUnboundAgentLis = new AgentListener<Boolean>() {
		@Override
		public void onStarted (long seq) {
		}
		@Override
		public void onSucceeded(Boolean result, long seq) {
			// The progress dialog closes on both outcomes, and a null result shows no message at
			// all.
			pd.dismiss();

			if(result != null) {
				if(result) {
					ViewUtil.showToast("解绑成功！");
					dialog.getDialog().dismiss();

					// On success the caller gets UNBINDED_SUCCEED, and the app-wide bound card is
					// cleared before this screen closes.
					setResult(UNBINDED_SUCCEED, null);
					AppUtil.setBindedCard(null);
					finish();
				} else {
					ViewUtil.showToast("解绑失败！");
				}
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Code 500 is shown as a network failure, and every other failure code is reported as
			// a wrong password.
			if(500 == errCode){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed,errCode));
			}else {
				ViewUtil.showToast(ErrorUtil.format("密码错误", errCode));
			}
		}
	};
	private AgentListener<SignupUser> loginAgentLis = new AgentListener<SignupUser>() {
		@Override
		public void onStarted (long seq) {
			// The progress dialog stays up from login start through the unbind call; only a
			// failure here or the unbind listener dismisses it.
			pd.show();
		}
		@Override
		public void onSucceeded(SignupUser result, long seq) {
			if(result != null) {
				// The unbind call is keyed on the id returned by login, not on the locally stored
				// user id.
				icCardUnboundAgent.setParams(result.getId());
				icCardUnboundAgent.start();
			}
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			if(500 == errCode){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed,errCode));
			}else {
				ViewUtil.showToast(ErrorUtil.format("密码错误", errCode));
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_unbind_info);

		ButterKnife.bind(this);

		loginAgent = new LoginAgent();
		loginAgent.addListener(loginAgentLis);
		icCardUnboundAgent.addListener(icCardUnboundAgentLis);

		Button btn = ViewUtil.find(this, R.id.btn, Button.class);

		bindedCardNum = getIntent().getStringExtra("bindedCardNum");

		card = (ReadCardInfo) getIntent().getSerializableExtra("cardinfo");

		// The button starts hidden and is shown only when a bound number arrived; an intent card
		// alone fills the details but gives no unbind button.
		btn.setVisibility(View.GONE);
		if(card != null) {
			fillCardInfo(card);
		}

		if(!StringUtil.isEmpty(bindedCardNum)) {
			btn.setVisibility(View.VISIBLE);
			TextView cardNum = ViewUtil.find(CardInfoAct.this, R.id.cardNum, TextView.class);
			cardNum.setText(bindedCardNum);

			DBHelper dbHelper = AppUtil.getDBHelper();
			// When found, this local card's values overwrite those filled from the intent card.
			ReadCardInfo card = dbHelper.getCardInfo(bindedCardNum);
			if(card != null) {
				fillCardInfo(card);
			}
		}

		ViewUtil.initCommonTitleBar(this, R.string.card, R.color.card, null, 0);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Either a bound number or an intent card is enough to open the confirmation
				// dialog.
				if(StringUtil.isEmpty(bindedCardNum) && card == null) {
					ViewUtil.showToast("未绑定卡号");
				} else {
					dialog = new Dialog();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					dialog.setCancelable(true);
					dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.popDialog);
					dialog.show(ft, "question");
				}
			}
		});

		mAdapter = NfcAdapter.getDefaultAdapter(this);
		Intent intent = getIntent();
		// Runs the NFC handling on the launching intent too, so a tag that started this activity
		// is read at once.
		onNewIntent(intent);

		doubleClickLi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch (View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					doubleClick();
				}
				// Returning true consumes every touch on this area, so no touch is passed on.
				return true;
			}
		});
	}


	// Two touches within 500 ms disable the write check
	public void doubleClick(){
		// Shifts the window left by one and stamps the newest touch at the end, so mHits[0] is the
		// previous touch. For example, with touches at 1000 and 1300 ms, 1000 >= 1300-500 holds.
		System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
		mHits[mHits.length-1] = SystemClock.uptimeMillis();
		if (mHits[0] >= (SystemClock.uptimeMillis()-500)) {
			AppUtil.setPreference("if_write_check", false);
			ViewUtil.showToast("激活零圈存检验");
		}
	}
	@Override
	public void onNewIntent (Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();
		// Only TECH_DISCOVERED intents are read; any other intent, including an ordinary launch,
		// passes through untouched.
		if("android.nfc.action.TECH_DISCOVERED".equals(action)) {

			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {

				ReadCardInfo card = NFCCardUtils.getCardInfo(tagFromIntent);
				if(card != null) {
					Intent intent2 = new Intent(this, NFCBindAct.class);
					intent2.putExtra("card", card);
					// Result 111 hands the card read from the tag back to the caller inside an
					// intent addressed to NFCBindAct.
					setResult(111, intent2);
					finish();
				} else {
					ViewUtil.showToast("请重新贴卡");
				}
			} catch (NFCCardException e) {
				// A read failure is only logged, with no toast, unlike a null card, which asks the
				// user to tap again.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause () {
		super.onPause();
		if(mAdapter != null) {
			// Dispatch is released when leaving the foreground, and onResume enables it again each
			// time.
			mAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume () {
		super.onResume();

		// With SINGLE_TOP, tag intents reach this running instance through onNewIntent instead of
		// starting a new one.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
		new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter[] mFilters = new IntentFilter[] {intentFilter};
		// Only tags offering IsoDep are delivered.
		String[][] mTechLists = new String[][] {new String[] {IsoDep.class.getName()}};

		if(mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

	/**
	 * Also arms the cover, so tapping it hides it only after some card has been shown.
	 */
	void fillCardInfo(ReadCardInfo card) {

		cover.setOnClickListener(coverClickLis);

		TextView cardNum = ViewUtil.find(CardInfoAct.this, R.id.cardNum, TextView.class);
		cardNum.setText(card.getCardNum());

		TextView balance = ViewUtil.find(CardInfoAct.this, R.id.balance, TextView.class);
		balance.setText(AppUtil.formatIntToDouble(card.getBalance()));

		TextView logicCardNum = ViewUtil.find(CardInfoAct.this, R.id.logicCardNum, TextView.class);
		logicCardNum.setText(card.getLogicCardNum());

		TextView phiCardNum = ViewUtil.find(CardInfoAct.this, R.id.phiCardNum, TextView.class);
		// Appending an empty string turns the physical number into text for setText.
		phiCardNum.setText(card.getPhyCardNum() + "");
	}

	View.OnClickListener coverClickLis = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			cover.setVisibility(View.GONE);
		}
	};

	/**
	 * Unbind confirmation opened by the button; its activity is cast to CardInfoAct, so only that
	 * activity can host it.
	 */
	public static class Dialog extends DialogFragment {

		private LinearLayout page2;
		private EditText edit;
		private LinearLayout btns1;
		private Button cancelBtn;
		private Button sureBtn;

		private View root;

		@Override
		public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			root = inflater.inflate(R.layout.card_unbind_dialog, container);
			page2 = ViewUtil.find(root, R.id.page2, LinearLayout.class);
			edit = ViewUtil.find(root, R.id.edit, EditText.class);
			btns1 = ViewUtil.find(root, R.id.btns1, LinearLayout.class);
			cancelBtn = ViewUtil.find(root, R.id.cancelBtn, Button.class);
			sureBtn = ViewUtil.find(root, R.id.sureBtn, Button.class);

			page2.setVisibility(View.VISIBLE);
			btns1.setVisibility(View.VISIBLE);

			final CardInfoAct act = (CardInfoAct) getActivity();
			// The agent listeners reach this dialog and the progress dialog through these activity
			// fields.
			act.dialog = this;
			act.pd = ViewUtil.initProgressDialog(act, "正在验证登录");

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// Cancel closes the dialog without starting any request.
					getDialog().dismiss();
				}
			});

			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					String editStr = edit.getText().toString().trim();
					// The typed password is trimmed and sent only as its lower-case MD5 digest,
					// together with the stored user id; an empty entry is still sent.
					act.loginAgent.setParams(AppUtil.getUserId(), new MD5().getLowerCaseDigest(editStr));
					act.loginAgent.start();
				}
			});

			return root;
		}
	}
}
