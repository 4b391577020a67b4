/*
 * Reads bitmaps from bundled assets, app-private files or resources, saves downloaded ad images to
 * app-private storage, and reads whole HTTP streams into a buffer. The stream readers close their
 * streams. Failures are swallowed: image reads return null, a failed save is only logged, and a
 * failed stream read returns the bytes read so far.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.util.ByteArrayBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件读写：随程序发布的图片在assets目录，下载的广告图片保存在程序的files目录。
 */
public final class FileUtil {

	/** assets中的地铁线路图 */
	private static final String METRO_MAP = "metro_map.png";

	private FileUtil() {

	}

	/** 读取assets中的图片，不存在时返回null */
	public static Bitmap readImageFile(String name) {
		InputStream is = null;
		try {
			is = ContextUtil.getInstance().getAssets().open(name);
			// decodeStream returns null for data it cannot decode, so null covers both a missing
			// asset and a bad image.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	public static Bitmap readMetroMap() {
		return readImageFile(METRO_MAP);
	}

	/** 读取已下载的广告图片 */
	public static Bitmap readAdImageFile(Context context, String name) {
		try {
			// A missing file throws FileNotFoundException, an IOException, and so yields null.
			// getFilesDir is the directory openFileOutput writes to, which pairs this method with
			// saveAdImageFile.
			return readImageFromStream(new FileInputStream(new File(context.getFilesDir(), name)));
		} catch (IOException e) {
			return null;
		}
	}

	/** 广告图片是否已下载 */
	public static boolean selectAdImage(Context context, String name) {
		// Checks only that the file exists, not that it is complete or decodable.
		return new File(context.getFilesDir(), name).exists();
	}

	/** 保存下载的广告图片 */
	public static void saveAdImageFile(Context context, byte[] data, String name) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name.
			fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 读完整个流（网络图片） */
	public static ByteArrayBuffer readImageFromHTTPStream(InputStream is) {
		// 4096 is only the starting capacity; the buffer grows as chunks are appended.
		ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
		try {
			byte[] b = new byte[4096];
			int n;
			// Appends only the n bytes actually read in each pass, and stops when read returns -1
			// at end of stream.
			while ((n = is.read(b)) != -1) {
				buffer.append(b, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return buffer;
	}

	public static Bitmap readImageFromStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			close(is);
		}
	}

	public static Bitmap readImageFromResource(int drawableId) {
		return BitmapFactory.decodeResource(ContextUtil.getInstance().getResources(), drawableId);
	}

	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
