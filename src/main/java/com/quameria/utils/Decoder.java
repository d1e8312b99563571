package com.quameria.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 解码工具
 *
 */
public class Decoder {

    /**
     * URL 解码，UTF-8
     *
     * <p>使用方法：
     * <blockquote><pre>Decoder.url("/a%20b")</pre></blockquote>
     * 返回：
     * <blockquote><pre>/a b</pre></blockquote>
     *
     * @param str URL 编码字符串
     * @return 解码后字符串
     */
    public static String url(String str) {
        // Besides %XX escapes, "+" also becomes a space. Malformed escapes throw
        // IllegalArgumentException.
        return URLDecoder.decode(str, StandardCharsets.UTF_8);
    }
}
