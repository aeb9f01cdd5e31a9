package com.symetor.ecpmobilecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity中systemService 自动反射，开启服务
 * 可以自动判断属于属于LocationManager、WindowManager、等
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HASystemService
{
}
