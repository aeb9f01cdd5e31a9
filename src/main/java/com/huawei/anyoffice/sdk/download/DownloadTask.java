/*
 * Downloads a URL to a local file on a background thread and reports to a DownloadTaskListener, or
 * opens an already downloaded copy straight away. The constructor builds a final path inside a
 * directory named by the MD5 digest of the URL, plus a temporary path. start() opens the final
 * file if it exists and otherwise runs the AsyncTask. In the background the native downloader
 * writes to the temporary path, and if it returns -1 an HTTP client with optional NTLM credentials
 * retries. onPostExecute renames the temporary file to the final path, and cancel() takes effect
 * through onProgressChange, which reports progress and returns nonzero once cancellation is
 * requested.
 */
package com.huawei.anyoffice.sdk.download;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.fsm.SvnFile;
import com.huawei.anyoffice.sdk.fsm.SvnHttpClient;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.params.HttpParams;

/**
 * The Integer result counts as success only when it equals DOWNLOAD_OK. Any other code, including
 * native codes other than -1, is reported as a failure.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
    private static final int DOWNLOAD_OK = 0;

    private static final int DOWNLOAD_FAILED = -1;

    /**
     * Fallback name for a file name that reduces to empty, "." or "..", and for the directory when
     * the URL digest is null or empty.
     */
    private static final String ERR_NAME = "ERR";

    private String mUrl = null;

    private String mFullPath = null;

    /**
     * Path the download is written to, "<downloadPath>tmp/<digest>". It is renamed to mFullPath
     * after a successful download.
     */
    private String mFullPathTmp = null;

    private String mFileName = null;

    private String mUa = null;

    /**
     * Length passed in by the caller. It is only handed back by getContentLent and never checked
     * against the bytes received.
     */
    private long mLenth = 0;

    private Context mContext = null;

    private DownloadTaskListener mListener = null;

    /**
     * Written on the download thread by onProgressChange and read on the UI thread by
     * onProgressUpdate.
     */
    private long mDownloadedSize = 0;

    /**
     * Set by cancel() and polled in onProgressChange. Nothing clears it, so a canceled instance
     * stays canceled.
     */
    private boolean mCanceled = false;

    /**
     * The file name comes from the URL and content disposition and is cut down to its base name.
     * getFullPath then sets both paths and deletes any leftover temporary file, so it must run
     * after mFileName is set.
     */
    public DownloadTask(Context context, String url, String ua,
            String disposition, long lenth, String mimeType,
            DownloadTaskListener listener) {
        Log.i("SDK", "Download: task " + disposition + ", lenth " + lenth + "mime "
                + mimeType);
        mUrl = url;
        mContext = context;
        mUa = ua;
        mFileName = toBaseName(DownloadUtil.getFileName(url, disposition));
        mListener = listener;
        mLenth = lenth;

        getFullPath(mimeType);
    }

    /**
     * Copies paths and settings but not mDownloadedSize or mCanceled, so the copy starts at zero
     * progress and not canceled. It gives a fresh AsyncTask, since one instance can execute only
     * once. getFullPath is not rerun, so the temporary file is not deleted again.
     */
    public DownloadTask(DownloadTask task) {
        mUrl = task.mUrl;
        mContext = task.mContext;
        mUa = task.mUa;
        mFileName = task.mFileName;
        mListener = task.mListener;
        mFullPath = task.mFullPath;
        mFullPathTmp = task.mFullPathTmp;
        mLenth = task.mLenth;
    }

    /**
     * Strips any directory part, so a disposition name cannot place the file outside the download
     * directory. For example "a/b/report.pdf" gives "report.pdf" and "../" gives "..", which is
     * replaced by ERR_NAME. A null name stays null.
     */
    private static String toBaseName(String name) {
        if (null == name) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return ERR_NAME;
        }
        return baseName;
    }

    /**
     * With download directory D and URL digest h, the final path is D + "/" + h + "/" + name, plus
     * a suffix when needed, and the temporary path is D + "tmp/" + h. If the URL is null both
     * paths stay null. mkdir creates only the last directory level.
     */
    private void getFullPath(String mimeType) {
        if (null == mUrl) {
            Log.e("SDK", "Download: failed url is null");
            return;
        }

        // Naming the directory after the URL digest keeps equal file names from different URLs
        // apart, and lets a repeated URL find its earlier file in shouldGetCache.
        String filePath = EncryptTool.digestMD5(mUrl);
        if (null == filePath || filePath.isEmpty()) {
            filePath = ERR_NAME;
        }
        mFullPath = DownloadManager.getInstance().getDownloadPath()
                + "/" + filePath + "/";
        File fileTmp = new File(mFullPath);
        if (!fileTmp.exists()) {
            if(!fileTmp.mkdir()){
                Log.e("SDK", "fileTmp.mkdir failed");
            }
        }

        mFullPath += mFileName;

        // The suffix is appended only when the name alone gives no MIME type, so the opener can
        // still pick an app.
        if (!canGetMimeTypeByeName()) {
            // It can't open the file which don't include suffix name.
            String suffix = FileOpenUtil.getSuffixByMIMEType(mimeType);
            mFullPath += suffix;
        }

        // All tasks share this tmp directory. The file inside it is named by the URL digest, so
        // tasks for the same URL use the same temporary path.
        mFullPathTmp = DownloadManager.getInstance().getDownloadPath() + "tmp/";

        File fileTmpDir = new File(mFullPathTmp);
        if (!fileTmpDir.exists()) {
            if(!fileTmpDir.mkdir()){
                Log.e("SDK", "fileTmpDir.mkdir failed");
            }
        }

        mFullPathTmp = mFullPathTmp + filePath;

        // A leftover file at the temporary path is removed before downloading. A failed delete is
        // only logged.
        SvnFile fileTmp2 = new SvnFile(mFullPathTmp);
        boolean isDel = true;
        if (fileTmp2.exists()) {
            isDel = fileTmp2.delete();
        }

        if (isDel == false) {
            Log.e("SDK", "download: delete file failed");
        }

        Log.i("SDK", "download: path" + mFullPath);
        Log.i("SDK", "download: tmp path" + mFullPathTmp);
    }

    /**
     * A cache hit means the final file exists. Its content and size are not checked.
     */
    private boolean shouldGetCache() {
        SvnFile file = new SvnFile(mFullPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exceptions for a missing viewer app are logged and swallowed, so callers get no error
     * signal.
     */
    public void openFile() {
        SecReader reader = new SecReader();

        try {
            Log.i("SDK", "download: open doc with cache");
            reader.openDocWithSDK(mContext, mFullPath, null, null);
        } catch (NoRMSAppFoundException e) {
            Log.e("SDK", e.toString());
        } catch (NoRecommendedAppException e) {
            Log.e("SDK", e.toString());
        }
    }

    /**
     * Start download.
     */
    public void start() {
        // On a cache hit the listener gets onDownloadFinished on the calling thread, with no
        // onPreStart or progress callbacks, and the AsyncTask never runs.
        if (shouldGetCache()) {
            openFile();

            if (null != mListener) {
                mListener.onDownloadFinished(this);
            }

        } else {
            this.execute();
        }
    }

    @Override
    protected void onPreExecute() {
        if (null != mListener) {
            mListener.onPreStart(this);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return startDownload();
    }

    @Override
    protected void onPostExecute(Integer result) {

        // With no listener, this returns before the rename, so the downloaded data stays at the
        // temporary path.
        if (null == mListener) {
            return;
        }
        if (DOWNLOAD_OK == result.intValue()) {
            SvnFile file0 = new SvnFile(mFullPathTmp);
            SvnFile file1 = new SvnFile(mFullPath);
            // A failed rename is only logged, and the listener is still told the download
            // finished.
            if (!file0.renameTo(file1)) {
                Log.e("SDK", "download: renameTo failed");
            }

            mListener.onDownloadFinished(this);
        } else {
            mListener.onDownlodFailed(this);
        }

        Log.i("SDK", "download: result is " + result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (null != mListener) {
            mListener.onProgressChanged(mDownloadedSize);
        }
    }

    private boolean canGetMimeTypeByeName() {
        return !"*/*".equals(FileOpenUtil
                .getMIMEType(mFileName));
    }

    /**
     * Only sets the flag. The download stops the next time onProgressChange runs.
     */
    public void cancel() {
        mCanceled = true;
    }

    public Context getContext() {
        return mContext;
    }

    public long getContentLent() {
        return mLenth;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Returns 1 once canceled, otherwise 0. The HTTP fallback loop aborts with DOWNLOAD_FAILED on
     * a nonzero return.
     */
    public int onProgressChange(long dowloadSize) {
        mDownloadedSize = dowloadSize;
        publishProgress();
        int retVal = 0;

        if (mCanceled) {
            Log.i("SDK", "Download: canceled!");
            retVal = 1;
        }

        return retVal;
    }

    private int startDownload() {
        //set host, cookie for some urls to access.
        String cookie = COOKIE + CookieManager.getInstance().getCookie(mUrl);

        // A URL with no host is rejected as a failure (-1) before any network work.
        String host = Utils.getHostFromUrlWithoutPort(mUrl);

        if (host == null) {
            return -1;
        }
        int retVal = DOWNLOAD_FAILED;

        // https URLs are not downloaded. The user sees a toast, and the result stays
        // DOWNLOAD_FAILED.
        if (mUrl.startsWith("https")) {
            Utils.showToast(SDKContext.getInstance().getAppContext(),
                    SDKStrings.getInstance().
                    anyoffice_not_support_https_download(), Toast.LENGTH_LONG);

        } else {
            // The native call takes the VPN decision as an int, 1 or 0.
            boolean isVPn = SvnWebViewProxy.getInstance().isVpnAccess(host);
            int intIsVpn = 0;
            if (isVPn) {
                intIsVpn = 1;
            } else {
                intIsVpn = 0;
            }

            retVal = nativeStartDownload(mUrl, mUa, cookie, mFullPathTmp,
                    intIsVpn);

            Log.i("SDK:download", "native download result code is " + retVal);

            // Only exactly -1 from the native downloader triggers the HttpClient retry. Other
            // codes are returned as they are. Exceptions from the retry become DOWNLOAD_FAILED.
            if (retVal == DOWNLOAD_FAILED) {
                Log.i("SDK:download", "Download retry use HttpClient");
                try {
                    retVal = authorizeStartDownload();
                } catch (ClientProtocolException e) {
                    Log.e("SDK:download", "Protocol error: " + e);
                    return DOWNLOAD_FAILED;
                } catch (IOException e) {
                    Log.e("SDK:download", "Download error: " + e);
                    return DOWNLOAD_FAILED;
                }

                return retVal;
            }
        }

        return retVal;
    }

    /**
     * When a logged-in user exists, NTLM credentials are registered for the URL host on any port,
     * with the host-with-port string as the workstation. Status 200, 304 and 206 are accepted, and
     * the body is written to the temporary path.
     */
    private int authorizeStartDownload() throws ClientProtocolException,
            IOException {
        int result;

        Log.i("SDK:download", "url: " + mUrl);
        SvnHttpClient client = new SvnHttpClient();
        LoginParam.UserInfo userInfo = LoginAgent.getInstance().getUserInfo();
        if (userInfo != null) {
            String host = Utils.getHostFromUrl(mUrl);
            Log.i("SDK:download", "host: " + host);
            client.getAuthSchemes().register("ntlm",
                    new NTLMSchemeFactory());
            BasicCredentialsProvider basicProvider = new BasicCredentialsProvider();
            NTCredentials defaultcreds = new NTCredentials(
                    userInfo.userName, userInfo.password,
                    host, "");
            basicProvider.setCredentials(new AuthScope(
                    Utils.getHostFromUrlWithoutPort(mUrl), AuthScope.ANY_PORT),
                    defaultcreds);
            client.setCredentialsProvider(basicProvider);
        }
        HttpPost httpPost = new HttpPost(mUrl);
        httpPost.addHeader("User-Agent", mUa);
        httpPost.addHeader("Cookie", CookieManager.getInstance()
                .getCookie(mUrl));
        HttpResponse response = client.execute(httpPost);

        int responseCode = response.getStatusLine().getStatusCode();
        Log.i("SDK:download", "http response code: " + responseCode);

        if (responseCode == 200 || responseCode == 304 || responseCode == 206) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.getEntity().getContent();
                fos = new FileOutputStream(mFullPathTmp);
                // pos is the running total. For example, three full reads report 2048, 4096 and
                // then 6144.
                byte[] bs = new byte[2048];
                int readed;
                int pos = 0;
                while ((readed = is.read(bs)) != -1) {
                    fos.write(bs, 0, readed);
                    pos += readed;
                    // Cancellation returns failure. The finally block still closes both streams,
                    // and the partial temporary file stays until a new task for the same URL
                    // deletes it.
                    if (onProgressChange(pos) != 0) {
                        return DOWNLOAD_FAILED;
                    }
                }
                fos.flush();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        android.util.Log.d(null, "is close failed");
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        android.util.Log.d(null, "fos close failed");
                    }
                }
            }
            result = DOWNLOAD_OK;
            Log.i("SDK:download", "Download success");
        } else {
            result = DOWNLOAD_FAILED;
            Log.e("SDK:download", "Download failure");
        }
        return result;
    }

    /**
     * Registered under "ntlm", so the client builds an NTLMScheme backed by NTLMEngineImpl for
     * each NTLM challenge.
     */
    private static class NTLMSchemeFactory implements AuthSchemeFactory {

        @Override
        public AuthScheme newInstance(HttpParams hp) {
            Log.i("SDK:download", "use ntlm scheme");
            return new NTLMScheme(new NTLMEngineImpl());
        }
    }

    /**
     * Writes to path and returns a result code. 0 means success, and -1 makes startDownload fall
     * back to HttpClient.
     */
    private native int nativeStartDownload(String url, String ua, String cookie, String path,
            int vpnAccess);

    /**
     * Header-line prefix put before the cookie string that is passed to the native downloader.
     */
    private static final String COOKIE = "Cookie: ";
}
