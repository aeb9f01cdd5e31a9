/*
 * Routes a request to open a file on Android to a viewer: content URIs go to an in-app web viewer,
 * media files to a media activity, archives to an archive viewer, MIME types the SDK lists to a
 * recommended or any matching external app, and other types to a generic file opener. In the inner
 * proxy, openDocWithSDK checks the request on the caller's thread, stores it in the shared
 * openDocOption field and, for non-media types, runs openFile on a new thread. openFile returns a
 * status code, which setOpenMessage posts to a main-looper Handler; popupAppOperation posts
 * install and update prompts the same way. The Handler then shows toasts and dialogs on the UI
 * thread, using the context of whichever option is stored at that moment. Recommended apps per
 * MIME type live in a static list shared by every instance, and asInterface hands out one lazily
 * created proxy.
 */
package com.huawei.anyoffice.sdk.doc.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.app.AppManager;
import com.huawei.anyoffice.sdk.doc.OpenDocOption;
import com.huawei.anyoffice.sdk.doc.SecReader.RecommendedAppInfo;
import com.huawei.anyoffice.sdk.doc.api.FileOpenAPI;
import com.huawei.anyoffice.sdk.doc.api.FileOperAPI;
import com.huawei.anyoffice.sdk.doc.api.SInterface;
import com.huawei.anyoffice.sdk.doc.ui.RarViewer;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.res.SdkResourceHelper;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;
import com.huawei.anyoffice.sdk.ui.OpenMediaActivity;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.SDKStrings.LANGUAGE_TYPE;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.anyoffice.sdk.web.WebApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SecReader实现
 */
public class SecReaderImpl {
    private static final String LOGTAG = "SecReader";
    public static final String USER_NAME = "username";
    /**
     * Set to true by the worker runnable when it had to prepare a Looper for its thread; it is
     * read only for a log line and is never reset.
     */
    private boolean createLooper = false;
    /**
     * The most recent request accepted by openDocWithSDK. The worker thread reads it, and so does
     * the Handler when it later builds toasts and dialogs, so a newer call replaces the context
     * those messages use.
     */
    private OpenDocOption openDocOption;
    /**
     * Singleton returned by asInterface; it is created once under the class lock.
     */
    private static FileOpenProxy sProxy;
    /**
     * Static and shared by all proxies. It is replaced wholesale by the list setter and appended
     * to by the other setters, and it is searched by MIME type in containInRecommenedList.
     */
    private static List<RecommendedAppInfo> recommendedApps;
    /**
     * Bound to the main looper, so messages posted from the worker thread are handled on the UI
     * thread, where toasts and dialogs may be shown. Message codes mirror openFile results: -1 and
     * 1 give toasts, 2 gives an install notice, and 3 and 5 carry a package name and app name for
     * install and update prompts. Code 0 is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Nothing can be shown without a context, so a message that arrives before any request
            // was stored is dropped.
            if (openDocOption == null || openDocOption.context == null) {
                return;
            }
            switch (msg.what) {
                // Result -1 covers a missing, empty or nonexistent path and a disallowed
                // extension.
                case -1:
                    Utils.showToast(openDocOption.context,
                            SDKStrings.getInstance().get_anyoffice_doc_open_failed(), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    Utils.showToast(openDocOption.context,
                            SDKStrings.getInstance().get_anyoffice_msg_openfile_failed(), Toast.LENGTH_SHORT);
                    break;
                // Result 2 can only come from the document path that passes through
                // FileOpenUtil.shouldOpenRmsFile. It shows a plain notice naming a fixed required
                // package.
                case 2:
                    List<String> packageName = new ArrayList<String>();
                    packageName.add("com.gigatrust.GTAndroidClient");
                    showGigaTrustInstallDialog(openDocOption.context, packageName);
                    break;
                // Posted by popupAppOperation when a recommended app is not installed; the bundle
                // keys match those written there.
                case 3: {
                    Bundle data = msg.getData();
                    String packageName3 = data.getString("packageName");
                    String appName3 = data.getString("appName");
                    installPackage(openDocOption.context, packageName3, appName3);
                    break;
                }

                // Posted when the installed recommended app is older than its minimum version, or
                // has no activity for the file; the dialog offers to install it.
                case 5: {
                    Bundle data = msg.getData();
                    String packageName3 = data.getString("packageName");
                    String appName3 = data.getString("appName");
                    updatePackaget(openDocOption.context, packageName3, appName3);
                    break;
                }
                default:
                    break;
            }
        }

    };
    
    /**
     * Generic opener used when the MIME type is not one the SDK routes itself. It is fetched at
     * construction and fetched again in openFileInternal if it is null.
     */
    FileOperAPI  fileOperManagerProxy = FileOperManager.asInterface(); 

