/*
 * Singleton that matches result callbacks to requests by URL. init creates a two-thread pool and
 * registers with HandlerHelper; request stores the listener under its URL and queues a NetTask.
 * Each NetTask parses a JSON object, reads code, total and msg, and posts a message through
 * HandlerHelper; handleMessage receives it, calls onSuccess or onFail on the listener still
 * registered for that URL, and removes it. Session, other-login and no-login codes are posted
 * without a payload and leave the listener registered, while requestCancel and stop remove
 * listeners so that pending results are dropped.
 */
package com.symetor.ecpmobilecore.net;

import android.content.Context;
import android.os.Message;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络相关处理 
 */
public class NetHelper implements HandlerHelper.HandlerListener
{
		
	/**
	 * Created at class load; getInstance returns this one object.
	 */
	private static NetHelper mIntance = new NetHelper();		
		
	/**
	 * 成功访问服务器
	 */
	public static final int HANDLE_NET_OK = 1000000;
	
	/**
	 * 失败了或没有访问成功
	 */
	public static final int HANDLE_NET_FAIL = 1000001;
	
	/**
	 * 您的登入信息已过期，请重新登入!
	 */
	public static final int HANDLE_SESSION_TIMEOUT = -3;
	
	/**
	 * 您已在别处登入，请重新登入!
	 */
	public static final int HANDLE_OTHER_LOGIN = -4;
	
	/**
	 * 没有登录或没有更新token
	 */
	public static final int HANDLE_NO_LOGIN = -5;
	
	
	/**
	 * 链接超时时间
	 */
	public static final int CONNECT_TIMEOUT = 3000;	
	
	
	private final String DEFUALT_ENCODING = "UTF-8";
	private final String defaultContentType = "application/json; charset=UTF-8";
	private String mBaseUrl = "";
	private String mSessionId;
	private ExecutorService mPool = null;
	private Context mContext;	
	private boolean mInited;
	/**
	 * Keyed by URL, so a second request to the same URL replaces the first listener and only the
	 * later one is called; an entry that is present means a result is still wanted.
	 */
	private HashMap<String, NetRequestListener> mListeners = new HashMap<String, NetRequestListener>(10);	
	
	private NetHelper()
	{
	}
	

	public static NetHelper getInstance()
	{
		return mIntance;
	}	
	
	public void stop()
	{
		mListeners.clear();
	}
	
	/**
	 * Must run before request, since request reads mPool.
	 */
	public void init(Context context,int coreNum,String sessionId,String baseUrl)
	{
		this.mContext = context;	
		// Two worker threads run NetTasks, so at most two run at once and the rest wait in the
		// queue.
		this.mPool= Executors.newFixedThreadPool(2);
		this.mBaseUrl = baseUrl;
		HandlerHelper.getInstance().addHandleListener(this);
	}

	public void request(String url,String requestStr,NetRequestListener listener,int method)
	{		
		// Once the pool is shut down the request is ignored and no callback will come.
		if (mPool.isShutdown())
			return;
		// Registered before queueing so that the task's containsKey check finds it.
		mListeners.put(url, listener);
		NetTask task = new NetTask(url,requestStr,method);
		mPool.execute(task);		
	}
	
	public void requestCancel(String url)
	{
		if(!mListeners.containsKey(url))
		{
			return;
		}
		// Removing the entry makes a running task return early or makes handleMessage skip the
		// callback.
		synchronized(mListeners)
		{
			mListeners.remove(url);
		}
	}
	
	private String getUrl(String url)
	{
		// Any URL beginning with "http" (which includes "https") is used unchanged; otherwise it
		// is appended to mBaseUrl, so "api/list" becomes mBaseUrl + "api/list" with no separator
		// added.
		if(url.startsWith("http") || url.startsWith("https"))
		{
			return url;
		}else
		{
			return mBaseUrl+url;
		}
	}

	@Override
	public void handleMessage(Message msg, boolean isMainThread)
	{
		// Only the OK and FAIL messages carry NetData; other message codes such as
		// HANDLE_SESSION_TIMEOUT pass through here untouched.
		if(msg.what == HANDLE_NET_OK)
		{
			NetData data = (NetData)msg.obj;
			if(mListeners.containsKey(data.url))
			{
				if(mListeners.get(data.url) != null)
				{
					mListeners.get(data.url).onSuccess(data.url, data.data, data.total);
				}
				// Removed even when the stored listener is null, so each registration gets at most
				// one callback.
				mListeners.remove(data.url);
			}
		}else if(msg.what == HANDLE_NET_FAIL)
		{
			NetData data = (NetData)msg.obj;
			if(mListeners.containsKey(data.url))
			{
				if(mListeners.get(data.url) != null)
				{
					mListeners.get(data.url).onFail(data.url, data.code, data.msg);
				}
				mListeners.remove(data.url);
			}
		}
	}

    private class NetTask implements Runnable
	{
    	private String mUrl,mData;
        private int mType;

        public NetTask(String url, String data, int type)
        {
        	this.mUrl = url;
        	this.mData = data;
        	this.mType = type;
        }

        @Override
        public void run()
        {
            try
            {
                JSONObject obj = new JSONObject("");
                int total = obj.optInt("total");
                // A missing code defaults to -1, which matches no branch below and is reported as
                // a failure.
                int code = obj.optInt("code",-1);
                String msg = obj.optString("msg");
                
                // Cancelled or already answered requests stop here without posting anything.
                if(!mListeners.containsKey(mUrl))
                {
                	return;
                }
                // 会话超时
				if (code == 1000 || code == 30002 || code == 1012)
				{
					// Codes 1000, 30002 and 1012 post HANDLE_SESSION_TIMEOUT with no NetData, so
					// the URL's listener stays registered.
					HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_SESSION_TIMEOUT);
				}
				// 其他用户登录
				else if (code == 30004 || code == 25026)
				{
					HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_OTHER_LOGIN);
				}// 成功
				else if(code == 0)
				{
					// Code 0 hands the "data" array and total to onSuccess by way of
					// handleMessage.
					HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_NET_OK,new NetData(mUrl,obj.optJSONArray("data"),total,null, null));
				} 
				else if(code == 30011)
				{
					// 没有登录
					HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_NO_LOGIN);
				}
				else
				{
					// Any other code hands msg, with the code read again as a string, to onFail.
					HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_NET_FAIL,new NetData(mUrl,null,0,msg, obj.optString("code")));
				}
            }catch (Exception e)
            {
                e.printStackTrace();
                // Any exception becomes a failure with code "-1" and a fixed message for the user.
                HandlerHelper.getInstance().sendMessage(true, 0, HANDLE_NET_FAIL,new NetData(mUrl,null,0,"网络连接失败，请稍后重试！", "-1"));
            }

        }

    }
    
    /**
     * Result carrier posted from NetTask; handleMessage reads its private fields directly, which
     * the enclosing class is allowed to do.
     */
    public class NetData{
    	private String url;
    	private JSONArray data;
    	private int total;
    	private String msg;
    	private String code;
    	
    	public NetData(String url,JSONArray data,int total,String msg, String code)
    	{
    		this.url = url;
    		this.data = data;
    		this.total = total;
    		this.msg = msg;
    		this.code = code;
    	}
    	  	
    	public String getCode()
		{
			return code;
		}


		public void setCode(String code)
		{
			this.code = code;
		}


		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		public JSONArray getData() {
			return data;
		}
		public void setData(JSONArray data) {
			this.data = data;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}    	
    }
}
