package com.symetor.ecpmobilecore.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中setOnClickListener(this) 自动反射
 * @annotation.field：Id view id
 *                             其中如果有dialog button比如：
 *                             使用dialog(mAlertDialog = new AlertDialog.Builder(this)
 *                                                    .setPositiveButton("OK", mOKClickListener)
 *                                            .setNegativeButton("Cancel", null).show();)
 *                            则该注解不需要写  
 *                   listenersClass 设置OnClickListener的类
 *                   listeners     Listener的方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HASetListener
{
    /**
     * Id of the view that the listeners are attached to.
     */
    int Id();

    /**
     * Listener interfaces, paired by index with the method names in listeners; both arrays should
     * have the same length.
     */
    Class<?>[] listenersClass() default { View.OnClickListener.class };

    /**
     * Setter method names looked up on the view, one for each entry of listenersClass.
     */
    String[] listeners() default { "setOnClickListener" };
}
