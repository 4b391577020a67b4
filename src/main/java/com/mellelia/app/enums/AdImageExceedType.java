/*
 * Expired or not-expired state; toString gives the Chinese label, while name() keeps the
 * identifier.
 */
package com.mellelia.app.enums;

public enum AdImageExceedType {

	exceed {//已超期
		@Override 
		public String toString() {
			return "已超期";
		}
	},
	not_exceed {//未超期
		@Override 
		public String toString() {
			return "未超期";
		}
	}

}
