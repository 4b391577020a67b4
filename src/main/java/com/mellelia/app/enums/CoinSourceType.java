/*
 * Where a coin change came from: top-up, purchase, card refund, card spending, prize exchange or
 * gift, each with a Chinese label from toString.
 */
package com.mellelia.app.enums;

public enum CoinSourceType {

	topup {
		@Override 
		public String toString() {
			return "圈豆充值";
		}
	}, 
	purchase {
		@Override 
		public String toString() {
			return "购买商品";
		}
	}, 
	refundEcard {
		@Override 
		public String toString() {
			return "一卡通退还";
		}
	}, 
	ecard {
		@Override 
		public String toString() {
			return "一卡通消费";
		}
	}, 
	prize {
		@Override 
		public String toString() {
			return "惠扫活动兑换";
		}
	}, 
	gift {
		@Override 
		public String toString() {
			return "赠送";
		}
	};
}
