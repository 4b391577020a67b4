/*
 * Eight directions for placing a station's name label next to its dot, each with a toString that
 * returns a Chinese description of that direction. DrawLinePainter switches on these values, and
 * top and bottom have no case there, so they draw no label.
 */
package com.mitavio.android.map;

public enum DirectionType {
	right {
		@Override
		public String toString() {
			return "横向向右";
		}
	},
	left {
		@Override
		public String toString() {
			return "横向向左";
		}
	},
	top {
		@Override
		public String toString() {
			return "纵向向上";
		}
	},
	bottom {
		@Override
		public String toString() {
			return "纵向向下";
		}
	},
	leftTop {
		@Override
		public String toString() {
			return "向左上倾斜";
		}
	},
	leftBottom {
		@Override
		public String toString() {
			return "向左下倾斜";
		}
	},
	rightTop {
		@Override
		public String toString() {
			return "向右上倾斜";
		}
	},
	rightBottom {
		@Override
		public String toString() {
			return "向右下倾斜";
		}
	}
}
