/*
 * Runtime-retained field marker holding two int limits, 9 and 2 unless given, readable through
 * reflection from the annotated field.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中InputFilter for editText自动反射
 * @annotation.field：beforeZero 小数点前位数，默认9
 *                    afterZero 小数点后位数，默认2
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HAInputFilter
{
    int beforeZero() default 9;// before 0.
    
    int afterZero() default 2; // after 0.
}
