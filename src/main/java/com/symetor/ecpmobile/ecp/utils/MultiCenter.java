/*
 * Looks up the center for the logged-in user's organization code by posting a JSON request to a
 * dispatch URL, and stores the reply in session storage under a fixed key. queryAndSaveCenter
 * reads the code and stops on an empty one. It then runs queryCenter on the shared executor, so
 * the network call does not run on the caller's thread.
 */
package com.symetor.ecpmobile.ecp.utils;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.HashMap;
import java.util.Map;

public class MultiCenter {

	public static String queryCenter(String orgcode) {
		JSONObject reqjson = new JSONObject();
		reqjson.put("_terminal_type", "mobile");
		reqjson.put("insid", orgcode);
		Map<String, String> param = new HashMap<String, String>();
		param.put("adapterId", "ecpJson");
		param.put("_fw_service_id", "stm.DNSLocator");
		param.put("transaction_id", "DNSLocator");
		param.put("REQ_LANG", "zh-cn");

		param.put("jsonData", reqjson.toString());
		return CCBNet.sendPostReq(CCBNet.getEcpJsonDispatchURL(), param);
	}

	public static void queryAndSaveCenter() {
		final String orgCode = GData.getUserInfo().optString("orgCode");
		if(CommHelper.checkNull(orgCode)) {
			DefalutLogger.getInstance().OnError("query multi center empty orgcode");
			return;
		}
		HExecutor.getInstance().addRun(new Runnable() {

			@Override
			public void run() {
				// A null reply is treated as a network failure. In that case nothing is stored,
				// and any earlier session value stays in place.
				String ret = queryCenter(orgCode);
				if (ret == null) {
					DefalutLogger.getInstance().OnError(" >>>>>>>> query multi center net error");
				} else {
					DefalutLogger.getInstance().OnInfo("query multi center ok orgcode: " + orgCode);
					GData.js_sessionSet_JSON("_sys_pjf_multi_key_", ret);		
				}
			}

		});

	}

}
