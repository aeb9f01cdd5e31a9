/*
 * Sends one HTTP request per Post call and keeps the outcome in public fields: the response body
 * in m_getData and an error text in m_errMsg. Post sends a GET when data is null and a
 * form-encoded POST otherwise. It returns true only for status 200 with the whole body read.
 * Result and StringRst decode m_getData as UTF-8, and MakeJsonRst copies m_rpsCode and m_errMsg
 * into m_ret, so all of them are meant to be read after Post.
 */
package com.galrebex.commontool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class GalreBexComm {

	public int m_rpsCode = 1;   //Rps_exec_fail_for_nodata
	/**
	 * Becomes empty after a successful Post, or the status code as text (e.g. "404") on a non-200
	 * reply; an exception leaves it as it was.
	 */
	public String m_errMsg = "fail";   //default, when fail
	/**
	 * Starts as one zero byte, so decoding before any successful Post yields a one-character
	 * string instead of failing.
	 */
	public byte m_getData[] = new byte[1];  //get the reponse data
	private int m_level = 0;
	public JSONObject m_ret = new JSONObject();
    private static String m_hash = "00123456789";
	
	public GalreBexComm() {	
	}
	
	public GalreBexComm(int level) {
		m_level = level;
	}
	
	public static void Init() {
		try {
	        Random startValue = new Random();
	        startValue.nextInt();

		} catch(Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		}
	}

	public String Result() {
		String rst;
		
		try {
			rst = new String(m_getData, "utf-8");
		} catch (Exception e) {
			rst = new String("__fail__");
		}
		
		return rst;
	}
	
	public boolean Post(String url, byte data[], int timeout) {
		int responseCode;
		String msg;
		
		LogTool.ilog("url is: "+url);
		
		try {
    		// System properties are process-wide, so this changes the default timeouts for other
    		// URL connections too; timeout is in milliseconds.
    		System.setProperty("sun.net.client.defaultConnectTimeout",String.valueOf(timeout));
    		System.setProperty("sun.net.client.defaultReadTimeout",String.valueOf(timeout));

    		URL url_obj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url_obj.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);

			if( null == data ) {
				conn.setRequestMethod("GET");
			} else {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
	            conn.setRequestProperty("Content-Length", "" + data.length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Charset", "UTF-8");
				
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(data);
				outputStream.close();
			}

			responseCode = conn.getResponseCode();
			// Other 2xx codes such as 204 also land here and leave m_getData untouched.
			if(HttpURLConnection.HTTP_OK != responseCode) {
				m_errMsg = String.valueOf(responseCode);
				LogTool.ilog("connect not ok, responseCode: "+responseCode);
    			msg = conn.getResponseMessage();
    	    	LogTool.ilog(msg);
                return false;
            }
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int length = 0;

			// Reads 1024-byte chunks until read returns -1, so a body of any size is collected.
			while(true) {
                length = inputStream.read(buffer, 0, buffer.length);
                if ( length == -1 )
                    break;
                bytes.write(buffer, 0, length);
			}
			
			m_getData = bytes.toByteArray();
			LogTool.ilog("m_getData.length="+m_getData.length);
			m_errMsg = "";
		} catch (Exception e) {
	        e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public JSONObject MakeJsonRst() {
		try {
			m_ret.put("ret_code", m_rpsCode);
			m_ret.put("ret_msg", m_errMsg);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return m_ret;
	}
	
	public String StringRst() {
		try {
			return new String(m_getData, "utf-8");
		}
		catch(Exception e) {			
			e.printStackTrace();
			return new String("");
		}
	}

}
