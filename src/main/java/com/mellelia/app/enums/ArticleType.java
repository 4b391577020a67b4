/*
 * Article kinds, such as terms of use, passenger notice, ticket policy and NFC help, each with a
 * Chinese title returned by toString; it is marked deprecated, so code that uses it compiles with
 * warnings.
 */
package com.mellelia.app.enums;

@Deprecated
public enum ArticleType {

	/**
	 * toString returns the title, so code that stores or parses these values must use name() and
	 * valueOf with identifiers such as license. Declaration order sets ordinal() and values(), so
	 * inserting a constant shifts the ordinals of all later ones.
	 */
	license {
		@Override 
		public String toString() {
			return "使用条款和隐私说明";
		}
	}, 
	activityIntroduce {
		@Override 
		public String toString() {
			return "积分达人活动介绍";
		}
	}, 
	passengerNotice {
		@Override 
		public String toString() {
			return "乘车须知";
		}
	}, 
	pointsRule {
		@Override 
		public String toString() {
			return "积分规则";
		}
	}, 
	ticketPolicy {
		@Override 
		public String toString() {
			return "票务政策";
		}
	}, 
	servePromise {
		@Override 
		public String toString() {
			return "服务承诺";
		}
	}, 
	stayTuned {
		@Override 
		public String toString() {
			return "敬请期待";
		}
	}, 
	scanDesc {
		@Override 
		public String toString() {
			return "什么是惠扫";
		}
	}, 
	howToOpen {
		@Override 
		public String toString() {
			return "如何打开NFC";
		}
	}, 
	howToCharge {
		@Override 
		public String toString() {
			return "如何充值";
		}
	}, 
	doWhatWithCard {
		@Override 
		public String toString() {
			return "绑定一卡通可以做什么";
		}
	}, 
	nfcPhones {
		@Override 
		public String toString() {
			return "支持NFC的手机";
		}
	}, 
	coinsInfo {
		@Override 
		public String toString() {
			return "什么是圈豆";
		}
	}, 
	writeCardFail {
		@Override 
		public String toString() {
			return "写卡失败的原因";
		}
	},
	coinsRule {
		@Override 
		public String toString() {
			return "圈豆规则";
		}
	},
	newVersionIntroduce {
		@Override
		public String toString() {
			return "新版本介绍";
		}
	},
	howGetPoints {
		@Override
		public String toString() {
			return "如何获得积分";
		}
	},
	freezeBeans {
		@Override
		public String toString() {
			return "冻结圈豆";
		}
	}

}
