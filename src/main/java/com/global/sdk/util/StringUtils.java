package com.global.sdk.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Whitespace-only strings count as not empty.
     */
    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
