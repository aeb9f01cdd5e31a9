/*
 * Runtime-retained class marker with a required layout id and an optional name, like HALayout.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标识类对应xml布局文件的id及代码中Fragment的名称<br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HFLayout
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
