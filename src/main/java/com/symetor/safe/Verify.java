/*
 * Checks the running app with a native routine and reports the user to a remote service.
 * verify(phoneNum, userId) first stores the encrypted phone number and user id in the "elements"
 * file. It then starts a background HttpThread that posts an encoded XML packet, and finally runs
 * the native check on package_name, the native version and signatrue. A failed check sets the
 * shared static flag to false and shows a dialog whose only button ends the process. A device tag
 * is cached in a private "safe" file so later packets reuse it.
 */
package com.symetor.safe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galrebex.commontool.GalreBexComm;
import com.galrebex.commontool.LogTool;
import com.galrebex.commontool.PacketsAssembly;
import com.galrebex.commontool.RecallInterface;
import com.galrebex.commontool.TackleFile;
import com.galrebex.commontool.TimeTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class Verify {
	private String package_name = "com.symetor.ecpmobile.ecp";
	private String signatrue = "308202bb308201a3a00302010202047c7d3439300d06092a864886f70d01010b0500300e310c300a06035504031303636362301e170d3136303232353137333530345a170d3431303231383137333530345a300e310c300a0603550403130363636230820122300d06092a864886f70d01010105000382010f003082010a02820101009956c9f0ab1ce828fdbeb640c82497deec17133c23fde23b1a6488d473426d9c3f8380cbb5e076d4a89086867a17892625bdf82e2d66766fea8fdc9516d415ea6f4da8456517483cbf6f2d707d255c4f3318d00d2e73f922f4b2c7d6d5ef2583fefce70644193bab8fe88d082ec988fd6b13b48ecbcc639516a59509b1e59dd388822b66eca7290149f7f5d4dd3cbb0649a1c7cbd111b395b097db09427a2d44f85f92dc72e8a647f31505a9ddd61e1818137f88532b7b1b1093b9cf9e63a0a12199fbbb22472bd1c69faee780b014201dccc4f8e92f513c6b5752304aa3c3b4c037bb44fb4fd640b0e4ae051a4890dd9edaeeee7a4187f07eff7e1ea61d6ddd0203010001a321301f301d0603551d0e041604143652b399300efe9c32f8c58a4eb281ec539c8b2a300d06092a864886f70d01010b05000382010100749568f870b47d2c394bb6fb8399115be8b90ead9eabdf5fa872ca58a812eb1b9ab1198a64e8960966d71b41c65c1e008ecdda50c4dff727cdeb8e26bde488b47b4a866b5eb767ffb5b1c18c3084306bcc2304e48bd9a6b768525677a95820f3670f9104efd4f9702ebf3628c353fdc499da616ca50a070f5d0061e2b0027da7a7d6d6500161134cdd931e228c2f708a8367582f709f3eadc9f80bc84fb52bed7a811f6d346407a32349c8282139e3af11623c1238980f07efd21718d9e55875ef49fe8c7474406832123d8526404db98d7942a19d2e2cf683a328be80205a0ad3c0911504cde145ff7f7c07049d586941205809a43acecde8a68232dfacfc27";
    
    private Context con;
    /**
     * Static, so it is shared by every Verify instance; the constructor resets it and verify()
     * sets it from the check result.
     */
    private static boolean flag;
    /**
     * When true, verify() passes whatever the native result is; with this constant set to false,
     * only ret_type decides.
     */
    private static final boolean CHECK = false;
    /**
     * Holds the thread started by the latest sendPacketToServer call; each call replaces it.
     */
    public HttpThread ht;
    
    /**
     * Tried first by HttpThread; tourl_everest is posted to only when this post fails.
     */
    public String tourl_eccva = "https://gateway.example:442/svc/MobileClientMainPlat";
    
    public String tourl_everest = "https://gateway-backup.example:442/svc/MobileClientMainPlat";
    
	/**
	 * Carries a numeric code beside the message. The codes share the base 0x00100000 plus a small
	 * offset, e.g. CREATE_FILE_ERROR is 0x00100000 + 0x27 = 0x00100027.
	 */
	public class EScurityException extends Exception implements Serializable {
		private static final long serialVersionUID = -8371413293567060814L;
		
		
		public static final long UNVERIFIED = 0x00100000 + 0x21;
		public static final long KEYTIME_FORMATE_ERROR = 0x00100000 + 0x22;
		public static final long AES_ENCRIPT_GENERATE_TIME_ERROR = 0x00100000 + 0x23;
		public static final long AES_ENCRIPT_ERROR = 0x00100000 + 0x24;
		public static final long AES_DECRIPT_ERROR = 0x00100000 + 0x25;
		public static final long AES_DECRIPT_OVERTIME_ERROR = 0x00100000 + 0x26;
		public static final long CREATE_FILE_ERROR = 0x00100000 + 0x27;
		public static final long NOTFINDID = 0x00100000 + 0x28;
	
		private long errorCode;
		
		public EScurityException(String message, long errorCode) {
			super(message);
			this.errorCode = errorCode;
		}
		public long getErrorCode() {
			return errorCode;
		}
	}
	
	/**
	 * Resets the shared flag, so a new instance forgets the result of any earlier verify().
	 */
	public Verify(Context con) {
		
		this.con = con;
		flag = false;
	}

	/**
	 * verify the key
	 * @param phoneNum
	 * @param userId
	 * @return
	 */
	public boolean verify(String phoneNum, String userId) {

		// Stores the client info first, so "elements" holds the current pair before the request
		// goes out.
		saveClientInfo(phoneNum, userId);
		// The callback ignores every outcome; the request runs on its own thread and does not
		// affect the value returned below.
		requestToECCVA(phoneNum, userId, new RecallInterface() {
			
			@Override
			public void onSuccess(String res) {
				
			}
			
			@Override
			public void onFail(int code) {
				
			}
			
			@Override
			public void beforeRequest() {
				
			}
			
			@Override
			public void afterRequest() {
				
			}
		});
		// Returns right after starting the request, so the answer depends only on the native check
		// and not on the server.
		return verify();
	}
	
	/**
	 * Encrypts "phoneNum|userId" natively in mode 2 over its full length, e.g. "138|u1" with
	 * length 6. It writes to "elements" only when the file is new, readFile returns null, or the
	 * stored text differs, so repeating the same pair leaves the file untouched.
	 */
	private void saveClientInfo(String phoneNum, String userId){
		String clientInfo = phoneNum + "|" + userId;
		String retInfo = VerifyUtil.staticEncrypt(2, clientInfo, clientInfo.length());
		TackleFile tfl = new TackleFile(con);
		tfl.setFileName("elements");
		if (tfl.openFile()) {
			String readRes = tfl.readFile();
			if (readRes == null) {
				if (tfl.overwriteFile(retInfo)) {
					LogTool.ilog("overwrite success 1");
				}
			} else {
				if (!retInfo.equals(readRes)) {
					if (tfl.overwriteFile(retInfo)) {
						LogTool.ilog("overwrite success 2");
					}
				}
			}
		} else {
			if (tfl.createFile()) {
				if (tfl.writeFile(retInfo)) {
					LogTool.ilog("write success");
				}
			}
		}
	}
	
	/**
	 * request to ECCVA
	 * @param phoneNum
	 * @param userId
	 * @param ri
	 */
	public boolean requestToECCVA(String phoneNum, String userId, RecallInterface ri) {
		// The host app's own package name is sent as APPNAME; if the version lookup throws,
		// APPVERSION stays "1.0".
		String packagename = con.getPackageName();
		String appVersion = "1.0";
		try {
			appVersion = con.getPackageManager().getPackageInfo(packagename,0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fields are plain string concatenation: CCBIDENTIFIER is the cached device tag (the text
		// "null" if getDeviceSoftTag returns null), and TIME is the current milliseconds.
		String packet = "<REQUEST>"
				+ "<MONTYPE>SWG_MOBILE_MONITOR_U</MONTYPE>" 
				+ "<CCBIDENTIFIER>" + getDeviceSoftTag() + "</CCBIDENTIFIER>"
				+ "<APPVERSION>" + appVersion + "</APPVERSION>" 
				+ "<APPNAME>" + packagename + "</APPNAME>" 
				+ "<USERID>" + userId + "</USERID>" 
				+ "<PHONENUM>" + phoneNum + "</PHONENUM>" 
				+ "<TIME>" + TimeTool.currentMillis() + "</TIME>"
				+ "<PLATFORM>android</PLATFORM>" + "<MSG></MSG>" 
				+ "</REQUEST>";
		LogTool.ilog("packet", packet);
		return sendPacketToServer(packet, ri);
	}
	
	/**
	 * Returns the stored, still-encrypted contents of "elements", or null when the file cannot be
	 * opened.
	 */
	private String readElements(){
		//read elements
		String readRes = null;
		TackleFile tfl = new TackleFile(con);
		tfl.setFileName("elements");
		if (tfl.openFile()) {
			readRes = tfl.readFile();
		}
		
		return readRes;
	}
	
	/**
	 * Returns true as soon as the packet is encoded and the thread is started, and false only if
	 * that throws; the server's answer reaches the caller solely through ri.
	 */
	private boolean sendPacketToServer(String packet, RecallInterface ri) {
		PacketsAssembly pa = new PacketsAssembly();
		try {
			
			// The same pa instance is handed to the thread, so the reply is decoded with the
			// object that encoded the request.
			byte[] data = pa.encode(packet.getBytes(), "LM0091");
			
			ht = new HttpThread(tourl_eccva, tourl_everest, data, pa, ri);
			ht.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Runs the network exchange off the calling thread and reports through ri.
	 */
	class HttpThread extends Thread
	{
		String toUrl_eccva;
		String toUrl_everest;
		byte[] data;
		PacketsAssembly pa;
		RecallInterface ri;
		
		public HttpThread(String toUrl_eccva, String toUrl_everest, byte[] data, PacketsAssembly pa, RecallInterface ri) {
			this.toUrl_eccva = toUrl_eccva;
			this.toUrl_everest = toUrl_everest;
			this.data = data;
			this.pa = pa;
			this.ri = ri;
			
		}
		@Override
		public void run() {
			
			GalreBexComm esc = new GalreBexComm();
			boolean result = false;
			result = esc.Post(toUrl_eccva, data, 10000);
			// Falls back to toUrl_everest only if the first post returns false; when both fail,
			// onFail(1) is called and the thread ends without reading a result.
			if (result == false) {
				LogTool.ilog("first url not ok");
				result = esc.Post(toUrl_everest, data, 10000);
				if (result == false) {
					LogTool.ilog("second url not ok");
					ri.onFail(1);
					return;
				} else {
					ri.onFail(1);
				}
			}
			
			// Read from the same GalreBexComm instance, so it holds the reply of whichever post
			// succeeded.
			String res = esc.Result();
			try {
				
				byte[] retdata = pa.decode(res.getBytes());
				
				String decode_res = new String(retdata);
				
				LogTool.ilog("decode_res", decode_res);
				
				// Any decoded reply except this exact error text, including an empty one, is
				// reported through onSuccess.
				if(!(decode_res.equals("call decryptByBase64 exception"))) {
					ri.onSuccess("success");
				} else {
					ri.onFail(2);
				}
				
				// Whichever callback ran, the decoded reply is then stored in ecuac_test.txt under
				// the files directory, which is created if absent.
				TackleFile tfl = new TackleFile(con);
				LogTool.ilog("files dir: ", con.getFilesDir().getAbsolutePath());
				tfl.setFilePath(con.getFilesDir().getAbsolutePath());
				tfl.setFileName("ecuac_test.txt");
				boolean b = tfl.openFile();
				if(!b) {
					b = tfl.createFile();
				}
				
				if(b) {
					tfl.overwriteFile(decode_res);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Decoding or file errors also report onFail(2).
				ri.onFail(2);
			}
		}
	}
	
	private boolean verify() {		
		
		// Input is the bytes of package_name, then getVersion(), then signatrue, in that order;
		// only a native return of 1 passes.
		int ret_type = VerifyUtil.initByteNoFp1((package_name + getVersion() + signatrue).getBytes(), con);
			
		if(ret_type ==1 || CHECK) {
			flag = true;
			return true;
		} else {
			flag = false;
			// AlertDialog needs a Looper thread. Off the main thread, a new thread prepares a
			// looper and loops to show the dialog, while verify() still returns false at once.
			if(!isMainThread()){
				new Thread() {
					public void run() {
						Looper.prepare();
						warnDialog();
		                Looper.loop();
					}
				}.start();
			}else{
				warnDialog();
			}
			return false;
		}
	}
	
	/**
	 * Compares the current thread's id with the id of the main looper's thread.
	 */
	private boolean isMainThread(){
		return Thread.currentThread().getId() == con.getApplicationContext().getMainLooper().getThread().getId();
	}
	
	private void warnDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle("提示");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishProgram();
			}
		});
		// Non-cancelable, so the button, which ends the app, is the only way out.
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("尊敬的客户，经检测您正在使用的客户端存在安全风险，请立即关闭");
		builder.show();
		
	}
		
	/**
	 * Brings the home screen forward, then kills this process; NEW_TASK is needed because con may
	 * not be an Activity.
	 */
	private void finishProgram() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());  
	}
	
	/**
	 * Wraps the native version bytes as a String.
	 */
	private static String getVersion() {
		return VerifyUtil.getVersion();
	}
	
	/**
	 * Returns "<soft tag>|<decrypted client info>", decrypting in mode 2 with the stored string's
	 * length; a missing part appears as the text "null".
	 */
	private String getDeviceTag() {//client_info
		String content = null;
		String clientInfo = null;
		TackleFile tfl = new TackleFile(con);
		tfl.setFileName("elements");
		if (tfl.openFile()) {
			clientInfo = tfl.readFile();
		}
		
		if (clientInfo != null) {
			LogTool.ilog("client Info before decrypt", clientInfo);
			clientInfo = VerifyUtil.staticDecrypt(2, clientInfo, clientInfo.length());
			LogTool.ilog("client Info after decrypt", clientInfo);
		}
		
		content = getDeviceSoftTag() + "|" + clientInfo;
		return content;
	}
	
	
	 /**
     * 生成根据设备生成的串
     * 
     * @return 返回根据设备生成的串
     */
    private String getDeviceSoftTag() {
    	try {
    		// A missing file is created and then filled with "01" plus the native device tag.
    		File file = new File(con.getFilesDir().getAbsolutePath() + File.separator + "safe");
			if (!file.exists()) {
				if (file.createNewFile()) {
					String fixedFSA = VerifyUtil.getDeviceTag(con);
					if (fixedFSA != null) {
						
						// The prefix is part of both the saved and the returned value, e.g. a tag
						// "X" is cached and returned as "01X".
						String content = "01" + fixedFSA;
						FileOutputStream fos = con.openFileOutput("safe", Context.MODE_PRIVATE);
						fos.write(content.getBytes());
						if (fos != null) {
							fos.close();
						}
						return content;
					}
				} else {
					// Caught below, so the caller gets null.
					throw new EScurityException("创建文件失败", EScurityException.CREATE_FILE_ERROR);
				}
			} else {
				FileInputStream fis = con.openFileInput("safe");
				// An existing but empty file is refilled the same way as a new one.
				if (fis.available() == 0) {
					String fixedFSA = VerifyUtil.getDeviceTag(con);
					if (fixedFSA != null) {
						String content = "01" + fixedFSA;
						FileOutputStream fos = con.openFileOutput("safe", Context.MODE_PRIVATE);
						fos.write(content.getBytes());
						if (fos != null) {
							fos.close();
						}
						return content;
					}
				} else {
					// Otherwise only the first line is returned; a file with no line gives null.
					BufferedReader brd = new BufferedReader(new InputStreamReader(fis));
    				String content = "";
    				if (fis != null) {
    					content = brd.readLine();
    					if (content == null) {
    						return null;
    					}
    				}
    				
    				if (brd != null) {
    					brd.close();
    				}
    				if (fis != null) {
    					fis.close();
    				}
    				return content;
				}
			}
    		
    		// Reached when the native tag is null, which leaves the file empty, so the next call
    		// retries.
    		return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return null;
    }
}
