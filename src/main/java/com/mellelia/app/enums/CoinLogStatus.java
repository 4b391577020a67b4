/*
 * Finished or cancelled state of a coin log entry, with Chinese labels.
 */
package com.mellelia.app.enums;

public enum CoinLogStatus {

	finish {
		@Override 
		public String toString() {
			return "已完成";
		}
	}, 
	cancel {
		@Override 
		public String toString() {
			return "已取消";
		}
	}

}
