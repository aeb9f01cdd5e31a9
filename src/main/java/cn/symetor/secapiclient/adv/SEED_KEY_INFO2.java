package cn.symetor.secapiclient.adv;

import java.util.Date;

/**
 * Seed and work key record. It holds raw arrays and Dates directly, so getters expose the stored
 * objects.
 */
public class SEED_KEY_INFO2 {
	private byte    keyType;
	/**
	 * Node ids are expected to be 6 characters (GlobalVar.NODEIDLENGTH); setters do not check
	 * this.
	 */
	private String  soureNodeID; //length = 6
	private String  dstNodeID;//length = 6
	private byte    sdkeyVersion;//source seed key version
	private byte    wkkeyVersion;// works key version    
	private byte    workKey[];      // work key value
	private int    pinKeyAlg;       // pin key alg
	private int    pkgKeyAlg;       // pkg key alg
	private int    macKeyAlg;// mac key alg
	private int    reservedKeyAlg ;// reserved key alg
	private byte    keyCreateTime[];// key create time
	private Date      keyStartTime;// key start time
	private Date      keyEndTime;// key end time
	private int    keyState;// key state
	
    /**
     * Nonzero makes the work key be fetched from the other side.
     */
    private int    isUrgent; //if isUrgent is not 0, fetch work key from the other side

    //From KEY caculate VALUE
	private byte[]    checkInfo;

	/**
	 * needNotify, initKeyVersion, checkInfo and isUrgent have no accessors and are not copied by
	 * clone.
	 */
	private  byte    needNotify; //供用户存放数据 //1 the key of the seed key notify,  0 system seed key
	private  byte    initKeyVersion ;// 供用户存放数据 //save the initial key version, if no update it is 0
    /* reserved */
    private byte reserved[] ; // save initialize key
	
	public byte getKt(){
 	 	return keyType;
 	}
 	public void SetKt(byte value){
 	 	 this.keyType = value;
 	} 
 	public String getSn(){
 	 	 return soureNodeID;
 	}
 	public void SetSn(String value){
 	 	 this.soureNodeID = value;
	}
 	public String getDn(){
 	 	 return dstNodeID;
 	}
 	public void SetDn(String value){
 	 	 this.dstNodeID = value;
	}
	public byte getSv(){
		 return sdkeyVersion;
 	}
	public void SetSv(byte value){
	 	 this.sdkeyVersion = value;
	 }
	public byte getKv(){
		 return wkkeyVersion;
 	}
	public void SetKv(byte value){
	 	 this.wkkeyVersion = value;
	 }
	public byte[] getWk(){
 	 	// Key bytes followed by check bytes, not the bare key.
 	 	return workKey; //密钥 + 校验码
 	}
 	public void SetWk(byte[] value){
 	 	this.workKey = value;
 	}
 	public int getPa(){
 	 	return pinKeyAlg;
 	 }
     public void SetPa(int value){
		 this.pinKeyAlg = value;
	}
    public int getGa(){
		 return pkgKeyAlg;
	 }
    public void SetGa(int value){
		 this.pkgKeyAlg = value;
	}
    public int getMa(){
		 return macKeyAlg;
	 }
    public void SetMa(int value){
		 this.macKeyAlg = value;
	}
    public int getRa(){
		 return reservedKeyAlg;
	 }
    public void SetRa(int value){
		 this.reservedKeyAlg = value;
	}
    public byte[] getCt(){
		 return keyCreateTime;
	 }
    public void SetCt(byte[] value){
		 this.keyCreateTime = value;
	}
    public Date getSut(){
		 return keyStartTime;
	}
    public void SetSut(Date value){
		 this.keyStartTime = value;
	}
    public Date getEx(){
		 return keyEndTime;
	 }
    public void SetEx(Date value){
		 this.keyEndTime = value;
	}
    public int getSt(){
		 return keyState;
	 }
    /**
     * Despite sharing the name of the Date setter, this int overload sets keyState, the value
     * getSt returns.
     */
    public void SetEx(int value){
		 this.keyState = value;
	}
    public byte[] getReserved(){
		 return reserved;
	 }
    public void SetReserved(byte[] value){
		 this.reserved = value;
	}
 	 
 	 
 	 /**
 	  * Shallow copy: workKey, keyCreateTime, reserved and the Date fields are shared with the
 	  * original, so mutating one changes both. isUrgent, checkInfo, needNotify and initKeyVersion
 	  * stay at their defaults in the copy.
 	  */
 	 @Override
 	 public SEED_KEY_INFO2 clone() {
 		 SEED_KEY_INFO2 mSEED_KEY_INFO2  = new SEED_KEY_INFO2();
 		 mSEED_KEY_INFO2.keyType = this.keyType;
 		 mSEED_KEY_INFO2.soureNodeID = this.soureNodeID;//length = 6
 		 mSEED_KEY_INFO2.dstNodeID = this.dstNodeID;//length = 6
 		 mSEED_KEY_INFO2.sdkeyVersion = this.sdkeyVersion;//source seed key version
 		 mSEED_KEY_INFO2.wkkeyVersion = this.wkkeyVersion;
 		 mSEED_KEY_INFO2.workKey = this.workKey; //密钥 + 校验码
 		 mSEED_KEY_INFO2.pinKeyAlg = this.pinKeyAlg; 
 		 mSEED_KEY_INFO2.pkgKeyAlg = this.pkgKeyAlg;
 		 mSEED_KEY_INFO2.macKeyAlg = this.macKeyAlg;
 		 mSEED_KEY_INFO2.reservedKeyAlg = this.reservedKeyAlg;
 		 mSEED_KEY_INFO2.keyCreateTime = this.keyCreateTime;
 		 mSEED_KEY_INFO2.keyStartTime = this.keyStartTime;
 		 mSEED_KEY_INFO2.keyEndTime = this.keyEndTime;
 		 mSEED_KEY_INFO2.keyState = this.keyState;
 		 mSEED_KEY_INFO2.reserved = this.reserved;
 	 
 		 return mSEED_KEY_INFO2;
 	}
}
