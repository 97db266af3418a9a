/*
 * Whole-string regex checks, because String.matches must match everything: "-12" is an integer but
 * "1.5" and "" are not; jsonParse hands the text to fastjson.
 */
package com.lorrorix.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 是否全为英文字母
     */
    public static boolean isEnglish(String str) {
        return str.matches("[a-zA-Z]+");
    }

    /**
     * 是否为整数
     */
    public static boolean isInteger(String str) {
        return str.matches("-?\\d+");
    }

    /**
     * 解析JSON文本，null返回null
     */
    public static Object jsonParse(String text) {
        return JSON.parse(text);
    }
}
