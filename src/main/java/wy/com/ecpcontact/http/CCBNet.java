/*
 * Builds JSON request envelopes for a set of remote services and posts each one as form data to a
 * URL the caller supplies, returning the parsed reply. Every request method puts SVC_ID, OPER_CODE
 * and BRANCH_ID at the top level and puts its business fields into an object stored as a JSON
 * string under BUS_DATA. All but one also copy those fields to the top level. Each passes the
 * envelope to sendData with a transaction id made of the SVC_ID value plus -mobile or -common.
 * sendData builds a fresh client through getClient and returns null on any failure, so callers
 * must check for null; no state is kept between calls.
 */
package wy.com.ecpcontact.http;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.CmPlanMsg;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.tools.LogUtils;

public class CCBNet {
    /**
     * Creates a new client on each call and sets the connection timeout and the socket read
     * timeout, both in milliseconds, on its parameters; the socket timeout limits each wait for
     * data, not the whole exchange.
     */
    public static  DefaultHttpClient getClient(int connectTimeout,int soTimeout){
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                connectTimeout);
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
        return httpClient;
    }

    /**
     * Sends one envelope and returns the reply parsed as a JSONObject, or null when the status is
     * not 200, the transport fails, or the body is not a JSON object. The call blocks the current
     * thread, with up to 20 s to connect and up to 30 s of silence per read, so call it off the
     * main thread.
     */
    private static JSONObject sendData(String httpUrl,JSONObject data,String tranId) {
        // The URL and the full request payload are passed to LogUtils.d before sending, and the
        // reply body after.
        LogUtils.d("xxurl="+httpUrl);
        LogUtils.d("xxsend="+data.toString());
        // Five form fields are sent: three fixed routing values, the transaction id, and the
        // envelope text as jsonData. The envelope is therefore JSON inside form encoding, and its
        // BUS_DATA is JSON text inside that JSON.
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("adapterId", "ecpJson"));
        params.add(new BasicNameValuePair("_fw_service_id", "simpleTransaction"));
        params.add(new BasicNameValuePair("REQ_LANG", "zh-cn"));
        params.add(new BasicNameValuePair("transaction_id", tranId));
        params.add(new BasicNameValuePair("jsonData", data.toString()));
        try{
            DefaultHttpClient httpClient = getClient(20*1000,30*1000);
            HttpPost httpPost = new HttpPost(httpUrl);
            // Values are percent-encoded as UTF-8, which keeps non-ASCII text intact, such as the
            // fixed feedback description in getA1161T222.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only status 200 counts as success; any other code, including other 2xx codes such as
            // 204, leads to null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                LogUtils.d("xxS="+responseStr);
                // A reply that is not a JSON object throws JSONException here, which the catch
                // below turns into null.
                return  new JSONObject(responseStr);
            }else{
                // The error body is only logged; control falls through to the null return.
                LogUtils.d("xxnot200", EntityUtils.toString(httpResponse.getEntity(), "utf-8"));
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.d("xxE",e.toString());
        }
        return null;
    }

    /**
     *
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @return
     */
    public static JSONObject getA1161T115(String url,String OPER_CODE,String  BRANCH_ID){
        // This overload sends the operator code as Cst_ID inside BUS_DATA only, with no business
        // field at the top level, and it is the only request tagged -common. Calls with three
        // arguments select it, and calls with five select the credential overload below.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T115");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",OPER_CODE);
            // BUS_DATA holds the string form of jsonData, not the object. For OPER_CODE E1 the
            // envelope therefore carries "BUS_DATA":"{\"Cst_ID\":\"E1\"}", a quoted string rather
            // than a nested object, and every request method below does the same.
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T115-common");
    }
    /**
     * 获取下属信息
     *
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_And_Empe_ReTpCd 客户组成员隶属关系类型代码
     * @param REC_IN_PAGE         每页条目数
     * @param PAGE_JUMP           第几页
     * @return
     */
    public static JSONObject getA1161T111(String url, String OPER_CODE, String BRANCH_ID, String Cst_And_Empe_ReTpCd,
                                          int REC_IN_PAGE, int PAGE_JUMP) {
        // Requests one page of records. The caller's relationship type code and the operator code
        // go in at both levels, and the page size and page number go in a separate _pagination
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SVC_ID", "A1161T111");
            jsonObject.put("OPER_CODE", OPER_CODE);
            jsonObject.put("BRANCH_ID", BRANCH_ID);
            jsonObject.put("Cst_And_Empe_ReTpCd", Cst_And_Empe_ReTpCd);
            // EmpID takes OPER_CODE rather than a separate argument.
            jsonObject.put("EmpID", OPER_CODE);
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cst_And_Empe_ReTpCd", Cst_And_Empe_ReTpCd);
            jsonData.put("EmpID", OPER_CODE);
            jsonObject.put("BUS_DATA", jsonData.toString());
            JSONObject jsonDataP = new JSONObject();
            jsonDataP.put("REC_IN_PAGE", REC_IN_PAGE);
            jsonDataP.put("PAGE_JUMP", PAGE_JUMP);
            // _pagination is put as an object, not a string, and stays outside BUS_DATA, so
            // REC_IN_PAGE 20 and PAGE_JUMP 3 serialize as
            // "_pagination":{"REC_IN_PAGE":20,"PAGE_JUMP":3}.
            jsonObject.put("_pagination", jsonDataP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T111-mobile");
    }
    /**
     *根据操作员代码等信息查询客户信息
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @return
     */
    public static JSONObject getA1161T119(String url, String OPER_CODE, String BRANCH_ID){
        // Only the operator code comes from the caller. The group type code and the line type code
        // are fixed strings, and the employee id field repeats OPER_CODE.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SVC_ID", "A1161T119");
            jsonObject.put("OPER_CODE", OPER_CODE);
            jsonObject.put("BRANCH_ID", BRANCH_ID);
            jsonObject.put("Cst_MGrp_TpCd", "2505");
            jsonObject.put("CCB_EmpID", OPER_CODE);
            jsonObject.put("Prvt_Cst_Line_TpCd","03");
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cst_MGrp_TpCd", "2505");
            jsonData.put("CCB_EmpID", OPER_CODE);
            jsonData.put("Prvt_Cst_Line_TpCd","03");
            jsonObject.put("BUS_DATA", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T119-mobile");
    }
    /**
     *根据操作员代码、客户经理ID等信息
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Mnplt_Tp_Ind     是否管理模式
     * @param Cst_MGrp_Nm      我管理的客户名单
     * @param Cst_MGrp_ID      客户经理ID
     * @return
     */
    public static JSONObject getA1161T11A(String url, String OPER_CODE, String BRANCH_ID,
                                          String Mnplt_Tp_Ind,String Cst_MGrp_Nm,String Cst_MGrp_ID){
        // Sends the caller's Mnplt_Tp_Ind, Cst_MGrp_Nm and Cst_MGrp_ID at both levels, with the
        // operator code as employee id and a fixed line type code. A null argument drops its key,
        // because org.json's put removes the mapping when the value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SVC_ID", "A1161T11A");
            jsonObject.put("OPER_CODE", OPER_CODE);
            jsonObject.put("BRANCH_ID", BRANCH_ID);
            jsonObject.put("Mnplt_Tp_Ind", Mnplt_Tp_Ind);
            jsonObject.put("CCB_EmpID", OPER_CODE);
            jsonObject.put("Cst_MGrp_Nm", Cst_MGrp_Nm);
            jsonObject.put("Cst_MGrp_ID", Cst_MGrp_ID);
            jsonObject.put("Prvt_Cst_Line_TpCd", "01");
            JSONObject jsonData = new JSONObject();
            jsonData.put("Mnplt_Tp_Ind", Mnplt_Tp_Ind);
            jsonData.put("CCB_EmpID", OPER_CODE);
            jsonData.put("Cst_MGrp_Nm", Cst_MGrp_Nm);
            jsonData.put("Prvt_Cst_Line_TpCd","01");
            jsonData.put("Cst_MGrp_ID", Cst_MGrp_ID);
            jsonObject.put("BUS_DATA", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T11A-mobile");
    }
    /**
     *根据客户经理ID等信息
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Mnplt_Tp_Ind     是否管理模式
     * @param Cst_MGrp_ID      客户经理ID
     * @return
     */
    public static  JSONObject getA1161T11C(String url, String OPER_CODE, String BRANCH_ID,
                                           String Mnplt_Tp_Ind,String Cst_MGrp_ID,List<ContactMsg> Cust_GRP){
        // Turns each ContactMsg into an object that holds only its Cst_ID, in list order. Two
        // contacts with ids A and B give [{"Cst_ID":"A"},{"Cst_ID":"B"}], and an empty list sends
        // [].
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray=new JSONArray();
            // A null list or a null element throws NullPointerException out of the method, because
            // only JSONException is caught.
            for (int i = 0; i < Cust_GRP.size(); i++) {
                JSONObject jsonData =new JSONObject();
                jsonData.put("Cst_ID", Cust_GRP.get(i).Cst_ID);
                jsonArray.put(jsonData);
            }
            jsonObject.put("SVC_ID", "A1161T11C");
            jsonObject.put("OPER_CODE", OPER_CODE);
            jsonObject.put("BRANCH_ID", BRANCH_ID);
            jsonObject.put("Mnplt_Tp_Ind", Mnplt_Tp_Ind);
            jsonObject.put("CCB_EmpID", OPER_CODE);
            jsonObject.put("Cst_MGrp_ID", Cst_MGrp_ID);
            // The same array object is embedded at the top level and is also serialized into
            // BUS_DATA's string.
            jsonObject.put("Cust_GRP", jsonArray);
            JSONObject jsonData = new JSONObject();
            jsonData.put("Mnplt_Tp_Ind", Mnplt_Tp_Ind);
            jsonData.put("CCB_EmpID", OPER_CODE);
            jsonData.put("Cst_MGrp_ID", Cst_MGrp_ID);
            jsonData.put("Cust_GRP", jsonArray);
            jsonObject.put("BUS_DATA", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T11C-mobile");
    }
    /**
     * //A1161T100 个人客户基本信息查询
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID           客户ID
     * @param Prim_PID         证件号
     * @return
     */
    public static JSONObject getA1161T100(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_ID,String  Prim_PID){
        // Sends the customer id and Prim_PID at both levels; a null argument leaves its key out of
        // both.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T100");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_ID",Cst_ID);
            jsonObject.put("Prim_PID",Prim_PID);
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",Cst_ID);
            jsonData.put("Prim_PID",Prim_PID);
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T100-mobile");
    }
    /**
     * //A1161T10I 客户地址信息查询
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID           客户ID
     * @return
     */
    public static JSONObject getA1161T10I(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_ID){
        // The customer id is the only business field.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T10I");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_ID",Cst_ID);
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",Cst_ID);
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T10I-mobile");
    }
    /**
     * //A1161T10J 客户标注信息查询
     * @param url              Url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID           客户ID
     * @param Idv_Othr_StnDsc  标注信息描述 (1-是， 0-否)
     * @return
     */
    public static JSONObject getA1161T10J(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_ID,String  Idv_Othr_StnDsc){
        // Adds a fixed Mnul_Ind of "1" to the caller's customer id and Idv_Othr_StnDsc, at both
        // levels.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T10J");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_ID",Cst_ID);
            jsonObject.put("Idv_Othr_StnDsc",Idv_Othr_StnDsc);
            jsonObject.put("Mnul_Ind","1");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",Cst_ID);
            jsonData.put("Idv_Othr_StnDsc",Idv_Othr_StnDsc);
            jsonData.put("Mnul_Ind","1");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T10J-mobile");
    }


    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Crdt_No          客户身份证行号
     * @param Cst_Nm           客户姓名
     * @return
     */
    public static JSONObject getA01020104(String url,String  OPER_CODE,String  BRANCH_ID,String Crdt_No,String  Cst_Nm){
        // Sends the caller's Crdt_No and Cst_Nm at both levels, with a fixed Udt_Ind of "0" and a
        // fixed Crdt_TpCd of "1010".
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A01210104");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Crdt_No",Crdt_No);
            jsonObject.put("Cst_Nm",Cst_Nm);
            jsonObject.put("Udt_Ind","0");
            jsonObject.put("Crdt_TpCd","1010");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Crdt_No",Crdt_No);
            jsonData.put("Cst_Nm",Cst_Nm);
            jsonData.put("Udt_Ind","0");
            jsonData.put("Crdt_TpCd","1010");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A01210104-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Crdt_No          客户身份证行号
     * @param Cst_Nm           客户姓名
     * @return
     */
    public static JSONObject getA01020105(String url,String  OPER_CODE,String  BRANCH_ID,String Crdt_No,String  Cst_Nm){
        // The envelope is identical to getA01020104's except for the service id and the
        // transaction id.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A01210105");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Crdt_No",Crdt_No);
            jsonObject.put("Cst_Nm",Cst_Nm);
            jsonObject.put("Udt_Ind","0");
            jsonObject.put("Crdt_TpCd","1010");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Crdt_No",Crdt_No);
            jsonData.put("Cst_Nm",Cst_Nm);
            jsonData.put("Udt_Ind","0");
            jsonData.put("Crdt_TpCd","1010");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A01210105-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Crdt_No          客户身份证行号
     * @param Cst_Nm           客户姓名
     * @return
     */
    public static JSONObject getA1161T115(String url,String  OPER_CODE,String  BRANCH_ID,String Crdt_No,String  Cst_Nm){
        // This five-argument overload of getA1161T115 carries the same credential fields and fixed
        // codes as getA01020104, under the A1161T115 service id with the -mobile suffix.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T115");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Crdt_No",Crdt_No);
            jsonObject.put("Cst_Nm",Cst_Nm);
            jsonObject.put("Udt_Ind","0");
            jsonObject.put("Crdt_TpCd","1010");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Crdt_No",Crdt_No);
            jsonData.put("Cst_Nm",Cst_Nm);
            jsonData.put("Udt_Ind","0");
            jsonData.put("Crdt_TpCd","1010");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T115-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID           客户ID
     * @return
     */
    public static JSONObject getA00421534(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_ID){
        // Sends the customer id at both levels with a fixed Cst_Id_MtdCd of "4" and a fixed
        // MULTI_TENANCY_ID.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A00421534");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_ID",Cst_ID);
            jsonObject.put("Cst_Id_MtdCd","4");
            jsonObject.put("MULTI_TENANCY_ID","CN000");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",Cst_ID);
            jsonData.put("Cst_Id_MtdCd","4");
            jsonData.put("MULTI_TENANCY_ID","CN000");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A00421534-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_MGrp_ID      客户组ID
     * @return
     */
    public static JSONObject getA1161T11B(String url,String  OPER_CODE,String  BRANCH_ID,String  Cst_MGrp_ID){
        // Sends the group id, with the operator code as employee id. Paging is fixed at 200
        // records on page 1, so only the first 200 records are requested, and this method cannot
        // ask for any later page.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T11B");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_MGrp_ID",Cst_MGrp_ID);
            jsonObject.put("CCB_EmpID",OPER_CODE);

            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_MGrp_ID",Cst_MGrp_ID);
            jsonData.put("CCB_EmpID",OPER_CODE);
            jsonObject.put("BUS_DATA",jsonData.toString());
            JSONObject jsonP=new JSONObject();
            jsonP.put("REC_IN_PAGE",200);
            jsonP.put("PAGE_JUMP",1);
            jsonObject.put("_pagination",jsonP);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T11B-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID
     * @return
     */
    public static JSONObject getA1161T220(String url,String  OPER_CODE,String  BRANCH_ID,String  Cst_ID){
        // Only the customer id comes from the caller. Mnplt_Tp_Ind, ReTpCd, the line type and the
        // plan status code are fixed, the employee id is the operator code, and paging is fixed at
        // 200 records on page 1.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T220");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Mnplt_Tp_Ind","1");
            jsonObject.put("CCB_EmpID",OPER_CODE);
            jsonObject.put("ReTpCd","0970012");
            jsonObject.put("Prvt_Cst_Line_TpCd","01");
            jsonObject.put("CtcPl_St_TpCd","01");
            jsonObject.put("Cst_ID",Cst_ID);

            JSONObject jsonData=new JSONObject();
            jsonData.put("Mnplt_Tp_Ind","1");
            jsonData.put("CCB_EmpID",OPER_CODE);
            jsonData.put("ReTpCd","0970012");
            jsonData.put("Prvt_Cst_Line_TpCd","01");
            jsonData.put("CtcPl_St_TpCd","01");
            jsonData.put("Cst_ID",Cst_ID);
            jsonObject.put("BUS_DATA",jsonData.toString());
            JSONObject jsonP=new JSONObject();
            jsonP.put("REC_IN_PAGE",200);
            jsonP.put("PAGE_JUMP",1);
            jsonObject.put("_pagination",jsonP);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T220-mobile");
    }
    /***
     *  //个人联系计划建立
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Mnplt_Tp_Ind     指标
     * @param Cst_ID
     * @return
     */
    public static JSONObject getA1161T222(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_ID,String  Mnplt_Tp_Ind,CmPlanMsg msg){
        // Builds a single plan entry from msg's fields plus a fixed Act_Ctc_MtdCd of "99" and a
        // fixed feedback description. It wraps that entry in the one-element ContactCustPlan_GRP
        // array and lists the customer as the only member of ContactCust_GRP. A null msg throws
        // NullPointerException out of the method.
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray jsonArray=new JSONArray();
            JSONObject jsonData=new JSONObject();
            jsonData.put("CtcPl_ID",msg.CtcPl_ID);
            jsonData.put("CtcPl_Nm",msg.CtcPl_Nm);
            jsonData.put("CtcPl_St_TpCd",msg.CtcPl_St_TpCd);
            jsonData.put("Pln_StDt",msg.Pln_StDt);
            jsonData.put("Act_Ctc_MtdCd","99");
            jsonData.put("CtcPl_FdbkRslt_Dsc","手机app聊天");
            jsonData.put("Act_Ctc_Dt",msg.Act_Ctc_Dt);
            jsonData.put("Ctc_Cnu_Tm_Dsc",msg.Ctc_Cnu_Tm_Dsc);
            jsonData.put("Pln_Ctc_MtdCd",msg.Pln_Ctc_MtdCd);
            jsonData.put("CtcPl_TpCd",msg.CtcPl_TpCd);
            jsonData.put("CtcPl_Cntnt",msg.CtcPl_Cntnt);
            // The CtcPl_Cntnt key above carries msg's text; this local of the same name is the
            // customer array that goes under ContactCust_GRP.
            JSONArray CtcPl_Cntnt=new JSONArray();
            JSONObject CtcPl_Cntnt_json=new JSONObject();
            CtcPl_Cntnt_json.put("Cst_ID",Cst_ID);
            CtcPl_Cntnt.put(CtcPl_Cntnt_json);
            jsonData.put("ContactCust_GRP",CtcPl_Cntnt);
            // jsonArray holds exactly one entry, so one call sends one plan.
            jsonArray.put(jsonData);
            jsonObject.put("SVC_ID","A1161T222");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonObject.put("CCB_EmpID",OPER_CODE);
            jsonObject.put("Prvt_Cst_Line_TpCd","01");
            jsonObject.put("Ctcpl_Crt_MtdCd","03");
            jsonObject.put("Wthr_Exst_Ind","0");
            jsonObject.put("ContactCustPlan_GRP",jsonArray);

            // BUS_DATA repeats the top-level business fields, including the fixed creation method
            // code "03" and Wthr_Exst_Ind "0", and embeds jsonArray again, so the plan entry
            // appears twice in the request.
            JSONObject jsonDataT=new JSONObject();
            jsonDataT.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonDataT.put("CCB_EmpID",OPER_CODE);
            jsonDataT.put("Prvt_Cst_Line_TpCd","01");
            jsonDataT.put("Ctcpl_Crt_MtdCd","03");
            jsonDataT.put("Wthr_Exst_Ind","0");
            jsonDataT.put("ContactCustPlan_GRP",jsonArray);
            jsonObject.put("BUS_DATA",jsonDataT.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T222-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_MGrp_ID      客户组ID
     * @param Mnplt_Tp_Ind     指标类型
     * @param SMS_Cntnt        短信内容
     * @return
     */
    public static JSONObject getA1161T120(String url,String  OPER_CODE,String  BRANCH_ID,String Cst_MGrp_ID,String  Mnplt_Tp_Ind,String  SMS_Cntnt){
        // Sends the group id, Mnplt_Tp_Ind and the message text, with the operator code as EmpID.
        // Special characters in SMS_Cntnt are escaped twice on the BUS_DATA path: a text a"b
        // becomes a\"b inside BUS_DATA's string and a\\\"b once the envelope is turned into
        // jsonData.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T120");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("EmpID",OPER_CODE);
            jsonObject.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonObject.put("Cst_MGrp_ID",Cst_MGrp_ID);
            jsonObject.put("SMS_Cntnt",SMS_Cntnt);
            JSONObject jsonData=new JSONObject();

            jsonData.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonData.put("Cst_MGrp_ID",Cst_MGrp_ID);
            jsonData.put("EmpID",OPER_CODE);
            jsonData.put("SMS_Cntnt",SMS_Cntnt);
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T120-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Dsc_1            理财客户ID
     * @param Mnplt_Tp_Ind     指标类型
     * @param Dsc_2            理财客户名称
     * @return
     */
    public static JSONObject getA1161T121(String url,String  OPER_CODE,String  BRANCH_ID,String  Dsc_1,String  Mnplt_Tp_Ind,String  Dsc_2){
        // Sends the caller's Dsc_1 and Dsc_2 at both levels, with a fixed Dsc_3 of "android" and
        // the operator as employee id.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A1161T121");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("CCB_EmpID",OPER_CODE);
            jsonObject.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonObject.put("Dsc_1",Dsc_1);
            jsonObject.put("Dsc_2",Dsc_2);
            jsonObject.put("Dsc_3","android");
            JSONObject jsonData=new JSONObject();
            jsonData.put("CCB_EmpID",OPER_CODE);
            jsonData.put("Mnplt_Tp_Ind",Mnplt_Tp_Ind);
            jsonData.put("Dsc_1",Dsc_1);
            jsonData.put("Dsc_2",Dsc_2);
            jsonData.put("Dsc_3","android");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A1161T121-mobile");
    }
    /***
     *
     * @param url
     * @param OPER_CODE        用户编号
     * @param BRANCH_ID        用户所在分行
     * @param Cst_ID           客户ID
     * @return
     */
    public static JSONObject getA00421605(String url,String  OPER_CODE,String  BRANCH_ID,String  Cst_ID){
        // Carries the same fields as getA00421534 plus a fixed Rsk_Eval_TpCd of "004", under a
        // different service id and transaction id.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("SVC_ID","A00421605");
            jsonObject.put("OPER_CODE",OPER_CODE);
            jsonObject.put("BRANCH_ID",BRANCH_ID);
            jsonObject.put("Cst_ID",Cst_ID);
            jsonObject.put("Cst_Id_MtdCd","4");
            jsonObject.put("MULTI_TENANCY_ID","CN000");
            jsonObject.put("Rsk_Eval_TpCd","004");
            JSONObject jsonData=new JSONObject();
            jsonData.put("Cst_ID",Cst_ID);
            jsonData.put("Cst_Id_MtdCd","4");
            jsonData.put("MULTI_TENANCY_ID","CN000");
            jsonData.put("Rsk_Eval_TpCd","004");
            jsonObject.put("BUS_DATA",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendData(url,jsonObject,"A00421605-mobile");
    }
}
