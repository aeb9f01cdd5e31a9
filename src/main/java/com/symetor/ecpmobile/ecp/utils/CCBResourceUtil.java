package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.symetor.ecpmobile.ecp.vc.web.CCBUrlCache;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 资源管理工具类
 *
 */
public class CCBResourceUtil {
	/**
	 * Both paths are relative to the www directory and are read through getFileCotent.
	 */
	public static final String COMMENT_MENU_PATH = "common/normalmenu.json";
	public static final String CONF_FILE_PATH = "common/conf.json";

	/** 单例对象 */
	private static CCBResourceUtil instance = new CCBResourceUtil();

	/**
	 * Directory name under the app files dir; the constructor appends the version code, so version
	 * code 12 gives "resource12".
	 */
	private String path = "resource";

	/**
	 * Static, but it is assigned only by the singleton's constructor, which runs when the class is
	 * initialized, so it is set before any caller can read it.
	 */
	private static String wwwDir;
	
	/** 是否已复制资源文件到data下 */
	private boolean copyOk = false;

	/** 加载内置  www/common/conf.json 放到此缓存中 */
	private JSONObject conf = null;
	
	/** 单例模式，私有化构造器 */
	private CCBResourceUtil() {
		// The version suffix is fixed for the lifetime of the process; every path built by this
		// class goes through this value.
		path += CommHelper.getAppVersionCode(BaseApplication.getInstance());
		wwwDir = EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/"
				+ path + "/www";
	}

	/** 获取单例对象 */
	public static CCBResourceUtil getInstance() {
		return instance;
	}
	
	public static String getWWWDirPath() {
		return wwwDir;
	}

	/** 检查 复制操作是否完成 */
	public boolean getCopyOk(Context context) {
		
		// The fail key embeds the version code, so a failure flagged under an older version does
		// not force a recopy for a newer one.
		String fail_key = "_sys_www_unzip_fail_"+CommHelper.getAppVersionCode(context);
		File conf_file = new File(CCBResourceUtil.getInstance().getWWWDirPath()+"/"+"common/conf.json");
		
		// A missing flag defaults to "false"; only the exact string "true" counts as a failed last
		// attempt.
		boolean last_unzip_fail = GData.shell_localGet(fail_key, "false").equals("true");
		
		//是否已完成  && 上次解压缩文件是否失败
		return conf_file.exists() && !last_unzip_fail;
	}
	
	/** 复制资源文件到data下 */
	public boolean copyAssetResouce2Data(final Context context, final String filename)
	{
		// The work runs on a new thread and the method returns true at once, so the return value
		// never reports success. Failures are signalled instead by message 1027 and by the fail
		// flag.
		new Thread(){
			public void run() {
				
				
				String fail_key = "_sys_www_unzip_fail_"+CommHelper.getAppVersionCode(context);
				
				
				
				// 检查conf.json文件不存在，就需要复制了
				if(getCopyOk(context))
					return;
					
				DefalutLogger.getInstance().OnInfo(">>>>> www dir empyt....");
			
				/*
				 * 增加 www.zip资源文件压缩包的支持。
				 */
				if("www.zip".equals(filename)){
					/* copy files from asset */
					String tmp_zip_path = EnvironmentHelper.getAppFile(path).getAbsolutePath()+"/temp.zip";
					// Zip branch: the archive is copied from assets to temp.zip, unpacked into
					// <path>/www, and the temp file is deleted. Each step runs only if the
					// previous one returned true, so res is false as soon as any step fails.
					boolean res = FileHelper.copyApkFromAssets(context, filename, tmp_zip_path);
					if(res)
					{
						res = FileHelper.unzipFiles(tmp_zip_path, EnvironmentHelper.getAppFile(path).getAbsolutePath()+"/www");
						if(res)
						{
							res = FileHelper.deleteFile(new File(tmp_zip_path));
							if(res)
							{
								copyOk = true;
								// The URL cache is rebuilt only after all three zip steps succeed.
								CCBUrlCache.getInstance().initCachFromWWWZIP();
								
								DefalutLogger.getInstance().OnError("----www.zip proc done");
								GData.shell_localSet(fail_key, "false");
								
							}else
							{
								DefalutLogger.getInstance().OnError("----deleteFile www.zip error: "+tmp_zip_path);
							}
						}else
						{
							DefalutLogger.getInstance().OnError("----unzipFiles www.zip error");
						}
					}else
					{
						DefalutLogger.getInstance().OnError("----copyApkFromAssets www.zip error");
					}
					
					// 错误通知
					if(!res){
						// Any failed step posts message 1027 and marks this version as failed, so
						// getCopyOk returns false and the next call retries the copy.
						HandlerHelper.getInstance().sendMessage(true, 0, 1027);
						GData.shell_localSet(fail_key, "true");
					}
					
				}else{
					// Non-zip branch: the flag is cleared first because copyFilesFromAsset only
					// ever sets it to "true" on an exception. A "true" read afterwards therefore
					// means this run failed.
					GData.shell_localSet(fail_key, "false");
					copyFilesFromAsset(context, filename,EnvironmentHelper.getAppFile(path), filename);
					// 错误通知：复制中有文件失败
					if(GData.shell_localGet(fail_key, "false").equals("true"))
						HandlerHelper.getInstance().sendMessage(true, 0, 1027);
				}
				
				// copyOk is set even after a failure; getCopyOk does not read it, so it does not
				// block a retry.
				copyOk = true;
			};
		}.start();
		
		return true;
	}

