/*
 * Base for main-screen fragments that reacts to messages only when three things hold: a flipper
 * container has been set, taskId is 2 or less, and the fragment's tag equals the global
 * "current_fragmentName" value. Callers must call setContainer and setTaskId before handleMessage
 * can act. A -2357 message reads a method name from its JSON payload and starts the React Native
 * activity. A 1009 message pops the top view off the container.
 */
package com.symetor.ecpmobile.ecp.vc.main.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.views.BackClickView;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobilecore.BaseFragment;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;

public abstract class MainBaseFragment extends BaseFragment {


    /**
     * Child views of this flipper act as a stack; while it is null, handleMessage ignores every
     * message and getChildrenCount returns 0.
     */
    private CCBViewFilpper container;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Defaults to 0; handleMessage compares it against 2 to decide whether to react.
     */
    private int taskId;


    public void setContainer(CCBViewFilpper container) {
        this.container = container;
    }

    public int getChildrenCount() {
        if (container == null) return 0;
        return container.getChildCount();

    }

    @Override
    public void handleMessage(Message msg, boolean inSubThread) {
        // 第二页以下，不处理
        if (container == null || taskId > 2) return;

        // 通知到对应的视图
        if (!getTag().equals(GlobalDataHelper.getInstance().getString("current_fragmentName"))){
            return;
        }
        switch (msg.what) {
            case -2357:
                JSONObject obj = (JSONObject) msg.obj;
                // A payload without "method" passes an empty string on to openRN.
                String method = obj.optString("method", "");
                openRN(method);

                break;

            case 1009:
                // One child is always left in place: the displayed child gets doBack if it is a
                // BackClickView, then the last-added child is removed.
                if (container.getChildCount() > 1) {
                    View view = container.getChildAt(container.getDisplayedChild());
                    if (view instanceof BackClickView) ((BackClickView) view).doBack();
                    container.removeViewAt(container.getChildCount() - 1);
                }
                break;
        }
    }

    /**
     * 打开RN
     *
     * @param method RN 方法名
     */
    private void openRN(String method) {
        File rnFile = CCBResourceUtil.getInstance().getFile("rn/index.android.bundle");
        // If the bundle resource is not found, a confirm dialog is shown instead of launching
        // anything.
        if (rnFile == null) {
            DialogUtil.getInstance(mActivity).showConfirmDialog("提示", "业务打开异常，缺少相关业务资源文件");
        } else {
            // The bundle's absolute path, the method name and the login info as a string go to the
            // activity registered as "ccbmobileecpapp_RN".
            Bundle bundle = new Bundle();
            bundle.putString("rnFilePath", rnFile.getAbsolutePath());
            bundle.putString("rnFunctionName", method);
            bundle.putString("rnLoginData", GData.getLoginfo().toString());
            IntentHelper.startIntent2Activity(mActivity, "ccbmobileecpapp_RN", bundle);
        }
    }
}
