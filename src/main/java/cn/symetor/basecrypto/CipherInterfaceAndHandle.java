/*
 * Mutable bundle of a cipher interface with its device handle and HSM handle. The fields are
 * public and also have accessors, and both routes read and write the same references, which all
 * start null.
 */
package cn.symetor.basecrypto;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.DeviceHandle;
import com.symetor.hsmpool.entity.HSMHandle;

public class CipherInterfaceAndHandle {
	
	public CipherInterface cipherui = null;
	public DeviceHandle handle = null;
	public HSMHandle hsmhandle = null;
	
	public CipherInterface getCipherInterface() {
		return cipherui;
	}
	public void setCipherInterface(CipherInterface cipherui) {
		this.cipherui = cipherui;
	}
	
	public DeviceHandle getDeviceHandle(){
		return handle;
	}
	public void setDeviceHandle(DeviceHandle handle){
		this.handle = handle;
	}
	
	
	
	public HSMHandle getHSMHandle(){
		return hsmhandle;
	}
	public void setHSMHandle(HSMHandle hsmhandle){
		this.hsmhandle = hsmhandle;
	}

}
