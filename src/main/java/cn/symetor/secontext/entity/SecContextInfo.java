/*
 * Holds one security-context record as fixed-width byte arrays and converts it to and from its
 * 198-byte wire form. write appends the fields to a KmcBufferOutputStream in a fixed order, and
 * read parses a byte array back in that same order, so both methods and the widths in Constant
 * must stay in step. Setters fit each incoming value to its field's width through Tools.put0right.
 * write rejects any array whose length differs from its width.
 */
package cn.symetor.secontext.entity;

import cn.symetor.secontext.constantcode.Constant;
import cn.symetor.secontext.util.KmcBufferInputStream;
import cn.symetor.secontext.util.KmcBufferOutputStream;
import cn.symetor.secontext.util.Tools;

import java.io.IOException;

/*
 * 安全上下文信息
 */
public class SecContextInfo {
	/**
	 * Every array starts zero-filled at its exact width, so a freshly built object writes 198 zero
	 * bytes.
	 */
	private byte verion = 0;                   // 版本号 
	private byte[] ErrorNo = new byte[Constant.LEN_ERRORNO];                // 错误号
	private byte[] UserId  = new byte[Constant.LEN_USERID];                 // 用户编号
	private byte[] SourIp = new byte[Constant.LEN_SOURIP];                  // 源IP
	private byte[] SourSecNodeId = new byte[Constant.LEN_SECSOURNODEID];            // 源节点号(上一节点)
	private byte[] SourSecNodeSign = new byte[Constant.LEN_SOURSECNODESIGN];          // 上一结点的标识
	private byte[] LocalSecNodeId = new byte[Constant.LEN_SECNODEID];         // 本节点号
	private byte[] DestSecNodeId = new byte[Constant.LEN_SECNODEID];          // 目的节点号
	private byte[] TraceId = new byte[Constant.LEN_TRACEID];                 // 交易流水号traceId
	private byte[] SecContextMac = new byte[Constant.LEN_SECTESTMAC];         // 上下文不变数据MAC
    
	public SecContextInfo() {
	}
	
	/**
	 * 写安全上下文对象数据到流
	 * @param bufStm
	 */
	public void write(KmcBufferOutputStream bufStm) {
		// If any field has the wrong length, putFixField throws, and the error is printed and
		// swallowed. The method then returns normally, and the stream keeps only the fields
		// written before the failing one.
		try{
			// The version goes through the stream's encoding, while read takes it back raw with
			// getByte; with the open encoding an ASCII version byte comes back unchanged.
			bufStm.putByteByEncoding(this.verion);
			bufStm.putFixField(this.ErrorNo, Constant.LEN_ERRORNO); 
			bufStm.putFixField(this.UserId, Constant.LEN_USERID);
			bufStm.putFixField(this.SourIp, Constant.LEN_SOURIP);
			bufStm.putFixField(this.SourSecNodeId, Constant.LEN_SECSOURNODEID);
			bufStm.putFixField(this.SourSecNodeSign, Constant.LEN_SOURSECNODESIGN);
			bufStm.putFixField(this.LocalSecNodeId,Constant.LEN_SECNODEID);
			bufStm.putFixField(this.DestSecNodeId, Constant.LEN_SECNODEID);
			bufStm.putFixField(this.TraceId,Constant.LEN_TRACEID);
			bufStm.putFixField(this.SecContextMac, Constant.LEN_SECTESTMAC);		
		} catch(IOException e){
            System.err.println("安全上下文写入流异常" );
            e.printStackTrace();
		}
	}
	
