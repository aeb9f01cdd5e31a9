/*
 * Stand-in for the back-end services of the app's start and login (ecp.utils.CCBNet, UpdateUtil,
 * CrashHandler, UserSignIn post them): the login check and the position switch
 * (mobileLoginCheckService, mobileSwitchPosition), the HR calls of the login (A0862A001 menus,
 * A0862A016 leader flag, A0862A014 details, A0861e042 employee lookup), the system parameters
 * (ecpSystemParamService), service tickets, device binding (remoteDatabaseTransaction), the server
 * time, the crash-log upload (file, then saveBug) and the app-store sign-in. Users, bindings,
 * uploads and sign-ins live in memory. The constructor fills two sample users.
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
import java.util.UUID;

public class LoginServices implements BackendServer.ServiceSet {

    /** Users by account: password, userInfo, orgCode, positions, ldrFlag, details (A0862A014), appList (A0862A001). */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Device bindings: DEVICE_ID, MOBILE_NO, EMPLOYEE_NO, OS_TYPE, ... */
    public final List<JSONObject> bindings = new ArrayList<>();
    /** System parameters by PARM_NM (ecpSystemParamService). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded crash-log files by name, and the bug records (saveBug) that name them. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final List<JSONObject> bugs = new ArrayList<>();
    /** App-store sign-ins, one form each. */
    public final List<Map<String, String>> signIns = new ArrayList<>();

    public LoginServices() {
        addUser("10000001", "passw0rd", "张三", "110000000", "13800000001", "G00000000004", "示例分行营业部", "客户经理");
        addUser("10000002", "passw0rd", "李四", "110000000", "13800000002", "G00000000005", "示例分行城东支行", "柜员");
        // a leader (ldrFlag 1): the home's common menu is the leaders' one (convenient query, ...)
        addUser("10000004", "passw0rd", "王五", "110000001", "13800000004", "G00000000004", "示例分行营业部", "行长").put("ldrFlag", "1");
        // the position menus (userFuncs) and HR applications (A0862A001 appList) of the main screen
        users.get("10000001").put("userFuncs", new JSONArray()
                .put(menu("MOB01", "应用管理", 1, "", "native://ccbmobileecpapp_menuapp_mange"))
                .put(menu("MOB02", "业务办理", 1, "", ""))
                .put(menu("MOB0201", "业务查询", 2, "MOB02", "/ecpweb/page/mobileNew/query/index.html"))
                .put(menu("MOB03", "机构画像", 1, "", "orgPortrait").put("rn", true)))
                .put("appList", new JSONArray()
                        .put(new JSONObject().put("aplId", "A0016").put("aplName", "请休假").put("aplIcon", "icon_qxj")
                                .put("aplUrl", "/ecpweb/page/mobileNew/mobile3/indexHR.html#/ckmLeaveList"))
                        .put(new JSONObject().put("aplId", "A0018").put("aplName", "因私出国").put("aplIcon", "icon_yscg")
                                .put("aplUrl", "/ecpweb/page/mobileNew/mobile3/indexHR.html#/abroadList")));
        JSONObject version = new JSONObject()
                .put("bind", true)
                .put("cacheVersion", new JSONObject().put("version", "1.0.0"))
                .put("shell", new JSONObject().put("min", "1.0").put("lastest", "1.0").put("url", "https://appstore.example/ecp.apk"))
                .put("zipVersion", new JSONObject().put("latest", "1.0.0").put("versionList", new JSONArray())
                        .put("urlTmpl", "/ecpweb/getLocalFile.action?relativePath=zip&fileName={item}.zip&openFile=false"));
        params.put("sys_mobile_res_version_6", version.toString());
    }

    /** Adds a user who can log in with account and password, working as post at orgName (as MainServices' staff); returns its record for more fields. */
    public JSONObject addUser(String account, String password, String name, String orgCode, String phone, String positionId, String orgName, String post) {
        JSONObject userInfo = new JSONObject().put("userId", account).put("userCode", account).put("userName", name)
                .put("orgCode", orgCode).put("telctcmodMblphNo", phone).put("empeIdLandNm", account);
        JSONObject u = new JSONObject().put("password", password).put("userInfo", userInfo).put("orgCode", orgCode)
                .put("positions", new JSONArray().put(new JSONObject().put("positionId", positionId)
                        .put("positionName", "客户经理").put("orgCode", orgCode)))
                .put("ldrFlag", "0")
                .put("details", new JSONObject().put("empId", account).put("name", name).put("empName", name).put("phone", phone)
                        .put("sex", "01001").put("nation", "011501").put("pltclParty", "012013").put("orgName", orgName).put("postName", post)
                        .put("workUnit", orgName).put("postVdo", new JSONObject().put("postZw", post).put("postZd", "五等")).put("imgUrl", "photo/" + account + ".png")
                        .put("crdNo", "11010119800101" + account.substring(account.length() - 4)))
                .put("appList", new JSONArray()).put("userFuncs", new JSONArray());
        users.put(account, u);
        return u;
    }

    private static JSONObject menu(String id, String name, int level, String parent, String url) {
        return new JSONObject().put("menuId", id).put("menuName", name).put("menuLevel", level).put("supMenu", parent)
                .put("url", url).put("iconName", "");
    }

    @Override
    public void register(BackendServer server) {
        server.register("mobileLoginCheckService", req -> login(req.jsonData));
        server.register("mobileSwitchPosition", req -> switchPosition(req.jsonData));
        server.register("A0862A001", req -> hr(req, u -> new JSONObject().put("appList", u.getJSONArray("appList"))));
        server.register("A0862A016", req -> hr(req, u -> new JSONObject().put("ldrFlag", u.optString("ldrFlag"))));
        server.register("A0862A014", req -> hr(req, u -> u.getJSONObject("details")));
        server.register("A0861e042", this::employee);
        server.register("ecpSystemParamService", this::systemParam);
        server.register("getServiceTicketService", req -> new JSONObject().put("SUCCESS", true).put("ST", "ST-" + UUID.randomUUID()));
        server.register("remoteDatabaseTransaction", this::binding);
        server.register("getServerTime", req -> new JSONObject().put("currentTime",
                new SimpleDateFormat(req.param("timePattern") == null || req.param("timePattern").isEmpty()
                        ? "yyyy-MM-dd HH:mm:ss" : req.param("timePattern")).format(new Date())));
        server.register("simpleTransaction", this::upload);
        server.register("saveBug", req -> {
            bugs.add(req.jsonData);
            return uploads.containsKey(req.jsonData.optString("attPath")) ? "success" : "fail";
        });
        server.register("/mstore/client/addinfo", req -> {
            signIns.add(new LinkedHashMap<>(req.params));
            return new JSONObject().put("success", true);
        });
    }

    private JSONObject user(String account) {
        return account == null ? null : users.get(account);
    }

    private synchronized Object login(JSONObject data) {
        JSONObject u = user(data.optString("userCode"));
        if (u == null) {
            return new JSONObject().put("errorCode", "ZBLLOGIN0001").put("errorMsg", "统一认证用户不存在");
        }
        if (!u.optString("password").equals(data.optString("userPwd"))) {
            return new JSONObject().put("errorCode", "ZBLLOGIN0002").put("errorMsg", "用户名或密码错误");
        }
        String position = data.optString("loginPostion");
        if (!position.isEmpty() && findPosition(u, position) == null) {
            return new JSONObject().put("errorCode", "ZBLCORES0001").put("errorMsg", "岗位不存在");
        }
        return loginInfo(u, position.isEmpty() ? u.getJSONArray("positions").getJSONObject(0).optString("positionId") : position);
    }

    private synchronized Object switchPosition(JSONObject data) {
        JSONObject u = user(data.optString("userCode"));
        if (u == null || findPosition(u, data.optString("roleId")) == null) {
            return new JSONObject().put("errorCode", "ZBLCORES0001").put("errorMsg", "岗位不存在");
        }
        return loginInfo(u, data.optString("roleId"));
    }

    private static JSONObject findPosition(JSONObject u, String positionId) {
        JSONArray positions = u.getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++) {
            if (positions.getJSONObject(i).optString("positionId").equals(positionId)) return positions.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject loginInfo(JSONObject u, String positionId) {
        String orgCode = u.optString("orgCode");
        return new JSONObject()
                .put("userInfo", new JSONObject(u.getJSONObject("userInfo").toString()))
                .put("orgInfo", new JSONObject().put("orgCode", orgCode).put("orgShortCName", "示例分行"))
                .put("currentPosition", new JSONObject().put("positionId", positionId))
                .put("userPositions", new JSONArray(u.getJSONArray("positions").toString()))
                .put("userFuncs", new JSONArray(u.getJSONArray("userFuncs").toString()))
                .put("orgAncestorInfo", new JSONObject().put("instLevel1BranchId", orgCode.substring(0, 3) + "000000"))
                .put("uaapToken", "TGT-" + UUID.randomUUID())
                .put("rtParms", new JSONObject().put("MG_PM", "G"));
    }

    /** A0862A0xx: the user named by OPER_CODE, answered in BUS_DATA. */
    private Object hr(BackendServer.Request req, java.util.function.Function<JSONObject, JSONObject> answer) {
        JSONObject u = user(req.jsonData.optString("OPER_CODE"));
        if (u == null) {
            return new JSONObject().put("BK_CODE", "ZBLA0862001").put("BK_DESC", "员工不存在");
        }
        return BackendServer.ok(answer.apply(u));
    }

    private Object employee(BackendServer.Request req) {
        JSONObject u = user(req.bus().optString("CCB_EMPID"));
        if (u == null) {
            return new JSONObject().put("BK_CODE", "ZBLA0861001").put("BK_DESC", "员工不存在");
        }
        JSONObject info = u.getJSONObject("userInfo");
        JSONObject reply = BackendServer.ok(new JSONObject());
        reply.put("EMPE_VDO", new JSONObject().put("EMPID", info.optString("userId")).put("BLNG_INST_ID", u.optString("orgCode"))
                .put("USR_NM", info.optString("userName")).put("EMPE_ID_LAND_NM", info.optString("empeIdLandNm"))
                .put("TELCTCMOD_MBLPH_NO", info.optString("telctcmodMblphNo")));
        return reply;
    }

    private Object systemParam(BackendServer.Request req) {
        String value = params.get(req.jsonData.optString("PARM_NM"));
        if (!"get".equals(req.jsonData.optString("action")) || value == null) {
            return new JSONObject().put("success", false).put("msg", "no parameter " + req.jsonData.optString("PARM_NM"));
        }
        return new JSONObject().put("success", true).put("data", new JSONObject().put("PARM_VAL", value));
    }

    /** remoteDatabaseTransaction on the device-binding table (common.{save,get,delete}TransEmployeeList). */
    private synchronized Object binding(BackendServer.Request req) {
        String sql = req.param("_sql_id");
        JSONObject data = req.jsonData;
        JSONArray result = new JSONArray();
        if ("common.saveTransEmployeeList".equals(sql)) {
            bindings.add(new JSONObject(data.toString()));
        } else if ("common.deleteTransEmployeeList".equals(sql)) {
            bindings.removeIf(b -> b.optString("EMPLOYEE_NO").equals(data.optString("userCode")));
        } else if ("common.getTransEmployeeList".equals(sql)) {
            for (JSONObject b : bindings) {
                if (data.has("userCode") ? b.optString("EMPLOYEE_NO").equals(data.optString("userCode"))
                        : b.optString("DEVICE_ID").equals(data.optString("deviceId"))) {
                    result.put(b);
                }
            }
        } else {
            return new JSONObject().put("BK_STATUS", "01").put("BK_DESC", "unknown sql id " + sql);
        }
        return new JSONObject().put("BK_STATUS", "00").put("database_result", result);
    }

    /** The crash-log file upload (simpleTransaction with an "upload" file part). */
    private synchronized Object upload(BackendServer.Request req) {
        byte[] file = req.files.get("upload");
        if (file == null) {
            return new JSONObject().put("BK_CODE", "ZBLTX0001").put("BK_DESC", "no service for transaction " + req.param("transaction_id"));
        }
        uploads.put(req.fileNames.getOrDefault("upload", "upload"), file);
        return BackendServer.ok(new JSONObject().put("savePath", req.param("savePath")));
    }
}
