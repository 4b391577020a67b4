/*
 * Refund states: waiting to be handled, pending Alipay refund, refunding, failed, succeeded. Each
 * toString returns a Chinese label; name() and valueOf() still use the identifiers.
 */
package com.mellelia.app.enums;

public enum RefundStatus {
    waitToDeal {
        @Override
        public String toString() {
            return "待处理";
        }
    },
    refundToAlipay {
        @Override
        public String toString() {
            return "待退款(支付宝)";
        }
    },
    refunding {
        @Override
        public String toString() {
            return "退款中";
        }
    },
    failToRefund {
        @Override
        public String toString() {
            return "退款失败";
        }
    },
    refundSuccess {
        @Override
        public String toString() {
            return "退款成功";
        }
    }
}