	/**
	 * 解析安全上下文数据
	 * @param secContext
	 */
	public void read(byte[] secContext) {
		KmcBufferInputStream bufStm = null;		
		try {
			// Input shorter than 198 bytes is not rejected: ByteArrayInputStream.read copies only
			// what remains, so the later arrays stay zero. Bytes past 198 are ignored.
			bufStm = new KmcBufferInputStream(secContext);
			byte verion = bufStm.getByte();
			byte[] errorNo = bufStm.getFixField(Constant.LEN_ERRORNO); 
			byte[] userId = bufStm.getFixField(Constant.LEN_USERID);
			byte[] sourIp = bufStm.getFixField(Constant.LEN_SOURIP);
			byte[] sourSecNodeId = bufStm.getFixField(Constant.LEN_SECSOURNODEID);
			byte[] sourSecNodeSign = bufStm.getFixField(Constant.LEN_SOURSECNODESIGN);
			byte[] localSecNodeId = bufStm.getFixField(Constant.LEN_SECNODEID);
			byte[] destSecNodeId = bufStm.getFixField(Constant.LEN_SECNODEID);
			byte[] traceId = bufStm.getFixField(Constant.LEN_TRACEID);
			byte[] secContextMac = bufStm.getFixField(Constant.LEN_SECTESTMAC);
			this.verion = verion;
			this.ErrorNo = errorNo;
			this.UserId = userId;
			this.SourIp = sourIp;
			this.SourSecNodeId = sourSecNodeId;
			this.SourSecNodeSign = sourSecNodeSign;
			this.LocalSecNodeId = localSecNodeId;
			this.DestSecNodeId = destSecNodeId;
			this.TraceId = traceId;
			this.SecContextMac = secContextMac;
		} catch (IOException e) {
			// 读取失败时不修改任何字段
			throw new IllegalArgumentException("安全上下文解析异常", e);
		} finally {
            // Closing a ByteArrayInputStream has no effect, so this block only guards the declared
            // exception of close.
            if (bufStm != null) {
                try {
                	bufStm.close();
                } catch (IOException e) {
                    System.err.println(e +"关闭流异常");
                    e.printStackTrace();
                }
            }
		}
	}
	
	public byte getVerion() {
		return verion;
	}
	public void setVerion(byte verion) throws IOException {
		this.verion = verion;
	}
	/**
	 * Getters hand out the stored arrays themselves, so a caller that modifies one changes this
	 * object and the bytes write will emit.
	 */
	public byte[] getErrorNo() {
		return ErrorNo;
	}
	/**
	 * Each setter stores the result of Tools.put0right for the field's width; write later requires
	 * that result to be exactly that width.
	 */
	public void setErrorNo(byte[] ErrorNo) throws IOException {
		this.ErrorNo =  Tools.put0right(ErrorNo, Constant.LEN_ERRORNO);
	}
	public byte[] getUserId() {
		return UserId;
	}
	public void setUserId(byte[] userId) throws IOException {
		this.UserId = Tools.put0right(userId, Constant.LEN_USERID);
	}
	public byte[] getSourIp() {
		return SourIp;
	}
	public void setSourIp(byte[] sourIp) throws IOException {
		this.SourIp = Tools.put0right(sourIp, Constant.LEN_SOURIP);
	}
	public byte[] getSourSecNodeId() {
		return SourSecNodeId;
	}
	public void setSourSecNodeId(byte[] sourSecNodeId) throws IOException {
		this.SourSecNodeId = Tools.put0right(sourSecNodeId, Constant.LEN_SECSOURNODEID);
	}
	public byte[] getSourSecNodeSign() {
		return SourSecNodeSign;
	}
	public void setSourSecNodeSign(byte[] sourSecNodeSign) throws IOException {
		this.SourSecNodeSign = Tools.put0right(sourSecNodeSign, Constant.LEN_SOURSECNODESIGN);
	}
	public byte[] getLocalSecNodeId() {
		return LocalSecNodeId;
	}
	public void setLocalSecNodeId(byte[] localSecNodeId) throws IOException {
		this.LocalSecNodeId = Tools.put0right(localSecNodeId, Constant.LEN_SECNODEID);
	}
	public byte[] getDestSecNodeId() {
		return DestSecNodeId;
	}
	public void setDestSecNodeId(byte[] destSecNodeId) throws IOException {
		this.DestSecNodeId = Tools.put0right(destSecNodeId, Constant.LEN_SECNODEID);
	}
	public byte[] getTraceId() {
		return TraceId;
	}
	public void setTraceId(byte[] traceId) throws IOException {
		this.TraceId = Tools.put0right(traceId, Constant.LEN_TRACEID);
	}
	
	public byte[] getSecContextMac() {
		return SecContextMac;
	}
	public void setSecContextMac(byte[] mac) throws IOException {
		this.SecContextMac =  Tools.put0right(mac, Constant.LEN_SECTESTMAC);
	}
}
