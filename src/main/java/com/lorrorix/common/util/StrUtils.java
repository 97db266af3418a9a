/*
 * True if any character of the string falls in U+4E00..U+9FA5; a null string throws
 * NullPointerException.
 */
package com.lorrorix.common.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StrUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 是否含有中文
     */
    public static boolean isChinese(String str) {
        return CHINESE.matcher(str).find();
    }
}
