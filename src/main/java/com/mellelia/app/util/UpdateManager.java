/*
 * Shows a non-cancellable horizontal progress dialog and downloads the APK on a new thread into
 * app-specific external storage, or into internal files when that storage is unavailable. Progress
 * and the final outcome are posted back to the main thread. On success it opens the system package
 * installer on the file; on failure it dismisses the dialog and shows a toast.
 */
package com.mellelia.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后请系统安装。
 */
public class UpdateManager {

	private static final String APK_NAME = "update.apk";

	private Context context;
	private String apkUrl;
	private ProgressDialog pd;
	/**
	 * Bound to the main looper, so the dialog is touched only on the UI thread while the download
	 * runs elsewhere.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示下载进度并开始下载
	 */
	public void checkUpdateInfo() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载新版本...");
		pd.setCancelable(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// getExternalFilesDir returns null when external storage is not available, hence the
		// fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The name is fixed, so each download overwrites the previous file.
		final File apk = new File(dir, APK_NAME);
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// Is -1 when the server sends no length; the bar then stays still while the download
			// continues.
			final int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			while ((n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Long arithmetic stops count*100 from overflowing on large files; 3,000,000
					// of 6,000,000 bytes gives 50.
					final int progress = (int) (count * 100L / length);
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.setProgress(progress);
						}
					});
				}
			}
			fos.close();
			is.close();
			// Reached only if the reads, writes and both closes finish without throwing.
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final variable so the posted runnable can read it.
		final boolean done = ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				if (done) {
					installApk(apk);
				} else {
					ViewUtil.showToast("下载失败");
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
