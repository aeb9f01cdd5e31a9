/*
 * Sets up shared services for the app in two stages. Android runs onCreate in every process of the
 * app. It starts the handler helper, opens the "ecp" database and registers its entity classes,
 * sets up the chat and message helpers, stores the application context for getContext, and uploads
 * the crash log only in the main process. init is a public second stage that onCreate does not
 * call, and it runs once. It unpacks bundled assets and clears notifications. When
 * IMUtils.isAppProcess reports true, it also configures logging, cleanup, broadcast receivers, the
 * downloader and the image loader. downloadMgr is static and is filled only by initDownloader, so
 * getDownloadManager returns null until that runs.
 */
package com.symetor.ecpmobile.ecp.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.symetor.ecpmobile.ecp.broadcast.DeviceBroadcastReceiver;
import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobile.ecp.dbbean.PushMessage;
import com.symetor.ecpmobile.ecp.im.IMReceiver;
import com.symetor.ecpmobile.ecp.im.IMUtils;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.ContactDBUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.utils.OrgResUtil;
import com.symetor.ecpmobilebase.download.DownloadConfig;
import com.symetor.ecpmobilebase.download.DownloadManager;
import com.symetor.ecpmobilebase.download.DownloadTask;
import com.symetor.ecpmobilebase.download.IDCreate;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.rallerex.push.tool.CommonUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * @describe：应用程序主类  
 */
public class APP extends BaseApplication {

    /**
     * Guards init so that repeated calls return at once after the first successful pass.
     */
    private boolean inited = false;
    /**
     * Written only in onCreate, so getContext returns null until that assignment runs.
     */
    private static Context _context;
    public static Context getContext() {
        return _context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerHelper.getInstance().start(false);
        EnvironmentHelper.setDebug(APPConfig.RELEASE_DEBUGABLE);
        // createInstance must run before the DBHelper.getInstance calls on the next lines, which
        // register entity classes against this database (name "ecp", version 4).
        DBHelper.createInstance(this, "ecp", 4);
        DBHelper.getInstance().addEntityClass(DownloadTask.class); //下载 
        DBHelper.getInstance().addEntityClass(PushMessage.class);//消息 
        DBHelper.getInstance().addEntityClass(OperationActivity.class);//职能活动
        IMHelper.getInstance().initDB();//初始化聊天库表&查询openfire的URL
        IMUtils.initIM(this);//聊天渲染数据初始化
        GData.initAPPURL(); // 初始域名
        MessageCenter.init();
        // This runs after the database, IM and message-center setup above, so getContext still
        // returns null during those calls.
        _context = getApplicationContext();
        GlobalDataHelper.getInstance().put("WEI_XIN_APP_ID", "YOUR_WECHAT_APP_ID");
        if(getPackageName().equals(CommonUtil.getProgressName(this, Process.myPid()))) {//application onCreate在整个app的生命中期中有可能会在多个进程分别执行一次，此处只让主进程执行
            CrashHandler.getInstance().upLoadLog(GData.getLoginfo());
        }
    }

