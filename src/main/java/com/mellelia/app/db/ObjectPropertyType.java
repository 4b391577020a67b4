/*
 * Value types for the columns of the table enums, each constant giving a display label through
 * toString.
 */
package com.mellelia.app.db;

public 
/**
 * 功能描述： 类型枚举
 */
enum ObjectPropertyType {
	String {
		@Override
		public String toString() {
			return "字符串类型";
		}
	},
	Integer {
		@Override
		public String toString() {
			return "整数类型";
		}
	},
	Double {
		@Override
		public String toString() {
			return "浮点类型";
		}
	},
	Date {
		@Override
		public String toString() {
			return "日期类型";
		}
	},
	Boolean {
		@Override
		public String toString() {
			return "布尔";
		}
	},
	Enum {
		@Override
		public String toString() {
			return "枚举";
		}
	};

	/**
	 * Abstract so that each constant must supply its own label; name() and valueOf still use the
	 * identifiers, such as Date.
	 */
	@Override
	public abstract String toString();
}
