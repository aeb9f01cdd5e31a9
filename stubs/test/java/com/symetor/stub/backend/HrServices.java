/*
 * Stand-in for the back-end services of the staff directory, the convenient query and the work orders
 * (ecp.utils.CCBNet posts them): the organisation tree with its staff (A0862A008), a person's card
 * (A0862A005), the basic profile (A0862A013), the full profile in four parts (A0862AY01..AY04) with the
 * evaluation indexes (A0862AY05), the convenient query (A0862A002, the staff search of MainServices on
 * the conditions of A0862A003) and the work orders by state, paged (AP201T001). The staff and the
 * organisations are MainServices' own; the tree, the profiles and the work orders live here, in memory.
 */
package com.symetor.stub.backend;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HrServices implements BackendServer.ServiceSet {

    private final MainServices main;
    /** The organisation tree: orgCd -> parent orgCd ("" for the top). */
    public final Map<String, String> parents = new LinkedHashMap<>();
    /** Full profiles (A0862AY01..AY05 replies' BUS_DATA, by part) by staff id; people without one show the basic profile. */
    public final Map<String, JSONObject[]> profiles = new LinkedHashMap<>();
    /** Work orders by state ("0" in hand, "2" done), newest first. */
    public final Map<String, List<JSONObject>> workOrders = new LinkedHashMap<>();

    public HrServices(MainServices main) {
        this.main = main;
        parents.put("110000000", "");
        parents.put("110000001", "110000000");
        parents.put("110000002", "110000000");
        profiles.put("R0004", sampleProfile());
        List<JSONObject> inHand = new ArrayList<>();
        String[] kinds = {"OA", "HR", "ITM", "CPC"};
        for (int i = 1; i <= 13; i++) {
            inHand.add(workOrder("T" + (100 + i), "请审批第" + i + "号工单", kinds[i % 4], String.format("2024-05-%02d 09:00:00", 30 - i)));
        }
        workOrders.put("0", inHand);
        List<JSONObject> done = new ArrayList<>();
        done.add(workOrder("T001", "年度培训计划", "HR", "2024-04-01 10:00:00"));
        workOrders.put("2", done);
    }

    private static JSONObject workOrder(String id, String title, String kind, String time) {
        return new JSONObject().put("TASK_INST_ID", id).put("WORKITEM_NM", title).put("PCS_NM", kind).put("TDP_NM", "王五")
                .put("TASK_CRE_TIME", time).put("MURL", "/ecpweb/page/mobileNew/work/index.html?taskId=" + id);
    }

    @Override
    public void register(BackendServer server) {
        server.register("A0862A008", req -> tree(req.jsonData.optString("OPER_CODE"), req.bus()));
        server.register("A0862A005", req -> card(req.bus().optString("viewEmpId")));
        server.register("A0862A013", req -> basicProfile(req.bus().optString("id")));
        for (int part = 1; part <= 4; part++) {
            final int index = part - 1;
            server.register("A0862AY0" + part, req -> profilePart(req.bus().optString("id"), index));
        }
        server.register("A0862AY05", req -> profilePart(req.bus().optString("id"), 4));
        server.register("A0862A002", req -> main.search(req, main.staff.values(), "empList", "empName"));
        server.register("AP201T001", this::workOrders);
    }

    /** A0862A008: the organisations under selectOrg with their head counts, and the staff of selectOrg itself. */
    private synchronized Object tree(String operCode, JSONObject bus) {
        String selectOrg = bus.optString("selectOrg");
        if (selectOrg.isEmpty() && !"01".equals(bus.optString("orgScpType"))) {
            // 02 the user's unit, 03 the user's department: the tree starts at the user's organisation
            for (JSONObject s : main.staff.values()) {
                if (s.optString("empId").equals(operCode)) selectOrg = s.optString("orgCd");
            }
        }
        JSONArray orgList = new JSONArray();
        for (Map.Entry<String, String> org : parents.entrySet()) {
            if (org.getValue().equals(selectOrg)) {
                orgList.put(new JSONObject().put("orgCd", org.getKey()).put("orgName", main.orgs.get(org.getKey()).optString("orgName"))
                        .put("orgEmpNum", headCount(org.getKey())).put("viewFlag", "1"));
            }
        }
        JSONArray empList = new JSONArray();
        for (JSONObject s : main.staff.values()) {
            if (s.optString("orgCd").equals(selectOrg)) {
                empList.put(new JSONObject().put("empID", s.optString("empId")).put("empName", s.optString("empName")).put("id", s.optString("id"))
                        .put("orgCd", s.optString("orgCd")).put("orgName", s.optString("orgName")).put("photoUrl", s.optString("photoUrl"))
                        .put("postNm", s.optString("postNm")).put("sex", s.optString("sex")));
            }
        }
        return BackendServer.ok(new JSONObject().put("orgList", orgList).put("empList", empList));
    }

    private int headCount(String orgCd) {
        int n = 0;
        for (JSONObject s : main.staff.values()) {
            for (String o = s.optString("orgCd"); o != null && !o.isEmpty(); o = parents.get(o)) {
                if (o.equals(orgCd)) n++;
            }
        }
        return n;
    }

    private static JSONObject noStaff() {
        return new JSONObject().put("BK_CODE", "ZBLA0862005").put("BK_DESC", "员工不存在");
    }

    /** A0862A005: a person's card; detailFlag 1 leads to the full profile, 2 to the basic one. */
    private synchronized Object card(String id) {
        JSONObject s = main.staff.get(id);
        if (s == null) return noStaff();
        JSONObject info = main.infos.get(s.optString("empId"));
        return BackendServer.ok(new JSONObject().put("id", id).put("empId", s.optString("empId")).put("empName", s.optString("empName"))
                .put("postNm", s.optString("postNm")).put("photoUrl", s.optString("photoUrl")).put("sex", s.optString("sex"))
                .put("orgCd", s.optString("orgCd")).put("workUnit", s.optString("orgName"))
                .put("tel", info == null ? "" : info.optString("phone")).put("email", info == null ? "" : info.optString("email"))
                .put("detailFlag", profiles.containsKey(id) ? "1" : "2"));
    }

    /** A0862A013: the basic profile with work history, education and relations. */
    private synchronized Object basicProfile(String id) {
        JSONObject s = main.staff.get(id);
        if (s == null) return noStaff();
        return BackendServer.ok(new JSONObject().put("empName", s.optString("empName")).put("sex", "男".equals(s.optString("sex")) ? "01001" : "01002")
                .put("birth", "1985-06-01").put("orgName", s.optString("orgName")).put("deptName", "个人金融部").put("postName", s.optString("postNm"))
                .put("postDt", "2020-01-01").put("level", "五等").put("pltclParty", "群众").put("studyRecord", "大学本科").put("nation", "汉族")
                .put("imgUrl", s.optString("photoUrl")).put("addr", "示例市示例路")
                .put("workExpLst", new JSONArray().put(new JSONObject().put("beginDate", "2008-07-01").put("endDate", "")
                        .put("resumeUnit", s.optString("orgName")).put("resumeDuty", s.optString("postNm"))))
                .put("educationList", new JSONArray().put(new JSONObject().put("a004015", "2004-09-01").put("a004030", "2008-07-01")
                        .put("a004035", "示例大学").put("a004012", "金融学").put("a004005Name", "大学本科").put("a004020Name", "学士")))
                .put("a079List", new JSONArray()));
    }

    private synchronized Object profilePart(String id, int part) {
        JSONObject[] profile = profiles.get(id);
        return profile == null ? noStaff() : BackendServer.ok(profile[part]);
    }

    /** The full profile of the sample head of branch: parts AY01..AY04, and AY05's evaluation indexes. */
    private static JSONObject[] sampleProfile() {
        JSONObject ay01 = new JSONObject().put("dataAuthSet", "")
                .put("generalInfo", new JSONObject().put("detail", new JSONArray().put("2008年参加工作，现任示例分行营业部行长。"))
                        .put("contact", new JSONObject().put("treeid", "001002003")).toString())
                .put("workExpLst", new JSONArray().put(new JSONObject().put("beginDate", "2008-07").put("endDate", "2016-12").put("resumeLstStr", "示例分行城东支行客户经理"))
                        .put(new JSONObject().put("beginDate", "2017-01").put("endDate", "至今").put("resumeLstStr", "示例分行营业部行长").put("resumeDtlStr", "个人金融")))
                .put("partTimeJobLst", new JSONArray())
                .put("performanceInfoList", new JSONArray().put(new JSONObject().put("year", "2023").put("performanceCnt", "存款增长12%")));
        JSONObject ay02 = new JSONObject()
                .put("checkResultList", new JSONArray().put(new JSONObject().put("years", "2023").put("evltAnul", "2023").put("evltPlnId", "PLN2023")
                        .put("asesBrktLvl", "a").put("a245200Name", "等级").put("deftBrktLvl", "优秀").put("instNm", "示例分行营业部").put("post", "行长")))
                .put("a231List", new JSONArray()).put("a265List", new JSONArray()).put("a256List", new JSONArray())
                .put("a026Lists", new JSONArray().put(new JSONObject().put("rwrdNm", "先进个人").put("rwrdTm", "2022-12").put("typeName", "表彰")));
        JSONObject ay03 = new JSONObject()
                .put("picInfoMap", new JSONObject().put("workExpPic", new JSONObject().put("rdcCoverImg", "photo/10000004.png").put("picCount", 1)))
                .put("educationList", new JSONArray().put(new JSONObject().put("a004015", "2004-09").put("a004030", "2008-07").put("a004035", "示例大学")
                        .put("a004012", "金融学").put("a004005Name", "大学本科").put("a004020Name", "学士")))
                .put("a840List", new JSONArray())
                .put("frnLanLvlLst", new JSONArray().put(new JSONObject().put("a842201", "英语").put("a842202", "熟练")));
        JSONObject ay04 = new JSONObject()
                .put("salaryInfo", new JSONObject().put("yearMonth", "2024-04").put("yfgz", "15000").put("sfgz", "12000")
                        .put("salaryYFList", new JSONArray().put(new JSONObject().put("itemName", "基本工资").put("itemValue", 9000))
                                .put(new JSONObject().put("itemName", "绩效工资").put("itemValue", 6000))))
                .put("a260List", new JSONArray()).put("a079List", new JSONArray()).put("appointDismissList", new JSONArray());
        JSONArray level1 = new JSONArray();
        JSONArray level2 = new JSONArray();
        String[] names = {"业绩", "能力", "态度", "廉洁", "协作"};
        for (int i = 0; i < names.length; i++) {
            level1.put(new JSONObject().put("idxNm", names[i]).put("fnlScor", 80 + i * 3).put("avrgGrd", 78));
            level2.put(new JSONObject().put("idxNm", names[i] + "细项").put("fnlScor", 75 + i * 4).put("avrgGrd", 76));
        }
        JSONObject ay05 = new JSONObject().put("minVal1", 60).put("minVal2", 60)
                .put("nisTlaAsesCgyAssRsltTpTblPoList", level1).put("nisTlaAsesCgyAssRsltTblPoList", level2);
        return new JSONObject[]{ay01, ay02, ay03, ay04, ay05};
    }

    /** AP201T001: the work orders of a state, REC_IN_PAGE at a time from page PAGE_JUMP (1 first). */
    private synchronized Object workOrders(BackendServer.Request req) {
        List<JSONObject> orders = workOrders.get(req.jsonData.optString("WrkOrdr_StCd"));
        JSONObject page = req.jsonData.optJSONObject("_pagination");
        int size = page == null ? 10 : page.optInt("REC_IN_PAGE", 10);
        int from = page == null ? 0 : (page.optInt("PAGE_JUMP", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; orders != null && i < Math.min(orders.size(), from + size); i++) list.put(orders.get(i));
        return new JSONObject().put("BK_CODE", "000000000000").put("BK_STATUS", "00").put("Parm_Fdbk_Cntnt", list.toString());
    }
}
