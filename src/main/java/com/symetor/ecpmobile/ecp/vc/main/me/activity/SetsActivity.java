/*
 * Settings screen for the signed-in user. init wires each row to onClick and registers with
 * HandlerHelper, whose messages then close the screen, show the info view, refresh the position
 * row, dismiss the popup or report a log upload. Position switching and log-reason choice share
 * the single pop field, and picks come back through onPopItemSelectListener. A log upload runs in
 * steps: the reason pick fills desc, tel, orgCode and userId, then logRun is queued on HExecutor.
 * uploadLog1 reads those fields, and its result returns as message 1048. The listener added in
 * init is removed in onDestroy.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.CrashHandler;
import com.symetor.ecpmobile.ecp.pop.PopSelect;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.UpdateUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobile.ecp.vc.main.views.WoDeInfoView;
import com.symetor.ecpmobile.ecp.vc.main.views.WoDeSafeViewOperation;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;

@HALayout(layout = R.layout.activity_wode_sets)
public class SetsActivity extends BaseActivity implements View.OnClickListener, PopSelect.OnItemSelectListener, HandlerHelper.HandlerListener {
    @HAFindView(Id = R.id.wodecontainer)
    private CCBViewFilpper container;
    private View versionUpdate, versionUpdate_split, qiehuangangwei;
    private TextView qiehuangangwei_txt, suopingText;
    /**
     * Position names in userPositions order; gangweiIndex marks the current one, and both feed the
     * switching popup.
     */
    private JSONArray gangweiData;
    /**
     * One popup reference for both the position and log-reason popups, so opening either dismisses
     * whichever is still up; message 1018 also dismisses it.
     */
    private PopSelect pop;
    private int gangweiIndex;
    private ImageButton back;
    private String userName;
    /**
     * tel, userId, orgCode and desc are filled by onPopItemSelectListener just before logRun is
     * queued, and are read by uploadLog1.
     */
    private String tel = "", userId = "", orgCode = "", type = "all", desc = "";



    public ViewGroup getRootView() {
        return container;
    }

    /**
     * 设置是否允许返回
     */
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    /**
     * When false, onBackPressed swallows the back key; setCanBack is its only setter here.
     */
    private boolean canBack = true;

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(SetsActivity.this, getResources().getColor(R.color.headerColor));

        container.setInAnimation(R.anim.fade_in);
        container.setOutAnimation(R.anim.fade_out);

        gangweiData = new JSONArray();
        // Registration for handleMessage; onDestroy removes it, so the two must stay paired.
        HandlerHelper.getInstance().addHandleListener(this);
        findViewById(R.id.wode_info).setOnClickListener(this);
        qiehuangangwei = findViewById(R.id.qiehuangangwei);
        qiehuangangwei.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        qiehuangangwei.setOnClickListener(this);
        qiehuangangwei_txt = (TextView) findViewById(R.id.qiehuangangwei_txt);
        // Must run after qiehuangangwei_txt is found above, since updateGangWei writes the current
        // position name into it.
        updateGangWei();
        versionUpdate = findViewById(R.id.versionUpdate);
        versionUpdate.setOnClickListener(this);
        versionUpdate_split = findViewById(R.id.versionUpdate_split);
        findViewById(R.id.pingmusuo).setOnClickListener(this);
        findViewById(R.id.qinglihuancun).setOnClickListener(this);
        findViewById(R.id.shangchuanrizhi).setOnClickListener(this);
        findViewById(R.id.qiehuangzhanghao).setOnClickListener(this);
        findViewById(R.id.tuichu).setOnClickListener(this);
        findViewById(R.id.zxing_code).setOnClickListener(this);

        suopingText = (TextView) findViewById(R.id.pingmusuo_txt);
        // The update row and its divider are shown only when UpdateUtil reports a pending shell
        // update.
        if (UpdateUtil.getInstance().hasShellUpdate()) {
            versionUpdate.setVisibility(View.VISIBLE);
            versionUpdate_split.setVisibility(View.VISIBLE);
        } else {
            versionUpdate.setVisibility(View.GONE);
            versionUpdate_split.setVisibility(View.GONE);
        }
        // Overwrites the userName that updateGangWei just read from the login info; this value
        // holds until message 1022 reruns updateGangWei.
        userName = GData.getUserName();
        findViewById(R.id.common_question).setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg, boolean isActivity) {
        switch (msg.what) {
            case 1010:
                finish();
                break;
            case 1012:
                showInfo();
                break;
            // After a position switch, post message 1023 with a success text and rebuild the list
            // so the row shows the new current position.
            case 1022:
                HandlerHelper.getInstance().sendMessage(true, 0, 1023, "切换岗位成功");
                updateGangWei();
                break;
            case 1018:
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                break;
            case 1048://上传日志
                // arg1 carries the upload result: 0 failure, 1 success, 2 missing log file; any
                // other value shows no dialog.
                if (msg.arg1 == 0) {
                    DialogUtil.getInstance(SetsActivity.this).showConfirmDialog("提示", "日志上传失败");
                } else if (msg.arg1 == 1) {
                    DialogUtil.getInstance(SetsActivity.this).showConfirmDialog("提示", "日志上传成功");
                } else if (msg.arg1 == 2) {
                    DialogUtil.getInstance(SetsActivity.this).showConfirmDialog("提示", "日志文件不存在");
                }
                break;
        }
    }

    private void showInfo() {
        JSONObject logInfo = GData.getLoginfo();
        if (logInfo == null) {
            return;
        }
        JSONObject userInfoJson = logInfo.optJSONObject("userInfo");
        if (userInfoJson == null) {
            return;
        }
        String userGenderStr = userInfoJson.optString("userGender");
        String userTpStr = "";
        // Gender codes 01, 02 and 03 map to fixed labels; an empty or unknown code gets the last
        // label.
        if ("01".equals(userGenderStr)) {
            userTpStr = "男";
        } else if ("02".equals(userGenderStr)) {
            userTpStr = "女";
        } else if ("03".equals(userGenderStr)) {
            userTpStr = "未知性别";
        } else {
            userTpStr = "未知";
        }

        String tel = userInfoJson.optString("telctcmodMblphNo");
        // Falls back to the second phone field when the mobile number is empty.
        if (CommHelper.checkNull(tel)) {
            tel = userInfoJson.optString("telctcmodHstNo");
        }
        String userNameStr = userInfoJson.optString("userName");

        JSONObject orgInfo = logInfo.optJSONObject("orgInfo");
        String orgName = "";
        if (orgInfo != null) {
            orgName = orgInfo.optString("orgShortCName");
        }

        // Every 1012 adds a new info view on top of the container rather than reusing one.
        WoDeInfoView WoDeInfoView = new WoDeInfoView(this, getClass().getSimpleName());
        container.addView(WoDeInfoView);  //   左右动画需显示在当前页面
        WoDeInfoView.setInfo(userNameStr, userTpStr, tel, orgName);
    }

    private void updateGangWei() {
        JSONObject logInfo = GData.getLoginfo();
        if (logInfo == null) {
            qiehuangangwei.setVisibility(View.GONE);
            return;
        }
        userName = logInfo.optJSONObject("userInfo").optString("userName");
        // Rebuilt from scratch so a refresh after message 1022 does not append duplicate names.
        gangweiData = new JSONArray();
        JSONObject currentjsonObject = logInfo.optJSONObject("currentPosition");
        if (currentjsonObject == null) {
            qiehuangangwei.setVisibility(View.GONE);
            return;
        }
        String positionId = currentjsonObject.optString("positionId");

        JSONArray userPositionsArray = logInfo.optJSONArray("userPositions");
        // When no entry matches positionId, gangweiIndex keeps its earlier value (0 at first), so
        // the row shows that index's name.
        for (int i = 0; i < userPositionsArray.length(); i++) {
            JSONObject position = userPositionsArray.optJSONObject(i);
            if (position.optString("positionId").equals(positionId)) {
                gangweiIndex = i;
                JSONObject userInfo = GData.getUserInfo();
                if (userInfo == null) {
                    userInfo = new JSONObject();
                }
                JSONObject json = new JSONObject();
                json.put("userId", userInfo.optString("userId"));
                json.put("empeIdLandNm", userInfo.optString("empeIdLandNm"));
                json.put("orgCode", position.optString("orgCode"));
                json.put("positionId", position.optString("positionId"));
                // For the matching position, its orgCode and positionId plus the user's ids are
                // saved as JSON under this local key; a missing userInfo gives empty ids.
                GData.js_localSet("_s_orgCode_sys_pjf_", json.toString());
            }
            gangweiData.put(position.optString("positionName"));
        }
        qiehuangangwei.setVisibility(View.VISIBLE);
        qiehuangangwei_txt.setText(gangweiData.optString(gangweiIndex));
    }

    private long time0 = 0;

    @Override
    public void onClick(View v) {
        // 防快速双击造成的页面跳转错乱
        if (System.currentTimeMillis() - time0 < 600) return;
        // time0 moves only on accepted clicks: taps at 0, 400 and 700 ms run the first, drop the
        // second (400 < 600) and run the third (700 - 0 >= 600).
        time0 = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.qiehuangangwei:
                // Only a session flag of exactly "true" blocks switching; an empty flag or any
                // other text lets the popup open.
                String no_position = GData.js_sessionGet("sys_no_position");
                if (!CommHelper.checkNull(no_position)) {
                    if (no_position.equals("true")) {
                        showToast("没有可切换的岗位", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (pop != null) {
                    pop.dismiss();          //消失
                }
                // Opened in mode 0 with the current index preselected; onPopItemSelectListener has
                // no branch for mode 0.
                pop = new PopSelect(SetsActivity.this, gangweiData, "岗位切换", gangweiIndex, container, 0);
                pop.setListener(this);
                pop.show();
                break;
            case R.id.common_question://常见问题
                JSONObject xq = new JSONObject();
                // The relative FAQ address goes through MenuActionStack.getPageURL, then opens in
                // a web view with a header and a back label.
                xq.put("url", "/ecpweb/page/mobileNew/mobile3/index.html#/FAQ");
                String url = MenuActionStack.getPageURL(xq);
                JSONObject webJson = new JSONObject();
                webJson.put("url", url);
                webJson.put("show", true);
                webJson.put("showHeader", true);
                JSONObject headerConf = new JSONObject();
                headerConf.put("title", "");
                headerConf.put("leftText", "返回");
                webJson.put("headerConf", headerConf);
                MenuHelper.addWebView(SetsActivity.this, webJson);
                break;
            case R.id.pingmusuo:
                // The screen-lock view is pushed onto the container like the info view and gets
                // the userName field.
                WoDeSafeViewOperation safe = new WoDeSafeViewOperation(SetsActivity.this, container, userName);
                container.addView(safe);
                break;
            case R.id.qinglihuancun://清理缓存
                DialogUtil.getInstance(this).showConfirmOrCancel(this, "提示", "您确定清理缓存？", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog closes on either button, but only the confirm button
                                // clears the cache.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    clearCache();
                                    // The toast appears as soon as the clearing thread starts, not
                                    // when deletion finishes.
                                    showToast("清理缓存成功", Toast.LENGTH_LONG);
                                }
                            }
                        });
                break;
            case R.id.shangchuanrizhi: {

                if (pop != null) {
                    pop.dismiss();          //消失
                }
                JSONArray dataArry = new JSONArray();   //    原因列表
                dataArry.put("网络断开后重连不起").put("菜单无法打开或打开白屏").put("其他");

                // Mode 1 routes the pick to the log-upload branch of onPopItemSelectListener; -1
                // is passed instead of a current index.
                pop = new PopSelect(this, dataArry, "上传原因", -1, container, 1);
                pop.setListener(this);
                pop.show();
                break;
            }
            case R.id.qiehuangzhanghao:
                DialogUtil.getInstance(SetsActivity.this).showConfirmOrCancel(SetsActivity.this, "提示", "是否退出当前账号？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doLogout();
                        }
                    }
                });
                break;
            case R.id.back:
                // Back does not finish directly: it sends 1010, which handleMessage turns into
                // finish().
                HandlerHelper.getInstance().sendMessage(true, 0, 1010);
                break;
            case R.id.versionUpdate:
                UpdateUtil.getInstance().openBrowser4Shell(this);
                break;
            case R.id.tuichu:
                HandlerHelper.getInstance().sendMessage(true, 0, 1013);
                break;
            case R.id.zxing_code:
                Intent inToAppCode = new Intent(this, AppCodeActivity.class);
                this.startActivity(inToAppCode);
                break;
        }
    }

    private void doLogout() {
        // Clears the stored login flag and the chat session before returning to the main activity
        // with showHome "1"; then this screen finishes.
        GlobalDataHelper.getInstance().clear("_loginOk__");//重置免密登录状态
        IMHelper.getInstance().logout();//退出聊天
        Bundle bundle = new Bundle();
        bundle.putString("showHome", "1");
        IntentHelper.backIntent2Activity(this, "ccbmobileecpapp_main", bundle);    //返回登录页面
        this.finish();
    }

    private void showToast(String info, int time) {
        Toast.makeText(this, info, time).show();
    }

    private void clearCache() {
        // Deletion runs on a new thread so file work stays off the UI thread; nothing waits for it
        // or reports failure.
        new Thread() {
            @Override
            public void run() {
                FileHelper.clearWebCache(SetsActivity.this);     //清空网页缓存
                FileHelper.deleteFile(EnvironmentHelper.getAppPicDir());        //清空公共图片
            }
        }.start();
    }

    @Override
    public void onPopItemSelectListener(int type, int index) {
        switch (type) {
            case 1:  // 上传日志原因
                // Index 0 maps to reconnect and 1 to menu; anything else, including the third
                // entry, maps to other.
                if (index == 0) {
                    desc = "reconnect";
                } else if (index == 1) {
                    desc = "menu";
                } else {
                    desc = "other";
                }
                JSONObject logInfo = GData.getLoginfo();
                // Without login info or userInfo the method returns before queuing, so no upload
                // runs and no 1048 dialog appears, though desc has already changed.
                if (logInfo == null) {
                    return;
                }
                JSONObject userInfoJson = logInfo.optJSONObject("userInfo");
                if (userInfoJson == null) {
                    return;
                }
                tel = userInfoJson.optString("telctcmodMblphNo");
                if (CommHelper.checkNull(tel)) {
                    tel = userInfoJson.optString("telctcmodHstNo");
                }
                orgCode = userInfoJson.optString("orgCode");
                userId = userInfoJson.optString("userId");
                // The fields above must be written before this call, because logRun reads them
                // later on the executor.
                HExecutor.getInstance().addRun(logRun);
                break;
        }
    }

    /**
     * Wraps uploadLog1 so HExecutor can run it; onDestroy clears the reference.
     */
    Runnable logRun = new Runnable() {
        @Override
        public void run() {
            uploadLog1();
        }
    };

    /**
     * The file name is built with the current orgCode, userId and timestamp; type is always "all".
     * Result code is sent back as arg1 of message 1048 so the dialog shows on the handler's
     * thread.
     */
    private void uploadLog1() {
        // Example: orgCode "X1" and userId "U9" give A_<stamp>X1_U9all.zip, with no separator
        // before "all".
        String fileName = "A_" + TimeHelper.getCurrentStamp(7) + orgCode + "_" + userId + type + ".zip";
        String outPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + fileName;
        // The number returned here is the arg1 that handleMessage maps to the three upload
        // dialogs.
        int ret = CrashHandler.getInstance().uploadLog(userName, tel, desc, userId, outPath, fileName);
        HandlerHelper.getInstance().sendMessage(true, 0,
                1048, ret, 2);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in init before the activity is torn down.
        HandlerHelper.getInstance().removeHandleListener(this);
        super.onDestroy();
        logRun = null;
    }
}