    /**
     * Private, so instances come only from asInterface.
     */
    private SecReaderImpl() {
    }
    
    /**
     * Inner, non-static class, so each proxy is bound to the SecReaderImpl that created it. Its
     * openFile and the Handler calls act on that instance's fields.
     */
    public class FileOpenProxy implements FileOpenAPI,SInterface<FileOpenProxy> {
        
        public FileOpenProxy() {

        }

        /**
         * Returns true when a viewer was started or work was handed to the background thread, and
         * false for an immediate rejection; the final outcome of threaded work is reported only
         * through the Handler. Example: "/x/a.docx" with openFileType null takes its MIME type
         * from the path, is not media, passes the gate at the end and returns true right after the
         * thread starts.
         */
        @Override
        public boolean openDocWithSDK(OpenDocOption option) throws NoRMSAppFoundException, NoRecommendedAppException {
            Log.i(LOGTAG, "SecReaderImpl -> openDocWithSDK start");
            if (null == option || null == option.context || null == option.filePath) {
                Log.e(LOGTAG, "SecReaderImpl -> openDocWithSDK null == option");
                return false;
            }

            if (isNonsupportFileExtensions(option)) {
                Utils.showToast(option.context, SDKStrings.getInstance().get_anyoffice_doc_supply_info(), Toast.LENGTH_SHORT);
                return false;
            }
            // Content URIs skip the sandbox existence check and the stored-option state and are
            // opened in-process by WebApp when FileOpenUtil allows their type.
            if (option.filePath.startsWith("content"))
            {
                Log.i(LOGTAG, "SecReaderImpl content:" + option.filePath + "openFileType:" + option.openFileType);
                if (FileOpenUtil.canOpenWithSDK(option.openFileType)) {
                    WebApp.openUrl(option.context, option.filePath, option.openFileType);
                    return true;
                } else {
                    Utils.showToast(option.context,
                            SDKStrings.getInstance().get_anyoffice_doc_supply_info(),
                            Toast.LENGTH_SHORT);
                    return  false;
                }
                
            }
            final FileSecurity fileSecurity = new FileSecurity();
            // The option is stored before the existence check so that the -1 message posted below
            // has a context to show its toast with.
            openDocOption = option;
            if (option.filePath.isEmpty() || !fileSecurity.isExist(option.filePath)) {
                setOpenMessage(-1);
                return false;
            } else {
                String filePath = option.filePath;
                String fileType = option.openFileType;
                if (fileType == null) {
                    fileType = getMIMEType(filePath);
                }
                // A path starting with "http" is sent to the media branch just like the multimedia
                // MIME type, but it must first pass the existence check above.
                if (!"application/anyoffice-multimedia".equals(fileType) && !filePath.startsWith("http")) {
                    if ("application/anyoffice-compressed".equals(fileType)
                            || "application/rar".equals(fileType)
                            || "application/zip".equals(fileType))
                    {
                        File file = new File(option.filePath);
                        String fileName = file.getName();
                        String mediaEnd = null;
                        int seperator = fileName.lastIndexOf(".");
                        if (seperator < 0) {
                            fileType = fileType.split("/")[1];
                            Log.i(LOGTAG, "fileType type  is" + fileType);
                        } else {
                            mediaEnd = fileName.substring(seperator, fileName.length())
                                    .toLowerCase(Locale.getDefault());
                            if (TextUtils.isEmpty(mediaEnd) || ((!".rar".equals(mediaEnd)) && (!".zip".equals(mediaEnd))))
                            {
                                fileType = "*/*";
                                Log.i(LOGTAG, "fileType type  is" + fileType);
                            }
                        }
                    }
                    // This local fileType only decides whether to start the worker. openFile works
                    // out the MIME type again from the path.
                    if (!"*/*".equals(fileType) && !"application/anyoffice-multimedia".equals(fileType)) {
                        Thread openDocWithSDK = new Thread(new OpenDocWithSDKRunnable());
                        openDocWithSDK.start();
                        return true;
                    } else {
                        Log.i(LOGTAG, "openDocWithSDK type not support 2");
                        Utils.showToast(openDocOption.context,
                                SDKStrings.getInstance().get_anyoffice_doc_supply_info(),
                                Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    // Media files are told apart by extension alone. A name with no dot is
                    // rejected with no toast, and any extension outside the seven listed gets the
                    // unsupported toast.
                    File file = new File(filePath);
                    String fileName = file.getName();
                    String mediaEnd = null;
                    int seperator = fileName.lastIndexOf(".");
                    if (seperator >= 0) {
                        mediaEnd = fileName.substring(seperator, fileName.length()).toLowerCase(Locale.US);
                    }
                    if (mediaEnd == null) {
                        Log.i(LOGTAG, "openDocWithSDK mediaEnd is null");
                        return false;
                    }
                    if (!mediaEnd.equals(".mp4") && !mediaEnd.equals(".avi") && !mediaEnd.equals(".3gp")
                            && !mediaEnd.equals(".mp3") && !mediaEnd.equals(".wav") && !mediaEnd.equals(".m4a")
                            && !mediaEnd.equals(".amr")) {
                        Log.i(LOGTAG, "openDocWithSDK type not support 1");
                        Utils.showToast(openDocOption.context,
                                SDKStrings.getInstance().get_anyoffice_doc_supply_info(),
                                Toast.LENGTH_SHORT);
                        return false;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("filePath", option.filePath);
                        intent.putExtra("fileType", mediaEnd);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
                        if (!(option.context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.setClass(openDocOption.context, OpenMediaActivity.class);
                        openDocOption.context.startActivity(intent);
                        return true;
                    }
                }
            }
        }

        /**
         * Stores the caller's list reference itself as the shared static list, replacing every
         * earlier entry.
         */
        @Override
        public boolean setRecommendedApp(List<RecommendedAppInfo> recommendedAppInfos) {
            recommendedApps = recommendedAppInfos;
            return true;
        }

        @Override
        public boolean isRMSDoc(String filePathString) {
            return FileOpenUtil.isRMSDoc(filePathString);
        }

        @Override
        public boolean isRMSDoc(String filePathString, byte[] password) {
            return FileOpenUtil.isRMSDoc(filePathString, password);
        }

        /**
         * Turns a false result from FileOpenUtil into NoRMSAppFoundException, so a normal return
         * is always true.
         */
        @Override
        public boolean openRMSDoc(Context context, String filePathString, String password) throws NoRMSAppFoundException {
            if (!FileOpenUtil.openRMSDoc(context, filePathString, password)) {
                throw new NoRMSAppFoundException();
            }
            return true;
        }

        @Override
        public String getMIMEType(String filePathString) {
            return FileOpenUtil.getMIMEType(filePathString);
        }

        /**
         * Reads the same "username" extra that openFileWithSpecifiedApp puts on the view intent,
         * so a receiving app can call this on the intent it was started with.
         */
        @Override
        public String getUserName(Intent it) {
            return it.getStringExtra(USER_NAME);
        }

        /**
         * Appends without checking for duplicates. containInRecommenedList returns the first
         * match, so an earlier entry for the same MIME type keeps winning over this one.
         */
        @Override
        public boolean setRecommendedApp(String packageName, String MIMEType) {
            if (packageName != null && (!packageName.equals(""))) {
                RecommendedAppInfo cRecommendedAppInfo = new RecommendedAppInfo();
                cRecommendedAppInfo.mimeType = MIMEType;
                cRecommendedAppInfo.packageName = packageName;
                if (null == recommendedApps) {
                    recommendedApps = new ArrayList<RecommendedAppInfo>();
                }
                return recommendedApps.add(cRecommendedAppInfo);
            } else {
                return false;
            }
        }

        @Override
        public int openFile(OpenDocOption option) {
            return SecReaderImpl.this.openFile(option);
        }

        /**
         * Passes an empty minimum version, so no version check is ever made for entries added this
         * way.
         */
        @Override
        public boolean setRecommendedApp(String packageName, String appName, String mIMEType) {
            return setRecommendedApp(packageName, appName, "" ,mIMEType);
        }

        /**
         * Unlike the two-argument form, this replaces the first existing entry with the same MIME
         * type, so each type keeps at most one entry added through here. A package name or app
         * name that is empty makes it return false and leaves the list unchanged.
         */
        @Override
        public boolean setRecommendedApp(String packageName, String appName,
                String miniVersionName, String mimeType) {
            if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName))
                return false;
            RecommendedAppInfo recommendedAppInfo =  new RecommendedAppInfo();
            recommendedAppInfo.mimeType = mimeType;
            recommendedAppInfo.packageName = packageName;
            recommendedAppInfo.appName = appName;
            recommendedAppInfo.miniVersionName = miniVersionName;
            if(null != recommendedApps)
            {
                // The loop stops after the first removal, which is enough as long as entries come
                // only from this setter; entries appended by the two-argument form can leave more
                // than one match.
                for(Iterator it = recommendedApps.iterator(); it.hasNext();)
                {
                     RecommendedAppInfo fin = (RecommendedAppInfo)(it.next());
                     String fintype = fin.mimeType;
                     if(fintype.equals(recommendedAppInfo.mimeType))
                     {
                         it.remove();
                         break;
                     }
                }
            }
            else {
                recommendedApps = new ArrayList<RecommendedAppInfo>();
            }
            recommendedApps.add(recommendedAppInfo);
            return true;
        }

        /**
         * Runs openFile off the caller's thread, then reports the result code through the Handler.
         */
        class OpenDocWithSDKRunnable implements Runnable {
            @Override
            public void run() {
                // Prepares a Looper for the worker thread if it has none; Looper.loop is never
                // called.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                    createLooper = true;
                    Log.i(LOGTAG, "SecReaderImpl create looper");
                }

                // Reads the shared field rather than a captured copy, so a request stored in the
                // meantime by a second call would be the one opened.
                int ret = openFile(openDocOption);
                Log.i(LOGTAG, "SecReaderImpl -> openDocWithSDK ret:" + ret);
                setOpenMessage(ret);
                if (createLooper) {
                    Log.i(LOGTAG, "SecReaderImpl stop looper");
                }
            }
        }

        /**
         * Maps only 1, 2 and -1 onto message codes. Any other result, such as 0 or 3, leaves what
         * at 0, which the Handler ignores.
         */
        private void setOpenMessage(int ret) {
            Message message = handler.obtainMessage();
            if (ret == 1) {
                message.what = 1;
                Log.e(LOGTAG, "SecReaderImpl -> openDocWithSDK NoRecommendedAppException");
            } else if (ret == 2) {
                message.what = 2;
            } else if (ret == -1) {
                message.what = -1;
            }
            handler.sendMessage(message);
        }

        @Override
        public FileOpenProxy asInterface() {
            return this;
        }

    }

