/*
 * Logs in to a secure gateway on a background thread with stored credentials, then polls the SDK's
 * network status until the tunnel reports 1. The outcome is recorded in global data under
 * "useAnyOffice" and posted as a HandlerHelper message, with failure text built by
 * getAnyofficceByCode. setParams must run before startLogin, because run reads userName, userPass
 * and context. run also keeps the LoginParam it builds, so restartLogin does nothing until a first
 * run has got that far. Both blocking loginSync calls lock the class object, so they never run at
 * the same time.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;

import com.symetor.ecpmobile.ecp.app.ECPMobileAPP;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetStatusManager;

import java.net.InetSocketAddress;

public class AnyOfficeLogin implements Runnable{
    private static AnyOfficeLogin instance = null;
    private LoginParam loginParam;
    private String userName,userPass;
    private Context context;

    /**
     * The context argument is not stored; the application instance from ECPMobileAPP is kept
     * instead, so the SDK always gets the application context.
     */
    public void setParams(Context context,String username,String pass)
	{
		this.userName = username;
		this.userPass = pass;
		this.context  = ECPMobileAPP.getInstance();
	}
    
    private AnyOfficeLogin()
    {
    }
    
    /**
     * Creates the single instance on first call; later calls return that same object, so
     * parameters set through it persist between logins.
     */
    public static AnyOfficeLogin getInstance()
    {
    	if (instance == null)
    	{
    		instance = new AnyOfficeLogin();
    	}
    	return instance;
    }
    /**
     * Each call spawns a fresh thread running run, because loginSync blocks its caller.
     */
    public void startLogin()
    {
    	Thread thread = new Thread(this);
    	thread.start();
    }
    
    /**
     * Reuses the parameters from the last run without rebuilding them. It posts message 100 before
     * blocking, ignores loginSync's return code and does not poll the tunnel status.
     */
    public void restartLogin()
    {
    	if (loginParam != null)
    	{
	    	synchronized(AnyOfficeLogin.class)
			{
		    	HandlerHelper.getInstance().sendMessage(true, 0, 100, new JSONObject());
				
		        LoginAgent.getInstance().loginSync(context,loginParam);
			}
    	}
    }

	@Override
	public void run() {
		try
		{
			
	        // 安全网关ip
	        String ip = GData.js_localGet("_anyoffice_host_", "203.0.113.10");
	        int port = 443;
	        loginParam = new LoginParam();
	        loginParam.setServiceType(context.getPackageName());
	        loginParam.setLoginTitle("SvnSdkDemo");        // 设置登录标题。
	        loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
	        loginParam.setLoginBackground(true);
	        loginParam.setUseSecureTransfer(true);
	        loginParam.setInternetAddress(new InetSocketAddress(ip, port));
	        // UserInfo is an inner class of LoginParam, so it must be created through an existing
	        // loginParam instance.
	        LoginParam.UserInfo userInfo = loginParam.new UserInfo();
	        userInfo.password = userPass;
	        userInfo.userName = userName;
	        loginParam.setUserInfo(userInfo);
	        loginParam.setuserType("staticUid");
	        // 该接口会阻塞调用线程直到返回结果
	        DefalutLogger.getInstance().OnInfo("start anyOffice loginSync");
	        
	        int loginReturn;
	        synchronized(AnyOfficeLogin.class)
			{
		        loginReturn = LoginAgent.getInstance().loginSync(context,loginParam);
			}
	        DefalutLogger.getInstance().OnInfo("end anyOffice loginSync");
	        
	        if (loginReturn == 0 )
	        {
	        	int connStatus = -1;
	        	// Polls at most 25 times with 500 ms between checks, about 12.5 s in all. If the
	        	// status is 1 on the third check, only two sleeps happen and the wait is about 1
	        	// s.
	        	for(int i=0;i<25;i++)
	        	{
	        		connStatus = NetStatusManager.getInstance().getNetStatus();
	        		DefalutLogger.getInstance().OnInfo("get anyOffice getNetStatus status="+connStatus);
	        		if (connStatus == 1)
	        		{
	        			break;
	        		}
	        		Thread.currentThread().sleep(500);
	        	}
	        	// connStatus holds the last polled value, so a timeout reports whatever status the
	        	// final check returned.
	        	if (connStatus == 1)
	        	{
	        		GlobalDataHelper.getInstance().put("useAnyOffice", "1");
	        		HandlerHelper.getInstance().sendMessage(true, 0, 112);
	        	}
	        	else
	        	{
	        		GlobalDataHelper.getInstance().put("useAnyOffice", "0");
	        		HandlerHelper.getInstance().sendMessage(true, 0, 113,connStatus+",anyOffice隧道网络异常");
	        	}
	        }
	        else {
	        	HandlerHelper.getInstance().sendMessage(true, 0, 113, getAnyofficceByCode(loginReturn));
	        }
		}
		catch(Throwable t)
		{
			// Any exception, including an interrupted sleep, ends in the same generic failure
			// message 113.
			t.printStackTrace();
			DefalutLogger.getInstance().OnError("anyOffice login error:"+t.getMessage());
			
			HandlerHelper.getInstance().sendMessage(true, 0, 113, "网络连接异常");
		}
	}
	

   	/**
   	 * Every result is the code, a comma, then a message. For example, -5 becomes "-5," followed by
   	 * the wrong-credentials text, and an unlisted code such as -20 gets the unknown-error text.
   	 */
   	public String getAnyofficceByCode(int code)
   	{
   		String errorMsg = "";
		switch(code)
		{
		case -1:
			errorMsg = code+",创建TCP连接失败，请检查网络连接和网关的地址和端口是否正确。对于移动终端需要确保网络已激活。";
			break;
		case -2:
			errorMsg = code+",与代理服务建立连接失败，请检查网络和代理服务器地址和端口是否正确。";
			break;
		case -3:
			errorMsg = code+",代理信息错误，请检查代理用户名、密码、域信息是否正确。";
			break;
		case -4:
			errorMsg =  code+",TLS握手失败。";
			break;
		case -5:
			errorMsg = code+",登录用户名、密码错误。";
			break;
		case -6:
			errorMsg = code+",无法获取虚拟IP。";
			break;
		case -7:
			errorMsg = code+",用户数达到上线。";
			break;
		case -8:
			errorMsg = code+",用户IP受限。";
			break;
		case -9:
			errorMsg = code+",多媒体隧道功能未开启。";
			break;
		case -10:
			errorMsg = code+",用户ID无效。";
			break;
		case -11:
			errorMsg = code+",隧道关闭，用户被迫下线。";
			break;
		case -12:
			errorMsg = code+",登录网关时，UDP隧道探测超时失败，请检查网络状况。";
			break;
		case -13:
			errorMsg = code+",登录网关时，服务器证书的CA不匹配，校验失败。";
			break;
		case -14:
			errorMsg = code+",登录网关时，客户端证书不匹配，校验失败。";
			break;
		case -15:
			errorMsg = code+",用户被锁定，无法登录。";
			break;
		case -16:
			errorMsg = code+",auth id方式登录方式，用户名与auth id不匹配，无法登录。";
			break;
		case -99:
			errorMsg = code+",网关运行异常。";
			break;
		case -100:
			errorMsg = code+",组件运行异常。";
			break;
		default:
			errorMsg = code+",未知错误";
			break;
		}
		return errorMsg;
	}
}
