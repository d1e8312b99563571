package com.quameria.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 计算工具
 *
 */
public class Calc {

    /**
     * 范围随机数，包含 min 和 max
     *
     * <p>使用方法：
     * <blockquote><pre>Calc.random(-5, 5)</pre></blockquote>
     *
     * @param min 最小值
     * @param max 最大值
     * @return 随机数
     */
    public static long random(long min, long max) {
        // The upper bound of nextLong is exclusive, hence max + 1. When min == max the result is
        // min, and min > max throws.
        return ThreadLocalRandom.current().nextLong(min, max + 1);
    }
}