	/** 从 www/common/conf.json 中拿到模块引导数据 */
	public JSONArray getGuideData() {
		
		GData.js_localGet("__sys_func_guide__", "0000");
		
		// Each entry of funcGuide.list is prefixed with wwwDir plus the dir value. For example,
		// dir "/guide/" and entry "a.png" give wwwDir + "/guide/a.png". The stored guide version
		// is updated only when a list exists.
		JSONObject fg = getWWWConf().optJSONObject("funcGuide");
		if( fg != null )
		{
			final String fg_version = fg.optString("version", "0000");
			JSONArray fg_list = fg.optJSONArray("list");
			String fg_dir = getWWWDirPath()+fg.optString("dir", "");
			
			if( fg_list != null )
			{
				JSONArray ret = new JSONArray();
				for( int i = 0 ; i < fg_list.length() ;i++ )
					ret.put(fg_dir+fg_list.getString(i));
				
				//-- 设置为最新
				GData.js_localSet("__sys_func_guide__", fg_version);
				
				return ret;
			}
		}else
		{
			DefalutLogger.getInstance().OnError("no func guide conf found");
		}
		// A missing funcGuide object or list yields an empty array.
		return new JSONArray();
	}
	
	public JSONObject getWWWConf()
	{
		// Reload when nothing is cached or the cache lacks resVersion. That includes the empty
		// object updateWWWConf stores on failure, so a failed read is retried on each access.
		if( conf == null || 
			conf.optString("resVersion", null) == null )
			updateWWWConf();
		
		return conf;
	}
	
	public JSONArray getCommentMenu() {
		try {
			// Parsed fresh on every call; unlike conf.json, the menu is not cached.
			String conf = getFileCotent(COMMENT_MENU_PATH);
			if (conf != null)
				return new JSONArray(conf);
			else
				DefalutLogger.getInstance().OnError(
						">>>>>>> www conf not found");

		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError(">>>>>>> www conf not valid json");
		}
		return new JSONArray();
	}
	
	/** 强制更新  www/common/conf.json 中的配置 */
	public JSONObject updateWWWConf()
	{
		try {
			String conf_str = getFileCotent(CONF_FILE_PATH);
			if( conf_str != null )
			{
				// On success the parsed object replaces the cache, and the raw string is also
				// stored in the session for web pages.
				conf = new JSONObject(conf_str);
				
				//------- 把配置存放到 sesions 中供 web 使用  jscript:GData.shell_sessionGet('_shell_common_conf_')
				GData.js_sessionSet("_shell_common_conf_", conf_str);
				return conf;
			}else
				DefalutLogger.getInstance().OnError(">>>>>>> www conf not found");
			
		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError(">>>>>>> www conf not valid json");
		}
		// On a missing file or bad JSON the cache becomes an empty object rather than null, so
		// callers of getWWWConf always get an object and fall back to their defaults.
		conf = new JSONObject();
		return conf;
	}
	
	/** 从 www/common/conf.json 中查找参数并值值，找不到时，返回 def	 */
	public String getWWWConfString(String key, String def)
	{
		// The typed getters below all read through getWWWConf, so each may trigger a reload of
		// conf.json.
		return getWWWConf().optString(key, def);
	}
	
	/** 从 www/common/conf.json 中查找参数并值值，找不到时，返回 def   */
	public boolean getWWWConfBool(String key, boolean def )
	{
		return getWWWConf().optBoolean(key,def);
	}
	
	/** 从 www/common/conf.json 中查找参数并值值，找不到时，返回 def   */
	public int getWWWConfInt(String key, int def)
	{
		return getWWWConf().optInt(key,def);
	}
	
