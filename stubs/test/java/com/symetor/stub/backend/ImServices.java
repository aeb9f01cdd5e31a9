/*
 * Stand-in for the back-end service of the IM chat (ecp.vc.msg.im.ChartActivity posts it through
 * ecp.utils.CCBNet): A1161T115, the customer's relations to employees (CST_EMP_REL_GRP: EmpID,
 * Usr_Nm, Cst_And_Empe_ReTpCd, Rel_StTm, ...). Relations live in memory; the constructor relates the
 * sample customers 20000001 and 20000002 to the sample users 10000001 and 10000002.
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
