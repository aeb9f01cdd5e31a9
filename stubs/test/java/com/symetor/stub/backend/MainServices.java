/*
 * Stand-in for the back-end services of the main screen, its tabs and sub-screens (ecp.utils.CCBNet,
 * MultiCenter and STMMenuActor post them): the staff and organisation search (A0862A015, A0862A004)
 * with its conditions (A0862A003), the personal information and its changes (A0862A009, A0862A010),
 * the staff pictures (A0862A006, served with the picture files of the HR host under /hrui-web/), the
 * news (A0591U301), the activity list (A0862YY32, A0862YY33 and its zip through getLocalFile.action),
 * the outlet state (A0161Q002), the centre lookup (stm.DNSLocator), and the weather host's /api.
 * Everything lives in memory, so a change shows in later reads. The constructor fills sample data.
 */
package com.symetor.stub.backend;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MainServices implements BackendServer.ServiceSet {

    /** Staff by id: id, empId, empName, sex, orgCd, orgName, postNm, photoUrl. */
    public final Map<String, JSONObject> staff = new LinkedHashMap<>();
    /** Organisations by orgCd: orgCd, orgName, orgAddr, orgPhotoUrl, center (stm.DNSLocator), STM_ST (outlet state, A0161Q002). */
    public final Map<String, JSONObject> orgs = new LinkedHashMap<>();
    /** The weather host's stations by Station_Id_C: WEP_Now (weather code), TEM. */
    public final Map<String, JSONObject> stations = new LinkedHashMap<>();
    /** Personal information (A0862A009) by employee id; A0862A010 replaces it. */
    public final Map<String, JSONObject> infos = new LinkedHashMap<>();
    /** Operation activities (A0862YY33 details) by oprtavyid. */
    public final Map<String, JSONObject> activities = new LinkedHashMap<>();
    public final List<JSONObject> news = new ArrayList<>();

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MainServices() {
        addOrg("110000000", "示例分行", "示例路");
        addOrg("110000001", "示例分行营业部", "示例路1号");
        addOrg("110000002", "示例分行城东支行", "示例路2号");
        addStaff("R0001", "10000001", "张三", "男", "110000001", "客户经理");
        addStaff("R0002", "10000002", "李四", "男", "110000002", "柜员");
        addStaff("R0003", "10000003", "张丽", "女", "110000002", "理财经理");
        addStaff("R0004", "10000004", "王五", "男", "110000001", "行长");
        for (JSONObject s : staff.values()) {
            infos.put(s.optString("empId"), new JSONObject().put("empName", s.optString("empName"))
                    .put("sex", "男".equals(s.optString("sex")) ? "01001" : "01002").put("workUnit", orgs.get(s.optString("orgCd")).optString("orgName"))
                    .put("phone", "1380000" + s.optString("empId").substring(4)).put("email", s.optString("empId") + "@bank.example")
                    .put("nation", "011501").put("pltclParty", "012013").put("addr", "示例市示例路").put("modFlag", "1").put("modableList", new JSONArray().put("phone").put("email").put("addr"))
                    .put("postVdo", new JSONObject().put("postZw", s.optString("postNm")).put("postZd", "五等"))
                    .put("rsmInfoList", new JSONArray()).put("fmMbrList", new JSONArray()));
        }
        // the stations HomeFragment asks for by the city of the fix (54511 without one)
        stations.put("54511", new JSONObject().put("WEP_Now", "1.0000").put("TEM", "18.4"));
        stations.put("56288", new JSONObject().put("WEP_Now", "7.0000").put("TEM", "21.2"));
        stations.put("59134", new JSONObject().put("WEP_Now", "0.0000").put("TEM", "26.8"));
        stations.put("59493", new JSONObject().put("WEP_Now", "3.0000").put("TEM", "28.1"));
        news.add(new JSONObject().put("Inf_Ttl_Nm", "一季度经营情况通报").put("Num1", "120").put("Inf_Pvdr_Nm", "办公室")
                .put("SpSbj_KeyWrd", "通报").put("Inf_Dt", "2024-04-01").put("Fst_UpLm_Val", "8"));
        long now = System.currentTimeMillis();
        activities.put("AVY001", new JSONObject().put("oprtavyid", "AVY001").put("oprtavynm", "开门红")
                .put("oprtavysttm", TIME.format(new Date(now - 86400000L))).put("oprtavytmttm", TIME.format(new Date(now + 86400000L * 30)))
                .put("avyadsttm", TIME.format(new Date(now - 86400000L))).put("avyadtmttm", TIME.format(new Date(now + 86400000L * 30)))
                .put("avyadpicadr", "/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/ad.png")
                .put("avyadaddress", "/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/index.html")
                .put("pkgfilename", "AVY001").put("pkgudttm", TIME.format(new Date(now))).put("pkgfileudttm", TIME.format(new Date(now)))
                .put("avyfrmstpcd", "01").put("picList", new JSONArray().put("/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/ad.png").toString()));
    }

    public JSONObject addOrg(String orgCd, String name, String addr) {
        JSONObject o = new JSONObject().put("orgCd", orgCd).put("orgName", name).put("orgAddr", addr).put("orgPhotoUrl", "photo/" + orgCd + ".png")
                .put("center", "1").put("STM_ST", "1");
        orgs.put(orgCd, o);
        return o;
    }

    public JSONObject addStaff(String id, String empId, String name, String sex, String orgCd, String post) {
        JSONObject s = new JSONObject().put("id", id).put("empId", empId).put("empName", name).put("sex", sex).put("orgCd", orgCd)
                .put("orgName", orgs.get(orgCd).optString("orgName")).put("postNm", post).put("photoUrl", "photo/" + empId + ".png");
        staff.put(id, s);
        return s;
    }

    @Override
    public void register(BackendServer server) {
        try {
            for (String id : activities.keySet()) {
                H5Services.files.put("filesystem/oneday/hr/" + id + ".zip", activityZip(id));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.register("A0862A003", req -> BackendServer.ok(new JSONObject().put("qryCndList", conditions(req.bus().optString("cndCl")))));
        server.register("A0862A015", req -> search(req, staff.values(), "empList", "empName"));
        server.register("A0862A004", req -> search(req, orgs.values(), "orgList", "orgName"));
        server.register("A0862A009", req -> info(req.jsonData.optString("OPER_CODE")));
        server.register("A0862A010", this::commitInfo);
        server.register("A0862A006", req -> {
            // a picture category (imgCtlNo) of a person: the header reads imgUrlList, the full profile imgList
            JSONObject s = staff.get(req.bus().optString("viewEmpId"));
            JSONArray urls = new JSONArray().put(new JSONObject().put("lrgUrl", "photo/" + (s == null ? req.bus().optString("viewEmpId") : s.optString("empId")) + ".png"));
            return BackendServer.ok(new JSONObject().put("imgUrlList", urls).put("imgList", new JSONArray().put(new JSONObject()
                    .put("imgCtlNo", req.bus().optString("imgCtlNo")).put("imgCtlNum", urls.length()).put("imgUrlList", urls))));
        });
        server.register("A0591U301", req -> new JSONObject().put("BK_CODE", "000000000000").put("Inf_Grp", new JSONArray(news)));
        server.register("A0862YY32", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : activities.values()) {
                list.put(new JSONObject().put("oprtavyid", a.optString("oprtavyid")).put("pkgfileudttm", a.optString("pkgfileudttm")));
            }
            return BackendServer.ok(new JSONObject().put("avyList", list));
        });
        server.register("A0862YY33", req -> {
            JSONObject a = activities.get(req.bus().optString("avyId"));
            return a == null ? new JSONObject().put("BK_CODE", "ZBLYY330001").put("BK_DESC", "活动不存在") : BackendServer.ok(a);
        });
        server.register("A1161T44E", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject o : orgs.values()) {
                if (o.optString("orgCd").startsWith(req.bus().optString("InsID").substring(0, 3))) {
                    list.put(new JSONObject().put("CCBIns_ID", o.optString("orgCd")).put("CCBIns_Nm", o.optString("orgName"))
                            .put("Blng_Lv1_Br_InsID", req.bus().optString("InsID")).put("ReTpCd", "01"));
                }
            }
            return new JSONObject().put("BK_CODE", "000000000000").put("INS_GRP", list);
        });
        server.register("A0161Q002", req -> outletState(req.jsonData.optString("BRANCH_ID")));
        server.register("stm.DNSLocator", req -> center(req.jsonData.optString("insid")));
        server.register("/api", req -> weather(req.param("staIDs")));
        for (String id : staff.keySet()) {
            server.register("/hrui-web/photo/" + staff.get(id).optString("empId") + ".png", req -> png(new Color(0x1565C0)));
        }
        for (String orgCd : orgs.keySet()) {
            server.register("/hrui-web/photo/" + orgCd + ".png", req -> png(new Color(0x2E7D32)));
        }
    }

    /** A0161Q002: the outlet's state; an unknown outlet gets an error answer without STM_ST, which STMMenuActor takes as abnormal. */
    private synchronized Object outletState(String branchId) {
        JSONObject o = orgs.get(branchId);
        return o == null ? new JSONObject().put("BK_CODE", "ZBLA0161001").put("BK_DESC", "网点不存在")
                : new JSONObject().put("BK_CODE", "000000000000").put("STM_ST", o.optString("STM_ST"));
    }

    /** stm.DNSLocator: the centre of the institution; an unknown one fails (HTTP 500), which MultiCenter logs as a net error. */
    private synchronized Object center(String insid) {
        JSONObject o = orgs.get(insid);
        if (o == null) throw new IllegalArgumentException("unknown institution " + insid);
        return new JSONObject().put("insid", insid).put("center", o.optString("center"));
    }

    /** The weather host's /api: the station's elements in DS; an unknown station gets a returnCode other than 0, which HomeFragment skips. */
    private synchronized Object weather(String staId) {
        JSONObject s = stations.get(staId);
        return s == null ? new JSONObject().put("returnCode", "-1").put("returnMessage", "no data for station " + staId)
                : new JSONObject().put("returnCode", "0").put("DS", new JSONArray().put(new JSONObject(s.toString()).put("Station_Id_C", staId)));
    }

    /** The search conditions of a class: "03" staff, "02" organisations. */
    private static JSONArray conditions(String cndCl) {
        JSONArray list = new JSONArray().put(new JSONObject().put("cndNo", "FTR").put("cndName", "关键字").put("cndValList", new JSONArray()));
        list.put(new JSONObject().put("cndNo", "orgCd").put("cndName", "所在单位").put("cndValList", new JSONArray()
                .put(new JSONObject().put("cndVal", "110000001").put("cndName", "示例分行营业部"))
                .put(new JSONObject().put("cndVal", "110000002").put("cndName", "示例分行城东支行"))));
        if ("03".equals(cndCl)) {
            list.put(new JSONObject().put("cndNo", "sex").put("cndName", "性别").put("cndValList", new JSONArray()
                    .put(new JSONObject().put("cndVal", "男").put("cndName", "男"))
                    .put(new JSONObject().put("cndVal", "女").put("cndName", "女"))));
        }
        return list;
    }

    /** Rows whose name holds the key word and that meet every condition (FTR: the word in any field), paged. */
    synchronized Object search(BackendServer.Request req, Iterable<JSONObject> rows, String listName, String nameField) {
        JSONObject bus = req.bus();
        String keyWord = bus.optString("keyWord");
        JSONArray cndList = bus.optJSONArray("cndList");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (!row.optString(nameField).contains(keyWord)) continue;
            boolean ok = true;
            for (int i = 0; cndList != null && i < cndList.length(); i++) {
                JSONObject cnd = cndList.getJSONObject(i);
                JSONArray vals = cnd.optJSONArray("cndVal");
                boolean any = vals == null || vals.length() == 0;
                for (int j = 0; vals != null && j < vals.length(); j++) {
                    String v = vals.optString(j);
                    if ("FTR".equals(cnd.optString("cndNo")) ? row.toString().contains(v) : v.equals(row.optString(cnd.optString("cndNo")))) any = true;
                }
                ok &= any;
            }
            if (ok) found.add(row);
        }
        JSONObject page = req.jsonData.optJSONObject("_pagination");
        int size = page == null ? 10 : page.optInt("REC_IN_PAGE", 10);
        int from = page == null ? 0 : (page.optInt("PAGE_JUMP", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) list.put(found.get(i));
        return BackendServer.ok(new JSONObject().put(listName, list).put("totalRow", found.size()));
    }

    private synchronized Object info(String empId) {
        JSONObject info = infos.get(empId);
        return info == null ? new JSONObject().put("BK_CODE", "ZBLA0862009").put("BK_DESC", "员工不存在") : BackendServer.ok(info);
    }

    /** A0862A010: the whole changed information (BUS_DATA) replaces the stored one. */
    private synchronized Object commitInfo(BackendServer.Request req) {
        String empId = req.jsonData.optString("OPER_CODE");
        if (!infos.containsKey(empId)) {
            return new JSONObject().put("BK_STATUS", "01").put("BK_DESC_RAW", "员工不存在");
        }
        JSONObject info = req.bus();
        info.remove("submitFlag");
        infos.put(empId, info);
        return new JSONObject().put("BK_STATUS", "00").put("BK_DESC_RAW", "");
    }

    /** An activity's zip (its picture and page under mobile3/pages/act/ID/), as getLocalFile.action serves it. */
    private byte[] activityZip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mobile3/pages/act/" + id + "/ad.png"));
            zip.write(png(new Color(0xEF6C00)));
            zip.putNextEntry(new ZipEntry("mobile3/pages/act/" + id + "/index.html"));
            zip.write(("<html><body>" + activities.get(id).optString("oprtavynm") + "</body></html>").getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
