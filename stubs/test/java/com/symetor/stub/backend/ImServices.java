/*
 * Stand-in for the back-end service of the IM chat (ecp.vc.msg.im.ChartActivity posts it through
 * ecp.utils.CCBNet): A1161T115, the customer's relations to employees (CST_EMP_REL_GRP: EmpID,
 * Usr_Nm, Cst_And_Empe_ReTpCd, Rel_StTm, ...). Relations live in memory; the constructor relates each
 * sample customer of ContactServices to its employee with the same relation code: 20000001, 20000003 and
 * 20000004 to 10000001 (0970012), 20000002 to 10000002 (0970009).
 */
package com.symetor.stub.backend;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImServices implements BackendServer.ServiceSet {

    /** Relations by Cst_ID. */
    public final Map<String, JSONArray> relations = new LinkedHashMap<>();

    public ImServices() {
        relate("20000001", "10000001", "张三", "0970012");
        relate("20000002", "10000002", "李四", "0970009");
        relate("20000003", "10000001", "张三", "0970012");
        relate("20000004", "10000001", "张三", "0970012");
    }

    /** Relates a customer to an employee with a relation type code (0970009, 0970012, ...). */
    public synchronized void relate(String cstId, String empId, String empName, String typeCode) {
        relations.computeIfAbsent(cstId, k -> new JSONArray()).put(new JSONObject().put("EmpID", empId)
                .put("Usr_Nm", empName).put("Cst_And_Empe_ReTpCd", typeCode).put("Rel_StTm", "2024-01-01"));
    }

    @Override
    public void register(BackendServer server) {
        server.register("A1161T115", this::relations);
    }

    /** Every relation of the customer Cst_ID; an unknown customer has none. */
    private synchronized Object relations(BackendServer.Request req) {
        JSONArray rel = relations.get(req.jsonData.optString("Cst_ID"));
        JSONObject reply = BackendServer.ok(new JSONObject());
        reply.put("CST_EMP_REL_GRP", rel == null ? new JSONArray() : new JSONArray(rel.toString()));
        return reply;
    }
}
