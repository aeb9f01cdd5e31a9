package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.InfoFragment;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.OnFragmentListener;
import com.symetor.ecpmobilecore.BaseFragmentActivity;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.db.InfoDBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 我的人资信息：先显示只读信息(类型1)，点击"错误信息反馈"进入可修改的反馈页(类型3)
 */
@HALayout(layout = R.layout.activity_wode_info)
public class InfoActivity extends BaseFragmentActivity implements OnFragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        // 代码表(性别等)在信息库中，打开到onDestroy关闭
        InfoDBHelper.instance.openDB();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.info_container, InfoFragment.Instance(1)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InfoDBHelper.instance.closeDB();
    }

    @Override
    public void onFragmentInteraction(JSONObject json) {
    }

    @Override
    public void onRightClick() {
        getSupportFragmentManager().beginTransaction().replace(R.id.info_container, InfoFragment.Instance(3))
                .addToBackStack(null).commit();
    }

    @Override
    public void onLeftClick() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改页由本页面打开，结果交给当前显示的信息页
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.info_container);
        if (current != null && resultCode == RESULT_OK) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
