/*
 * Runtime-retained field marker holding one int view id, matching HAFindView member for member.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fragment中findViewById 自动反射
 * @annotation.field：Id view id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HFFindView
{
    /**
     * Required, with no default.
     */
    int Id();
}
