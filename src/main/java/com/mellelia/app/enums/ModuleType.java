/*
 * App modules, such as navigation, notices, points, tips, lost and found, books, TV, feedback and
 * about, each with a Chinese label from toString.
 */
package com.mellelia.app.enums;

public 
/**
 * @说明:
 * 如果名称变化，变动PointsRuleType中对应内容
 */
enum ModuleType {
	/**
	 * Each closing brace is followed directly by the next constant's name; declaration order still
	 * defines ordinal() and values().
	 */
	navi {
		@Override 
		public String toString() {
			return "出行引导";
		}
	}, notice {
		@Override 
		public String toString() {
			return "通知公告";
		}
	}, points {
		@Override 
		public String toString() {
			return "积分达人";
		}
	}, tips {
		@Override 
		public String toString() {
			return "地铁贴士";
		}
	}, business {
		@Override 
		public String toString() {
			return "地铁商盟";
		}
	}, lostAndFound {
		@Override 
		public String toString() {
			return "失物招领";
		}
	}, policy {
		@Override 
		public String toString() {
			return "政策须知";
		}
	}, user {
		@Override 
		public String toString() {
			return "我的信息";
		}
	}, book {
		@Override 
		public String toString() {
			return "书香地铁";
		}
	}, tv {
		@Override 
		public String toString() {
			return "地铁电视";
		}
	}, feedback {
		@Override 
		public String toString() {
			return "建言献策";
		}
	}, scan {
		@Override 
		public String toString() {
			return "惠扫";
		}
	}, nfc {
		@Override 
		public String toString() {
			return "武汉通查询";
		}
	}, about {
		@Override 
		public String toString() {
			return "关于";
		}
	}, starBaby {
		// starBaby ends the list with no semicolon, which is allowed because the enum declares no
		// other members.
		@Override 
		public String toString() {
			return "地铁星宝贝";
		}
	}

}
