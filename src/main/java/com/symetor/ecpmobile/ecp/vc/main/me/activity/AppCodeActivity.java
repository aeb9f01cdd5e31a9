package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.UpdateUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 应用二维码：应用下载地址的二维码，供他人扫码安装
 */
@HALayout(layout = R.layout.activity_app_code)
public class AppCodeActivity extends BaseActivity implements View.OnClickListener {
    @HAFindView(Id = R.id.iv_code)
    private ImageView iv_code;
    @HASetListener(Id = R.id.back)
    private View back;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        int size = CommHelper.dip2px(this, 240);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(UpdateUtil.get_shellUrl(), BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            iv_code.setImageBitmap(bitmap);
        } catch (Exception e) {
            DefalutLogger.getInstance().OnError("app code error", e);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
