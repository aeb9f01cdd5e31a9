/*
 * Stand-in for the back-end services of the contacts module wy.com.ecpcontact (its http.CCBNet posts
 * them to ecpJson.action): customers with their details, remarks, risk, industry and assets, the
 * employee's mass-send groups with members and messages, contact plans and the page log. Everything
 * lives in memory, so a write shows in later reads. The constructor fills a few sample customers of
 * the sample users 10000001 and 10000002.
 */
package com.symetor.stub.backend;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactServices implements BackendServer.ServiceSet {

    /** Customers by Cst_ID: the employee related (EmpID, Cst_And_Empe_ReTpCd), list fields, details (A1161T100), Idv_Othr_StnDsc, Idy_TpCd_DESC, FMPC1534_RISK_GROUP, A01210104/A01210105 asset lists, plans. */
    public final Map<String, JSONObject> customers = new LinkedHashMap<>();
    /** Groups by Cst_MGrp_ID: Cst_MGrp_ID, Cst_MGrp_Nm, CREATE_TM, CCB_EmpID, members (Cst_IDs), messages. */
    public final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** The page log (A1161T121), oldest first. */
    public final List<JSONObject> pageLog = new ArrayList<>();
    private int nextId = 1;

    private static final String[] LIST_FIELDS = {"Cst_ID", "Idv_Lgl_Nm", "IdCst_AUM_Bal", "MPB_Sign_Ind", "Stm_Evl_Cst_Grd_Cd"};
    private static final String[] DETAIL_FIELDS = {"Crdt_No", "Brth_Dt", "Gnd_Cd", "MPB_Sign_Ind", "Stm_Evl_Cst_Grd_Cd",
            "CST_STAR_CD", "IdCst_AUM_Bal", "MblPh_No"};

    public ContactServices() {
        JSONObject c = addCustomer("10000001", "0970012", "20000001", "张伟", "1234567.8", "1", "0802");
        c.put("Crdt_No", "110101198005120011").put("Brth_Dt", "19800512").put("Gnd_Cd", "01").put("CST_STAR_CD", "4")
                .put("MblPh_No", "13800000001").put("Idy_TpCd_DESC", "金融业");
        c.put("FMPC1534_RISK_GROUP", new JSONArray()
                .put(new JSONObject().put("Rsk_Eval_TpCd", "001").put("Cst_Rsk_Tlrnc_Cpy_Cd_DESC", "保守型"))
                .put(new JSONObject().put("Rsk_Eval_TpCd", "002").put("Cst_Rsk_Tlrnc_Cpy_Cd_DESC", "稳健型")));
        c.put("A01210104", new JSONArray().put(asset("活期存款", "2500")).put(asset("定期存款", "5000")));
        c.put("A01210105", new JSONArray().put(asset("基金", "2500")).put(asset("其他资产", "100")));
        c.getJSONArray("plans").put(new JSONObject().put("CtcPl_ID", "P001").put("CtcPl_Nm", "季度回访")
                .put("Pln_StDt", "2024-06-01").put("CtcPl_TpCd", "08").put("CtcPl_Cntnt", "").put("CtcPl_St_TpCd", "01"));
        addCustomer("10000002", "0970009", "20000002", "李娜", "56000", "0", "1902").put("Gnd_Cd", "02");
        addCustomer("10000001", "0970012", "20000003", "王芳", "8800", "1", "").put("Gnd_Cd", "02");
        addCustomer("10000001", "0970012", "20000004", "安琪", "", "1", "0803");
    }

    /** Adds a customer of the employee empId (relation type reTpCd) with the fields the customer list shows; returns its record for more fields. */
    public JSONObject addCustomer(String empId, String reTpCd, String id, String name, String aum, String mobileBank, String grade) {
        JSONObject c = new JSONObject().put("EmpID", empId).put("Cst_And_Empe_ReTpCd", reTpCd).put("Cst_ID", id)
                .put("Idv_Lgl_Nm", name).put("IdCst_AUM_Bal", aum).put("MPB_Sign_Ind", mobileBank).put("Stm_Evl_Cst_Grd_Cd", grade).put("plans", new JSONArray());
        customers.put(id, c);
        return c;
    }

    private static JSONObject asset(String name, String amount) {
        return new JSONObject().put("Ast_Nm", name).put("CNY_Tot_Ast", amount);
    }

    @Override
    public void register(BackendServer server) {
        server.register("A1161T111", this::customerList);
        server.register("A1161T100", req -> customer(req, r -> copy(r, DETAIL_FIELDS, reply("查询成功"))));
        server.register("A1161T10I", req -> customer(req, r -> reply("查询成功").put("Idv_Othr_StnDsc", r.optString("Idv_Othr_StnDsc"))));
        server.register("A1161T10J", req -> customer(req, r -> {
            r.put("Idv_Othr_StnDsc", req.bus().optString("Idv_Othr_StnDsc"));
            return reply("修改成功");
        }));
        server.register("A00421534", req -> customer(req, r -> reply("查询成功")
                .put("FMPC1534_RISK_GROUP", r.optJSONArray("FMPC1534_RISK_GROUP") == null ? new JSONArray() : r.getJSONArray("FMPC1534_RISK_GROUP"))));
        server.register("A00421605", req -> customer(req, r -> reply("查询成功").put("Idy_TpCd_DESC", r.optString("Idy_TpCd_DESC"))));
        server.register("A01210104", req -> assets(req, "A01210104"));
        server.register("A01210105", req -> assets(req, "A01210105"));
        server.register("A1161T220", this::planList);
        server.register("A1161T222", this::savePlans);
        server.register("A1161T119", this::groupList);
        server.register("A1161T11A", this::changeGroup);
        server.register("A1161T11B", this::groupMembers);
        server.register("A1161T11C", this::changeMembers);
        server.register("A1161T120", this::groupMessages);
        server.register("A1161T121", req -> {
            pageLog.add(req.bus());
            return reply("记录成功");
        });
    }

    private interface CustomerAnswer {
        JSONObject answer(JSONObject customer) throws Exception;
    }

    private static JSONObject reply(String desc) {
        return new JSONObject().put("BK_CODE", "000000000000").put("BK_STATUS", "00").put("BK_DESC", desc);
    }

    private static JSONObject fail(String desc) {
        return new JSONObject().put("BK_CODE", "999999999999").put("BK_STATUS", "01").put("BK_DESC", desc);
    }

    private static JSONObject copy(JSONObject from, String[] fields, JSONObject to) {
        for (String f : fields) {
            to.put(f, from.optString(f));
        }
        return to;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized JSONObject customer(BackendServer.Request req, CustomerAnswer answer) throws Exception {
        JSONObject c = customers.get(req.bus().optString("Cst_ID"));
        return c == null ? fail("客户不存在") : answer.answer(c);
    }

    /** A1161T111: one page (_pagination REC_IN_PAGE/PAGE_JUMP) of the customers related to EmpID by Cst_And_Empe_ReTpCd, and the page count. */
    private synchronized JSONObject customerList(BackendServer.Request req) {
        JSONObject page = req.jsonData.optJSONObject("_pagination");
        int size = page == null ? 500 : page.optInt("REC_IN_PAGE", 500);
        int jump = page == null ? 1 : page.optInt("PAGE_JUMP", 1);
        JSONObject bus = req.bus();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : customers.values()) {
            if (c.optString("EmpID").equals(bus.optString("EmpID"))
                    && c.optString("Cst_And_Empe_ReTpCd").equals(bus.optString("Cst_And_Empe_ReTpCd"))) {
                all.add(c);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = (jump - 1) * size; i < Math.min(all.size(), jump * size); i++) {
            rows.put(copy(all.get(i), LIST_FIELDS, new JSONObject()));
        }
        int totalPage = (all.size() + size - 1) / size;
        return reply("查询成功").put("CUS_GRP", rows)
                .put("_COMMON", new JSONObject().put("COMB", new JSONObject().put("TOTAL_PAGE", String.valueOf(totalPage))));
    }

    /** A01210104 / A01210105: the assets of the customer with this Crdt_No. */
    private synchronized JSONObject assets(BackendServer.Request req, String kind) {
        String crdtNo = req.bus().optString("Crdt_No");
        for (JSONObject c : customers.values()) {
            if (!crdtNo.isEmpty() && crdtNo.equals(c.optString("Crdt_No"))) {
                JSONArray list = c.optJSONArray(kind);
                return reply("查询成功").put("Ast_List", list == null ? new JSONArray() : list);
            }
        }
        return fail("客户不存在");
    }

    /** A1161T220: the customer's plans in the state asked for (CtcPl_St_TpCd). */
    private synchronized JSONObject planList(BackendServer.Request req) throws Exception {
        return customer(req, c -> {
            JSONArray plans = new JSONArray();
            for (Object o : c.getJSONArray("plans")) {
                JSONObject p = (JSONObject) o;
                if (p.optString("CtcPl_St_TpCd").equals(req.bus().optString("CtcPl_St_TpCd"))) {
                    plans.put(p);
                }
            }
            return reply("查询成功").put("ContactPlanList_GRP", plans);
        });
    }

    /** A1161T222: Mnplt_Tp_Ind 4 creates the plans for their customers, 2 updates existing ones. */
    private synchronized JSONObject savePlans(BackendServer.Request req) {
        JSONObject bus = req.bus();
        JSONArray plans = bus.getJSONArray("ContactCustPlan_GRP");
        for (Object o : plans) {
            JSONObject plan = (JSONObject) o;
            String date = plan.optString("Pln_StDt");
            if (date.length() == 8) {
                plan.put("Pln_StDt", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
            }
            for (Object cst : plan.getJSONArray("ContactCust_GRP")) {
                JSONObject c = customers.get(((JSONObject) cst).optString("Cst_ID"));
                if (c == null) {
                    return fail("客户不存在");
                }
                JSONArray list = c.getJSONArray("plans");
                if ("4".equals(bus.optString("Mnplt_Tp_Ind"))) {
                    list.put(new JSONObject(plan.toString()).put("CtcPl_ID", "P" + (100 + nextId++)));
                } else {
                    JSONObject old = null;
                    for (Object p : list) {
                        if (((JSONObject) p).optString("CtcPl_ID").equals(plan.optString("CtcPl_ID"))) {
                            old = (JSONObject) p;
                        }
                    }
                    if (old == null) {
                        return fail("联系计划不存在");
                    }
                    for (String key : plan.keySet()) {
                        old.put(key, plan.get(key));
                    }
                }
            }
        }
        return reply("保存成功");
    }

    /** A1161T119: the employee's groups. */
    private synchronized JSONObject groupList(BackendServer.Request req) {
        JSONArray list = new JSONArray();
        for (JSONObject g : groups.values()) {
            if (g.optString("CCB_EmpID").equals(req.bus().optString("CCB_EmpID"))) {
                list.put(new JSONObject().put("Cst_MGrp_ID", g.get("Cst_MGrp_ID")).put("Cst_MGrp_Nm", g.get("Cst_MGrp_Nm"))
                        .put("CREATE_TM", g.get("CREATE_TM")));
            }
        }
        return reply(list.isEmpty() ? "暂无群发组" : "查询成功").put("CustGroup_GRP", list);
    }

    /** A1161T11A: Mnplt_Tp_Ind 5 creates a group, 2 renames it, 3 deletes it. */
    private synchronized JSONObject changeGroup(BackendServer.Request req) {
        JSONObject bus = req.bus();
        String type = bus.optString("Mnplt_Tp_Ind");
        if ("5".equals(type)) {
            String id = "G" + (1000 + nextId++);
            groups.put(id, new JSONObject().put("Cst_MGrp_ID", id).put("Cst_MGrp_Nm", bus.optString("Cst_MGrp_Nm"))
                    .put("CREATE_TM", now()).put("CCB_EmpID", bus.optString("CCB_EmpID"))
                    .put("members", new JSONArray()).put("messages", new JSONArray()));
            return reply("创建成功").put("Cst_MGrp_ID", id);
        }
        String id = bus.optString("Cst_MGrp_ID");
        JSONObject g = groups.get(id);
        if (g == null) {
            return fail("群发组不存在");
        }
        if ("2".equals(type)) {
            g.put("Cst_MGrp_Nm", bus.optString("Cst_MGrp_Nm"));
        } else if ("3".equals(type)) {
            groups.remove(id);
        } else {
            return fail("操作类型错误");
        }
        return reply("操作成功").put("Cst_MGrp_ID", id);
    }

    /** A1161T11B: the members of a group, as customer-list rows. */
    private synchronized JSONObject groupMembers(BackendServer.Request req) {
        JSONObject g = groups.get(req.bus().optString("Cst_MGrp_ID"));
        if (g == null) {
            return fail("群发组不存在");
        }
        JSONArray rows = new JSONArray();
        for (Object id : g.getJSONArray("members")) {
            JSONObject c = customers.get(id.toString());
            if (c != null) {
                rows.put(copy(c, LIST_FIELDS, new JSONObject()));
            }
        }
        return reply(rows.isEmpty() ? "暂无群发成员" : "查询成功").put("Cust_GRP", rows);
    }

    /** A1161T11C: Mnplt_Tp_Ind 1 adds the customers of Cust_GRP to the group, 3 removes them. */
    private synchronized JSONObject changeMembers(BackendServer.Request req) {
        JSONObject bus = req.bus();
        JSONObject g = groups.get(bus.optString("Cst_MGrp_ID"));
        if (g == null) {
            return fail("群发组不存在");
        }
        List<Object> members = g.getJSONArray("members").toList();
        for (Object o : bus.getJSONArray("Cust_GRP")) {
            String id = ((JSONObject) o).optString("Cst_ID");
            members.remove(id);
            if ("1".equals(bus.optString("Mnplt_Tp_Ind"))) {
                members.add(id);
            }
        }
        g.put("members", new JSONArray(members));
        return reply("操作成功");
    }

    /** A1161T120: Mnplt_Tp_Ind 4 lists the group's messages, 1 records a sent one. */
    private synchronized JSONObject groupMessages(BackendServer.Request req) {
        JSONObject bus = req.bus();
        JSONObject g = groups.get(bus.optString("Cst_MGrp_ID"));
        if (g == null) {
            return fail("群发组不存在");
        }
        if ("1".equals(bus.optString("Mnplt_Tp_Ind"))) {
            g.getJSONArray("messages").put(new JSONObject().put("SMS_Cntnt", bus.optString("SMS_Cntnt")).put("Crt_Tm", now())
                    .put("empId", bus.optString("EmpID")).put("Cst_MGrp_ID", g.get("Cst_MGrp_ID")));
            return reply("记录成功");
        }
        JSONArray messages = g.getJSONArray("messages");
        return reply(messages.isEmpty() ? "暂无群发消息" : "查询成功").put("Cst_Mgrp_Msg_GRP", messages);
    }
}
