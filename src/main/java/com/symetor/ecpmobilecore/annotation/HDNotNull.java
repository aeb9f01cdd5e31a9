package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *  entity类中HDColumn对应库表 是否可空     
 *  
 * 支持：支持字段 不可空
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HDNotNull
{
}
