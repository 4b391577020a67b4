/*
 * Formats in the default time zone with a fresh SimpleDateFormat per call, so concurrent callers
 * never share a formatter.
 */
package com.mitavio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class NazcaFormater {

    /**
     * @return 紧凑日期串 yyyyMMdd（与身份证号中的出生日期同格式）
     */
    public static String getMilitaryDateString(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }
}
