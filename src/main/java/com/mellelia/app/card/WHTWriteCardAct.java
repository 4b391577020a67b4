/*
 * Drives an NFC card top-up screen. It waits for an IsoDep tag, then hands that tag and the order
 * from the launching intent to a TopupAgent. The agent's stage callbacks move a progress bar and
 * switch between three panels: tap instructions with a looping card animation, progress with a
 * seconds counter, and a failure panel with retry and error-detail buttons. The flags isCounting,
 * failed and cancelAni are shared by the agent listener, the counter runnable, the tag handler and
 * the dialogs. Together they decide whether a new tag is accepted and whether leaving the screen
 * is allowed. Foreground dispatch runs from onResume to onPause, so tags arrive through
 * onNewIntent only while the screen is visible.
 */
package com.mellelia.app.card;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.card.TopupAgent;
import com.mellelia.app.agent.card.WriteCardAgentListener;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

public class WHTWriteCardAct extends BaseActivity {

	@Bind(R.id.whtHand)
	ImageView whtHand;

	@Bind(R.id.whtCard)
	ImageView whtCard;

	@Bind(R.id.possibleReason)
	TextView possibleReason;

	@Bind(R.id.showCard)
	RelativeLayout showCard;

	@Bind(R.id.progress)
	ProgressBar progress;

	@Bind(R.id.first)
	TextView first;

	@Bind(R.id.second)
	LinearLayout second;

	@Bind(R.id.third)
	LinearLayout third;

	@Bind(R.id.title)
	TextView title;

	@Bind(R.id.countTv)
	TextView countTv;

	@Bind(R.id.backBtn)
	Button backBtn;

	@Bind(R.id.btn)
	Button btn;

	@Bind(R.id.writeFailedBtn)
	Button writeFailedBtn;

	private NfcAdapter mAdapter;

	/**
	 * One agent serves the whole activity; onCreate attaches agentLis to it, and each accepted tag
	 * starts it again.
	 */
	private TopupAgent<UserOrders> agent = new TopupAgent<>();

	/**1.将图片中的距离转换成屏幕中动画的距离*/

	private static final double PIC_W = 526;
	/**
	 * These offsets are measured in the hand image's own pixels, out of a width of PIC_W, and are
	 * scaled by the hand view's measured width in the pre-draw listener.
	 */
	private static final int PIC_LEFT_MARGIN = 180;
	private static final int PIC_TOP_MARGIN = 615;

	private static final int PROGRESS_MAX = 100;

	/**
	 * isCounting is true from the moment a tag is accepted until the counter stops or the write
	 * fails. While it is true, new tags get a toast and the back key and dialog buttons do
	 * nothing.
	 */
	boolean isCounting=false;
	int count=0;


	private Dialog dialog;

	DialogGt1000 dialogGt1000;

