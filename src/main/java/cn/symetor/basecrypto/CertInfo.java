/*
 * Mutable holder for certificate fields: serial, issuer and subject DNs, and public key as raw
 * byte arrays, plus validity dates and two integer algorithm selectors. Setters store, and getters
 * return, the very array and Date references they are given, so a caller that changes one
 * afterwards also changes what the holder reports.
 */
package cn.symetor.basecrypto;

import java.util.Date;

public class CertInfo {
	private byte[] sn;
	private byte[] issuerDN;
	private byte[] pubKey;
	private byte[] subjectDN;
	private Date startDate;
	private Date endDate;
	/**
	 * Both algorithm fields stay 0 until they are set. 0 is not one of Constant's key or signature
	 * codes.
	 */
	private int asymmetricAlg = 0;
	private int SingAlgorithm = 0;
	public void setsn(byte[] sn1) {
        this.sn = sn1;
    }
    public byte[] getsn() {
        return sn;
    }
    
	public void setpubKey(byte[] pubKey1) {
        this.pubKey = pubKey1;
    }
    public byte[] getpubKey() {
        return pubKey;
    }
    
    public void setissuerDN(byte[] issuerDN1) {
        this.issuerDN = issuerDN1;
    }
    public byte[] getissuerDN() {
        return issuerDN;
    }
    
    public void setsubjectDN(byte[] subjectDN1) {
        this.subjectDN = subjectDN1;
    }
    public byte[] getsubjectDN() {
        return subjectDN;
    }
    
    public void setstartDate(Date startDate1) {
        this.startDate = startDate1;
    }
    public Date getstartDate() {
        return startDate;
    }
    
    public void setendDate(Date endDate1) {
        this.endDate = endDate1;
    }
    public Date getendDate() {
        return endDate;
    }
    
    public void setasymmetricAlg(int asymmetricAlg1) {
        this.asymmetricAlg = asymmetricAlg1;
    }
    public int getasymmetricAlg() {
        return asymmetricAlg;
    }
    
    public void setSingAlgorithm(int SingAlgorithm1) {
        this.SingAlgorithm = SingAlgorithm1;
    }
    public int getSingAlgorithm() {
        return SingAlgorithm;
    }   
	
}
