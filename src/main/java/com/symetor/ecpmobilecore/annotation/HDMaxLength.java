/*
 * Runtime-retained field marker holding one int length, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * entity类中String 类型变量最大长度     
 * 
 * 可选:String变量的长度，默认是64.如果没有指定则按照默认。
 * 注意：把字符串当int型存，长度就会变 1*length
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HDMaxLength
{
   public int value() default 64;
}
