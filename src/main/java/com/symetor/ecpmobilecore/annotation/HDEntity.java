/*
 * Runtime-retained class marker naming a table, readable through reflection.
 */
package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * entity类中HDColumn对应库表名     
 * 
 * 可选:entity中有多个主键的情况，tableName结合。
 * </pre>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HDEntity
{
    /**
     * Required; unlike HDColumn.name, it has no default.
     */
    String tableName();
}
