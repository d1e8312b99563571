package com.quameria.java.bean;

/**
 * 操作结果代码
 *
 */
public enum ResultCode {

    /** 结果不符合预期 */
    RESULT_BAD,

    /** 执行出错 */
    ERROR
}
