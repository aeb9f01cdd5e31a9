/*
 * Device handle carrying an integer init flag that starts at 0 and is read and written through
 * getinitFlag and setinitFlag.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.DeviceHandle;

public class DeanSoftDeviceHandle extends DeviceHandle{
	
	private int initFlag;
	public DeanSoftDeviceHandle()
	{
		initFlag = 0;
	}

	public void setinitFlag(int init)
	{
		initFlag = init;
	}
	
	public int getinitFlag()
	{		
		return initFlag;
	}
	
}
