/*
 * Runtime-retained field marker with one boolean flag, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * entity类中HDColumn对应库表id列     
 * 
 * 可选: id为自增auoIncreateMent值为true ，不是则为false
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HDId
{
    /**
     * True when omitted, so only a false needs writing.
     */
    boolean auoIncreateMent() default true;
}
