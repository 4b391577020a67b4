/*
 * Business circle categories, from food and shopping to government bodies and residential areas,
 * each with a Chinese label from toString.
 */
package com.mellelia.app.enums;

public enum BusinessCircleType {
	/**
	 * name() returns identifiers such as food, while toString returns the label, so valueOf needs
	 * the identifier.
	 */
	food {
		@Override 
		public String toString() {
			return "美食";
		}
	}, 
	shop {
		@Override 
		public String toString() {
			return "购物";
		}
	}, 
	amuse {
		@Override 
		public String toString() {
			return "娱乐";
		}
	}, 
	sport {
		@Override 
		public String toString() {
			return "运动健身";
		}
	}, 
	hotel {
		@Override 
		public String toString() {
			return "酒店";
		}
	}, 
	medical {
		@Override 
		public String toString() {
			return "医疗机构";
		}
	}, 
	bank {
		@Override 
		public String toString() {
			return "银行";
		}
	}, 
	edu {
		@Override 
		public String toString() {
			return "教育机构";
		}
	},
	commerce {
		@Override 
		public String toString() {
			return "商业机构";
		}
	},
	serv {
		@Override 
		public String toString() {
			return "生活服务";
		}
	},
	gov {
		@Override 
		public String toString() {
			return "政府机构";
		}
	},
	security {
		@Override 
		public String toString() {
			return "治安管理机构";
		}
	},
	/**
	 * resident is last and has no trailing semicolon, which Java allows because the enum declares
	 * no other members.
	 */
	resident {
		@Override 
		public String toString() {
			return "住宅小区";
		}
	}
}
