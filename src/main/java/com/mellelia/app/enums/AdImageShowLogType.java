/*
 * Four constants, progressing, not_won, won and home_page, each returning a Chinese label from
 * toString; valueOf still expects the identifier, not the label.
 */
package com.mellelia.app.enums;

public enum AdImageShowLogType {
	progressing {
		@Override 
		public String toString() {
			return "抽奖中";
		}
	},
	not_won {
		@Override 
		public String toString() {
			return "未中奖";
		}
	},
	//获奖
	won {
		@Override 
		public String toString() {
			return "中奖";
		}
	},
	home_page {
		@Override 
		public String toString() {
			return "首页";
		}
	}

}
