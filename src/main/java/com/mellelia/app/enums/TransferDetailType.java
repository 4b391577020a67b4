package com.mellelia.app.enums;

/**
 * Marks whether a route step is a transfer or a ride segment; toString returns the identifier.
 */
public enum TransferDetailType {

    TRANSFER, // 转乘项
    RIDE // 乘车项
}
