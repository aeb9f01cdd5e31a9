package com.symetor.crypto;

/**
 * Fields are package-private and stay null until an implementation in this package fills them.
 */
public class DeviceInfo
{
    String nManufacturer = null;	//	 生产厂商
    String nDeviceName = null;	//	 设备名称
    String nDeviceType = null;	//	 设备型号
    String nDeviceVersion = null;	//	 设备版本
    String nProduceDate = null;	//	 生产日期
    String nSn = null;	//	 序列号

    String nVersion = null;	//	   设备构件接口版本信息
}
