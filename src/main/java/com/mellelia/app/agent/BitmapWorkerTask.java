/*
 * Android AsyncTask that fetches a preview picture by path from the notice service in the
 * background and decodes the returned stream into a Bitmap with FileUtil. The ImageView passed in
 * is held only through a WeakReference, so holding it does not keep the view alive.
 */
package com.mellelia.app.agent;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask {

	private final WeakReference imageViewReference;
	private int data = 0;
	String picturePath = null;

	public BitmapWorkerTask(ImageView imageView, String pPicturePath) {
		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageViewReference = new WeakReference(imageView);
		this.picturePath = pPicturePath;
	}

	// Decode image in background.
	@Override
	protected Object doInBackground(Object... params) {

		Bitmap bitmap = null;

		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		// On HttpRPCException the stack trace is printed and bitmap stays null, so null is
		// returned.
		try {
			bitmap = FileUtil.readImageFromStream(serv
					.getPrevuePicture(picturePath));
		} catch (HttpRPCException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
