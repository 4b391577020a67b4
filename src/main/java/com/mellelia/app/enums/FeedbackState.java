/*
 * Published or not-published state, labelled in Chinese by toString.
 */
package com.mellelia.app.enums;

public 
/**
 * @说明:建议献策的发布状态
 */
enum FeedbackState {
	published {
		@Override 
		public String toString() {
			return "已发布";
		}
	}, 
	not_published {
		@Override 
		public String toString() {
			return "未发布";
		}
	};
}
