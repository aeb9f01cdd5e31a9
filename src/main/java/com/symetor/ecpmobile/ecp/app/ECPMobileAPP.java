/*
 * Sets up process-wide services when the application starts, in a fixed order inside onCreate:
 * logging, the message handler, the database, the crash handler, the AnyOffice SDK, a device-event
 * receiver, the image loader and finally the downloader. The class is also the SDK's
 * network-change callback: states -5 and -99 start a new login, and state 0 posts handler message
 * 101. The download manager built at the end is kept in a static field for other code to reach.
 */
package com.symetor.ecpmobile.ecp.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.symetor.ecpmobile.ecp.broadcast.DeviceBroadcastReceiver;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeLogin;
import com.symetor.ecpmobilebase.download.DownloadConfig;
import com.symetor.ecpmobilebase.download.DownloadManager;
import com.symetor.ecpmobilebase.download.DownloadTask;
import com.symetor.ecpmobilebase.download.IDCreate;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.network.NetChangeCallback;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ECPMobileAPP extends BaseApplication implements NetChangeCallback {
	
	/**
	 * Assigned only by initDownloader, which runs at the end of onCreate; null until then.
	 */
	public static DownloadManager downloadMgr;
	
	@Override
	public void onCreate() {
		super.onCreate();
		DefalutLogger.getInstance().setLoggerLevel(8);
		// Loading the native logging library is caught as Throwable because UnsatisfiedLinkError
		// is an Error, not an Exception. The failure is logged and startup continues.
		try {
			System.loadLibrary("Log4Android");
		} catch (Throwable e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("Log4Android.so加载失败");
		}
		DefalutLogger.getInstance().setIsOutLogger(true);
		DefalutLogger.getInstance().setOutLoggerFileFolderPath(EnvironmentHelper.getAnyofficeLog().toString());
		HandlerHelper.getInstance().start(false);
		DBHelper.createInstance(this, "ecp", 2);
		DBHelper.getInstance().addEntityClass(DownloadTask.class);
		
		FileHelper.clearWebCache(this);
		// init installs the crash handler as the default uncaught-exception handler and creates
		// its log folder before the remaining setup steps run.
		MobileCrashHandler crash = MobileCrashHandler.getInstance();
		crash.init(this);

		initAnyOffice();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(new DeviceBroadcastReceiver(), filter);
		DBHelper.getInstance().addEntityClass(DownloadTask.class);
		
		// One eighth of the maximum heap, in bytes. With a 256 MB limit this is 33,554,432 bytes
		// (32 MB), passed as the memory cache size, while the disc size argument is 0.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		initImageLoader(getApplicationContext(), 0, cacheSize);

		initDownloader();
	}
	
	/**
	 * 
	 * @param context
	 * @param discCacheSizeMb
	 *            磁盘缓存大小（未使用）
	 * @param memoryCacheSizeMb memory cache size in bytes
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context, int discCacheSizeMb, int memoryCacheSizeMb) {
		// Thread priority is NORM_PRIORITY - 2, that is 3. LIFO ordering loads the most recently
		// requested images first, and only one decoded size per image is kept in memory.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		
		config.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs();
		config.memoryCacheSize(memoryCacheSizeMb);
		
		ImageLoader.getInstance().init(config.build());
	}
	
	
	/**
	 * 初始化下载配置文件
	 */
	public void initDownloader() {
		downloadMgr = DownloadManager.getInstance(getApplicationContext());
		
		DownloadConfig.Builder configBuilder = new DownloadConfig.Builder(this);
	  	String path = EnvironmentHelper.getAppHomeDir().getAbsolutePath()+ File.separator + "download";
		File file = new File(path);
		// The save folder is <app home>/download. If it is not a directory and mkdirs fails, an
		// IllegalAccessError is thrown, which propagates out of onCreate.
		if ((!file.isDirectory()) && (!file.mkdirs()))
			throw new IllegalAccessError(
					" cannot create download folder");
		configBuilder.setDownloadSavePath(path);
		configBuilder.setMaxDownloadThread(5);
		configBuilder.setDownloadTaskIDCreator(new IDCreate());
		configBuilder.setRetryTime(1);
		downloadMgr.init(configBuilder.build());
	}
	
	private void initAnyOffice() {
		DefalutLogger.getInstance().OnInfo("开始anyOffice初始化log");
		SDKContext.getInstance().setLogParam(EnvironmentHelper.getAnyofficeLog().getAbsolutePath(), 4);
		// Registers this object for network-change callbacks before SDKContext.init is called
		// further down.
		NetStatusManager.getInstance().setNetChangeCallback(this);
		DefalutLogger.getInstance().OnInfo("结束anyOffice初始化log");
		String workPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath();
		File mFile = new File(workPath);
		// mkdir creates only the last path segment, so the work folder is made only if its parent
		// already exists.
		if (!mFile.exists()){mFile.mkdir();}
		DefalutLogger.getInstance().OnInfo("开始anyOffice初始化log");
		SDKContext.getInstance().init(this, workPath);
		SvnWebViewProxy.getInstance().setExceptionAddressList(true,"intranet.example");
		DefalutLogger.getInstance().OnInfo("结束anyOffice初始化log");
	}
	
	@Override
	public void onNetChanged(int p0, int p1, int p2) {
		DefalutLogger.getInstance().OnInfo("收到 NetChangeCallback回调,p0="+p0+",p1="+p1+",p2="+p2);
		// 状态 -5 或 -99 时重新登录
		if(p2 == -5 ||  p2 == -99){
			AnyOfficeLogin.getInstance().restartLogin();
			DefalutLogger.getInstance().OnInfo("收到 NetChangeCallback回调,再次登陆");
		}else if (p2 == 0){
			HandlerHelper.getInstance().sendMessage(true, 0, 101);
		}
	}

}
