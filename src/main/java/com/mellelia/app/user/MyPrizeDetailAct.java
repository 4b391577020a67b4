/*
 * Shows the details of one won prize, identified by the winLogId intent extra. Each onResume
 * starts GetWinPrizeByidAgent, and its listener fills the text views, sets the buttons from the
 * receive state, marks the record read in the local database, then loads the prize picture. The
 * picture comes from a local file cache when present; otherwise GetAdImageAgent downloads it, a
 * worker thread reads and caches the stream, and the Handler decodes the bytes on the UI thread.
 * Leaving by the back area or back key returns result 100 with the list position and receive
 * state, while a failed query returns 200.
 */
package com.mellelia.app.user;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.agent.scan.GetWinPrizeByidAgent;
import com.mellelia.app.common.WebViewAct;
import com.mellelia.app.enums.ReceiveStateType;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.richscan.decode.CaptureActivity;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.util.ByteArrayBuffer;

public class MyPrizeDetailAct extends BaseActivity {

	private Button getPrizeBtn = null;
	private Button exchangeCoinsBtn = null;
	/**
	 * Both agents live as long as the activity and get their listeners in onCreate, and the prize
	 * query reruns on every onResume, so the details refresh after returning from the scan or
	 * exchange screens.
	 */
	private GetWinPrizeByidAgent getWinPrizeByidAgent = new GetWinPrizeByidAgent();
	private GetAdImageAgent getAdImageAgent = new GetAdImageAgent();
	private ProgressDialog pd;
	private ImageView prizePicture;
	private TextView progressText;
	/**
	 * Read once from the intent and used as the query parameter, as the key for marking the record
	 * read, and as an extra for CaptureActivity.
	 */
	private String winLogId;
	/**
	 * Defaults to -1 when the caller sent none, and is only echoed back in the result intent.
	 */
	private int position;
	/**
	 * Null until the first query succeeds, and assigned even when the result is null or has no
	 * name.
	 */
	private PrizeWrap prizeWrap;
	/**
	 * Set from the loaded prize, it names the cache file and is the download parameter; the retry
	 * click reads it at click time.
	 */
	private String imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_prize_detail);
		initView();
		winLogId = this.getIntent().getStringExtra("winLogId");
		position = this.getIntent().getIntExtra("position", -1);
		// Listeners are attached here, before the first onResume, so the first start already
		// reports to them.
		getAdImageAgent.addListener(getAdImageAgentLis);
		getWinPrizeByidAgent.addListener(lis);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWinPrizeByidAgent.setParams(winLogId);
		getWinPrizeByidAgent.start();
	}

	private void initView() {
		// The progress dialog cannot be cancelled by the user; lis dismisses it on both success
		// and failure.
		pd = ViewUtil.initProgressDialog(this, "正在查询...");
		pd.setCancelable(false);
		ViewUtil.find(this, R.id.back_area, LinearLayout.class)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The position and the latest receive state go back with result code 100,
						// so the caller can update that list row.
						intent.putExtra("position", position);
						intent.putExtra("receiveState",
								prizeWrap.getReceiveState());
						// set result标识，告诉调用方当前是从本页返回的
						setResult(100, intent);
						finish();
					}
				});
		getPrizeBtn = ViewUtil.find(this, R.id.get_prize_btn,
				Button.class);
		exchangeCoinsBtn = ViewUtil.find(this,
				R.id.exchange_coins_btn, Button.class);
		getPrizeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog names the prize, and only its positive button starts
				// scanning.
				new AlertDialog.Builder(MyPrizeDetailAct.this)
						.setTitle("提示")
						.setMessage(
								"即将兑换的奖品是“" + prizeWrap.getPrizeName()
										+ "”一份，请到兑奖地点后将手机交给工作人员，由工作人员进行后续操作")
						.setPositiveButton("开始兑奖",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 启动二维码识别，兑奖状态
										Intent intent = new Intent(
												MyPrizeDetailAct.this,
												CaptureActivity.class);
										// GET_MODE表示兑奖
										intent.putExtra("mode",
												CaptureActivity.GET_MODE);
										// The scanner gets the whole PrizeWrap plus winLogId, so
										// it can act on this win record.
										intent.putExtra("prize_wrap", prizeWrap);
										intent.putExtra("winLogId", winLogId);
										startActivity(intent);
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		exchangeCoinsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动兑换圈豆Act
				if (prizeWrap != null) {
					// The check keeps a tap that comes before any prize data from starting
					// ExchangeIconAct with an empty extra.
					Intent intent = new Intent(MyPrizeDetailAct.this,
							ExchangeIconAct.class);
					intent.putExtra("prize_wrap", prizeWrap);
					startActivity(intent);
				} else {
					ViewUtil.showToast("没有奖品兑奖信息");
				}
			}
		});
		// Both buttons stay hidden until the query result decides which of them to show.
		exchangeCoinsBtn.setVisibility(View.GONE);
		getPrizeBtn.setVisibility(View.GONE);
		progressText = ViewUtil.find(this, R.id.progress_text,
				TextView.class);
		progressText.setVisibility(View.VISIBLE);
		// Height is screen width × 340/720, keeping a 720:340 box; for example 1080 px wide gives
		// 1080/720 = 1.5 × 340 = 510 px. The float literal avoids integer division.
		progressText.setHeight((int) (AppUtil.getScreenWidth() / 720F * 340));
		prizePicture = ViewUtil.find(this, R.id.prize_picture,
				ImageView.class);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtil.getScreenWidth() / 720F * 340));
		prizePicture.setLayoutParams(params);
		// FIT_XY stretches any bitmap into that fixed box, including downloaded ones that skip
		// zoomImage.
		prizePicture.setScaleType(ScaleType.FIT_XY);
		prizePicture.setVisibility(View.GONE);
	}

	/**
	 * 按屏幕宽度对图片进行等比缩放
	 * 
	 * @param bgimage
	 * @return
	 */
	public Bitmap zoomImage(Bitmap bgimage) {
		// 原图的大小
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// 计算缩放比例
		int newWidth = AppUtil.getScreenWidth();
		// One factor, screen width over bitmap width, is applied to both axes to keep the aspect
		// ratio; a 360×170 image on a 1080 px screen gets factor 3.0 and becomes 1080×510.
		float scaleWidth = newWidth / (float) width;
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		// createBitmap with filtering on returns a smoothed, scaled bitmap built from the source
		// pixels.
		return bitmap;
	}

	AgentListener<InputStream> getAdImageAgentLis = new AgentListener<InputStream>() {

		@Override
		public void onStarted(long seq) {
			// The picture stays hidden and the progress text stays shown until the handler has a
			// decoded image.
			progressText.setVisibility(View.VISIBLE);
			prizePicture.setVisibility(View.GONE);
		}

		@Override
		public void onSucceeded(final InputStream result, long seq) {
			// A null stream leaves the progress text as it was.
			if (result != null) {
				// 在子线程中读取并缓存图片，再交给handler显示
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Reading and saving run off the UI thread. The stream is read fully, then
						// written to the cache under imageId, so the next visit takes the
						// cached-file path in lis.
						ByteArrayBuffer byteArrayBuffer = FileUtil
								.readImageFromHTTPStream(result);
						FileUtil.saveAdImageFile(MyPrizeDetailAct.this,
								byteArrayBuffer.toByteArray(), imageId);
						Message msg = new Message();
						Bundle data = new Bundle();
						// The bytes travel in the Bundle under key "bR", the same key
						// handleMessage reads.
						data.putByteArray("bR", byteArrayBuffer.toByteArray());
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}).start();

			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			progressText.setText(R.string.err_get_failed_clickable);
			// After a failure the progress text becomes a tappable retry that restarts the
			// download with the current imageId.
			progressText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getAdImageAgent.setParams(imageId);
					getAdImageAgent.start();
				}
			});
			// Code 500 gets the network-failure message with the code; any other code gets the
			// generic failure text.
			if (500 == errCode) {
				ViewUtil.showToast(ErrorUtil.format(
						R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(R.string.err_get_failed);
			}
		}
	};

	/**
	 * The Handler is created in a field initializer on the thread that builds the activity, so
	 * handleMessage runs on the main looper and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] bResponseBody = msg.getData().getByteArray("bR");
			// Decodes the whole byte array and shows it without zoomImage, relying on FIT_XY for
			// sizing.
			Bitmap mBitmap = BitmapFactory.decodeByteArray(bResponseBody, 0,
					bResponseBody.length);
			prizePicture.setImageBitmap(mBitmap);
			progressText.setVisibility(View.GONE);
			prizePicture.setVisibility(View.VISIBLE);
		}

	};

	AgentListener<PrizeWrap> lis = new AgentListener<PrizeWrap>() {

		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(final PrizeWrap result, long seq) {
			// prizeWrap is assigned before validation, so it holds the raw result even when that
			// result is rejected below.
			prizeWrap = result;
			pd.dismiss();
			// 防止无数据处理
			if (result == null || StringUtil.isEmpty(result.getPrizeName())) {
				// A null result or a blank prize name counts as not found: a toast plus a
				// non-cancelable dialog whose only button finishes without setting a result.
				ViewUtil.showToast("查询不到此奖品信息");
				new AlertDialog.Builder(MyPrizeDetailAct.this)
						.setTitle("提示")
						.setMessage("查询不到此奖品信息")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setCancelable(false).show();
			} else {
				// The record is marked read only once valid prize data has arrived.
				AppUtil.getDBHelper().setReadStateReadedById(winLogId);
				TextView prize_name = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.prize_name,
						TextView.class);
				final TextView receive_state = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.receive_state,
						TextView.class);
				final TextView short_desc = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.short_desc,
						TextView.class);
				TextView end_date = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.end_date,
						TextView.class);
				TextView get_address = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.get_address,
						TextView.class);
				TableLayout get_method = ViewUtil.find(
						MyPrizeDetailAct.this, R.id.get_method,
						TableLayout.class);
				prize_name.setText(result.getPrizeName());

				ReceiveStateType receiveState = result.getReceiveState();
				if (receiveState != null) {
					// Both buttons are shown first and each state case then overrides them:
					// redeemed and received hide both, expired keeps both visible but disables
					// claiming, and other values leave both active.
					exchangeCoinsBtn.setVisibility(View.VISIBLE);
					getPrizeBtn.setVisibility(View.VISIBLE);
					switch (receiveState) {
					// redeemed(已兑换)、received(已领取)、expired(已过期)
					case redeemed:
						// 已兑换，按钮颜色为灰色
						receive_state.setText("【已兑换】");
						receive_state.setTextColor(getResources().getColor(
								R.color.redeem));
						exchangeCoinsBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						getPrizeBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						// 隐藏领取和兑换按钮
						exchangeCoinsBtn.setVisibility(View.GONE);
						getPrizeBtn.setVisibility(View.GONE);
						break;
					case received:
						// 已领取
						receive_state.setText("【已领取】");
						receive_state.setTextColor(getResources().getColor(
								R.color.received));
						exchangeCoinsBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						getPrizeBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						// 隐藏领取和兑换按钮
						exchangeCoinsBtn.setVisibility(View.GONE);
						getPrizeBtn.setVisibility(View.GONE);
						break;
					case expired:
						// 已过期
						receive_state.setText("【已过期】");
						receive_state.setTextColor(getResources().getColor(
								R.color.expired));
						getPrizeBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						// 禁止领取按钮
						getPrizeBtn.setEnabled(false);
						exchangeCoinsBtn.setEnabled(true);
						break;
					default:
						break;
					}

					// This runs after the switch, so a prize worth zero coins gets a gray,
					// disabled coin button in any state; for redeemed or received the button is
					// already hidden.
					if (prizeWrap.getWorthCoins() == 0) {
						// 禁止兑换圈豆按钮,背景调到灰色
						exchangeCoinsBtn
								.setBackgroundResource(R.drawable.common_gray_btn);
						exchangeCoinsBtn.setText("不可兑换圈豆");
						exchangeCoinsBtn.setEnabled(false);
					}
				} else {
					// 未知状态
					ViewUtil.showToast("未知的奖品领取状态");
					// A null state hides both buttons, as the redeemed and received cases do.
					exchangeCoinsBtn
							.setBackgroundResource(R.drawable.common_gray_btn);
					getPrizeBtn
							.setBackgroundResource(R.drawable.common_gray_btn);
					// 隐藏领取和兑换按钮
					exchangeCoinsBtn.setVisibility(View.GONE);
					getPrizeBtn.setVisibility(View.GONE);
				}
				short_desc.setText(result.getShortDesc());
				// The end time uses a year-month-day hour:minute pattern, and the label is left
				// untouched when the time is null.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				if (result.getEndTime() != null) {
					end_date.setText(sdf.format(result.getEndTime()));
				}
				get_address.setText(result.getReceivePlace());
				// 图文类的展示以链接的方式展现，点击之后跳转到WebViewAct展示页
				short_desc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyPrizeDetailAct.this,
								WebViewAct.class);
						// Both click handlers capture the final result, so they open the HTML from
						// this load even if a later onResume replaces prizeWrap.
						intent.putExtra("html", result.getDescription());
						// module为1指的是“详情说明”，2指是“领取方式”
						intent.putExtra("module", 1);
						startActivity(intent);
					}
				});
				get_method.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyPrizeDetailAct.this,
								WebViewAct.class);
						intent.putExtra("html", result.getReceiveMethod());
						intent.putExtra("module", 2);
						startActivity(intent);
					}

				});
				// An empty image id leaves the picture hidden and the progress text replaced by a
				// no-image message.
				imageId = result.getImage();
				if (!StringUtil.isEmpty(imageId)) {
					// A cache hit shows the scaled image right away; a miss starts the download,
					// which getAdImageAgentLis handles.
					boolean isExist = FileUtil
							.selectAdImage(MyPrizeDetailAct.this, imageId);
					if (isExist) {
						Bitmap bitmap = FileUtil.readAdImageFile(
								MyPrizeDetailAct.this, imageId);
						// 由于手机屏幕的大小有差别所以要将大小格式化一下。zoomImage可以将图片按比例放大
						prizePicture.setImageBitmap(zoomImage(bitmap));
						progressText.setVisibility(View.GONE);
						prizePicture.setVisibility(View.VISIBLE);
					} else {
						getAdImageAgent.setParams(imageId);
						getAdImageAgent.start();
					}
				} else {
					progressText.setText("该奖品暂无图片");
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// The progress dialog is dismissed before any error is shown.
			pd.dismiss();
			if (500 == errCode) {
				ViewUtil.showToast(ErrorUtil.format(
						R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
			}
			// The non-cancelable dialog shows the raw errMsg, and confirming returns result 200
			// with no extras, unlike the 100 of the normal back paths.
			new AlertDialog.Builder(MyPrizeDetailAct.this)
					.setTitle("提示")
					.setMessage(errMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									setResult(200, intent);
									finish();
								}
							}).setCancelable(false).show();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key builds the same result-100 intent as the back area, finishes, and returns
		// false without calling super; every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("receiveState", prizeWrap.getReceiveState());
			// set result标识，告诉调用方当前是从本页返回的
			setResult(100, intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
