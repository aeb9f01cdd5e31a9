/*
 * Runtime-retained field marker with two optional strings, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取textView的value 自动反射
 * @annotation.field：key 或 value 
 *                             key 在string.xml中的key值。
 *                             value 如果有值，直接通过value值获得string.xml中对应的value。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HASetTextViewValue
{
    /**
     * Empty when omitted, as is value, so a use may give either, both or neither.
     */
    String key() default "";
    
    String value() default "";
}
