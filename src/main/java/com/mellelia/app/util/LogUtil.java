package com.mellelia.app.util;

import android.util.Log;

/**
 * 简单的日志工具
 * 统一使用whrttv标签输出日志
 */
public final class LogUtil {
	/**
	 * All app logs share the "mellelia" tag, so they can be filtered together.
	 */
	public static void i(String msg){
		Log.i("mellelia", msg);
	}
	public static void e(String msg){
		Log.e("mellelia", msg);
	}
}
