/*
 * Unchecked exception that carries a ResultCode next to its message, so a catcher can use getCode
 * to tell a bad result from an error.
 */
package com.quameria.java.bean;

import lombok.Getter;

/**
 * 带结果代码的操作异常
 *
 * <p>使用方法：
 * <blockquote><pre>throw new ActionException(ResultCode.ERROR, "skip fail")</pre></blockquote>
 *
 */
public class ActionException extends RuntimeException {

    /**
     * 结果代码
     */
    @Getter
    private final ResultCode code;

    public ActionException(ResultCode code, String message) {
        super(message);
        this.code = code;
    }
}
