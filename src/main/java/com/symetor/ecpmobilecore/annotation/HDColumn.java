/*
 * Runtime-retained field marker naming a table column, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *  entity映射库表的column名      
 *  
 * 支持：支持字段  可空， 最大长度默认64
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HDColumn
{
    /**
     * Empty when omitted, so the name may be left out.
     */
    String name() default "";
}
