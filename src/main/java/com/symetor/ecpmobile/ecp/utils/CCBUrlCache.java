package com.symetor.ecpmobile.ecp.utils;

import android.webkit.WebResourceResponse;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.EncryptUtil;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.huawei.anyoffice.sdk.fsm.SvnHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class CCBUrlCache  
{
	/**
	 * Created eagerly when the class loads, so getInstance needs no null check.
	 */
	private static CCBUrlCache instance = new CCBUrlCache();
	/**
	 * The values are soft references, so the byte arrays can be reclaimed under memory pressure.
	 * The keys are weak, so an entry can also vanish once nothing else holds its key string. Every
	 * reader therefore falls back to disk.
	 */
	private WeakHashMap<String, SoftReference<byte[]>> cacheData = new WeakHashMap<String, SoftReference<byte[]>>(); 
	
	private CCBUrlCache()
	{
	}
	
	public static CCBUrlCache getInstance()
	{
		return instance;
	}
	
	public WebResourceResponse getStreamByFile(String url)
	{
		WebResourceResponse response = null;
		byte[] responseData = null;
		String filePath = url.replaceFirst("file://", "");
		
		if (cacheData.containsKey(filePath))
		{
			SoftReference<byte[]> tmpData = cacheData.get(filePath);
			// A soft reference may already be cleared even though its key is present, so the bytes
			// themselves are checked.
			if (tmpData != null && tmpData.get() != null)
			{
				responseData = tmpData.get();
			}
		}
		if (responseData == null)
		{
			responseData = readFile(filePath);
			if (responseData == null) return response;
			else	//设置随机回收 
			{
				cacheData.put(filePath, new SoftReference<byte[]>(responseData));
			}
		}
		if (responseData != null)
		{
			// The suffix is tested on the whole URL and falls back to text/html. So "a.png?x=1" is
			// served as text/html, and "b.jpeg" does not match ".jpg".
			String mineType = "text/html"; 
			if (url.endsWith(".html"))
			{
				mineType = "text/html"; 
			}
			else if (url.endsWith(".css"))
			{
				mineType = "text/css"; 
			}
			else if (url.endsWith(".js"))
			{
				mineType = "application/javascript"; 
			}
			else if (url.endsWith(".png"))
			{
				mineType = "image/png"; 
			}
			else if (url.endsWith(".jpg"))
			{
				mineType = "image/jpeg"; 
			}
			else if (url.endsWith(".jpeg"))
			{
				mineType = "image/jpeg"; 
			}
			else if (url.endsWith(".ico"))
			{
				mineType = "image/x-icon"; 
			}
			else if (url.endsWith(".gif"))
			{
				mineType = "image/gif"; 
			}
			else if (url.endsWith(".doc"))
			{
				mineType = "application/msword"; 
			}
			else if (url.endsWith(".bmp"))
			{
				mineType = "image/bmp"; 
			}
			else if (url.endsWith(".svg"))
			{
				mineType = "image/svg+xml"; 
			}
			else if (url.endsWith(".txt"))
			{
				mineType = "text/plain"; 
			}
			else if (url.endsWith(".woff"))
			{
				mineType = "application/font-woff"; 
			}
			else if (url.endsWith(".ttf"))
			{
				mineType = "application/font-sfnt"; 
			}
			else if (url.endsWith(".eot"))
			{
				mineType = "application/vnd.ms-font-object"; 
			}
			else if (url.endsWith(".zip"))
			{
				mineType = "application/zip"; 
			}
			
			// "utf-8" is declared as the encoding even for binary types such as images.
			response = new WebResourceResponse(mineType, "utf-8", new ByteArrayInputStream(responseData));
			
		}
		return response;
	}
	
	/**
	 * Returns null only when the file is not cached and the download fails or gets a non-200
	 * status.
	 */
	public WebResourceResponse getStreamByUrlText(String urlText)
	{
		WebResourceResponse response = null;
		byte[] responseData = null;
		// The same URL text always hashes to the same file name, so a later request for it finds
		// the earlier download on disk.
		String fileName = EnvironmentHelper.getAppPicDir()+"/"+EncryptUtil.encryptMD5(urlText);
		if (cacheData.containsKey(fileName))
		{
			SoftReference<byte[]> tmpData = cacheData.get(fileName);
			if (tmpData != null && tmpData.get() != null)
			{
				responseData = tmpData.get();
			}
		}
		if (responseData == null)
		{
			responseData = readFile(fileName);
			if (responseData != null)
			{
				cacheData.put(fileName, new SoftReference<byte[]>(responseData));
			}
			else
			{
				//下载图片后缓存
				responseData = getPicData(urlText,fileName);
			}
		}
		if (responseData != null)
		{
			String mineType = "text/html"; 
			if (urlText.endsWith(".html"))
			{
				mineType = "text/html"; 
			}
			else if (urlText.endsWith(".css"))
			{
				mineType = "text/css"; 
			}
			else if (urlText.endsWith(".js"))
			{
				mineType = "application/javascript"; 
			}
			else if (urlText.endsWith(".png"))
			{
				mineType = "image/png"; 
			}
			else if (urlText.endsWith(".jpg"))
			{
				mineType = "image/jpeg"; 
			}
			else if (urlText.endsWith(".jpeg"))
			{
				mineType = "image/jpeg"; 
			}
			else if (urlText.endsWith(".ico"))
			{
				mineType = "image/x-icon"; 
			}
			else if (urlText.endsWith(".gif"))
			{
				mineType = "image/gif"; 
			}
			else if (urlText.endsWith(".doc"))
			{
				mineType = "application/msword"; 
			}
			else if (urlText.endsWith(".bmp"))
			{
				mineType = "image/bmp"; 
			}
			else if (urlText.endsWith(".svg"))
			{
				mineType = "image/svg+xml"; 
			}
			else if (urlText.endsWith(".txt"))
			{
				mineType = "text/plain"; 
			}
			else if (urlText.endsWith(".woff"))
			{
				mineType = "application/font-woff"; 
			}
			else if (urlText.endsWith(".ttf"))
			{
				mineType = "application/font-sfnt"; 
			}
			else if (urlText.endsWith(".eot"))
			{
				mineType = "application/vnd.ms-font-object"; 
			}
			else if (urlText.endsWith(".zip"))
			{
				mineType = "application/zip"; 
			}
			
			response = new WebResourceResponse(mineType, "utf-8", new ByteArrayInputStream(responseData));
		}
		return response;
	}

	/**
	 * Touching the modification time on every read keeps the file from checkFile's seven-day
	 * purge. The result is null if the file is absent, is a directory or fails to read; an empty
	 * file gives a zero-length array, not null.
	 */
	private byte[] readFile(String fileName)
	{
		byte[] responseData = null;
		File file = new File(fileName);
		if (file.exists() && !file.isDirectory())
		{
			file.setLastModified(System.currentTimeMillis());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				int len = 0;
				// read returns -1 at end of file, which ends the loop.
				while((len = fis.read(buff)) > 0)
				{
					bos.write(buff, 0, len);
				}
				responseData = bos.toByteArray();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				if (bos != null)
				{
					try
					{
						bos.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return responseData;
	}
	
	//清工具：清理一个星期前的文件
	public void checkFile()
	{
		// Runs on its own thread. Expired paths are collected first and deleted in a second pass,
		// and each entry's age is measured from its modification time.
		Thread tmpThread = new Thread()
		{
			private List<String> delteFiles = new ArrayList<String>();
			@Override
			public void run()
			{
				File picFiles = EnvironmentHelper.getAppPicDir();
				File[] files = picFiles.listFiles();
				long nowTime = System.currentTimeMillis();
				// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before widening to long.
				long defTime = 7*24*60*60*1000;//7天
				for(File f:files)
				{
					if (nowTime - f.lastModified() > defTime)
					{
						delteFiles.add(f.getAbsolutePath());
					}
				}
				for (String f : delteFiles)
				{
					File file = new File(f);
					if (file.exists())
					{
						file.delete();
					}
				}
			}
		};
		tmpThread.start();
	}
	
	/**
	 * Downloads with a 30 s connect timeout and a 20 s read timeout. On status 200 the body is
	 * stored in cacheData and written over the disk file. A non-200 status or any exception
	 * returns null.
	 */
	private byte[] getPicData(String urlText,String fileName)
	{
		byte[] picDatas = null;
		try 
		{
		    int statusCode;
		    String url = urlText;
		    HttpGet request = new HttpGet(url);
		    request.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		    HttpClient httpClient;
		    // The flag is the "useAnyOffice" value that AnyOfficeLogin writes. "1" routes the
		    // request through the tunnel client; any other value uses a direct client.
		    if(GlobalDataHelper.getInstance().getString("useAnyOffice").equals("1"))
			{
		    	httpClient = new SvnHttpClient();
			}
		    else
		    {
		    	httpClient = new DefaultHttpClient();
		    }
		    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); 
		    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000); 
		    HttpResponse response = httpClient.execute(request);
		    statusCode = response.getStatusLine().getStatusCode();
		    if (statusCode == 200) 
		    {
		    	HttpEntity entity = response.getEntity();
		    	
		    	InputStream content = entity.getContent();
		    	Header[] headers = response.getAllHeaders();
		    	// The stream is unzipped only when the header value is exactly "gzip"; a body with
		    	// any other encoding is kept as received.
		    	for (Header h : headers) {
		    		if ("Content-Encoding".equals(h.getName()) && "gzip".equals(h.getValue())) {
		    			content = new GZIPInputStream(content);
		    		}
		    	}
		        if (content != null) 
		        {
		        	byte[] buff = new byte[1024];
		        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        	int length = 0;
		        	while ((length = content.read(buff)) > 0) {
		        		bos.write(buff, 0, length);
		        	}
		        	picDatas = bos.toByteArray();
		        	
		        	// The memory cache is filled before the disk write. If that write throws, the
		        	// method returns null even though cacheData already holds the bytes.
		        	cacheData.put(fileName, new SoftReference<byte[]>(picDatas));
		        	File filePath = new File(fileName);
		        	if (filePath.exists())
		        	{
		        		filePath.delete();
		        	}
		        	// Opening with append set to false starts the file empty, so no bytes from an
		        	// earlier download remain.
		        	FileOutputStream fileOutputStream = new FileOutputStream(filePath, false);
					fileOutputStream.write(picDatas);
					fileOutputStream.flush();
					fileOutputStream.close();
		        } 
		    }
		    else {
		    	DefalutLogger.getInstance().OnWarn(urlText + "请求响应：" + response.getStatusLine().getStatusCode());
			}
		    return picDatas;
		} 
		catch (Exception e) 
		{
		 	e.printStackTrace();
		    return null;
		}
	}
}
