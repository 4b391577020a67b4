/*
 * Enabled or disabled state, each with a Chinese label from toString.
 */
package com.mellelia.app.enums;

public enum AdImageEnableType {

	enable {
		@Override 
		public String toString() {
			return "启用";
		}
	},
	forbidden {
		@Override 
		public String toString() {
			return "禁用";
		}
	}

}
