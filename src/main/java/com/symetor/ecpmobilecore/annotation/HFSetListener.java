/*
 * Runtime-retained field marker pairing a view id with listener types and method names, readable
 * through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中setOnClickListener(this) 自动反射
 * @annotation.field：Id view id
 *                     
 *                   listenersClass 设置OnClickListener的类
 *                   listeners     Listener的方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HFSetListener
{
    /**
     * Required, with no default.
     */
    int Id();

    /**
     * A lone class may be written without braces.
     */
    Class<?>[] listenersClass() default { View.OnClickListener.class };

    String[] listeners() default { "setOnClickListener" };
}