    /**
     * 获取SecReader
     * 
     * @return
     */
    public synchronized static FileOpenAPI asInterface() {
        // Lazily creates one proxy on its first call. It also tries to create a temp folder on
        // external storage; File.mkdir makes only the last folder, so it fails if the parent
        // folder is missing, and that failure is only logged.
        if (sProxy == null) {
            sProxy = new SecReaderImpl().new FileOpenProxy().asInterface();
            final File f = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/AnyOffice/filemanager_temp/");
            if (!f.exists()) {
                if (!f.mkdir()) {
                    Log.e(LOGTAG, "SecReaderImpl -> FileOpenAPI failed");
                }
            }

        }
        return sProxy;
    }

    /**
     * Returns true when the path ends with any listed extension. A dot is added when an entry
     * lacks one, so "doc" and ".doc" act the same. The match is case-sensitive, so "a.DOC" is not
     * blocked by "doc". An empty list allows every path, but with a non-empty list an empty path
     * counts as unsupported.
     */
    private boolean isNonsupportFileExtensions(OpenDocOption option) {
        if (option.nonsupportFileExtensions.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(option.filePath)) {
            Log.e(LOGTAG, "SecReaderImpl -> isNonsupportFileExtensions filePath is null");
            return true;
        }
        for (String extension : option.nonsupportFileExtensions) {
            if (!TextUtils.isEmpty(extension)) {
                if (!extension.startsWith(".")) {
                    extension = "." + extension;
                }
                if (option.filePath.endsWith(extension)) {
                    Log.i(LOGTAG, "SecReaderImpl -> isNonsupportFileExtensions " + extension + " is nonsupport");
                    return true;
                }
            }
        }
        Log.i(LOGTAG, "SecReaderImpl -> isNonsupportFileExtensions " + option.filePath);
        return false;
    }

