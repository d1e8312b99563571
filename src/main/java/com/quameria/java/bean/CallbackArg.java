package com.quameria.java.bean;

/**
 * 带参数回调
 *
 * @param <T> 参数类型
 */
@FunctionalInterface
public interface CallbackArg<T> {

    /**
     * 处理回调
     *
     * @param t 回调参数
     */
    void handler(T t);
}
