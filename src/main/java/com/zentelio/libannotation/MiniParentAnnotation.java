/*
 * Annotation read by MiniAnnotationProcessor at compile time; CLASS retention keeps it in class
 * files, but reflection cannot see it at run time.
 */
package com.zentelio.libannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个类：编译时在 fullPkgName 下生成 className，继承 entryParent
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MiniParentAnnotation {
    String fullPkgName();

    String className();

    Class<?> entryParent();
}
