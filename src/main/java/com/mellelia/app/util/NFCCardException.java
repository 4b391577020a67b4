package com.mellelia.app.util;

/**
 * nfc异常
 */
public class NFCCardException extends Exception {
	
	/**
	 * 不支持的公交卡类型代码
	 */
	public static final int TYPE_UNSUPPORTED_CARD = 999;
	
	/**	
	 * 卡内数字过大异常类型代码
	 */
	public static final int TYPE_BIGGERTHAN_1000 = 611;
	
	/**
	 * 未知异常类型代码
	 */
	public static final int TYPE_UNKNOWN = 500;
	
	/**
	 * 读卡异常类型代码
	 */
	public static final int TYPE_READERROR = 600;
	
	
	/**
	 *  nfc异常代码
	 */
	private int errCode;
	
	/**
	 * 构造函数
	 * 
	 * @param errCode
	 * 				error code
	 * @param detailMessage
	 * 				detail message
	 */
	public NFCCardException(int errCode, String detailMessage) {
		super(detailMessage);
		// The code is kept apart from the message so callers can branch on the type constants
		// above without parsing text.
		this.errCode = errCode;
	}

	/**
	 * 构造函数
	 * 
	 * @param errCode
	 * 				error code
	 * @param detailMessage
	 * 				detail message
	 * @param throwable
	 * 				throwable
	 */
	public NFCCardException(int errCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errCode = errCode;
	}
	
	/**
	 * 获取相应的error code
	 * 
	 * @return
	 * 		errCode
	 */
	public int getErrCode(){
		return errCode;
	}
}
