package com.mitavio.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null or "" is empty.
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as " " count as non-empty.
        return str == null || str.length() == 0;
    }
}
