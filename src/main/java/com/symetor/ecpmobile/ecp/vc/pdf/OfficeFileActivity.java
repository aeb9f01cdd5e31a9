/*
 * Displays a document whose path arrives in the "url" extra by embedding a TBS reader view in the
 * layout. init either loads right away, when the shared GlobalDataHelper flag "ViewInitFinished"
 * is already true, or shows a loading dialog and starts X5 initialization with this activity as
 * both the pre-init callback and the TBS listener. onViewInitFinished then closes the dialog,
 * loads the file and records the flag, so later openings skip initialization. loadFile is only
 * reached once X5 is ready, and it creates the reader view that finish later stops.
 */
package com.symetor.ecpmobile.ecp.vc.pdf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.OffficeRelayLayout;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 使用 TBS 阅读器查看文件
 */

@HALayout(layout = R.layout.activity_office_file)
public class OfficeFileActivity extends BaseActivity implements QbSdk.PreInitCallback, TbsListener,View.OnClickListener{

    /**
     * Local path of the document; it is passed unchanged to the reader as filePath and also used
     * to derive the file type.
     */
    String url;
    /**
     * Created by loadFile; it stays null if the file was never loaded, which is why finish checks
     * it.
     */
    private TbsReaderView tbsReaderView;
    @HAFindView(Id = R.id.my_layout)
    OffficeRelayLayout mLayout;
    @HAFindView(Id = R.id.headerBar_leftpic)
    View back;
    @HAFindView(Id = R.id.headerBar_headertext)
    private TextView headerBar_headertext;

    @Override
    protected void init() {
        headerBar_headertext.setText("文件查看");
        url = getIntent().getStringExtra("url");
        // The flag is read from the shared GlobalDataHelper singleton and is only ever set to true
        // in onViewInitFinished.
        if (GlobalDataHelper.getInstance().getBoolean("ViewInitFinished",false)){
            loadFile();
        } else {
            MainUtils.showLoadingDialog(OfficeFileActivity.this,"加载插件中...");
            initTBSX5(this);
        }
        back.setOnClickListener(this);
    }

    private void initTBSX5(Context context){
        // Lets the X5 core download over mobile data as well; the listener registered next reports
        // download and install progress through the TbsListener methods below.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context,this);
        QbSdk.setTbsListener(this);
    }


    @Override
    public void finish() {
        super.finish();
        // Stops the reader only if loadFile created it; when X5 initialization never succeeded
        // there is nothing to stop.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    @Override
    public void onCoreInitFinished() {
        System.out.println("a=5");
    }

    @Override
    public void onViewInitFinished(boolean b) {
        System.out.println("a=4 "+b);
        // On false the loading dialog is closed and an error is shown instead of loading the file.
        MainUtils.dismissLoadingDialog();
        if (b){
            loadFile();
            // The flag is cached only on success, so a failed initialization is retried the next
            // time the activity opens.
            GlobalDataHelper.getInstance().put("ViewInitFinished",true);
        } else {
            Toast.makeText(OfficeFileActivity.this, "打开文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadFinish(int i) {
        System.out.println("a=3 "+i);
        Log.e("X5Environment", "内核下载完成");
    }

    @Override
    public void onInstallFinish(int i) {
        System.out.println("a=2 "+i);
        Log.e("X5Environment", "内核安装完成");
    }

    @Override
    public void onDownloadProgress(int i) {
        System.out.println("a="+i);
        Log.e("X5Environment", "内核下载中..."+i);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            // Only the header's back image is registered for clicks, so this is the sole case.
            case R.id.headerBar_leftpic:
                finish();
        }
    }

    //利用TBS 的view 显示文件


    private void loadFile(){
        String filePath = url;
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        mLayout.addView(tbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Scratch directory on external storage, handed to the reader as tempPath; it is created
        // on demand.
        String tempPath = Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp";
        File file = new File(tempPath);
        if (!file.exists()){
            file.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tempPath);
        // preOpen receives the extension from getFileType, for example "docx" for
        // "/sdcard/a.docx". openFile runs only if preOpen returns true; otherwise a failure toast
        // is shown and the view stays empty.
        boolean result = tbsReaderView.preOpen(getFileType(filePath),false);
        System.out.println("a=21 "+filePath);
        System.out.println("a=21 "+tempPath);
        System.out.println("a=21 "+result);
        if (result) {
            tbsReaderView.openFile(bundle);
        } else {
            Toast.makeText(OfficeFileActivity.this, "打开文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text after the last dot, or an empty string for a null or empty path or one with
     * no dot; for example "a.tar.gz" gives "gz".
     */
    private static String getFileType (String paramString){
        String str = "";

        if (TextUtils.isEmpty(paramString)){
            return str;
        }

        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }

        str = paramString.substring(i + 1);
        return str;
    }


}
