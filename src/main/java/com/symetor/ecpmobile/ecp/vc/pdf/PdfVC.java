/*
 * Shows a PDF in a MyPdfView and picks the source from the url value. A network address is fetched
 * with an HTTP GET inside an HTask, and its body stream is posted back to the view; file URLs and
 * plain paths are opened from disk. Every failure route (bad status, exception, missing file,
 * document or page error) sends the same two HandlerHelper messages. The first is -2348, carrying
 * eventId and the error text tagged with webId; the second is 1070, which handleMessage answers by
 * closing the loading dialog and finishing the activity. A successful load only dismisses the
 * dialog.
 */
package com.symetor.ecpmobile.ecp.vc.pdf;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.MyPdfView;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 用来加载远程pdf
 * 功能：
 *      1. 将pdf文件从服务器下载下来；
 *      2. 将下载下来的pdf文件用于pdf显示；
 */

@HALayout(layout = R.layout.activity_pdf)
public class PdfVC extends BaseActivity implements View.OnClickListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener{
    @HASetListener(Id = R.id.close)
    private View close;
    @HAFindView(Id = R.id.pdfview)
    private MyPdfView pdfView;
    /**
     * Defaults to empty, which falls through to loadFromFile and ends in the missing-file error
     * path.
     */
    @HABundle(name = "url")
    private String url = "";
    @HABundle(name = "eventId")
    private String eventId = "";
    /**
     * Sent as both integer arguments of every -2348 failure message.
     */
    @HABundle(name = "webId",type = BundleType.INT)
    private int webId = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        CommonUtil.screenShot(this);

        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));


        pdfView.setBackgroundColor(Color.LTGRAY);
        pdfView.setUser(GData.getUserName(),GData.getUserId());
        if (url.startsWith("http")){
            loadFromUrl();
        }else if (url.startsWith("file://")){
            String fend = url.substring(7);
            loadFromFile(fend);
        }else{
            loadFromFile(url);
        }
    }

    private void loadFromUrl(){
        // Only the network route shows the loading dialog; loadComplete or the 1070 message closes
        // it.
        MainUtils.showLoadingDialog(PdfVC.this,"");
        new HTask(){

            @Override
            public Object doTask(Object p) {
                try {
                    HttpGet hg = new HttpGet(url);
                    // Any exception here, including a network failure, is caught below and
                    // reported the same way as a bad status.
                    HttpResponse hr = CCBNet.getClient().execute(hg);
                    int code = hr.getStatusLine().getStatusCode();
                    if(code == HttpStatus.SC_OK){
                        final InputStream is = hr.getEntity().getContent();
                        // The stream is not read on this task; posting hands it to the view's
                        // thread, where fromStream consumes it.
                        pdfView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadFromInputStream(is);
                            }
                        });
                    } else{
                        String msg = "下载文件失败,netcode="+code;
                        // A non-200 response such as 404 reports "netcode=404" and then closes the
                        // screen via 1070.
                        HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId,new String[]{eventId,"0",msg,msg});
                        HandlerHelper.getInstance().sendMessage(true,0,1070);
                    }
                }catch (Throwable e){
                    String msg = "下载文件失败,msg="+e.getMessage();
                    HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId,new String[]{eventId,"0",msg,msg});
                    HandlerHelper.getInstance().sendMessage(true,0,1070);
                }
                return null;
            }
        }.exe();

    }


    private void loadFromInputStream(InputStream is){
        // Uses the same options as loadFromFile: it opens on the first page, puts spacing 10
        // between pages and renders annotations, and this activity receives the load,
        // document-error and page-error callbacks.
        pdfView.fromStream(is)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .spacing(10)
                .onLoad(this)
                .onError(this)
                .onPageError(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    private void loadFromFile(String fileName){
        File f = new File(fileName);
        // A missing file is reported and closes the screen without touching the view.
        if (!f.exists()){
            HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId,new String[]{eventId,"0","文件不存在","文件不存在"});
            HandlerHelper.getInstance().sendMessage(true,0,1070);
            return;
        }
        pdfView.fromFile(f)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .spacing(10)
                .onLoad(this)
                .onError(this)
                .onPageError(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    //加载结束
    @Override
    public void loadComplete(int nbPages) {
        // The dismissal is posted to the view so that the dialog is closed from the view's thread.
        pdfView.post(new Runnable() {
            @Override
            public void run() {
                MainUtils.dismissLoadingDialog();
            }
        });

    }
    //文件加载失败时通知并关闭页面
    @Override
    public void onError(Throwable t) {
        String msg = "下载文件失败,msg="+t.getMessage();
        HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId,new String[]{eventId,"0",msg,msg});
        HandlerHelper.getInstance().sendMessage(true,0,1070);
    }

    //页面加载失败时通知并关闭页面
    @Override
    public void onPageError(int page, Throwable t) {
        // A single failing page closes the whole document, just as a load error does.
        String msg = "下载文件失败,msg="+t.getMessage();
        HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId,new String[]{eventId,"0",msg,msg});
        HandlerHelper.getInstance().sendMessage(true,0,1070);
    }

    @Override
    public void handleMessage(Message msg, boolean isChange) {
        switch (msg.what){
            // Only 1070 is handled; it is the common end of every failure route.
            case 1070:
                MainUtils.dismissLoadingDialog();
                this.finish();
                break;
        }
    }
}
