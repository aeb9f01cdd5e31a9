/*
 * Shows an employee's header picture full screen. getData shows a loading dialog and chains two
 * HTask steps: the first requests the picture record for the intent's empId, and the second hands
 * the result to getImg. getImg loads the first large image URL through AsyncImageLoader. When the
 * record is missing, fails the is12zero check, has an empty list or the image fails to load,
 * showError falls back to the intent's imgUrl.
 */
package com.symetor.ecpmobile.ecp.vc.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilebase.views.OnlyImageView;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.views.AsyncImageListener;
import com.symetor.ecpmobilecore.views.AsyncImageLoader;

public class HeaderImageActivity extends Activity {
    /**
     * Both ids are read from intent extras in onCreate, before getData runs. imgUrl is used only
     * by the showError fallback.
     */
    private String empId;
    private String imgUrl;
    private OnlyImageView ivHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots and screen
        // recording of this window.
        getWindow().addFlags(8192);
        setContentView(R.layout.activity_header_image);

        empId = getIntent().getStringExtra("empId");
        imgUrl = getIntent().getStringExtra("imgUrl");

        ivHeader = (OnlyImageView) findViewById(R.id.iv_header);
        getData();
    }

    private void getData() {
        MainUtils.showLoadingDialog(this, "图片加载中...");
        new HTask() {
                    @Override
                    public Object doTask(Object lastResult) {
                        // This result becomes lastResult in the chained task below.
                        return CCBNet.getA0862A006(GData.getUserId(), empId, "basicInfoPic", GData.getOrgCode());
                    }
                }
                .addTaskAfter(new HTask() {
                            @Override
                            public Object doTask(Object lastResult) {
                                // A null response only dismisses the dialog; no fallback image or
                                // toast is shown.
                                if(lastResult == null){
                                    MainUtils.dismissLoadingDialog();
                                }else{
                                    getImg((JSONObject)lastResult);
                                }

                                return null;
                            }
                        }
                ).exe();
    }

    private void getImg(JSONObject lastResult) {
        if(MainUtils.is12zero(lastResult)){
            // BUS_DATA arrives as a JSON-encoded string, so it is parsed a second time here.
            JSONObject BUS_DATA = new JSONObject(lastResult.optString("BUS_DATA"));

            JSONArray imgUrlList = BUS_DATA.optJSONArray("imgUrlList");

            if(imgUrlList != null && imgUrlList.length() > 0){
                // Only the first list entry is used, and its lrgUrl is resolved through getRLZYUrl
                // before loading.
                String url = MainUtils.getRLZYUrl(imgUrlList.optJSONObject(0).optString("lrgUrl"));

                AsyncImageLoader.getInstance().loadWithListener(url, new MyAsyncImageListener(ivHeader,url));
            }else{
                showError();
                MainUtils.dismissLoadingDialog();
            }
        }else{
            MainUtils.dismissLoadingDialog();
            showError();
        }
    }

    /**
     * Keeps the requested URL so a completion for a different URL leaves the view untouched. The
     * dialog is dismissed on both success and failure.
     */
    class MyAsyncImageListener implements AsyncImageListener{

        private OnlyImageView view;
        private String url;

        public MyAsyncImageListener(OnlyImageView view,String url){
            this.view = view;
            this.url = url;
        }

        @Override
        public void complete(String url, Drawable drawable) {
            if(url.equals(this.url)) {
                // This assumes the loader delivers a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                this.view.setImageBitmap(bitmap);
            }

            MainUtils.dismissLoadingDialog();
        }

        @Override
        public void loadFail(String url) {
            MainUtils.dismissLoadingDialog();

            showError();
        }
    }

    /**
     * Loads the fallback imgUrl. A toast appears only if this fallback also fails, so a failed
     * main image with a working fallback shows no message.
     */
    private void showError(){
        AsyncImageLoader.getInstance().loadWithListener(MainUtils.getRLZYUrl(imgUrl), new AsyncImageListener() {
            @Override
            public void complete(String url, Drawable drawable) {
                if(MainUtils.getRLZYUrl(imgUrl).equals(url)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ivHeader.setImageBitmap(bitmap);
                }
            }

            @Override
            public void loadFail(String url) {
                // The toast is posted to the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HeaderImageActivity.this, "获取图片失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
