/*
 * Web bridge variant that answers the page's file-input requests and reports results through
 * PJF.shellNotify. onShowFileChooser keeps the page's callback and shows a gallery-or-camera
 * dialog, and both choices start an activity with request code 1. onChooseFileResult, called with
 * the returned URI, finishes the exchange. A camera shot returns no URI, so its path is kept in
 * lastTakePicPath, and the photo is scaled, rotated and recompressed before its file URI is
 * delivered.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;

public class MobileWebBridge extends WebBridge {

    /**
     * Pending file-chooser callback, set by onShowFileChooser and cleared after onChooseFileResult
     * answers it, so one request gets one answer.
     */
    private ValueCallback<Uri[]> callback = null;

    /**
     * Absolute path the camera was asked to write to; it is reset to null each time the dialog
     * opens, so a gallery pick never reuses an earlier photo.
     */
    private String lastTakePicPath = null;
    public MobileWebBridge(Activity mContext, WebView mWebView) {
        this(mContext, mWebView, mContext);
    }

    public MobileWebBridge(Activity mContext, WebView mWebView, Object o) {
        super(mContext, mWebView, o);

        // Undoes the listener registration made by the WebBridge constructor, so this bridge
        // receives no HandlerHelper messages.
        HandlerHelper.getInstance().removeHandleListener(this);

    }

    /**
     * Called with the chosen URI, or null when none came back. A non-null URI is passed on
     * directly; otherwise the last camera path, if any, is processed; with neither, the page gets
     * null.
     */
    public void onChooseFileResult(Uri result) {
        if(callback!=null) {
            if (result != null) {
                callback.onReceiveValue(new Uri[]{result});
            } else if(lastTakePicPath!=null){
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(lastTakePicPath);

                    if (bitmap != null) {
                        //读取图片角度
                        int degree = BitmapHelper.readPictureDegree(lastTakePicPath);

                        //压缩图片
                        Bitmap bitmap1 = BitmapHelper.clearBitmap(bitmap);
                        // The photo is scaled to 1280 pixels wide with height in proportion: a
                        // 4000x3000 image gives scale 0.32 and a 1280x960 result, and smaller
                        // images are enlarged.
                        int outw = 1280;
                        float scaleWidht = ((float) outw) / bitmap1.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scaleWidht, scaleWidht);
                        // The rotation is applied after the scale and uses the negated angle read
                        // from the file's metadata.
                        matrix.postRotate(0 - degree);

                        Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                        // Writes JPEG at quality 80 over the camera's file, so the URI delivered
                        // below points at the processed image.
                        BitmapHelper.savePic(bitmap2, lastTakePicPath, Bitmap.CompressFormat.JPEG, 80);
                        if(!bitmap2.isRecycled()) {
                            bitmap2.recycle();
                        }
                        callback.onReceiveValue(new Uri[]{Uri.fromFile(new File(lastTakePicPath))});

                    } else {
                        callback.onReceiveValue(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onReceiveValue(null);
                }
            } else {
                callback.onReceiveValue(null);
            }
            // Cleared after answering, so a second call for the same request does nothing.
            callback = null;
        }
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        callback = filePathCallback;
        Integer.parseInt(mWebView.getTag().toString());

        showDialog();
        return true;
    }


    private void showDialog()
    {
        lastTakePicPath = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Dismissing the dialog without a choice answers the page with null.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callback!=null) {
                    callback.onReceiveValue(null);
                }
            }
        });
        builder.setTitle("请选择");
        builder.setItems(new String[]{"从相册选取","拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    openImageChooserActivity();
                } else {
                    takePic();
                }
            }
        });
        builder.show();


    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 1 is shared with takePic; onChooseFileResult tells the two apart by whether
        // a URI came back.
        mContext.startActivityForResult(Intent.createChooser(i, "请选择"),1);
    }

    private void takePic() {

        File outputImage = EnvironmentHelper.getAppPicFile(TimeHelper.getCurrentStamp(7)+".png");//照片位置
        // Stored before the camera starts because a capture written to EXTRA_OUTPUT comes back
        // without a URI.
        lastTakePicPath = outputImage.getAbsolutePath();

        // intent是调用系统照相机的命令
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 添加额外信息,文件名字
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
        }else{
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri imageUri = Uri.fromFile(outputImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        mContext.startActivityForResult(intent, 1);
    }


    /**
     * Success with null data sends "{}", and failure with null data sends an empty string. The
     * JSON goes into the script as an object literal, and serversData appears only in the log
     * line. The same JSON is returned before the posted script runs.
     */
    public String callJS(final String eventId, boolean isSuccess, final String data, final String serversData) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data);
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {

                DefalutLogger.getInstance().OnDebug("javascript:PJF.shellNotify('" + eventId + "','" + ret.toString() + "','"+(serversData == null ? "" : serversData)+"')");
                mWebView.evaluateJavascript("javascript:PJF.shellNotify('" + escapeJs(eventId) + "'," + ret.toString() + ")",
                        null);
            }
        });
        return ret.toString();
    }
    /**
     * Inserts data into the script as raw text, so it must be a valid JavaScript expression such
     * as a JSON object; null becomes an empty argument.
     */
    public void callJSNote(final String eventId, final String data) {
        if (mWebView == null) {
            return ;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {

               String param = "";
               if(data!=null) {
                   param = data;
               }

                DefalutLogger.getInstance().OnDebug("javascript:PJF.shellNotify('" + eventId + "','" +param + ")");
                mWebView.evaluateJavascript("javascript:PJF.shellNotify('" + escapeJs(eventId) + "'," + param + ")", null);
            }
        });

    }

    public String callJS(final String eventId, boolean isSuccess, final String data) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data);
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {

                DefalutLogger.getInstance().OnDebug("javascript:PJF.shellNotify('" + eventId + "','" + ret.toString() + "')");
                mWebView.evaluateJavascript("javascript:PJF.shellNotify('" + escapeJs(eventId) + "'," + ret.toString() + ")",
                        null);
            }
        });
        return ret.toString();
    }

    /**
     * Unlike shellNotify, OnDnsResolved receives the JSON as an escaped single-quoted string, so
     * the page must parse it.
     */
    public String callJsForDNS(boolean isSuccess, final String data) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data);
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.shell.OnDnsResolved('" + escapeJs(ret.toString()) + "')",
                        null);
            }
        });
        return ret.toString();
    }

    /**
     * Keeps data as given, whereas the WebBridge version replaces each double quote with "##";
     * null data becomes an empty string.
     */
    @Override
    public String buildReturn(boolean isSuccess, String data) {
        JSONObject ret = new JSONObject();

        if (data == null) {
            data = "";
        }

        if (isSuccess) {
            ret.put("result", data);
            ret.put("success", true);
            DefalutLogger.getInstance().OnDebug(ret.toString());

            return ret.toString() ;
        } else {
            ret.put("success", false);
            ret.put("result", data);


            return ret.toString();
        }
    }

    @Override
    public void handleMessage(Message msg, boolean urgent) {

    }
}
