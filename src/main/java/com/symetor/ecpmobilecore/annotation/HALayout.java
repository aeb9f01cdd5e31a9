/*
 * Runtime-retained type marker carrying a layout id and an optional name, readable through
 * reflection from the annotated class.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标识类对应xml布局文件的id及Activity的名称<br>
 * 用于Activity否则可能出现注入出错,activity必须要添加name值<br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HALayout
{

    /**
     * 布局文件ID, 对应R.layout.*
     */
    int layout();

    /**
     * Empty when omitted.
     */
    String name() default "";
}
