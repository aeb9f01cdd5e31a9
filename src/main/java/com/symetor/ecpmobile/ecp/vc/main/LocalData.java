/*
 * Builds fixed, in-code menu and list data as JSON arrays and objects: the first-level shortcut
 * menus for ordinary staff and for leaders, a list of recommended apps, three sample news items,
 * and second-level items for the knowledge and feedback sections. Every JSON-returning method
 * builds new objects on each call, so a caller may change what it gets without affecting later
 * calls. The only outside state read is the cached string under "menuchucai", which getChuCaiUrl
 * consults whenever either first-level menu is built. Two entry shapes recur: type 1 entries carry
 * aplId and a site-relative aplUrl, while type 0 entries carry url instead.
 */
package com.symetor.ecpmobile.ecp.vc.main;

import android.text.TextUtils;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * Has no fields and is never instantiated here; it only groups the static builders below.
 */
public class LocalData {
    /**
     * Returns eight entries in a fixed order. Position in the array is the only ordering
     * information, since no entry carries an index or sort key.
     */
    public static JSONArray getEmpCommonMenu(){
        JSONArray array=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("menuName","请休假");
        // The stored iconName is whatever getRenLiZiYuanMenuIconURL returns for the given key,
        // fetched through getInstance() each time the menu is built.
        jsonObject.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_qxj"));
        jsonObject.put("menuId","A0016");
        jsonObject.put("aplId", "A0016");
        // menuLevel is the string "1" here, while the second-level items further down use the
        // integer 2, so code reading this key has to accept both a string and a number.
        jsonObject.put("menuLevel", "1");
        jsonObject.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/ckmLeaveList");
        // menuID is a numeric key separate from the string menuId; JSON keys are case-sensitive,
        // so both are stored side by side. In this menu the first two entries use -11001, the
        // others that have a menuID use -11002, and the type 0 entries have none.
        jsonObject.put("menuID", -11001);
        jsonObject.put("type", 1);
        // needLogin is the string "1" on every entry of both first-level menus.
        jsonObject.put("needLogin", "1");
        array.put(jsonObject);

        JSONObject jsonObject2=new JSONObject();
        jsonObject2.put("menuName","因私出国");
        jsonObject2.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_yscg"));
        jsonObject2.put("menuId","A0018");
        jsonObject2.put("aplId", "A0018");
        jsonObject2.put("menuLevel", "1");
        jsonObject2.put("menuID", -11001);
        jsonObject2.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/abroadList");
        jsonObject2.put("type", 1);
        jsonObject2.put("needLogin", "1");
        array.put(jsonObject2);

        JSONObject jsonObject11=new JSONObject();
        jsonObject11.put("menuName","员工差旅");
        jsonObject11.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_ygcl"));
        jsonObject11.put("menuId","A0021");
        jsonObject11.put("aplId", "A0021");
        jsonObject11.put("menuLevel", "1");
        // The travel entry's aplUrl comes from getChuCaiUrl at build time, so a value cached under
        // "menuchucai" after this array is built is not seen until the menu is built again.
        jsonObject11.put("aplUrl",getChuCaiUrl());
        jsonObject11.put("menuID", -11002);
        jsonObject11.put("type", 1);
        jsonObject11.put("needLogin", "1");
        array.put(jsonObject11);

        JSONObject jsonObject3=new JSONObject();
        jsonObject3.put("menuName","知识百科");
        // Type 0 entries store a plain icon key rather than going through
        // getRenLiZiYuanMenuIconURL, and carry url instead of aplId and aplUrl; here url is empty.
        jsonObject3.put("iconName", "icon_bk");
        jsonObject3.put("menuId","MOJ91801");
        jsonObject3.put("option",2);
        jsonObject3.put("menuLevel", "1");
        jsonObject3.put("url","");
        jsonObject3.put("type", 0);
        jsonObject3.put("needLogin", "1");
        array.put(jsonObject3);

        JSONObject jsonObject4=new JSONObject();
        jsonObject4.put("menuName","我的流程");
        jsonObject4.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_wdlc"));
        jsonObject4.put("menuId","A0017");
        jsonObject4.put("aplId", "A0017");
        jsonObject4.put("menuLevel", "1");
        jsonObject4.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/myFlow");
        jsonObject4.put("menuID", -11002);
        jsonObject4.put("type", 1);
        jsonObject4.put("needLogin", "1");
        array.put(jsonObject4);

        JSONObject jsonObject5=new JSONObject();
        jsonObject5.put("menuName","建信人寿");
        jsonObject5.put("iconName", "icon_jxrs");
        jsonObject5.put("menuId","MOC5506");
        jsonObject5.put("option",2);
        jsonObject5.put("menuLevel", "1");
        // The url keeps a placeholder token between double hash marks exactly as written; nothing
        // in this class fills it in.
        jsonObject5.put("url","https://elife.insurer.example/clife-app/#/self-service/list?##login_params##");
        jsonObject5.put("type", 0);
        // menuCate 1 appears only on the three type 0 entries that follow the knowledge entry.
        jsonObject5.put("menuCate",1);
        jsonObject5.put("needLogin", "1");
        array.put(jsonObject5);

        JSONObject jsonObject6=new JSONObject();
        jsonObject6.put("menuName","建信财险");
        jsonObject6.put("iconName", "icon_jxcx");
        jsonObject6.put("menuId","MOC5501");
        jsonObject6.put("option",2);
        jsonObject6.put("menuLevel", "1");
        jsonObject6.put("url","");
        jsonObject6.put("type", 0);
        jsonObject6.put("menuCate",1);
        jsonObject6.put("needLogin", "1");
        array.put(jsonObject6);

        JSONObject jsonObject7=new JSONObject();
        jsonObject7.put("menuName","建信信托");
        jsonObject7.put("iconName", "icon_jxxt");
        jsonObject7.put("menuId","MOC5601");
        jsonObject7.put("menuLevel", "1");
        // Unlike the two type 0 entries above it, this one has no option key.
        jsonObject7.put("url","https://trust.example/exchannel/hr/start.do");
        jsonObject7.put("type", 0);
        jsonObject7.put("menuCate",1);
        jsonObject7.put("needLogin", "1");
        array.put(jsonObject7);

        JSONObject jsonObject8=new JSONObject();
        jsonObject8.put("menuName","人力待办");
        jsonObject8.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_wdlc"));
        // Unlike the other type 1 entries, this one's menuId and aplId differ, and it also names a
        // supMenu.
        jsonObject8.put("menuId","A9009");
        jsonObject8.put("supMenu","A9999");
        jsonObject8.put("aplId", "A9809");
        jsonObject8.put("menuLevel", "1");
        jsonObject8.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/todoAssits");
        jsonObject8.put("type", 1);
        jsonObject8.put("aplId", "A9809");
        jsonObject8.put("needLogin", "1");
        array.put(jsonObject8);

        return array;
    }

