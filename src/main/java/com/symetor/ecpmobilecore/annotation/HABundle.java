/*
 * Runtime-retained field marker carrying a key name and a BundleType, both readable through
 * reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中bundle自动反射
 * @annotation.field：name 
 *                             key 名称
 *                    type：
 *                             类型
 */


@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HABundle
{
    /**
     * Required key, with no default.
     */
    String name();

    /**
     * Reads as STRING when omitted.
     */
    BundleType type() default BundleType.STRING;
}
