/*
 * Serves WebView resources from bytes held on the device instead of fetching them each time. A
 * list of offline paths read from localres/index.txt lets getResInCachFromWWWZIP serve files under
 * localres/ through getStreamByFile. Packaged files are copied into the app picture directory
 * under the MD5 of their URL, where getStreamByUrlText finds them, and it downloads and stores
 * whatever is missing. Both lookups share one in-memory map of soft references keyed by file path
 * before reading disk. readFile refreshes each file's modified time, and checkFile deletes files
 * unread for over a day. initCachFromWWWZIP must run before the list lookups, or they find
 * nothing.
 */
package com.symetor.ecpmobile.ecp.vc.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.EncryptUtil;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class CCBUrlCache {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same map and list.
     */
    private static CCBUrlCache instance = new CCBUrlCache();

    /**
     * Keys are file paths. An entry can vanish once its key string is no longer held elsewhere,
     * and the byte array can be cleared under memory pressure, so each lookup treats a null array
     * as a miss and reloads.
     */
    private WeakHashMap<String, SoftReference<byte[]>> cacheData = new WeakHashMap<String, SoftReference<byte[]>>(); // 使用弱引用和软引用来记录内存中的图片数据

    /**
     * Holds paths relative to localres/, compared with the exact url string callers pass. Only
     * initCachFromWWWZIP fills it.
     */
    private List<String> cachFromWWWZIP = new ArrayList<String>();// wwww中可离线加载的文件路径列表

    public static CCBUrlCache getInstance() {
        return instance;
    }

    private CCBUrlCache() {

    }


    /**
     * If the index file cannot be opened, the exception comes before clear(), so the previous list
     * stays. Any failure is only printed, and lines read up to that point are kept.
     */
    public void initCachFromWWWZIP() {
        File indexFile = CCBResourceUtil.getInstance().getFile("localres/index.txt");
        try {
            BufferedReader br = new BufferedReader(new FileReader(indexFile));

            String temp = null;
            cachFromWWWZIP.clear();
            while ((temp = br.readLine()) != null) {
                if (TextUtils.isEmpty(temp)) continue;
                temp = temp.trim();
                if (temp.startsWith("#")) continue;
                cachFromWWWZIP.add(temp);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasResInCachFromWWWZIP(String url) {
        // Exact, case-sensitive match by a linear scan of the list.
        if (cachFromWWWZIP.contains(url)) {
            return true;
        }
        return false;
    }

    public WebResourceResponse getResInCachFromWWWZIP(String url) {
        if (cachFromWWWZIP.contains(url)) {
            // Returns null for paths not in the list, or when getStreamByFile cannot read the
            // file. Successful reads are cached in memory by absolute path.
            File file = CCBResourceUtil.getInstance().getFile("localres/" + url);
            WebResourceResponse webResourceResponse = getStreamByFile(file.getAbsolutePath());
            return webResourceResponse;
        }
        return null;
    }

    /**
     * 把该H5应用离线包的二进制文件写入图片缓存目录（EnvironmentHelper.getAppPicDir()）中，
     * 文件目录的每一个文件的文件名都是经过MD5加密算法加密的，使用工具EncryptUtil.encryptMD5()此方法
     * 加密后的的字符串作为文件名，而文件内容是该文件的二进制文件，这个文件目录是提供给HTML5框架使用的，
     * 框架使用网络请求到加载离线包中二进制文件的时候，离线包会从这个文件目录中读取文件并返回给浏览器。
     *
     * @param mContext
     * @param localPath H5离线包所在的"assets"上的路径
     * @param targetStr H5离线包的主题Key值
     */
    public void saveHtmlZipResourceFromAssets(Context mContext, String localPath, String targetStr) {

        try {
            // The zip copy and its unzip folder use fixed names at the SD card root and are
            // deleted after the walk.
            String tempPath = EnvironmentHelper.getSdcardDir().getAbsolutePath() + "/_temp223.zip";
            String unzipPath = EnvironmentHelper.getSdcardDir().getAbsolutePath() + "/_temp223";

            // 复制文件到SD目录
            FileHelper.copyApkFromAssets(mContext, localPath, tempPath);

            // 解压文件到SD目录
            FileHelper.unzipFiles(tempPath, unzipPath);

            File file = new File(unzipPath);
            // unzipPath is passed as the prefix that saveAFile strips from each file path.
            saveAFile(file, targetStr, unzipPath);

            FileHelper.deleteFile(new File(tempPath));
            FileHelper.deleteFile(new File(unzipPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the unzipped tree depth first, recursing into folders and copying each regular file.
     */
    private void saveAFile(File file, String targetStr, String tempPath) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File tmp : files) {
                saveAFile(tmp, targetStr, tempPath);
            }
        } else {

            // tempPath is the unzip folder that the files walked here sit under, so this
            // replaceAll strips it and leaves the path relative to the package;
            // the MD5 key below must match the URL later passed to getStreamByUrlText, or the
            // copied file is never found.
            String url = targetStr + file.getAbsolutePath().replaceAll(tempPath, "");
            // Example: targetStr "theme" and a file at unzipPath + "/css/a.css" give url
            // "theme/css/a.css", stored as getAppPicDir() + "/" + MD5("theme/css/a.css").
            String fileName = EnvironmentHelper.getAppPicDir() + "/" + EncryptUtil.encryptMD5(url);

            FileHelper.copyFile(file.getAbsolutePath(), fileName);
        }

    }

    /**
     * 从离线包中获取本地资源
     *
     * @param localUrl
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse getStreamByFile(String localUrl) {


        WebResourceResponse response = null;
        String path = localUrl.replaceFirst("file://", "");
        SoftReference<byte[]> temp = null;
        byte[] data = null;
        if (cacheData.containsKey(path) && (temp = cacheData.get(path)) != null) {
            data = temp.get();
        }
        if (data == null) {
            data = readFile(path);
            // An unreadable file returns null and leaves no cache entry.
            if (data == null) return null;
            cacheData.put(path, new SoftReference<byte[]>(data));
        }

        if (data != null) {//存在本地文件
            response = buildResponse(localUrl, data);
        }
        return response;
    }

    /**
     * 获取缓存的资源文件
     *
     * @param urlText
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse getStreamByUrlText(String urlText) {


        WebResourceResponse response = null;
        // The key uses the same MD5-of-URL naming as saveAFile, so packaged files are served
        // before any network request.
        String fileName = EnvironmentHelper.getAppPicDir() + "/" + EncryptUtil.encryptMD5(urlText);
        SoftReference<byte[]> temp = null;
        byte[] data = null;
        if (cacheData.containsKey(fileName) && (temp = cacheData.get(fileName)) != null) {
            data = temp.get();
        }

        if (data == null) {
            data = readFile(fileName);
            if (data != null) {
                cacheData.put(fileName, new SoftReference<byte[]>(data));
            } else {
                // On a disk miss the resource is downloaded. getPicData caches and stores it on
                // success and returns null on failure.
                data = getPicData(urlText, fileName);
            }
        }
        if (data != null) {
            response = buildResponse(urlText, data);
        }
        return response;
    }

    private byte[] readFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && !file.isDirectory()) {// 判断文件是否存在
            long lastModifyTime = System.currentTimeMillis();
            // Touching the modified time on each read is what keeps served files from being
            // deleted by checkFile.
            file.setLastModified(lastModifyTime);
            FileInputStream in = null;
            ByteArrayOutputStream out = null;
            byte[] buffer = new byte[1024];
            int a = 0;
            try {

                out = new ByteArrayOutputStream();
                in = new FileInputStream(file);
                while ((a = in.read(buffer)) > 0) {
                    out.write(buffer, 0, a);
                }
                // Returns from inside the try. The finally block still closes both streams.
                byte[] data = out.toByteArray();
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 检查无效的图片
     */
    public void checkFile() {
        // Runs on its own thread so listing and deleting do not block the caller. Paths are
        // gathered first and deleted in a second pass.
        new Thread() {
            private List<String> delteFiles = new ArrayList<String>();

            @Override
            public void run() {
                File[] files = EnvironmentHelper.getAppPicDir().listFiles();
                long currentTimeMillis = System.currentTimeMillis();
                for (File file : files) {
                    long diff = currentTimeMillis - file.lastModified();
                    // 1000 * 60 * 60 * 24 = 86,400,000 ms, so only files read or written more than
                    // 24 hours ago are removed.
                    if (diff > 1000 * 60 * 60 * 24) {
                        delteFiles.add(file.getAbsolutePath());
                    }
                }
                for (String path : delteFiles) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private byte[] getPicData(String imgUrl, String fileName) {
        byte[] data = null;
        try {
            HttpGet httpGet = new HttpGet(imgUrl);
            // Of the encodings offered, only a response header named exactly "Content-Encoding"
            // with the exact value "gzip" gets decoded.
            httpGet.addHeader("Accept-Encoding", "gzip,deflate,sdch");
            HttpClient httpclient = CommonUtil.createHttpClient();
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 60000);
            HttpResponse response = httpclient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 stores data. Any other status is logged as a warning and null is
            // returned.
            if (statusCode == 200) {
                InputStream input = response.getEntity().getContent();
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    if ("Content-Encoding".equals(header.getName())
                            && "gzip".equals(header.getValue())) {
                        input = new GZIPInputStream(input);
                    }
                }

                if (input != null) {
                    byte[] buffer = new byte[1024];
                    int a = 0;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while ((a = input.read(buffer)) > 0) {
                        bos.write(buffer, 0, a);
                    }
                    data = bos.toByteArray();
                    // Memory is filled before the file is written. If the write then fails, the
                    // catch still returns the downloaded bytes, and they stay cached in memory
                    // only.
                    cacheData.put(fileName, new SoftReference<byte[]>(data));
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file, false);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                }
            } else {
                DefalutLogger.getInstance().OnWarn(imgUrl + "请求响应：" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse buildResponse(String filePath, byte[] data) {
        WebResourceResponse response;
        if (data == null) {
            return null;
        }
        String mimeType = getFileMimeType(filePath);
        // From API 21 the response carries status, reason and headers. The CORS headers let page
        // scripts from any origin read these bytes. Older versions get only the MIME type and
        // encoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> respHaders = new HashMap<String, String>();
            respHaders.put("Access-Control-Allow-Origin", "*");
            respHaders.put("Content-Type", mimeType);
            respHaders.put("Access-Control-Allow-Headers", "x-requested-with,content-type");
            // "utf-8" is passed as the encoding for every resource, text or binary.
            response = new WebResourceResponse(mimeType, "utf-8", 200, "ok", respHaders,
                    new ByteArrayInputStream(data));
        } else {
            response = new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(data));
        }
        return response;
    }

    /**
     * 通过url获取url返回数据的MimeType，无法识别时返回"application/octet-stream"。
     * @param url
     * @return url返回数据的MimeType
     */
    private String getFileMimeType(String url) {
        // Example: "theme/css/a.css" yields extension "css", which maps to "text/css". A URL with
        // no known extension maps to nothing and falls through to the default.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return "application/octet-stream";
    }

}
