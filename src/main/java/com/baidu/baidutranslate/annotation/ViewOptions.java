/*
 * Declares an annotation kept at runtime, so it can be read by reflection, that may be placed on
 * types and fields; its elements hold flags and integer limits, each with a default, so it can be
 * used without arguments.
 */
package com.baidu.baidutranslate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewOptions {
    boolean enabled() default false;

    boolean visible() default true;

    int level() default 0;

    boolean readOnly() default false;

    boolean hidden() default false;

    int minWidth() default 0;

    int minHeight() default 0;

    int maxLength() default 0;
}
