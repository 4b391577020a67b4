/*
 * Order states from waiting for payment, through writing to the card and verifying it, to paid,
 * refunded or completed, each with a Chinese label.
 */
package com.mellelia.app.enums;

public 
/**
 * @说明:订单状态
 */
enum OrderStatus {
	
	/**
	 * Order here sets ordinal(); the enum itself defines no transitions between states.
	 */
	waitToPay {//待支付
		@Override 
		public String toString() {
			return "待支付";
		}
	}, 
	waitToWrite {//待圈存
		@Override 
		public String toString() {
			return "待圈存";
		}
	}, 
	failToPay {//支付失败
		@Override 
		public String toString() {
			return "支付失败";
		}
	}, 
	waitToComplete {//圈存待验证
		@Override 
		public String toString() {
			return "圈存待验证";
		}
	}, 
	paid {//支付成功
		@Override 
		public String toString() {
			return "支付成功";
		}
	}, 
	refunded {//退款完成
		@Override 
		public String toString() {
			return "退款完成";
		}
	}, 
	completed {//已完成
		@Override 
		public String toString() {
			return "已完成";
		}
	};

}
