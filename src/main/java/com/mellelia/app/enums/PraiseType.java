/*
 * Like and cancel-like actions; each toString returns a Chinese label instead of the constant
 * name.
 */
package com.mellelia.app.enums;

public enum PraiseType {
    praise {
        @Override
        public String toString() {
            return "点赞";
        }
    },
    cancelPraise {
        @Override
        public String toString() {
            return "取消点赞";
        }
    }
}
