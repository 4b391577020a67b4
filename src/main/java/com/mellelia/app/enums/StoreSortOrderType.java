/*
 * Two sort orders, intelligent or by modification time, as plain constants.
 */
package com.mellelia.app.enums;

public enum StoreSortOrderType {

    INTELLIGENCE, // 智能
    MODIFY_TIME; // 修改时间
}
