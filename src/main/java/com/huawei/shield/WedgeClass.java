package com.huawei.shield;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that stands in for the framework class named by its type descriptor, e.g.
 * "Landroid/app/Activity;".
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface WedgeClass {
    String value();
}
