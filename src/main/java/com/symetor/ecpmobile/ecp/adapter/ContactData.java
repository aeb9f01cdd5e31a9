/*
 * Holds one row of a contact navigation list, either an organization row or an employee row. The
 * two constructors fill separate groups of fields and leave the other group at its default (null
 * strings, 0 for orgEmpNum). The rest of the class is plain getters and setters over those fields.
 * flag records which kind of row this is.
 */
package com.symetor.ecpmobile.ecp.adapter;

public class ContactData {
    /**
     * Defaults to 0, but both constructors overwrite it with the caller's value, so the default
     * only shows if a setter-only path existed.
     */
    private int flag = 0;           //导航内容类别    0：人力资源; 1:关联人力资源; 2:组织机构
    private String type;

    private String empID;           //员工编号
    private String empName;         //员工名字
    private String id;              //员工ID
    private String empOrgCd;        //员工机构代码
    private String empOrgName;      //员工所在机构名称（包括父级节点机构名称）
    private String photoUrl;        //员工图片
    private String postNm;          //员工职务
    private String sex;             //性别 1:男 2:女

    private String orgName;     //组织机构名称
    private int orgEmpNum;      //组织机构员工数量
    private String orgCd;       //组织机构代码

    private String viewFlag;

    /**
     * Organization-row constructor: only type, orgName, orgEmpNum, orgCd and viewFlag are set, so
     * every employee field (empID through sex) stays null.
     */
    public ContactData(int flag, String type, String orgName, int orgEmpNum, String orgCd, String viewFlag) {
        this.flag = flag;
        this.type = type;
        this.orgName = orgName;
        this.orgEmpNum = orgEmpNum;
        this.orgCd = orgCd;
        this.viewFlag = viewFlag;
    }


    /**
     * Employee-row constructor: type, viewFlag and the organization fields stay unset, so
     * getOrgEmpNum returns 0 and getType, getViewFlag, getOrgName and getOrgCd return null for
     * rows built here.
     */
    public ContactData(int flag, String empID, String empName, String id, String empOrgCd, String empOrgName, String photoUrl, String postNm, String sex) {
        this.flag = flag;
        this.empID = empID;
        this.empName = empName;
        this.id = id;
        this.empOrgCd = empOrgCd;
        this.empOrgName = empOrgName;
        this.photoUrl = photoUrl;
        this.postNm = postNm;
        this.sex = sex;
    }

    public String getViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(String viewFlag) {
        this.viewFlag = viewFlag;
    }

    /**
     * Output covers flag plus both field groups but leaves out type and viewFlag, so two rows
     * differing only in those print the same.
     */
    @Override
    public String toString() {
        return "ContactData{" +
                "flag=" + flag +
                ", empID='" + empID + '\'' +
                ", empName='" + empName + '\'' +
                ", id='" + id + '\'' +
                ", empOrgCd='" + empOrgCd + '\'' +
                ", empOrgName='" + empOrgName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", postNm='" + postNm + '\'' +
                ", sex='" + sex + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgEmpNum=" + orgEmpNum +
                ", orgCd='" + orgCd + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Changing flag does not clear or move any fields, so callers switching a row's kind must also
     * set the matching group themselves.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpOrgCd() {
        return empOrgCd;
    }

    public void setEmpOrgCd(String empOrgCd) {
        this.empOrgCd = empOrgCd;
    }

    public String getEmpOrgName() {
        return empOrgName;
    }

    public void setEmpOrgName(String empOrgName) {
        this.empOrgName = empOrgName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPostNm() {
        return postNm;
    }

    public void setPostNm(String postNm) {
        this.postNm = postNm;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrgEmpNum() {
        return orgEmpNum;
    }

    public void setOrgEmpNum(int orgEmpNum) {
        this.orgEmpNum = orgEmpNum;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }
}