    /**
     * Builds thirteen entries. All objects are created first and appended afterwards, so array
     * order follows the array.put calls below, not creation order; for example the knowledge
     * entry, created twelfth, lands fourth.
     */
    public static JSONArray  getLeaderCommonMemu(String positionId){
        JSONArray array=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        // This first entry has no menuLevel key, unlike every other entry in this menu, so code
        // reading menuLevel must cope with the key being absent.
        jsonObject.put("menuName","便捷查询");
        jsonObject.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_bjcx"));
        jsonObject.put("menuId","A0014");
        jsonObject.put("aplId", "A0014");
        jsonObject.put("menuID", -11002);
        jsonObject.put("type", 1);
        jsonObject.put("needLogin", "1");

        JSONObject jsonObject11=new JSONObject();
        jsonObject11.put("menuName","员工差旅");
        jsonObject11.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_ygcl"));
        jsonObject11.put("menuId","A0021");
        jsonObject11.put("aplId", "A0021");
        jsonObject11.put("menuLevel", "1");
        // Same travel entry as in the staff menu, again resolved through getChuCaiUrl at build
        // time.
        jsonObject11.put("aplUrl",getChuCaiUrl());
        jsonObject11.put("menuID", -11002);
        jsonObject11.put("type", 1);
        jsonObject11.put("needLogin", "1");

        JSONObject jsonObject10=new JSONObject();
        jsonObject10.put("menuName","季度报告");
        jsonObject10.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_jdbg"));
        jsonObject10.put("menuId","A0022");
        jsonObject10.put("aplId", "A0022");
        jsonObject10.put("menuLevel", "1");
        jsonObject10.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/quarterlyReport");
        jsonObject10.put("menuID", -11002);
        jsonObject10.put("type", 1);
        jsonObject10.put("needLogin", "1");

        JSONObject jsonObject20=new JSONObject();
        jsonObject20.put("menuName","同行业情况");
        jsonObject20.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_tybj"));
        jsonObject20.put("menuId","A0011");
        jsonObject20.put("aplId", "A0011");
        jsonObject20.put("menuLevel", "1");
        jsonObject20.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/sameIndustrySituation");
        jsonObject20.put("menuID", -11002);
        jsonObject20.put("type", 1);
        jsonObject20.put("needLogin", "1");

        JSONObject jsonObject2=new JSONObject();
        jsonObject2.put("menuName","薪酬情况");
        jsonObject2.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_cxqk"));
        jsonObject2.put("menuId","A0003");
        jsonObject2.put("menuLevel", "1");
        jsonObject2.put("aplId", "A0003");
        jsonObject2.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/salarySituation");
        jsonObject2.put("menuID", -11002);
        jsonObject2.put("type", 1);
        jsonObject2.put("needLogin", "1");

        JSONObject jsonObject5=new JSONObject();
        jsonObject5.put("menuName","建信人寿");
        jsonObject5.put("iconName", "icon_jxrs");
        jsonObject5.put("menuId","MOC5506");
        jsonObject5.put("option",2);
        jsonObject5.put("menuLevel", "1");
        jsonObject5.put("url","https://elife.insurer.example/clife-app/#/self-service/list?##login_params##");
        jsonObject5.put("type", 0);
        jsonObject5.put("menuCate",1);
        jsonObject5.put("needLogin", "1");

        JSONObject jsonObject6=new JSONObject();
        jsonObject6.put("menuName","建信财险");
        jsonObject6.put("iconName", "icon_jxcx");
        jsonObject6.put("menuId","MOC5501");
        jsonObject6.put("option",2);
        // This positionId is a fixed literal and does not depend on the method's positionId
        // argument.
        jsonObject6.put("positionId","G00000001203");
        jsonObject6.put("menuLevel", "1");
        jsonObject6.put("url","");
        jsonObject6.put("type", 0);
        jsonObject6.put("menuCate",1);
        jsonObject6.put("needLogin", "1");

        JSONObject jsonObject7=new JSONObject();
        jsonObject7.put("menuName","建信信托");
        jsonObject7.put("iconName", "icon_jxxt");
        jsonObject7.put("menuId","MOC5601");
        jsonObject7.put("menuLevel", "1");
        jsonObject7.put("url","https://trust.example/exchannel/hr/start.do");
        jsonObject7.put("type", 0);
        jsonObject7.put("menuCate",1);
        jsonObject7.put("needLogin", "1");

        JSONObject jsonObject8=new JSONObject();
        jsonObject8.put("menuName","请休假");
        // This and the next entry repeat the staff menu's first two entries, with the same ids and
        // menuID -11001.
        jsonObject8.put("iconName",  CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_qxj"));
        jsonObject8.put("menuId","A0016");
        jsonObject8.put("aplId", "A0016");
        jsonObject8.put("menuLevel", "1");
        jsonObject8.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/ckmLeaveList");
        jsonObject8.put("menuID", -11001);
        jsonObject8.put("type", 1);
        jsonObject8.put("needLogin", "1");


        JSONObject jsonObject82=new JSONObject();
        jsonObject82.put("menuName","因私出国");
        jsonObject82.put("iconName",  CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_yscg"));
        jsonObject82.put("menuId","A0018");
        jsonObject82.put("aplId", "A0018");
        jsonObject82.put("menuLevel", "1");
        jsonObject82.put("menuID", -11001);
        jsonObject82.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/abroadList");
        jsonObject82.put("type", 1);
        jsonObject82.put("needLogin", "1");

        JSONObject jsonObject9=new JSONObject();
        // A second-level item placed in a first-level menu: integer menuLevel 2 with supMenu and
        // topMenu set, but written with the menuName and iconName keys and type 0.
        jsonObject9.put("url", "/ecpweb/page/mobileNew/singlePage.html#!workSrchCrt");
        jsonObject9.put("menuName", "优化建议");
        jsonObject9.put("menuId",	"MOB91902");
        jsonObject9.put("supMenu","MOB91901");
        jsonObject9.put("topMenu","MOB91901");
        jsonObject9.put("menuLevel", 2);
        jsonObject9.put("type", 0);
        jsonObject9.put("iconName", "icon_wrkcrd_crt");
        // The caller's positionId is stored only on this entry.
        jsonObject9.put("positionId",positionId);
        jsonObject9.put("needLogin", "1");

        // 知识百科菜单
        JSONObject jsonObject12=new JSONObject();
        jsonObject12.put("menuName","知识百科");
        jsonObject12.put("iconName", "icon_bk");
        jsonObject12.put("menuId","MOJ91801");
        jsonObject12.put("option",2);
        jsonObject12.put("menuLevel", "1");
        // Empty url and the same key set as the knowledge entry in the staff menu.
        jsonObject12.put("url","");
        jsonObject12.put("type", 0);
        jsonObject12.put("needLogin", "1");
        // These calls fix the array order, which differs from the order the objects were built in
        // above.
        array.put(jsonObject);
        array.put(jsonObject11);
        array.put(jsonObject10);
        array.put(jsonObject12);
        array.put(jsonObject20);
        array.put(jsonObject2);
        array.put(jsonObject5);
        array.put(jsonObject6);
        array.put(jsonObject7);
        array.put(jsonObject8);
        array.put(jsonObject82);
        array.put(jsonObject9);

        // The to-do entry is appended after the batch above, so it always sits at index 12; its
        // values match the staff menu's last entry.
        JSONObject jsonObjectb = new JSONObject();
        jsonObjectb.put("menuName","人力待办");
        jsonObjectb.put("iconName", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL("icon_wdlc"));
        jsonObjectb.put("menuId","A9009");
        jsonObjectb.put("supMenu","A9999");
        jsonObjectb.put("aplId", "A9809");
        jsonObjectb.put("menuLevel", "1");
        jsonObjectb.put("aplUrl","/ecpweb/page/mobileNew/mobile3/indexHR.html#/todoAssits");
        jsonObjectb.put("type", 1);
        jsonObjectb.put("aplId", "A9809");
        jsonObjectb.put("needLogin", "1");
        array.put(jsonObjectb);

        return array;
    }

    /**
     * Lists eight apps. Each carries a package value and a url that is empty for five of them.
     * iconName here holds an integer drawable or mipmap resource id rather than an icon name
     * string, so readers of this array must treat it as a resource id.
     */
    public  static JSONArray  getRecommendApplication(){
        JSONArray array=new JSONArray();
        JSONObject zsgj=new JSONObject();
        zsgj.put("menuName","公积金管家");
        zsgj.put("iconName", R.drawable.gongjijin);
        zsgj.put("package","com.qufaya.gongjijin");
        zsgj.put("url", "");
        array.put(zsgj);

        JSONObject shbst=new JSONObject();
        shbst.put("menuName","社保掌上通");
        shbst.put("iconName", R.drawable.shebao);
        shbst.put("package","com.hangzhou.socialSecurity");
        shbst.put("url", "");
        array.put(shbst);

        JSONObject dangqun=new JSONObject();
        dangqun.put("menuName","党群");
        dangqun.put("iconName", R.drawable.dangqun);
        dangqun.put("package","com.symetor.dangqun");
        dangqun.put("url", "https://upgrade.partyapp.example/download/");
        array.put(dangqun);

        JSONObject wop=new JSONObject();
        wop.put("menuName","智慧园区");
        wop.put("iconName", R.drawable.wop);
        wop.put("url", "https://itrsp.example/wop-download.html");
        wop.put("package","wop.symetor.com");
        array.put(wop);

        JSONObject flink=new JSONObject();
        flink.put("menuName","移动金融");
        flink.put("iconName", R.drawable.home_tj0);
        flink.put("url", "");
        flink.put("package","com.symetor.store");
        array.put(flink);

        JSONObject flink1=new JSONObject();
        flink1.put("menuName","善融商务");
        flink1.put("url", "");
        flink1.put("iconName", R.drawable.home_tj1);
        flink1.put("package","com.symetor.shop.view");
        array.put(flink1);

        JSONObject flink2=new JSONObject();
        flink2.put("url", "");
        flink2.put("menuName","CCB建融家园");
        flink2.put("iconName", R.drawable.home_tj2);
        flink2.put("package","com.ccbhome.lanhai");
        array.put(flink2);

        JSONObject flink5=new JSONObject();
        flink5.put("menuName","步步赢");
        flink5.put("url", "http://discover.example/discover/html/download.html");
        flink5.put("iconName", R.mipmap.home_bby);
        flink5.put("package","com.nantian.Test_Android");
        array.put(flink5);
        return array;
    }
    /**
     * Three fixed news items with the same date, provider code and zero counters; they differ only
     * in title and the drawable id under img.
     */
    public  static JSONArray getNewsTestData(){
        JSONArray array=new JSONArray();
        JSONObject jsonObject1=new JSONObject();
        jsonObject1.put("Inf_Ttl_Nm","“龙易行”惊艳亮相，助力2018年建行刷脸创新全渠道应用发布会");
        jsonObject1.put("Num1",0);
        jsonObject1.put("Inf_Pvdr_Nm","03");
        jsonObject1.put("SpSbj_KeyWrd","专家关联");
        jsonObject1.put("Inf_Dt","2018-07-14");
        jsonObject1.put("Fst_UpLm_Val",0);
        jsonObject1.put("img", R.drawable.news_thumb1);

        JSONObject jsonObject2=new JSONObject();
        jsonObject2.put("Inf_Ttl_Nm","加快金融科技创新，开拓业务新蓝海");
        jsonObject2.put("Num1",0);
        jsonObject2.put("Inf_Pvdr_Nm","03");
        jsonObject2.put("SpSbj_KeyWrd","专家关联");
        jsonObject2.put("Inf_Dt","2018-07-14");
        jsonObject2.put("Fst_UpLm_Val",0);
        jsonObject2.put("img", R.drawable.news_thumb2);

        JSONObject jsonObject3=new JSONObject();
        jsonObject3.put("Inf_Ttl_Nm","“抢滩”金融科技，大国银行的初心与智慧");
        jsonObject3.put("Num1",0);
        jsonObject3.put("Inf_Pvdr_Nm","03");
        jsonObject3.put("SpSbj_KeyWrd","专家关联");
        jsonObject3.put("Inf_Dt","2018-07-14");
        jsonObject3.put("Fst_UpLm_Val",0);
        jsonObject3.put("img", R.drawable.news_thumb3);
        array.put(jsonObject1);
        array.put(jsonObject2);
        array.put(jsonObject3);
        return array;
    }
    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either case returns the built-in
     * site-relative default path. Any other cached value, including one made only of spaces, is
     * returned as is.
     */
    public static String getChuCaiUrl(){
        String chuCaiUrl= GlobalDataHelper.getInstance().getString("menuchucai");
        if(TextUtils.isEmpty(chuCaiUrl)){
            return "/ecpweb/page/mobileNew/mobile3/indexETSR.html#/etsrIndex";
        }else {
            return chuCaiUrl;
        }
    }

    // 知识百科子菜单数据
    public static JSONArray getzhishiMenuData() {
        // Returns three second-level items keyed by title and imgSrc rather than menuName and
        // iconName, all sharing the same supMenu and topMenu values. The same three items with the
        // same ids form the second half of getWentiyufankuiMenuData, so editing one list without
        // the other makes them differ.
        JSONArray array = new JSONArray();
        JSONObject jsonObjecta = new JSONObject();

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "知识库");
        jsonObjecta.put("imgSrc", "icon_knlg1");
        // The host prefix and path are joined by string concatenation; the same prefix is written
        // out in eight places in this class, so a host change has to touch each of them.
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/knwldgList");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91905");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "智享搜索");
        jsonObjecta.put("imgSrc", "icon_zxss");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/aiSearchMain");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91906");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "心得交流");
        jsonObjecta.put("imgSrc", "icon_ExpExchg");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile/singlePage.html#!indexNote");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91907");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);


        return array;
    }

    /**
     * Returns six second-level items: three work-order and feedback items with site-relative urls,
     * then the three knowledge items that getzhishiMenuData also builds. All six use integer
     * menuLevel 2 and point supMenu and topMenu at the same id.
     */
    public static JSONArray getWentiyufankuiMenuData() {
        JSONArray array = new JSONArray();
        //	title属性; imgSrc属性 ; url属性；menuLevel属性
        JSONObject jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "我的工单");
        jsonObjecta.put("imgSrc", "icon_wrkcrd_lst");
        // These first three urls are site-relative, unlike the knowledge items after them, which
        // carry the fixed host prefix.
        jsonObjecta.put("url", "/ecpweb/page/mobileNew/singlePage.html#!workSrch");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91903");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "拍照创单");
        jsonObjecta.put("imgSrc", "icon_wrkcrd_crt");
        jsonObjecta.put("url", "/ecpweb/page/mobileNew/singlePage.html#!workSrchCrt");
        jsonObjecta.put("menuLevel", 2);
        // This item's menuId, url and icon match the entry the leader menu builds with its
        // positionId argument, though the supMenu values differ.
        jsonObjecta.put("menuId", "MOB91902");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "APP问题反馈");
        jsonObjecta.put("imgSrc", "icon_wtfk");
        jsonObjecta.put("url", "/ecpweb/page/mobileNew/mobile3/index.html#/newFeedback");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91904");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        // 知识库与智享搜索
        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "知识库");
        jsonObjecta.put("imgSrc", "icon_knlg1");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/knwldgList");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91905");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "智享搜索");
        jsonObjecta.put("imgSrc", "icon_zxss");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/aiSearchMain");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91906");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);

        jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "心得交流");
        jsonObjecta.put("imgSrc", "icon_ExpExchg");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile/singlePage.html#!indexNote");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91907");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        array.put(jsonObjecta);


        return array;
    }

    // 知识百科
    public static JSONObject getZhiShiKuMenuData(){
        // Builds on each call a single object with the same content as the first item of
        // getzhishiMenuData, so a caller can modify it without touching other callers' copies.
        JSONObject jsonObjecta = new JSONObject();
        jsonObjecta.put("title", "知识库");
        jsonObjecta.put("imgSrc", "icon_knlg1");
        jsonObjecta.put("url",  "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/knwldgList");
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91905");
        jsonObjecta.put("supMenu", "MOB91801");
        jsonObjecta.put("topMenu", "MOB91801");
        return  jsonObjecta;
    }

    /**
     * Same menuId, icon and url as the search item in the second-level lists, but written with the
     * first-level keys menuName, iconName, type 0 and needLogin, while keeping menuLevel 2 and
     * leaving out supMenu and topMenu.
     */
    public static JSONObject getZhiNengFenXiangData(){
        JSONObject jsonObjecta = new JSONObject();
        jsonObjecta.put("menuName", "智享搜索");
        jsonObjecta.put("iconName", "icon_zxss");
        jsonObjecta.put("url", "http://203.0.113.51:1340" + "/klm/page/mobile3/index.html#/aiSearchMain");
        jsonObjecta.put("type", 0);
        jsonObjecta.put("menuLevel", 2);
        jsonObjecta.put("menuId", "MOB91906");
        jsonObjecta.put("needLogin", "1");
        return jsonObjecta;
    }

}
