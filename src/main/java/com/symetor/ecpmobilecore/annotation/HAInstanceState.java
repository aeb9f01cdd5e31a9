/*
 * Runtime-retained field marker carrying a state key and a BundleType, the same pair of members
 * HABundle declares.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中instance state 自动反射
 * @annotation.field：name instance state的key值
 *                             
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HAInstanceState
{
    /**
     * Required key, with no default.
     */
    String name();    

    /**
     * STRING when omitted.
     */
    BundleType type() default BundleType.STRING;
}
