/*
 * Scheme preferences, least duration or fewest transfers, as plain constants with default names.
 */
package com.mellelia.app.enums;

public enum TransferSchemeType {

    LESS_DURATION, // 最少时间
    LESS_TRANSFER; // 少换乘
}
