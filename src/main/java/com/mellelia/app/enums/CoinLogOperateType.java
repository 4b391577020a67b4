/*
 * Whether a coin log entry adds or removes coins, with Chinese labels.
 */
package com.mellelia.app.enums;

public enum CoinLogOperateType {

	add {
		@Override 
		public String toString() {
			return "增加圈豆";
		}
	}, 
	reduce {
		@Override 
		public String toString() {
			return "减少圈豆";
		}
	}

}
