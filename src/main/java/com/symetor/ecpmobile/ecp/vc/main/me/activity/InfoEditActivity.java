/*
 * Edits one value passed in the launching intent and returns it. init reads the name, value and
 * content extras, shows name as the title, wraps value and content in a single type 1 InfoItem for
 * InfoAlterView, and on confirm returns that item's edited value together with the content key;
 * cancel finishes without setting a result.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.main.me.views.info.InfoAlterView;
import com.symetor.ecpmobile.ecp.vc.main.me.views.info.InfoItem;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息修改页面
 */
@HALayout(layout = R.layout.wode_info_edit)
public class InfoEditActivity extends BaseActivity {

    //页面显示的标题
    @HAFindView(Id = R.id.tv_title)
    private TextView tv_title;

    //页面的容器
    @HAFindView(Id = R.id.all_info)
    private LinearLayout all_info;

    @HAFindView(Id = R.id.tv_cancel)
    private TextView tv_cancel;
    @HAFindView(Id = R.id.tv_sure)
    private TextView tv_sure;

    //传递和返回的数据或相关参数
    private Bundle bundle;
    private int type;
    private String value;
    private String name;
    /**
     * Key of the field being edited; it is returned in the result only when it is non-null.
     */
    private String content;

    //修改页面的View
    private InfoAlterView infoAlterView;
    //页面相关数据组件
    private List<InfoItem> infoItems;


    @Override
    public void init() {
        CommonUtil.screenShot(this);
        //设置状态栏颜色
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        //获取数据
        bundle = getIntent().getExtras();
        // Without extras, the strings stay null and type stays 0, so the title shows blank and the
        // item starts with null value and content.
        if (bundle != null) {
            type = bundle.getInt("type");
            value = bundle.getString("value");
            name = bundle.getString("name");
            content = bundle.getString("content");
        }
        //创建
        infoAlterView = new InfoAlterView(this);
        infoItems = new ArrayList<>();
        InfoItem item = new InfoItem();
        item.setValue(value);
        tv_title.setText(name);
        item.setContent(content);
        // The item is always created with type 1, whatever the type extra holds.
        item.setType(1);
        infoItems.add(item);

        infoAlterView.initValue(infoItems);

        all_info.addView(infoAlterView);
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
        //完成
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (infoAlterView != null) {
                    infoItems = infoAlterView.getValue();
                    // Only index 0 is read because init passes exactly one item to initValue.
                    intent.putExtra("value", infoItems.get(0).getValue());
                    if (content != null) {
                        intent.putExtra("content", content);
                    }
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
