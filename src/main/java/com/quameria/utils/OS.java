/*
 * Checks file names against the characters the current platform forbids. IS_WINDOWS is computed
 * once from the os.name property when the class loads. isValidFileName uses it to pick which of
 * the two forbidden-character tables to scan.
 */
package com.quameria.utils;

import com.quameria.java.TimiJava;

import java.io.File;

/**
 * 操作系统信息
 *
 */
public class OS {

    /**
     * 当前是否为 Windows 系统
     */
    public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().startsWith("windows");

    /**
     * Windows 文件名不允许的字符
     */
    public static final Character[] INVALID_WINDOWS_SPECIFIC_CHARS = {'<', '>', ':', '"', '/', '\\', '|', '?', '*', '\0'};

    /**
     * Unix 文件名不允许的字符
     */
    public static final Character[] INVALID_UNIX_SPECIFIC_CHARS = {'/', '\0'};

    /**
     * 文件名是否可用于当前系统
     *
     * <p>使用方法：
     * <blockquote><pre>OS.isValidFileName("a/b")</pre></blockquote>
     * 返回：
     * <blockquote><pre>false</pre></blockquote>
     *
     * @param name 文件名
     * @return 非空且不含当前系统不允许的字符时为 true
     */
    public static boolean isValidFileName(String name) {
        // Null and empty names are rejected before any character is scanned.
        if (TimiJava.isEmpty(name)) {
            return false;
        }
        // On Unix only '/' and NUL are forbidden, so a name such as "a:b" passes there but fails
        // on Windows, where ':' is in the table.
        for (Character c : IS_WINDOWS ? INVALID_WINDOWS_SPECIFIC_CHARS : INVALID_UNIX_SPECIFIC_CHARS) {
            if (name.indexOf(c) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 文件系统常量
     *
     */
    public interface FileSystem {

        /**
         * 当前系统的文件名分隔符
         */
        String SEP = File.separator;
    }
}
