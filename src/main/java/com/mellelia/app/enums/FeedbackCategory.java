/*
 * Feedback categories covering function, install, business contact, improvement advice and
 * operating service advice, each returning a Chinese label from toString.
 */
package com.mellelia.app.enums;

public enum FeedbackCategory {
	
	function {
		@Override 
		public String toString() {
			return "软件功能问题";
		}
	}, 
	install {
		@Override 
		public String toString() {
			return "软件安装问题";
		}
	}, 
	business {
		@Override 
		public String toString() {
			return "业务联系";
		}
	}, 
	advise {
		@Override 
		public String toString() {
			return "软件改进建议";
		}
	},
	/**
	 * 运营服务建议
	 */
	operating_service_advise {
		@Override 
		public String toString() {
			return "运营服务建议";
		}
	}
	

}
