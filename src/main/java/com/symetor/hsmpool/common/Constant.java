/*
 * Gathers shared static values for the HSM pool: a class name and directory for loading crypto
 * code, a repair interval, running and repair flags, the HSM success code, a retry count and a
 * lock time.
 */
package com.symetor.hsmpool.common;

public class Constant {

    //加载的类名
    public static final String CRYPTOCLASSNAME="NisCrypto";

    //jar包的路径
    public static final String HSMJARPATH="/Users/example/Temp/";

    //设备HSM修复的时间间隔
    public static final int RAPAIRTIMELOOP=30*1000;

    //线程池中HSM设备运行状态，1运行，0停止
    public static final  int STOP=0;
    public static final  int RUNNING=1;

    //线程池中HSM设备，修复状态，1修复，0不修复
    public static final  int REPAIRING=1;
    public static final  int NOREPAIR=0;

    //调用HSM返回0表示成功
    public static final int SUCCESS_CODE=0;

    //超时重试次数
    public static final int RETRYTIMEOUT=1;

    //HsmManager加锁时间
    public static final int LOCKTIME=30;

}