	/** 
	 * 从 asset 中复制文件到 data 中
	 * 
	 * @param assetFilePath 要复制的asset文件夹内相对路径
	 * @param desBaseDir 复制到目标文件夹路径
	 */
	public void copyFilesFromAsset(Context context, String assetFilePath,
			File desBaseDir,String filename) {
		if (!desBaseDir.exists()) {
			desBaseDir.mkdirs();
		}

		try {
			// AssetManager.list returns an empty array for a plain file, so a null or empty
			// listing is copied as a file. Any other path is treated as a directory and each entry
			// is recursed into.
			String fileNames[] = context.getAssets().list(assetFilePath);
			if (fileNames == null || fileNames.length == 0) {
				InputStream inputStream = context.getAssets().open(assetFilePath);
				// The destination mirrors the asset path under desBaseDir, so asset
				// "www/common/conf.json" lands at desBaseDir/www/common/conf.json.
				File desFile = new File(desBaseDir.getAbsolutePath() + "/" + assetFilePath);

				// 如果目标文件夹不存在，则创建
				if (!desFile.getParentFile().exists()) {
					desFile.getParentFile().mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(desFile);//输出流
				byte[] buffer = new byte[1024];
				int length = 0;//读取的字节数
				// Both streams are closed after the copy, but an exception part way leaves a
				// partial destination file.
				while ((length = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}
				fos.close();
				inputStream.close();

				return;
			} 
			
			for (String fileName : fileNames)
				copyFilesFromAsset(context, assetFilePath + "/" + fileName,desBaseDir,filename);

		} catch (Exception e) {
			// The failure is logged and recorded in the fail flag, and copying stops for this
			// subtree only; sibling entries in the calling loop still run.
			e.printStackTrace();
			// 记录失败，下次启动时重新复制
			GData.shell_localSet("_sys_www_unzip_fail_"+CommHelper.getAppVersionCode(context), "true");
		}
	}

	/** copy 到系统相册 */
	public static boolean copy2Album(Context context, File file)
	{
		try {
			// Inserts the image into MediaStore and asks the media scanner to index the file; any
			// exception returns false.
			MediaStore.Images.Media.insertImage(
					context.getContentResolver(), file.getAbsolutePath(), file.getName(),"");
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** 获取菜单url */
	public String getMenuStartUrl() {

		String url = "common/index/index.html";

		// Only the per-version directory is checked, not the index page itself; if the directory
		// is absent the result is about:blank.
		if (new File(EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/" + path).exists()) {
			return "file://" + EnvironmentHelper.getAppFileDir().getAbsolutePath()
					+ "/"  + path + "/www/" + url;
		} else {
			return "about:blank";
		}
	}
	
	/** 获取www下的文件，不存在时返回null */
	/** path 为 相对于 www的路径  */
	public File getFile(String path){
		// Paths are relative to wwwDir; null means the file does not exist.
		File file = new File(wwwDir+"/"+path);
		if( file.exists() )
			return file;
		
		return null;
	}
	
	/** 读取www下的文件内容 */
	/** path 为 相对于 www的路径  */
	public String getFileCotent(String path){
		File file = getFile(path);
		if( file != null ){
			/* 尝试打开 */
			byte[] b = new byte[Long.valueOf(file.length()).intValue()];
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				// A single read call fills a buffer sized to the file length, and the bytes are
				// decoded as UTF-8.
				fis.read(b);
				fis.close();
				
				return new String(b,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else
		{
			DefalutLogger.getInstance().OnInfo(">>>> www file not found: "+path);
			
		}

		return null;
	}
	
	/** 获取资源的URL */
	public String getResourceURL(String path){
		File file = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath()
				+ "/"  + this.path + "/www/"+path);

		if (file.exists())
			return "file://" + file.getAbsolutePath();
		
		return null;
	}
	
	/** 获取菜单url方法二 */
	public String getMenuStartUrl(String path) {

		// Unlike getResourceURL, this path is relative to the version directory, not to its www
		// subdirectory.
		File file = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath()
				+ "/" + this.path + "/" + path);

		if (file.exists())
			return "file://" + file.getAbsolutePath();

		else
			return null;
	}

	/** 解压缩文件 方法*/
	public boolean unzipFiles() {
		boolean b = true;
		// The steps are: unzip common2.zip into a temporary files/www, copy that tree into the
		// version directory, then delete the zip and the temporary tree. The non-short-circuit &
		// runs every step even after a failure; the result is true only if all four succeed.
		File f = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath()
				+ "/" + path);
		if (!f.exists()) {
			f.mkdirs();
		}

		//解压缩common2.zip
		b = b
				& FileHelper.unzipFiles(EnvironmentHelper.getAppFile("common2.zip").getAbsolutePath(),
						EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/www");
		b = b
				& FileHelper.copyFiles(EnvironmentHelper.getAppFileDir()
						.getAbsolutePath()
						+ "/www", EnvironmentHelper.getAppFileDir()
						.getAbsolutePath()
						+ "/"  + path + "/", false);
		b = b & FileHelper.deleteFile(EnvironmentHelper.getAppFile("common2.zip"));
		b = b
				& FileHelper.deleteFile(new File(EnvironmentHelper
						.getAppFileDir().getAbsolutePath()
						+ "/www"));
		return b;
	}

	/** 首页功能菜单icon 获取图标路径 */
	public String getShouYeMenuIconURL(String icon_name) {
		
		if (icon_name.startsWith("http://") || icon_name.startsWith("file://")) {
			return icon_name;
		}
		
		File icon = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath()
				+ "/" + path + "/www/common/menu_icons/" + icon_name
				+ ".png");

		return "file://" + icon.getAbsolutePath();
	}
	
	/** 人力资源职业功能菜单icon */
	public String getRenLiZiYuanMenuIconURL(String icon_name) {

		if (icon_name.startsWith("http://")) {
			return icon_name;
		}
		
		File icon = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath()
				+ "/" + path + "/www/common/menu_icons_rlzy/" + icon_name
				+ ".png");

		return "file://" + icon.getAbsolutePath();
	}
	
}
