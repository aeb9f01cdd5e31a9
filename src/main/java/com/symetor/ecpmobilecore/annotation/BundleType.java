package com.symetor.ecpmobilecore.annotation;

/**
 * HABundle/HAInstanceState 字段在Bundle中的类型；JSONOBJECT、JSONARRAY 以JSON文本保存
 */
public enum BundleType {
    BUNDLE,
    BOOLEAN,
    BOOLEAN_ARRAY,
    BYTE,
    BYTE_ARRAY,
    CHAR,
    CHAR_ARRAY,
    DOUBLE,
    DOUBLE_ARRAY,
    FLOAT,
    FLOAT_ARRAY,
    INT,
    INT_ARRAY,
    LONG,
    LONG_ARRAY,
    SHORT,
    SHOR_ARRAY,
    STRING,
    STRING_ARRAY,
    JSONOBJECT,
    JSONARRAY
}