    /**
     * 安装app
     * 
     * @param packageName
     * @param appName
     */
    private boolean installPackage(Context context, String packageName, String appName) {
        // Runs on the UI thread from Handler code 3. The dialog it builds only informs the user,
        // since its OK button has no listener.
        Log.i(LOGTAG, "SecReaderImpl -> installPackage start packageName:" + packageName + ", appName:" + appName);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String installMsg;
        // A missing app name falls back to a fixed default name so the message still has both
        // values.
        if (TextUtils.isEmpty(appName)) {
            appName = "WPS";
        }
        // The two format arguments swap places by language: for English the app name comes first,
        // and for other languages it comes second.
        if (SDKContext.getInstance().getLanguageType() == LANGUAGE_TYPE.LANGUAGE_TYPE_EN) {
            installMsg = String.format(SDKStrings.getInstance()
                    .get_anyoffice_msg_doc_office_Type(), appName,SdkResourceHelper.getInstance().getString("anyoffice", "AnyOffice"));
        } else {
            installMsg = String.format(SDKStrings.getInstance()
                    .get_anyoffice_msg_doc_office_Type(), SdkResourceHelper.getInstance().getString("anyoffice", "AnyOffice"),appName);
        }
        List<String> packageNames = Arrays.asList(packageName);
        showInstallDialog(context, packageNames, installMsg);
        return true;
    }

