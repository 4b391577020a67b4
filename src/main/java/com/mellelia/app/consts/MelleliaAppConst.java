/*
 * Holds app-wide numbers: a payment timeout of 600 seconds and three listing counts of 6.
 */
package com.mellelia.app.consts;

/**
 * 项目常量
 */
public interface MelleliaAppConst {

    /**
     * 支付超时时间(10分钟)
     */
    int PAY_TIMEOUT_SEC = 60 * 10;

    /**
     * 符券查看的字数
     */
    int PREVUE_PAGE_COUNT = 6;

    /**
     * 攻略分享查看的字数
     */
    int INVESTMENT_INFO_PAGE_COUNT = 6;

    int POINTS_RULES_PAGE_COUNT = 6;

}
