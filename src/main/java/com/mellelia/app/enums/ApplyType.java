/*
 * How an application was made, by app or by telephone, each with a Chinese label.
 */
package com.mellelia.app.enums;

public enum ApplyType {

	app {
		@Override 
		public String toString() {
			return "APP申请";
		}
	}, 
	telephone {
		@Override 
		public String toString() {
			return "电话申请";
		}
	}

}
