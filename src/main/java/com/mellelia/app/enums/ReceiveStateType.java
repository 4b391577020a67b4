/*
 * Prize receive states: not exchanged, expired, received, redeemed. Each toString returns a
 * Chinese label, so name() and valueOf() still use the identifiers, not the labels.
 */
package com.mellelia.app.enums;

public enum ReceiveStateType {
    not_exchange {
        @Override
        public String toString() {
            return "未兑奖";
        }
    },
    expired {
        @Override
        public String toString() {
            return "已过期";
        }
    },
    received {
        @Override
        public String toString() {
            return "已领取";
        }
    },
    redeemed {
        @Override
        public String toString() {
            return "已兑换";
        }
    }
}
