/*
 * Appends an error code to a message; the resource-id form first looks up the text through the
 * application instance, then both forms pass it to ErrorCodeFormater.formate.
 */
package com.mellelia.app.util;

/**
 * 错误提示：在提示文字后附上错误代码，如 "网络连接失败(#000500)"。
 */
public final class ErrorUtil {

	private ErrorUtil() {

	}

	public static String format(int strResId, int code) {
		return format(ContextUtil.getInstance().getString(strResId), code);
	}

	public static String format(String msg, int code) {
		return ErrorCodeFormater.formate(msg, code);
	}
}
