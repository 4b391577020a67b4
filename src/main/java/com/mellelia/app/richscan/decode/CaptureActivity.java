/*
 * Runs a one-shot preview loop: each camera frame is posted to a background decode thread, a
 * failed decode asks for the next frame, and a success goes back to the main thread, which beeps
 * and hands the code on. Autofocus repeats on its own timer, separate from decoding. initCamera is
 * reached both from onResume, when a surface already exists, and from surfaceCreated. It returns
 * early if a camera is already open, so the two paths never open it twice. onPause drops pending
 * main-thread messages and releases the camera, and the null camera then stops both loops.
 */
package com.mellelia.app.richscan.decode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.consts.Params;
import com.mellelia.app.richscan.RealTakeOutPrizeWaitAct;
import com.mellelia.app.user.ConfirmAwardAct;

/**
 * 扫描二维码：相机预览帧在解码线程里用zxing识别。
 * "mode"为SCAN_MODE时把码交给RealTakeOutPrizeWaitAct抽奖，返回带"ifClose"=1时继续扫描，否则关闭；
 * 为GET_MODE时把码连同"winLogId"、"prize_wrap"交给ConfirmAwardAct兑奖并关闭。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** 扫码抽奖 */
	public static final int SCAN_MODE = 1;
	/** 扫码兑奖 */
	public static final int GET_MODE = 2;

	/**
	 * Request code for the draw screen; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_DRAW = 100;
	/** 两次自动对焦的间隔，毫秒 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	/**
	 * Read once in onCreate from the "mode" extra, defaulting to SCAN_MODE; handleDecode treats
	 * any value other than GET_MODE as scanning.
	 */
	private int mode;
	private Camera camera;
	/**
	 * Tracks whether the preview surface exists, because setPreviewDisplay needs a created surface
	 * before the camera can be opened.
	 */
	private boolean hasSurface = false;
	private SurfaceHolder surfaceHolder;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * One reader serves every frame; only the decode thread uses it, and decode resets it after
	 * each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	/** 主线程：解码结果、重新取帧、自动对焦 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 相机已关闭（界面已暂停）时丢弃迟到的结果
			if (msg.what == R.id.decode_succeeded && camera != null) {
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// A failed frame requests the next one-shot frame, which keeps the loop going;
				// after pause the camera is null, so the request does nothing and the loop stops.
				requestPreviewFrame();
			} else if (msg.what == R.id.auto_focus) {
				requestAutoFocus();
			}
		}
	};

	/**
	 * Schedules the next focus 1.5 s after every focus callback, whether or not it succeeded, so
	 * focusing repeats until the camera is closed.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while scanning.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		mode = getIntent().getIntExtra("mode", SCAN_MODE);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		// Decoding runs on its own looper thread so the main thread stays free. That thread lives
		// from onCreate to onDestroy, across pauses.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			initCamera();
		}
	}

	@Override
	protected void onPause() {
		// Clears queued focus and frame requests before the camera is released; a late
		// decode_succeeded from the decode thread is dropped by the camera null check instead.
		handler.removeCallbacksAndMessages(null);
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// quit discards any frame still waiting on the decode thread.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated callback opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is released in onPause.
		hasSurface = false;
	}

	private void initCamera() {
		if (camera != null) {
			return;
		}
		try {
			// A failure from open or setPreviewDisplay lands in the catch, which releases whatever
			// was opened.
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			// 相机被占用或不可用
			closeCamera();
			// The dialog cannot be cancelled, so the only way out is OK, which finishes the
			// activity.
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.msg_camera_framework_bug)
					.setCancelable(false)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
			return;
		}
		// 竖屏显示预览
		camera.setDisplayOrientation(90);
		// The preview must be running before frames or focus are requested; after these first
		// requests, both loops keep themselves going.
		camera.startPreview();
		requestPreviewFrame();
		requestAutoFocus();
	}

	private void closeCamera() {
		if (camera != null) {
			// Detaches the callback, stops, releases and then nulls the camera; the other methods
			// check for null to stop the loops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestPreviewFrame() {
		if (camera != null) {
			// One-shot, so only the next frame is delivered. Another frame comes only when a
			// failure asks for it, and none comes while a success is being handled.
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void requestAutoFocus() {
		if (camera != null) {
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read here and passed as arg1 and arg2, so decode never touches the
		// camera off the main thread.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/**
	 * 解码线程里识别一帧（NV21，取Y平面）
	 */
	private void decode(byte[] data, int width, int height) {
		// Wraps the whole frame with no crop, reading only the first width*height bytes; a 640x480
		// frame uses its first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// Clears the reader's state so the next frame starts fresh.
			reader.reset();
		}
	}

	private void handleDecode(String scanCode) {
		playBeep();
		if (mode == GET_MODE) {
			Intent intent = new Intent(this, ConfirmAwardAct.class);
			intent.putExtra(Params.SCAN_CODE, scanCode);
			// The win log id and prize wrap passed in by the caller are forwarded unchanged, and
			// travel as null if they were absent.
			intent.putExtra(Params.WIN_LOG_ID, getIntent().getStringExtra(Params.WIN_LOG_ID));
			intent.putExtra(Params.PRIZE_WRAP, getIntent().getSerializableExtra(Params.PRIZE_WRAP));
			startActivity(intent);
			// In GET_MODE the scanner closes right after one code, so one scan redeems one prize.
			finish();
		} else {
			Intent intent = new Intent(this, RealTakeOutPrizeWaitAct.class);
			intent.putExtra(Params.SCAN_CODE, scanCode);
			// The draw screen's arrival pauses this activity, which closes the camera; if this
			// page is kept, onResume reopens the camera and restarts the frame loop.
			startActivityForResult(intent, REQUEST_DRAW);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "再试一次"回来时继续扫描（onResume重新打开相机取帧），其余情况关闭扫描页
		if (requestCode == REQUEST_DRAW
				&& (data == null || data.getIntExtra(Params.IF_CLOSE_CAPTUREACT, 0) != 1)) {
			// A missing result intent, such as when the draw screen returns without setting one,
			// counts as close.
			finish();
		}
	}

	/**
	 * 识别成功提示音，静音/振动模式下不响
	 */
	private void playBeep() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		// A new player is created for each beep and released when it finishes; create returns null
		// on failure, and then nothing plays.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}
}
