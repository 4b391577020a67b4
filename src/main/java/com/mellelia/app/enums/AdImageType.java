/*
 * Ad image placements with Chinese labels from toString, plus a fixed subset of two of them
 * exposed through a static getter.
 */
package com.mellelia.app.enums;

public enum AdImageType {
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
	//公共-展示页图片
	display_page {
		@Override 
		public String toString() {
			return "展示页";
		}
	},
	home_page {
		@Override 
		public String toString() {
			return "首页";
		}
	},
	start_page {
		@Override 
		public String toString() {
			return "启动页";
		}
	},
	
	card_page {
		@Override 
		public String toString() {
			return "武汉通首页";
		}
	},
	;
	
	/**
	 * Holds only progressing and not_won; the other four constants are left out.
	 */
	private static final AdImageType[] AD_IMAGE_TYPES = {
			AdImageType.progressing, AdImageType.not_won
			};
	
	/**
	 * Returns the same array field on each call.
	 */
	public static AdImageType[] getAD_IMAGE_TYPES() {
		return AD_IMAGE_TYPES;
	}

}
