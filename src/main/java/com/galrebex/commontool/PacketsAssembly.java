/*
 * Builds and unpacks request packets. encode puts the UTF-8 body and the transaction code into an
 * inner map and joins it as a URL query string. It passes that string through
 * VerifyUtil.staticEncrypt with mode 2 and nests the output as ccbParam in an outer query string.
 * decode strips line breaks, passes the text through VerifyUtil.staticDecrypt with mode 2, and
 * turns the RET_CODE, RET_MSG and RET_TIME elements of the result into JSON text.
 */
package com.galrebex.commontool;

import android.util.Xml;

import com.symetor.safe.VerifyUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PacketsAssembly {

	// 组装封包
	public byte[] encode(byte[] data, String txCode) throws Exception {
		String str = new String(data, "UTF-8");
		Map<String, String> ccbParam = addCCBParam(str, txCode);

		str = toUrlParam(ccbParam);
		// The length passed is the character count of the inner query string, not its UTF-8 byte
		// count.
		Map<String, String> urlParam = addUrlParam(VerifyUtil.staticEncrypt(2,
				str, str.length()));

		String param = toUrlParam(urlParam);
		return param.getBytes();
	}

	// 拆解封包
	public byte[] decode(byte[] data) throws Exception {
		String str = new String(data, "UTF-8");
		LogTool.ilog("decode data = " + str);

		// Drops every CR and LF, so a reply split across lines reaches staticDecrypt as one
		// string.
		str = str.replaceAll("\r|\n", "");
		str = VerifyUtil.staticDecrypt(2, str, str.length());
		LogTool.ilog("decode after decryptByBase64 = " + str);

		str = parseXml(str);
		return str.getBytes();
	}

	/**
	 * Order follows HashMap iteration and is not fixed; values are form-encoded, e.g. {a=1, b=x y}
	 * gives a=1&b=x+y in either order.
	 */
	private String toUrlParam(Map<String, String> param)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();

		for (String key : param.keySet()) {
			sb.append(URLEncoder.encode(key, "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(param.get(key), "UTF-8"));
			sb.append("&");
		}

		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	private Map<String, String> addCCBParam(String content, String txCode)
			throws UnsupportedEncodingException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("TXCODE", txCode);
		param.put("USERID", "");
		param.put("chnlid", "999999999");
		param.put("msg", content);

		return param;
	}

	// 增加URL参数
	private Map<String, String> addUrlParam(String encryptMsg)
			throws UnsupportedEncodingException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("APP_NAME", "com.test.monitor");
		param.put("MP_CODE", "01");
		param.put("SEC_VERSION", "1.0");
		param.put("SYS_CODE", "0760");
		param.put("ccbParam", encryptMsg);

		return param;
	}

	// 拆解返回包
	private String parseXml(String xml) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes()); // 可增加规定编码格式
		JSONObject json = new JSONObject();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			// 解析
			parser.setInput(inputStream, "UTF-8"); // 为XmlPullParser设置数据源 并设置编码
			int eventType = parser.getEventType(); // 产生第一个事件
			// 用eventType来判断目前文档位置,如果到达文档最后部分，parser.next(),
			// 将触发XmlPullParser.END_DOCUMENT事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: // 读取到xml的开头标记
					String tagName = parser.getName();

					// ECUAC is matched only so that it isn't logged as unknown; parsing still
					// continues into its child elements.
					if (tagName.equalsIgnoreCase("ECUAC")) {
					} else if (tagName.equalsIgnoreCase("RET_CODE")) {
						// nextText consumes the element text up to its end tag; a repeated tag
						// overwrites the earlier value under the same key.
						json.put("ret_code", parser.nextText());
					} else if (tagName.equalsIgnoreCase("RET_MSG")) {
						json.put("ret_msg", parser.nextText());
					} else if (tagName.equalsIgnoreCase("RET_TIME")) {
						json.put("ret_time", parser.nextText());
					} else {
						LogTool.ilog("unknown tag = " + tagName);
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 将触发下一个事件
			}
			inputStream.close();
		} catch (Exception e) {
			try {
				inputStream.close();
			} catch (Exception e2) {
			}
			e.printStackTrace();
		}

		return json.toString();
	}
}
