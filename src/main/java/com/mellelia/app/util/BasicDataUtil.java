/*
 * Maps stored codes and "true"/"false" text to Chinese display labels, with "--" for anything
 * unrecognised, and supplies fixed choice lists.
 */
package com.mellelia.app.util;

import java.util.Arrays;
import java.util.List;

public class BasicDataUtil {
    public final static boolean YES = true;
    public final static boolean NO = false;

    public static String getSexName(String code) {
        return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "--";
    }

    public static String getWhether(String str) {
        return "true".equals(str) ? "是" : "false".equals(str) ? "" : "--";
    }

    public static String getIsReceived(String str) {
        return "true".equals(str) ? "已领取" : "false".equals(str) ? "" : "--";
    }

    public static List<String> getSexList() {
        return Arrays.asList("1", "2");
    }

    public static List<Boolean> getYesNoFlagList() {
        // The leading null is a real entry, so callers must handle a null Boolean. Lists from
        // Arrays.asList are fixed-size, so add or remove throws.
        return Arrays.asList(null, YES, NO);
    }

    public static List<Boolean> getYesNoList() {
        return Arrays.asList(YES, NO);
    }
}