    public void init() {
        if (inited)
            return;
        CCBResourceUtil.getInstance().copyAssetResouce2Data(this,"www.zip");//解压
        // The flag is set only after the asset copy returns. If copyAssetResouce2Data throws,
        // inited stays false and the next init call repeats the copy.
        inited = true;
        // Notifications are cleared before the process check below, so this happens in any process
        // that calls init.
        NotificationManager notificationManager = (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();//取消所有的通知
        DefalutLogger.getInstance().OnInfo("APP on init");
        // In a process where IMUtils.isAppProcess reports false, init ends here with only the
        // asset copy and notification clearing done.
        if (IMUtils.isAppProcess(this) == false) {
            return;
        }
        
        //*****************************日志工具的初始化 ******************************//
        // 设置日志的等级,只有超过等级才记录
        DefalutLogger.getInstance().setLoggerLevel(4);
        //日志进行加密
        DefalutLogger.getInstance().setEncode(true);
        // 需要输出日志
        DefalutLogger.getInstance().setIsOutLogger(true);//设置是否需要输出保存日志
        DefalutLogger.getInstance().setOutLoggerFileFolderPath(EnvironmentHelper.getAnyofficeLog().toString());//指定存放路径
            
        AnyOfficeUtil.getInstance().initAnyOffice(this);// 初始化AnyOffice
        FileHelper.clearWebCache(this);// 删除WebView的相关缓存
        FileHelper.deleteFile(EnvironmentHelper.getAppTmpDir());// 删除临时目录
        CrashHandler.getInstance().init(this);// 初始化异常捕获机制（放在清除缓存日志之后启动，简单处理）
        ContactDBUtil.initDB(this);
        OrgResUtil.init(this);//组织机构权限初始化
        MyInfoUtil.init(this);
        //设备相关的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // A single DeviceBroadcastReceiver instance handles all five actions added here.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.symetor.screenshottool.result");
        intentFilter.addAction("comccbpay10544011520007495533");
        registerReceiver(new DeviceBroadcastReceiver(), intentFilter);
         // 注册消息接收器
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.rallerex.android.push.action.ACTION_SECRET_MSG");
        // The push SDK sends this action to this package only, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new IMReceiver(), intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the export flag is not required, so the two-argument overload is
            // used.
            registerReceiver(new IMReceiver(), intentFilter1);
        }
        // initDownloader throws when the download folder cannot be created, and then the image
        // loader below is never configured.
        initDownloader();
        // One eighth of the maximum heap, in bytes: a 256 MB heap gives a cap of 33554432 bytes,
        // or 32 MB.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        initImageLoader(getApplicationContext(), 0, memoryCacheSize); // 图片缓存
    }

    /**
     * Loads images on threads two steps below normal priority and serves the newest queued request
     * first. Disk-cache files are named by the MD5 hash of the image URI, and the memory cache is
     * capped at memCacheSize bytes.
     */
    private void initImageLoader(Context context, int memClass, int memCacheSize) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置低于普通线程的优先级
                .denyCacheImageMultipleSizesInMemory()//同一图片不在内存中缓存多种尺寸
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//设置SDCard 上的存储文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO) //设置应用程序从内存加载图片的顺序。
                .writeDebugLogs() // Remove for release app
                .memoryCacheSize(memCacheSize)//设置缓存的最大尺寸
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    
    //*****************************文件下载工具的初始化 ******************************//
    private static DownloadManager downloadMgr;
    /**
     * Creates the download folder if needed, then configures the shared DownloadManager with that
     * path, five threads, an IDCreate task-id generator and a retry count of one.
     */
    public void initDownloader(){
        downloadMgr = DownloadManager.getInstance(getApplicationContext());
        DownloadConfig.Builder builder = new DownloadConfig.Builder(this);
        // For example, a home directory of /data/app-home gives /data/app-home/download.
        String downLoadPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + "download";
        File dir = new File(downLoadPath);
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                // Reached when mkdirs fails, including when the path already exists as a plain
                // file; init does not catch it.
                throw new IllegalAccessError(" cannot create download folder");
            }
        }
        builder.setDownloadSavePath(downLoadPath);// 下载文件的保存文件夹（这个）
        builder.setMaxDownloadThread(5); //最大下载线程数
        builder.setDownloadTaskIDCreator(new IDCreate()); //下载任务ID的生成器
        builder.setRetryTime(1);//下载失败时，尝试的次数
        downloadMgr.init(builder.build());//生成配置，并初始化
    }
    
    /**
     * Returns null until initDownloader has run, and that happens only through init in a process
     * that passes the isAppProcess check.
     */
    public static DownloadManager getDownloadManager(){
    	return downloadMgr;
    }
    
    /**
     * Android calls this before onCreate, so IMUtils gets the base context before any of the
     * onCreate setup runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        IMUtils.initAttachBaseContext(this, base);
    }
}
