/*
 * Gates four fixed menu ids by time of day and, from 18:00, by a server status check. Other menus
 * pass straight on. Gated menus are refused before 05:00 and allowed until 18:00. After that, the
 * pending next actor is stored and the server is queried on a background thread. The result is
 * broadcast through MessageCenter as CHECK_STM_ST and handled in onMessage, which either shows the
 * refusal toast or resumes the chain.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import android.widget.Toast;

import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MessageID;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STMMenuActor implements MenuActor, MessageCenter.Callback {

    public static List<String> stmMenuIds = new ArrayList<>() ;
    static {
        stmMenuIds.add("MOB91602");
        stmMenuIds.add("MOB91603");
        stmMenuIds.add("MOB91604");
        stmMenuIds.add("MOB91605");
    }

    private MenuActionStack.NextActor nextActor ;

    public STMMenuActor()
    {
        // Registering here is what routes the server result back to this instance's onMessage.
        MessageCenter.on(MessageID.CHECK_STM_ST, this);
    }

    @Override
    public void intercept(JSONObject menu, MenuActionStack.NextActor nextActor) {
        if (!isStmMenu(menu))
        {
            nextActor.doNext();
            return ;
        }

        // Uses the device's local hour, 0 to 23: for example, 4 is refused, 12 proceeds and 20
        // triggers the server check.
        int hour = getHourOfDay();
        if (hour < 5) {
            showForbidTips();
        }else if (hour < 18) {
            nextActor.doNext();
        }else {
            //check from server
            this.nextActor = nextActor ;
            queryOrgLoginStatus();
        }
    }

    private boolean isStmMenu(JSONObject menu)
    {
        if (menu == null)
            return false ;
        String menuId = menu.optString("menuId") ;
        return stmMenuIds.contains(menuId) ;
    }

    private int getHourOfDay()
    {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    private void showForbidTips()
    {
        Toast.makeText(MenuActionStack.ctx, "该功能只能在本网点营业时间使用！", Toast.LENGTH_SHORT).show();
    }

    public void queryOrgLoginStatus()
    {
        JSONObject data = new JSONObject();
        JSONObject userinfo = GData.getUserInfo();
        JSONObject orginfo = GData.getOrgInfo();
        {
            data.put("OBJECT_TYPE", "0");
            data.put("REQ_LANG", "zh-cn");
            data.put("OPER_CODE", userinfo.optString("userCode"));
            data.put("EmpID", userinfo.optString("ccbEmpid"));
            data.put("OPER_NAME", userinfo.optString("userName"));
            data.put("CCBS_ID", userinfo.optString("ccbsId"));
            data.put("ORG_SHORT_CNAME", orginfo.optString("orgShortCName"));
            data.put("BRANCH_ID", orginfo.optString("orgCode"));
            data.put("ORG_SHORT_ENAME", orginfo.optString("orgShortEName"));
            data.put("ORG_PHYSIC_CLASS", orginfo.optString("orgPhysicClass"));
            data.put("BSN_MT_ENT_IDR", orginfo.optString("instSvrlLgPsnID"));
            data.put("REQ_TENANCY_NAME", orginfo.optString("instSvrlLgPsnNm"));
            data.put("LOC_CCY", orginfo.optString("lclCcyCd"));
            data.put("COUN_CD", orginfo.optString("ctyRgonCd"));
        }

        final Map post_data = new HashMap();
        post_data.put("_fw_service_id", "simpleTransaction");
        post_data.put("transaction_id", "A0161Q002-mobile");
        post_data.put("jsonData", data.toString());

        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showLoading(0);
                String resp = CCBNet.sendPostReq(CCBNet.getEcpJsonURL(), post_data);
                // STM_ST equal to "1" counts as normal, and any other value, including a missing
                // field, blocks the menu. A null response leaves the flag false, so the menu
                // proceeds.
                boolean stmStAbnormal = false;
                if (resp != null) {
                    JSONObject json = new JSONObject(resp);
                    String STM_ST = json.optString("STM_ST");
                    stmStAbnormal = !STM_ST.equals("1") ;
                }
                MessageCenter.trigger(MessageID.CHECK_STM_ST, Boolean.valueOf(stmStAbnormal));
                CommonUtil.hideLoading(200);
            }
        });


    }


    @Override
    public void onMessage(List<Object> args, Enum msg) {
        // With no check pending, the message is ignored.
        if (nextActor == null)
            return;
        boolean stmStAbnormal = (Boolean)args.get(0);
        if (stmStAbnormal) {
            showForbidTips();
        }else {
            nextActor.doNext();
            // Clearing after proceeding stops a repeated message from running the same
            // continuation twice.
            nextActor = null ;
        }
    }

    @Override
    public int getPriority() {
        return 100 ;
    }
}
