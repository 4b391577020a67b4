/*
 * Two notice priorities, normal and emergency, labelled in Chinese by toString.
 */
package com.mellelia.app.enums;

public 
/**
 * @说明:一般、紧急
 */
enum NoticeType {

	normal {//一般
		@Override 
		public String toString() {
			return "一般";
		}
	}, 
	emergency {//紧急
		@Override 
		public String toString() {
			return "紧急";
		}
	}

}
