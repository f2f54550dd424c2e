/*
 * Retained at runtime and allowed only on methods, so the tag can be read by reflection while the
 * app runs.
 */
package com.zentelio.open.login.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记处理 Unity 请求的方法，value 为请求的 fun
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestFun {
    String value();
}
