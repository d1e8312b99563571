package com.quameria.utils;

/**
 * 文本常量
 *
 */
public class Text {

    /**
     * 小写十六进制字符
     */
    public static final char[] HEX_DIGITS_LOWER = "0123456789abcdef".toCharArray();
}
