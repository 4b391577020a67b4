/*
 * Three payment methods, alipay, wechat and coin, each with a Chinese label from toString.
 */
package com.mellelia.app.enums;

public enum PayType {
	
	alipay {
		@Override 
		public String toString() {
			return "支付宝支付";
		}
	}, 
	wechat {
		@Override 
		public String toString() {
			return "微信支付";
		}
	}, 
	coin {
		@Override 
		public String toString() {
			return "圈豆支付";
		}
	}
}