	WriteCardAgentListener<UserOrders> agentLis = new WriteCardAgentListener<UserOrders>() {

		@Override
		public void onStarted(long seq) {
			LogUtil.e("开始了");
			first.setVisibility(View.GONE);
			// Setting cancelAni makes the card animation loop stop at the end of whichever
			// animation is currently running.
			cancelAni = true;
			progress.setMax(PROGRESS_MAX);
			// The bar climbs in quarters with PROGRESS_MAX of 100: 25 here, then 50 after init, 75
			// after apply and 100 on success.
			progress.setProgress(PROGRESS_MAX / 4);
			whtCard.clearAnimation();
			backBtn.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
			third.setVisibility(View.GONE);
			first.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
		}

		@Override
		public void onInitSucceed(long seq) {
			LogUtil.e("第一阶段ok");
			progress.setProgress(PROGRESS_MAX / 2);
		}

		@Override
		public void onApplySucceed(long seq) {
			LogUtil.e("第二阶段ok");
			progress.setProgress(PROGRESS_MAX * 3 / 4);
		}

		@Override
		public void onSucceed(final UserOrders userOrders, long seq) {
			LogUtil.e("全部ok");
			progress.setProgress(PROGRESS_MAX);

			// The 2000 ms delay keeps the full bar on screen before ChargeDoneAct opens; finish
			// then removes this screen from the back stack.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(WHTWriteCardAct.this, ChargeDoneAct.class);
					intent.putExtra("userOrders", userOrders);
					startActivity(intent);
					finish();
				}
			}, 2000);

			errorStr="";
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			LogUtil.e("失败" + errMsg);
			// Clearing isCounting sends the counter's next tick into its else branch, so the
			// failure panel appears within about a second.
			isCounting=false;
			// failed makes onNewIntent ignore further tags until the retry button resets it.
			failed = true;
			errorStr=ErrorUtil.format(errMsg,errCode);

			// Error code 611 also gets its own non-cancelable dialog, in addition to the failure
			// panel.
			if (errCode == 611) {
				dialogGt1000 = new DialogGt1000();
				dialogGt1000.setCancelable(false);
				dialogGt1000.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
				dialogGt1000.show(getFragmentManager(), "dialogGt1000");
			}

		}
	};

	boolean failed = false;

	/**错误信息*/
	String errorStr;

	UserOrders mUserOrders;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wht_write_card_act);
		ButterKnife.bind(this);

		ViewUtil.find(this, R.id.title, TextView.class).setText(getResources().getString(R.string.card));
		ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor
				(R.color.card));
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
		ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable
				.common_back));


		// The order is read before onNewIntent below, which passes it to the agent together with
		// the tag.
		mUserOrders = (UserOrders) getIntent().getSerializableExtra("userOrders");

		startCardAnim(whtCard);

		possibleReason.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		getClickableSpan();

		/**2.监听showCard的mesure做动画的位置*/
		ViewTreeObserver obs = showCard.getViewTreeObserver();
		obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener makes this run once, on the first pre-draw, when measured
				// sizes are known.
				showCard.getViewTreeObserver().removeOnPreDrawListener(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int width = whtHand.getMeasuredWidth();
				// With a hand width of 263, left is 263*180/526 = 90 and top is showCard height
				// minus (int)(263*615/526) = 307. For an 800-high showCard, that gives 493.
				params.topMargin = showCard.getMeasuredHeight() - (int) (width * PIC_TOP_MARGIN / PIC_W);
				params.leftMargin = (int) (width * PIC_LEFT_MARGIN / PIC_W);

				whtCard.setLayoutParams(params);
				// Returning false cancels this draw, so the card is laid out again with its new
				// params before it first appears.
				return false;
			}
		});

		// getDefaultAdapter returns null on devices without NFC, which is why onResume and onPause
		// check for null.
		mAdapter = NfcAdapter.getDefaultAdapter(this);

		agent.setListener(agentLis);

		Intent intent = getIntent();
		// Handling the launch intent the same way as later ones lets an activity started by a tag
		// begin writing at once; any other action is ignored.
		onNewIntent(intent);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears the counter, restarts the card animation and shows the instruction
				// panel. Resetting failed lets the next tag through.
				countTv.setText("");
				cancelAni = false;
				startCardAnim(whtCard);
				third.setVisibility(View.GONE);
				second.setVisibility(View.GONE);
				first.setVisibility(View.VISIBLE);

				failed = false;
			}
		});

	}


	/**
	 * Counts up once per second on countHandler and shows the failure/result panel when the count
	 * ends or isCounting is cleared.
	 */
	private void runCount() {

		count=0;
		isCounting=true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The first tick runs immediately, showing 1, and tick 30 comes about 29 s later.
				// The next tick, about 30 s in, falls into the else branch, as does any tick after
				// onFailed clears isCounting.
				if (isCounting && count < 30) {
					count++;
					countTv.setText("" + count);
					countHandler.postDelayed(this, 1000);
				} else {
					isCounting=false;
					backBtn.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					third.setVisibility(View.VISIBLE);
					second.setVisibility(View.GONE);
					first.setVisibility(View.GONE);
				}
			}
		};
		// post rather than postDelayed, so the first number appears without a delay.
		countHandler.post(runnable);
	}

	// 可能失败原因
	@OnClick(R.id.possibleReason)
	public void possibleReasonClick() {
		Intent intent = new Intent(this, ContentArticleAct.class);
		intent.putExtra("articleType", ArticleType.writeCardFail);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach this same instance through
		// onNewIntent instead of starting a new activity.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent
						.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter intentFilter =
				new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter[] mFilters = {intentFilter,};
		// Only tags offering IsoDep match the filter.
		String[][] mTechLists = new String[][]{{IsoDep.class.getName()}};
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdapter != null) {
			// Foreground dispatch is switched off while the activity is paused and turned back on
			// in onResume.
			mAdapter.disableForegroundDispatch(this);
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();

		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			// A tag arriving during a write only produces a toast; after a failure, it is dropped
			// silently.
			if (isCounting) {
				ViewUtil.showToast("正在检测，请等待...");
			} else {
				if (!failed) {
					try {
						Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

						// runCount sets isCounting before the agent starts, so any tag arriving
						// during this write is refused above.
						runCount();

						agent.setParams(tag, mUserOrders);
						agent.start();

					} catch (Exception e) {
						// Any exception is only printed; the screen stays as it was.
						e.printStackTrace();
					}
				}

			}
		}
	}

	/***
	 * 点击如何打开nfc
	 */
	private void getClickableSpan() {

		// The first span covers the whole instruction sentence, and the second covers the whole
		// link text.
		String url_1 = "请将您的充值卡片贴在手机背面并保持5秒以上。";
		String url_2 = "如何打开NFC？";

		SpannableString spStr2 = new SpannableString(url_2);
		spStr2.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The link is drawn in blue with an underline so it stands out from the sentence
				// before it.
				ds.setColor(Color.parseColor("#3399FF"));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WHTWriteCardAct.this, ContentArticleAct.class);
				intent.putExtra("articleType", ArticleType.howToOpen);
				startActivity(intent);
			}
		}, 0, url_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString spStr = new SpannableString(url_1);
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// White with no underline makes the sentence look like plain text, while a tap on
				// it still shows a toast.
				ds.setColor(Color.WHITE);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				ViewUtil.showToast("请帖卡");
			}
		}, 0, url_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A highlight colour of 0 stops a background being painted over a span while it is
		// pressed.
		first.setHighlightColor(0);
		first.append(spStr);
		first.append(spStr2);
		// LinkMovementMethod is what routes taps on the TextView to the ClickableSpans.
		first.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 动画
	 */
	boolean cancelAni = false;
	Handler countHandler = new Handler();
	/**
	 * Loops two animations on the card view. First a 2000 ms slide from half the parent's width
	 * back to its place, then a 1000 ms fade from opaque to clear after a 3000 ms offset, so one
	 * cycle lasts about 6 s. Each end listener starts the other animation unless cancelAni is set.
	 */
	void startCardAnim(final ImageView whtCard) {
		// Clearing first keeps a retry from leaving the previous loop attached to the view.
		whtCard.clearAnimation();
		whtCard.setAnimation(null);

		/**fade out*/
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(3000);

		/**slide in*/
		final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		translateAnimation.setDuration(2000);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.e("translateAnimation onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtil.e("translateAnimation onAnimationEnd");
				// When cancelAni is set, the loop ends here instead of starting the fade.
				if (cancelAni) {
					whtCard.clearAnimation();
				} else {
					whtCard.startAnimation(alphaAnimation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				LogUtil.e("translateAnimation onAnimationRepeat");
			}
		});

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.e("alphaAnimation onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtil.e("alphaAnimation onAnimationEnd");
				if (cancelAni) {
					whtCard.clearAnimation();
				} else {
					whtCard.startAnimation(translateAnimation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				LogUtil.e("alphaAnimation onAnimationRepeat");
			}
		});

		whtCard.startAnimation(translateAnimation);

	}

	/**
	 * 拦回退键，是否再充值
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isCounting){
				// While counting, the back key returns false without calling super, so the base
				// handling is skipped and the screen stays.
				return false;
			}else {
				backClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 写卡返回错误码611时的提示
	 */
	public static class DialogGt1000 extends DialogFragment {

		private View root;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Yes returns to CardMainAct with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
			// The caller makes the dialog non-cancelable, so this button is its only exit.
			root = inflater.inflate(R.layout.write_gt_1000, container);

			ViewUtil.find(root, R.id.yes, Button.class).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog().cancel();
					Intent intent = new Intent(getActivity(), CardMainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			});


			return root;
		}
	}
	/**
	 * 返回时判断是否去监测
	 */
	public static class Dialog extends DialogFragment {

		private View root;

		/**
		 * Leaving for CardMainAct is allowed only when no write is counting.
		 */
		View.OnClickListener next = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!((WHTWriteCardAct) getActivity()).isCounting) {
					Intent intent = new Intent(getActivity(), CardMainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			root = inflater.inflate(R.layout.write_fail_dialog, container);

			ViewUtil.find(root, R.id.yes, Button.class).setOnClickListener(next);
			ViewUtil.find(root, R.id.no, Button.class).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No closes the dialog only when no write is counting, which leaves the user
					// on this screen.
					if(!((WHTWriteCardAct) getActivity()).isCounting){
						getDialog().cancel();
					}
				}
			});

			return root;
		}
	}

	/**
	 * 点击回退按钮事件
	 */
	private void backClick() {
		// The dialog is shown only when no write is counting. It is non-cancelable, so its yes and
		// no buttons are the only ways out.
		if(!isCounting){
			dialog = new Dialog();
			dialog.setCancelable(false);
			dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
			dialog.show(getFragmentManager(), "dialog");
		}
	}
	/**
	 * 失败原因
	 */
	@OnClick(R.id.writeFailedBtn)
	public void writeFailedBtnClick() {
		// errorStr stays null until a failure formats it, and success sets it to the empty string.
		// In both cases no dialog opens.
		if(!StringUtil.isEmpty(errorStr)){
			new AlertDialog.Builder(this).setTitle("错误信息")
						.setMessage(errorStr+"")
						.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
                            }
					}).show();
		}
	}
}
