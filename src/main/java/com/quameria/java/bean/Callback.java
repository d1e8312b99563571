package com.quameria.java.bean;

/**
 * 无参数回调
 *
 */
@FunctionalInterface
public interface Callback {

    /**
     * 处理回调
     */
    void handler();
}
