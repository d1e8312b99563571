package com.quameria.java;

import java.util.Collection;

/**
 * Java 基础判断工具
 *
 */
public class TimiJava {

    /**
     * 字符串是否为空
     *
     * <p>使用方法：
     * <blockquote><pre>TimiJava.isEmpty("")</pre></blockquote>
     * 返回：
     * <blockquote><pre>true</pre></blockquote>
     *
     * @param str 字符串
     * @return null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        // Null counts as empty. Whitespace does not, so " " returns false.
        return str == null || str.isEmpty();
    }

    /**
     * 集合是否非空
     *
     * <p>使用方法：
     * <blockquote><pre>TimiJava.isNotEmpty(List.of(1))</pre></blockquote>
     * 返回：
     * <blockquote><pre>true</pre></blockquote>
     *
     * @param collection 集合
     * @return 非 null 且有元素时为 true
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        // A null collection counts as empty instead of throwing.
        return collection != null && !collection.isEmpty();
    }
}
