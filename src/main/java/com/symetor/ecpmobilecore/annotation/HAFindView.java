/*
 * Runtime-retained field marker carrying one int view id, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中findViewById 自动反射
 * @annotation.field：Id 
 *                             view id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HAFindView
{
    /**
     * Required, with no default.
     */
    int Id();
}
