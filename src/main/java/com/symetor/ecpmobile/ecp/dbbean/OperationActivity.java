/*
 * Holds one operation activity or advert row for the operation_activity table, keyed by oprtavyid.
 * It combines two validity windows (activity state and advert display) as Timestamps with string
 * fields for ad picture and page addresses, desktop path, upgrade-package name and update dates.
 * The fields are reached only through the getters and setters here, and the class has no logic of
 * its own.
 */
package com.symetor.ecpmobile.ecp.dbbean;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;
import com.symetor.ecpmobilecore.annotation.HDNotNull;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Persisted by the entity annotation; a row needs a non-null oprtavyid, because the id field is
 * also marked not-null.
 */
@HDEntity(tableName = "operation_activity")
public class OperationActivity {
    /**
     * Defaults to 0 and takes no part in any window check here; its unit is not fixed by this
     * class.
     */
    private long lastShowTime;
	@HDId
    @HDNotNull
	private String oprtavyid;//广告编号
	private String lndafavyadr;//活动活动标识
	/**
	 * Each Timestamp field calls new Date() on its own, so on a new object the start and end hold
	 * almost the same instant, possibly a few milliseconds apart, until setters replace them.
	 */
	private Timestamp oprtavysttm = new Timestamp( new Date().getTime() );//有限状态有效时间起
	private Timestamp oprtavytmttm = new Timestamp( new Date().getTime() );//有限状态有效时间止
	private String oprtavynm;//广告名称
	private String avyadpicadr;//广告图片地址
	private String avyadaddress;//广告页面地址
	/**
	 * Same defaulting as the activity window: an advert built without setters has an almost
	 * zero-length display period.
	 */
	private Timestamp avyadsttm = new Timestamp( new Date().getTime() );//广告有效时间起
	private Timestamp avyadtmttm = new Timestamp( new Date().getTime() );//广告有效时间止
	private String avyfrmshmpgadr;//桌面路径
	private String pkgfilename;//升级包文件名称
	/**
	 * Unlike the validity windows, both update dates are kept as plain Strings, so their format is
	 * whatever the caller stores.
	 */
	private String pkgfileudttm;//升级包更新日期
	private String pkgudttm;//UI协议包更新日期
	private String avyfrmstpcd;//活动类型标识
	/**
	 * Kept as raw JSON text; callers must parse it themselves, and nothing here checks that it is
	 * valid JSON.
	 */
	private String picList;//广告图片地址json格式
	public String getPkgfileudttm() {
		return pkgfileudttm;
	}

	public void setPkgfileudttm(String pkgfileudttm) {
		this.pkgfileudttm = pkgfileudttm;
	}

	public String getOprtavyid() {
		return oprtavyid;
	}

	public void setOprtavyid(String oprtavyid) {
		this.oprtavyid = oprtavyid;
	}

	public String getOprtavynm() {
		return oprtavynm;
	}

	public void setOprtavynm(String oprtavynm) {
		this.oprtavynm = oprtavynm;
	}

	public String getAvyadpicadr() {
		return avyadpicadr;
	}

	public void setAvyadpicadr(String avyadpicadr) {
		this.avyadpicadr = avyadpicadr;
	}

	public String getAvyadaddress() {
		return avyadaddress;
	}

	public void setAvyadaddress(String avyadaddress) {
		this.avyadaddress = avyadaddress;
	}

    public String getAvyfrmshmpgadr() {
        return avyfrmshmpgadr;
    }

    public void setAvyfrmshmpgadr(String avyfrmshmpgadr) {
        this.avyfrmshmpgadr = avyfrmshmpgadr;
    }

    public String getPkgfilename() {
        return pkgfilename;
    }

    public void setPkgfilename(String pkgfilename) {
        this.pkgfilename = pkgfilename;
    }

	/**
	 * The Timestamp getters return the stored object itself, and Timestamp is mutable, so changing
	 * a returned value changes this bean.
	 */
	public Timestamp getOprtavysttm() {
		return oprtavysttm;
	}

	public void setOprtavysttm(Timestamp oprtavysttm) {
		this.oprtavysttm = oprtavysttm;
	}

	public Timestamp getOprtavytmttm() {
		return oprtavytmttm;
	}

	public void setOprtavytmttm(Timestamp oprtavytmttm) {
		this.oprtavytmttm = oprtavytmttm;
	}

	public Timestamp getAvyadsttm() {
		return avyadsttm;
	}

	public void setAvyadsttm(Timestamp avyadsttm) {
		this.avyadsttm = avyadsttm;
	}

	public Timestamp getAvyadtmttm() {
		return avyadtmttm;
	}

	public void setAvyadtmttm(Timestamp avyadtmttm) {
		this.avyadtmttm = avyadtmttm;
	}

	public String getAvyfrmstpcd() {
		return avyfrmstpcd;
	}

	public void setAvyfrmstpcd(String avyfrmstpcd) {
		this.avyfrmstpcd = avyfrmstpcd;
	}

	public String getPicList() {
		return picList;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public String getPkgudttm() {
		return pkgudttm;
	}

	public void setPkgudttm(String pkgudttm) {
		this.pkgudttm = pkgudttm;
	}

	public String getLndafavyadr() {
		return lndafavyadr;
	}

	public void setLndafavyadr(String lndafavyadr) {
		this.lndafavyadr = lndafavyadr;
	}

	/**
	 * Plain long with no validation; negative or zero values are stored as given.
	 */
	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}
}
