/*
 * Formats error messages by appending a bracketed code tag to the given text.
 */
package com.mellelia.app.util;

import java.text.DecimalFormat;

/**
 * 错误代码格式化器
 */
public final class ErrorCodeFormater {
	
	private static DecimalFormat df = new DecimalFormat("000000");
	
	/**
	 * 私有构造函数
	 */
	private ErrorCodeFormater(){
		
	}
	
	/**
	 * 格式化
	 * 
	 * @param msg
	 * 			错误类型名称
	 * @param code
	 * 			错误类型代码
	 * @return 格式化后的错误消息
	 */
	public static String formate(String msg, int code) {
		String errorMessage;
		// Non-negative codes are padded to six digits, so 42 gives 'msg(#000042)'. Negative codes
		// print as 32-bit hex, so -1 gives 'msg(#ffffffff)'.
		if(code >= 0) {
			String codeString = df.format(code);
			errorMessage = msg + "(#" + codeString + ")";
		} else {
			errorMessage = msg + "(#" + Integer.toHexString(code) + ")";
		}
		return errorMessage;
	}
}