    /**
     * 更新app
     * 
     * @param packageName
     * @param appName
     */
    private boolean updatePackaget(Context context, String packageName, String appName) {
        // Runs on the UI thread from Handler code 5. Both names are required, and unlike
        // installPackage there is no default app name.
        Log.i(LOGTAG, "SecReaderImpl -> installPackage start packageName:" + packageName + ", appName:" + appName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
            return false;
        }
        String installMsg = String.format(SDKStrings.getInstance()
                .get_anyoffice_msg_need_update_recommend_app(), appName);
        List<String> packageNames = Arrays.asList(packageName);
        showUpdateDialog(context, packageNames, installMsg);
        return true;
    }

    /**
     * 打开文件
     * 
     * @param openDocOption
     * @return
     */
    private int openFile(OpenDocOption openDocOption) {
        // Returns -1 for bad input, 0 once a viewer or prompt was started, 1 when no activity
        // handles the document, 3 when an update is needed but the recommended entry has no app
        // name, or whatever shouldOpenRmsFile returns.
        Log.i(LOGTAG, "SecReaderImpl -> openFile start");
        if (null == openDocOption || null == openDocOption.context || openDocOption.filePath == null
                || openDocOption.filePath.isEmpty()) {
            return -1;
        }
        final FileSecurity fileSecurity = new FileSecurity();
        if (!fileSecurity.isExist(openDocOption.filePath)) {
            return -1;
        }
        // The extension list is checked again here because this method can also be reached
        // straight through FileOpenProxy.openFile, which skips openDocWithSDK.
        if (isNonsupportFileExtensions(openDocOption)) {
            return -1;
        }
        // 获取文件类型
        String mimeType = FileOpenUtil.getMIMEType(openDocOption.filePath);
        Log.i(LOGTAG, "openFile-> getMIMETypeByPath:" + mimeType);
        // The caller's openFileType is used only when the path gives no specific type. For
        // example, "report" with no extension and openFileType "application/pdf" ends up as
        // "application/pdf".
        if ("*/*".equals(mimeType) && openDocOption.openFileType != null) {
            mimeType = openDocOption.openFileType;
            Log.i(LOGTAG, "openFile-> getMIMETypeByoption:" + mimeType);
        }

        // 如果设置支持rms，如果文件支持rms，则打开rms
        if (openDocOption.needRms && "application/anyoffice-document".equals(mimeType)) {
            // A protected document is taken to be one FileOpenUtil recognises as such, or any
            // ".rpmsg" file; it goes to the RMS handler, and its result becomes this method's
            // return code.
            if (FileOpenUtil.isRMSDoc(openDocOption.filePath)
                    || openDocOption.filePath.endsWith(".rpmsg")) {
                Log.i(LOGTAG, "SecReaderImpl -> openFile is rms doc or email");
                return FileOpenUtil.shouldOpenRmsFile(openDocOption.context,
                        openDocOption.filePath);
            } else {
                Log.i(LOGTAG, "SecReaderImpl -> openFile is not rms document");
            }
        }

        // 如果是压缩包文件则直接打开
        if (isCompressedType(mimeType)) {
            String type = "";
            // The suffix test has no dot, so any path ending in "rar" or "zip" matches. Failing
            // that, the subtype of openFileType is used, and the type stays empty if neither is
            // set.
            if (openDocOption.filePath.endsWith("rar")) {
                type = "rar";
            } else if (openDocOption.filePath.endsWith("zip")) {
                type = "zip";
            } else if(openDocOption.openFileType != null) {
                type = openDocOption.openFileType.split("/")[1];
            }
            Intent intent = new Intent(openDocOption.context, RarViewer.class);
            intent.setDataAndType(Uri.fromFile(new File(openDocOption.filePath)), type);
            if (!(openDocOption.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            openDocOption.context.startActivity(intent);
            return 0;
        }

        // MIME types in FileOpenUtil's SDK table go to the recommended-app logic; everything else
        // goes to the generic opener and counts as success.
        if (isSDKMIMEType(mimeType)) { // 指定的文件类型
            // 如果指定SDK能打开的文件类型，则打开指定APP
            return openFileWithSpecifiedApp(openDocOption, mimeType);
        } else {
            // 调用默认APP
            openFileInternal(openDocOption.context, openDocOption.filePath, openDocOption.openFileType);
            return 0;
        }
    }

    private boolean isCompressedType(String mimeType) {
        return (mimeType.equals("application/anyoffice-compressed") || mimeType.equals("application/rar") || mimeType
                .equals("application/zip"));
    }

    /**
     * Linear scan of FileOpenUtil's SDK MIME table using exact string equality.
     */
    private boolean isSDKMIMEType(String mimeType) {
        for (int i = 0; i < FileOpenUtil.getSdkMimeMaptable().length; i++) {
            if (mimeType.equals(FileOpenUtil.getSdkMimeMaptable()[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调用默认APP
     * 
     * @param context
     * @param filePath
     * @param intentType
     */
    private void openFileInternal(Context context, String filePath, String intentType) {
        Log.i(LOGTAG, "openFileInternal start");
        if(fileOperManagerProxy == null) {
            fileOperManagerProxy = FileOperManager.asInterface();
        }
        fileOperManagerProxy.openFile(context, filePath, intentType);
        Log.i(LOGTAG, "openFileInternal end");
    }

    /**
     * 指定APP打开文件
     * 
     * @param openDocOption
     * @param intentType
     * @return
     */
    private int openFileWithSpecifiedApp(OpenDocOption openDocOption, String intentType) {
        // Builds one ACTION_VIEW intent carrying the user name, watermark and screenshot settings.
        // It is then sent to the recommended package when one is set for this MIME type, and
        // otherwise to any app that resolves it.
        Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp start mimeType:" + intentType + ", filePath:" + openDocOption.filePath);
        if (openDocOption.filePath == null) {
            return -1;
        }
        String username = null;
        // With no logged-in user, the username extra and the default watermark prefix both come
        // from a null name.
        LoginParam.UserInfo userInfo = LoginAgent.getInstance().getUserInfo();
        if (userInfo != null) {
            username = userInfo.userName;
        }
        Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp username:" + username);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + Uri.encode(openDocOption.filePath, "/")), intentType);
        intent.putExtra("username", username);
        intent.putExtra("anyofficeSecReaderOpenDoc", "true");
        // Defaults are written back into the caller's option, so a later open with the same option
        // reuses this watermark text and its timestamp.
        if (openDocOption.waterMaskText == null) {
            Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp add default waterMask Text");
            openDocOption.waterMaskText = username + " "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        // A color of 0 counts as unset, so a fully transparent black watermark cannot be asked
        // for. The default has alpha 50 of 255.
        if (openDocOption.waterMaskColor == 0) {
            Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp add default waterMask Color");
            openDocOption.waterMaskColor = Color.argb(50, 199, 237, 204);
        }
        intent.putExtra("WaterMaskText", openDocOption.waterMaskText);
        intent.putExtra("WaterMaskColor", openDocOption.waterMaskColor);
        intent.putExtra("isScreenshotForbid", openDocOption.isScreenshotForbid);
        if(openDocOption.getOpenMode() != null)
        {
            intent.putExtra("OpenMode", openDocOption.getOpenMode());
        }
        Log.i(LOGTAG, "SecReaderImpl -> WPS office Set water mark OK");
        if (openDocOption.getExtras() != null) {
            intent.putExtras(openDocOption.getExtras());
        }

        // Stays 0 on the paths that start a viewer or show an install prompt; only the
        // no-recommendation path can set it to 1.
        int ret = 0; 
        RecommendedAppInfo info = containInRecommenedList(intentType);
        if (info != null && !TextUtils.isEmpty(info.packageName)) {
            String packageName = info.packageName;
            Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp prepare to judge app has already installed or not");
            if (isAppInstalled(openDocOption.context, packageName)) {
                // The version check runs only when both the required and the installed version
                // names pass verifyVesionName; otherwise it is skipped and the app is used as is.
                if (!TextUtils.isEmpty(info.miniVersionName) && verifyVesionName(info.miniVersionName)) {
                    String currentSpecifiedAppVersionName = getAppVersionName(openDocOption.context, packageName);
                    if (currentSpecifiedAppVersionName != null && verifyVesionName(currentSpecifiedAppVersionName)) {
                        Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp currentSpecifiedAppVersionCode:" + currentSpecifiedAppVersionName + ", miniVersionName:" + info.miniVersionName);
                        // A positive result means the required version is higher than the
                        // installed one. For example, required "10.2" against installed "10.1.3"
                        // compares 2 with 1 at the second part and returns 1, so the user is asked
                        // to update.
                        if (compareVersionName(info.miniVersionName, currentSpecifiedAppVersionName) > 0) {
                            Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp need to update app");
                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(info.appName)) {
                                popupAppOperation(openDocOption.context, packageName, info.appName, 5);
                                return 0;
                            } else {
                                return 3;
                            }
                        }
                    }
                }
                // An installed app that has no activity for this intent gets the same update
                // prompt as an outdated one.
                ActivityInfo isavailable = isIntentAvailableInSpecifiedPkg(openDocOption.context, intent, packageName);
                if (isavailable == null) {
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(info.appName)) {
                        popupAppOperation(openDocOption.context, packageName, info.appName, 5);
                        return 0;
                    } else {
                        return 3;
                    }
                }
                // Naming the component explicitly skips the system chooser and makes sure the
                // recommended package gets the intent.
                intent.setComponent(new ComponentName(info.packageName, isavailable.name));
                openDocOption.context.startActivity(intent);
            } else {
                // Plain-text files fall back to the generic opener rather than asking the user to
                // install the recommended app.
                if (openDocOption.filePath.endsWith(".txt")) {
                    openFileInternal(openDocOption.context, openDocOption.filePath, openDocOption.openFileType);
                    return 0;
                }
                // The install prompt is posted and ret stays 0, so no failure toast follows it.
                popupAppOperation(openDocOption.context, packageName, info.appName, 3);
            }
        } else // 未设置推荐应用
        {
            if (openDocOption.filePath.endsWith(".txt")) {
                openFileInternal(openDocOption.context, openDocOption.filePath, openDocOption.openFileType);
                return 0;
            }
            // With no recommendation, any activity that resolves the intent is used, and the
            // system decides which one or shows a chooser.
            if (isIntentAvailable(openDocOption.context, intent)) {
                Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp intent:" + intent.toUri(0));
                openDocOption.context.startActivity(intent);
                ret = 0;
            } else {
                ret = 1;
            }
        }
        Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp result:" + ret);
        return ret;
    }

    /**
     * Hands the package and app names to the UI-thread Handler, because the dialogs must not be
     * built on the worker thread.
     */
    private void popupAppOperation(Context context, String packageName, String appName, int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("appName", appName);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    /**
     * 比较版本号
     * 
     * @return if a < b return < 0 else if a > b return > 0 else return = 0
     */
    public int compareVersionName(String a, String b) {
        // A null version sorts above any non-null one: a null a gives 1 and a null b gives -1.
        if (b == null && a == null)
            return 0;
        else if (a == null)
            return 1;
        else if (b == null)
            return -1;

        // Splits on runs of non-alphanumeric characters, so "1.2-3" gives the parts 1, 2 and 3.
        // Each part is then parsed as a decimal int, so callers pass only names that
        // verifyVesionName accepted.
        String[] asub = a.split("[^a-zA-Z0-9]+");
        String[] bsub = b.split("[^a-zA-Z0-9]+");

        // Running to the shorter length plus one lets the ran-out cases decide. For example, "1.2"
        // against "1.2.0" is equal through two parts, then a runs out first, so the result is -1
        // and the shorter name counts as lower.
        for (int i = 0, maxlen = Math.min(bsub.length, asub.length); i <= maxlen; i++) {
            if (i == asub.length)
                return (i == bsub.length) ? 0 : -1;

            if (i == bsub.length)
                return 1;

            int aint = Integer.parseInt(asub[i], 10);
            int bint = Integer.parseInt(bsub[i], 10);

            if (aint != bint)
                return (aint - bint);

            // Breaks ties between parts with equal numbers but different text, such as "01" and
            // "1", by string order.
            int res = asub[i].compareTo(bsub[i]);
            if (res != 0)
                return res;
        }
        return 0;
    }

    /**
     * 校验版本号有效性，非空、由数字和点组成、不能以点开头或结尾
     * 
     * @param versionName
     * @return
     */
    private boolean verifyVesionName(String versionName) {
        // The character class admits digits, dots and the '|' character, and the whole string must
        // match. The leading and trailing dot test is done by hand first.
        if (versionName.startsWith(".") || versionName.endsWith(".")) {
            return false;
        }
        Pattern p = Pattern.compile("[0-9|\\.]*");
        Matcher m = p.matcher(versionName);
        return m.matches();
    }

    /**
     * 获取应用版本号
     * 
     * @param packageName
     * @return
     */
    private String getAppVersionName(Context context, String packageName) {
        // Returns null when the package is not installed, and that skips the version check in the
        // caller.
        PackageManager pckManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pckManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 判断一个Activity是否在指定包名的App中
     * 
     * @param context
     *            Reference to application context.
     * @param intent
     *            Intent to query.
     * @param packageName
     *            specified package name.
     * 
     * @return ActivityInfo if success, null if failed.
     */
    private ActivityInfo isIntentAvailableInSpecifiedPkg(Context context, Intent intent, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo info : resolveInfos) {
                // Returns the first resolved activity belonging to the package, in the order the
                // PackageManager lists them.
                if (packageName.equals(info.activityInfo.packageName)) {
                    return info.activityInfo;
                }
            }
        }
        return null;
    }

    private boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            Log.e(LOGTAG, "input context is null return false");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(LOGTAG, "get packagemanage is null");
            return false;
        }
        PackageInfo packageInfo;
        try {
            // Only NameNotFoundException gives false; a null PackageInfo is logged but still
            // counts as installed.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                Log.i(LOGTAG, "getPackageInfo error");
            }
        } catch (NameNotFoundException e) {
            Log.i(LOGTAG, "getPackageInfo " + e.getMessage());
            return false;
        }
        return true;
    }

    private RecommendedAppInfo containInRecommenedList(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return null;
        }
        if (recommendedApps != null && recommendedApps.size() > 0) {
            // Returns the first entry for the MIME type that has a package name, so the order
            // entries were added in decides which app wins.
            for (RecommendedAppInfo app : recommendedApps)
            {
                if(fileType.equals(app.mimeType))
                {
                    if (!TextUtils.isEmpty(app.packageName)) {
                        return app;
                    }
                }
            }
            
        }
        return null;
    }

    /**
     * 判断Intent是否可用
     * @param context
     * @param intent
     * @return
     */
    private boolean isIntentAvailable(Context context, Intent intent)
    {
        Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable start");
        boolean result = true;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // True exactly when at least one activity resolves the intent; the loop only logs their
        // names.
        if(resolveInfos.size() > 0)
        {
            result = true;
            for (ResolveInfo resolveInfo : resolveInfos) {
                Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable activity info:" + resolveInfo.activityInfo.name);
            }
        }
        else
        {
            result = false;
        }
        Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable end result:" + result);
        return result;
    }

    private void showGigaTrustInstallDialog(Context context, List<String> packageName) {
        if(context == null) {
            return;
        }
        // AlertDialog needs an Activity context to show, so a non-Activity context is swapped for
        // the top SDK activity, and the dialog is skipped if there is none.
        if (!(context instanceof Activity)) {
            Log.e(LOGTAG, "context is not activity");
            context = SDKBaseActivity.getmTopActivity();
            if (context == null) {
                return;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(SDKStrings.getInstance().get_anyoffice_msg_need_install_gigatrust());
        dialog.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), null);
        Dialog d = dialog.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Notice only, since the OK button has no listener; packageName is not used here.
     */
    private void showInstallDialog(Context context, List<String> packageName, String msg) {
        if(context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(LOGTAG, "context is not activity");
            context = SDKBaseActivity.getmTopActivity();
            if (context == null) {
                return;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), null);
        Dialog d = dialog.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }



    /**
     * Its positive button installs the packages through InstallOnClickListener, and the negative
     * button just closes the dialog.
     */
    private void showUpdateDialog(Context context, List<String> packageName, String msg) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(LOGTAG, "context is not activity");
            context = SDKBaseActivity.getmTopActivity();
            if (context == null) {
                return;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_update_now(),
                new InstallOnClickListener(packageName, context));
        dialog.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_update_later(), null);
        Dialog d = dialog.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Static, so it holds only the package list and context it was given rather than a reference
     * to SecReaderImpl.
     */
    private static class InstallOnClickListener implements DialogInterface.OnClickListener {

        List<String> mPackageName;
        Context mContext;

        InstallOnClickListener(List<String> packages, Context context) {
            mPackageName = packages;
            mContext = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Fires for the positive button only, since that is the only button this listener is
            // attached to.
            AppManager am = new AppManager();
            am.installPackage(mContext, mPackageName);
        }
    }
}
