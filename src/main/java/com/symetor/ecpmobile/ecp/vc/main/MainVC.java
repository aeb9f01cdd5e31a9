/*
 * Hosts the app's main screen: four fragments stacked in one container and switched by a bottom
 * tab bar. Startup in onCreate builds or reuses the fragments, starts the IM connection and
 * sign-in, and routes any push-message extras. Work from elsewhere reaches this activity as
 * numbered messages through HandlerHelper, and handleMessage dispatches them to loading,
 * message-detail, chat, exit and list-refresh actions. A loading overlay lives as a child of
 * mainContainer and is reference-counted by showLoading and dismissLoading. The selected tab index
 * is kept in selctIndex and, like resuemCount, is saved through the instance-state annotations.
 */
package com.symetor.ecpmobile.ecp.vc.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMConnMgr;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.pop.PopGoutongView;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.AreaUtil;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.MultiCenter;
import com.symetor.ecpmobile.ecp.utils.UserSignIn;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.main.fragments.HomeFragment;
import com.symetor.ecpmobile.ecp.vc.main.fragments.MessageFragment;
import com.symetor.ecpmobile.ecp.vc.main.fragments.StaffFragment;
import com.symetor.ecpmobile.ecp.vc.main.fragments.WoDeFragment;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.loading.LoadingLayout;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.BaseFragment;
import com.symetor.ecpmobilecore.BaseFragmentActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 主页面
 */
@HALayout(layout = R.layout.activity_main)
public class MainVC extends BaseFragmentActivity implements View.OnClickListener {

    /*顶部Frament*/
    @HAFindView(Id = R.id.fragmentContainer)
    private FrameLayout fragmentContainer;
    /*底部控件*/
    @HAFindView(Id = R.id.toolBar)
    private LinearLayout toolBar;
    /*主页*/
    @HASetListener(Id = R.id.item_home)
    private View item_home;
    @HAFindView(Id = R.id.item_home_pic)
    private ImageView item_home_pic;
    @HAFindView(Id = R.id.item_home_txt)
    private TextView item_home_txt;
    /*员工响应*/
    @HASetListener(Id = R.id.item_yuangongxiangying)
    private View item_yuangongxiangying;
    @HAFindView(Id = R.id.item_yuangongxiangying_pic)
    private ImageView item_yuangongxiangying_pic;
    @HAFindView(Id = R.id.item_yuangongxiangying_txt)
    private TextView item_yuangongxiangying_txt;
    /*沟通*/
    @HASetListener(Id = R.id.item_goutong)
    private View item_goutong;
    @HAFindView(Id = R.id.item_goutong_pic)
    private ImageView item_goutong_pic;
    @HAFindView(Id = R.id.item_goutong_txt)
    private TextView item_goutong_txt;
    @HAFindView(Id = R.id.goutong_num)
    private ImageView item_goutong_num;
    /*我的*/
    @HASetListener(Id = R.id.item_wode)
    private View item_wode;
    @HAFindView(Id = R.id.item_wode_pic)
    private ImageView item_wode_pic;
    @HAFindView(Id = R.id.item_wode_txt)
    private TextView item_wode_txt;
    /*标签*/
    private final String framgName_shouye = "shouye";
    /**
     * Each tag is used both when adding the fragment and when finding it again in init and
     * showFragment, so the four values must stay distinct.
     */
    private final String framgName_xiangying = "xiangying";
    private final String framgName_goutong = "goutong";
    private final String framgName_wode = "wode";
    /*主页面*/
    private HomeFragment shouye;
    /*员工响应*/
    private StaffFragment xiangying;
    /*沟通*/
    private MessageFragment goutong;
    /*我的*/
    private WoDeFragment wode;
    /*当前选中的页面*/
    @HAInstanceState(name = "main_index", type = BundleType.INT)
    private int selctIndex = 0;
    /*恢复计数 */
    @HAInstanceState(name = "resuemCount", type = BundleType.INT)
    private int resuemCount = 0;
    private String TAG = "MainVC";
    /**
     * Created on first use by showGouTong and then reused, so the popup is built at most once per
     * activity instance.
     */
    private PopGoutongView mGoutonPop;
    /**
     * Parent of any LoadingLayout overlay; showLoading and dismissLoading find the overlay by
     * scanning this view's children.
     */
    @HAFindView(Id = R.id.mainContainer)
    private RelativeLayout mainContainer;

    /**
     * Exposes the same container that holds the loading overlay.
     */
    public RelativeLayout getRootView() {
        return mainContainer;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before init, so it acts on the activity before the fragments are added.
        CommonUtil.screenShot(this);
        init(savedInstanceState);
        UserSignIn.procSingIn(this);
        IMConnMgr.connect();
        Bundle bundle = getIntent().getExtras();
        dealNewPushMessage(bundle);
        JSONObject userInfo = CommonUtil.loginGetUserData(this);
        // When the AnyOfficeUtil login is not yet done, a login is started with the stored
        // credentials, and an empty string is passed if a key is absent. Otherwise the list is
        // fetched right away with the user's orgCode. handleMessage case 1001 makes the same
        // fetch.
        if (!AnyOfficeUtil.getInstance().isLoginSuccess()) {
            AnyOfficeUtil.getInstance().startLogin(this, userInfo.optString("userCode", ""), userInfo.optString("userPass", ""), true);
        } else {
            String oriCode = GData.getUserInfo().optString("orgCode");
            MainUtils.getAvyList(userInfo.optString("userCode", ""), oriCode, this);
        }
        // The polling wait is started only while the resource copy is not yet marked done, so a
        // finished copy shows no dialog.
        if (!CCBResourceUtil.getInstance().getCopyOk(this)) {
            chekHtmlResourceCopyStatus();
        }
        //检查是否有通知权限
        checkNotificationPermission();
    }

    //检查是否有通知权限
    private void checkNotificationPermission() {
        // NotificationManagerCompat answers for the notification setting on older platform levels
        // as well as newer ones.
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpend = notification.areNotificationsEnabled();
        if (!isOpend) {
            DialogUtil.getInstance(this).showConfirmOrCancel(this, "应用没有通知权限,您将不能及时收到信息，请前往设置打开权限",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button opens this app's detail page in system
                            // settings. Cancel just closes the dialog, and the check runs again on
                            // the next onCreate.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", MainVC.this.getPackageName(), null));
                                startActivity(localIntent);
                            }
                        }
                    });
        }
    }

    /**
     * The fragment fields are filled in init during onCreate, so they are set by the time a new
     * intent arrives for this running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IMConnMgr.connect();
        Bundle bundle = intent.getExtras();
        dealNewPushMessage(bundle);// 接收消息
        dealOtherIntent(bundle);// 处理其他消息
        // Every tab is refreshed, not only the visible one, because the new intent may have
        // changed state that any of them shows.
        shouye.updateUI();
        xiangying.updateUI();
        goutong.updateUI();
        wode.init();
    }

    /**
     * 处理点击推送之外的消息
     *
     * @param bundle 传入的参数
     */
    private void dealOtherIntent(Bundle bundle) {
        // Launches without extras carry no request to act on.
        if (bundle == null) {
            return;
        }
        // 点击返回我的首页
        String show14 = bundle.getString("showHome");
        // Only the exact string "1" switches back to the home tab. A missing key gives null, and
        // the constant-first equals then returns false without throwing.
        if ("1".equals(show14)) {
            updateToolBar(0);
            showFragment(framgName_shouye);
        }
    }

    /**
     * 检查static/html目录下拷贝过来的资源是否解压完成
     * 如果没有解压完成 显示进度
     */
    private void chekHtmlResourceCopyStatus() {
        // The dialog stays up until the main-thread follow-up task dismisses it.
        MainUtils.showLoadingDialog(this, "正在初始化");
        new HTask() {
            @Override
            public Object doTask(Object obj) {
                // 15 polls, 2000 ms apart, make a wait of about 30 seconds at most. The loop ends
                // early once getCopyOk reports true, and if it never does, the follow-up still
                // runs after the last poll.
                int count = 30 / 2;
                while (!CCBResourceUtil.getInstance().getCopyOk(MainVC.this) && count > 0) {
                    count--;
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.addTaskAfter(new HTask() {
            // Marked with setMainThread(true), this follow-up touches the dialog, the menus and
            // the home fragment on the UI thread after the background poll ends.
            @Override
            public Object doTask(Object obj) {
                MainUtils.dismissLoadingDialog();
                MenuHelper.init();
                shouye.updateUI();
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * 处理推送的消息
     */
    private void dealNewPushMessage(Bundle bundle) {
        // A null bundle means there is no push payload to handle.
        if (bundle == null) {
            return;
        }
        // Without a user id the message can't be looked up. The activity closes and the same
        // extras go to LoginVC.
        String ncode = GData.getUserId();
        if (CommHelper.checkNull(ncode)) {
            finish();
            IntentHelper.startIntent2Activity(this, LoginVC.class, bundle);
            return;
        }
        // getInt returns 0 for a missing key, so 0 is treated as "no message id".
        int msgId = bundle.getInt("KEY_MESSAGE_ID");
        if (msgId == 0) {
            return;
        }
        // 根据消息ID查询消息内容
        JSONArray array = IMMsgUtils.queryMessage2(msgId + "", null,
                null, ncode,
                null, null, null, null);
        // If nothing matches the id, nothing is shown; otherwise only the first row is used.
        if (array == null || array.length() <= 0) {
            return;
        }
        JSONObject jsonObject = array.optJSONObject(0);
        // The id is copied into the row so that showMsg can later mark this message as read.
        jsonObject.put("msgId", msgId);// 消息ID
        // 消息发送时间处理
        jsonObject.put("timesrc",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(jsonObject.optLong("time"))));
        // IMChat messages open a chat (message 1062 → goOpenfireChat), with toNick taken from
        // metaData_pageId and toUser from metaData_positionId. Every other type goes to showMsg
        // through message 1055.
        if (jsonObject.optString("metaData_msgType").equals("IMChat")) {
            JSONObject obj = new JSONObject();
            obj.put("toNick", jsonObject.optString("metaData_pageId"));
            obj.put("toUser", jsonObject.optString("metaData_positionId"));
            HandlerHelper.getInstance().sendMessage(true, 1000, 1062, obj);
        } else {
            HandlerHelper.getInstance().sendMessage(true, 1000, 1055, jsonObject);
        }
    }

    /**
     * 消息详情
     */
    private void showMsg(JSONObject jsonObject) {
        // The message is marked as read first, and 1054 is then broadcast, before any navigation.
        IMMsgUtils.updateMsgReadStatus(jsonObject.optString("msgId"), true);
        HandlerHelper.getInstance().sendMessage(true, 1000, 1054);
        String url = jsonObject.optString("metaData_pageId");
        // An empty metaData_pageId opens the detail activity with the whole row as a JSON string;
        // a non-empty one is treated as a page target.
        if (CommHelper.checkNull(url)) {// 如果没有跳转地址，去消息详情
            Bundle bundle = new Bundle();
            bundle.putString("obj", jsonObject.toString());
            IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_message_detail", bundle);
        } else {// 如果有跳转地址，根据跳转地址进入
            JSONObject json = new JSONObject();
            // Absolute http/https addresses are used as given. Any other value is treated as a
            // page key and resolved by MenuActionStack.getPageURL, so "news" becomes whatever URL
            // that stack maps it to.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                json.put("url", url);
            } else {
                json.put("url", MenuActionStack.getPageURL(url));
            }
            json.put("menuName", "");
            json.put("menuId", "-1");
            // Sent with no delay, message 1026 carries url, an empty menuName and menuId "-1".
            HandlerHelper.getInstance().sendMessage(true, 0, 1026, json);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ZXing helper returns null for request codes that don't belong to its scanner, so
        // other results pass through this method untouched.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String contents = scanResult.getContents();
            // A scan result with null contents means the user left the scanner without scanning.
            if (contents == null) {
                Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
            } else {
                // Scanned http(s) text opens in an in-app web view under the fixed menu id
                // "MOM12345". Any other text is only shown in a dialog.
                if (contents.startsWith("https://")
                        || contents.startsWith("http://")) {
                    // 二维码为网页地址
                    JSONObject json = new JSONObject();
                    json.put("url", contents);
                    json.put("menuName", "");
                    json.put("menuId", "MOM12345");
                    json.put("isJsBack", false);
                    MenuHelper.addWebView(this, json);
                } else {
                    DialogUtil.getInstance(this).showConfirmDialog("扫码结果", contents);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is kept across recreation by its @HAInstanceState annotation.
        resuemCount++;
        // The AnyOfficeUtil resume hook is called only once login info exists.
        if (GData.getLoginfo() != null) {
            AnyOfficeUtil.getInstance().onResume();
        }
        CommHelper.setWindowStatusBarColor(this, this.getResources().getColor(R.color.headerColor));
        // Removing any pending 1020 before posting a new one with a 4000 delay means a fast run of
        // resumes ends in a single delivery.
        HandlerHelper.getInstance().removeMessageWhat(true, 1020);
        HandlerHelper.getInstance().sendMessage(true, 4000, 1020);
        // The unread badge is refreshed on each resume, since messages may have arrived while the
        // activity was in the background.
        updateGoutongAllNum();
    }

    private void init(Bundle savedInstanceState) {
        // The main screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 如果已经登录
        if (checkLogin()) {
            MultiCenter.queryAndSaveCenter();
            AreaUtil.saveAreaData();
        }
        // The menu stack is set up before the fragments are created, so its state is ready before
        // any fragment is shown.
        MenuActionStack.initMenuActorStack(this);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager already holds the fragments under their tags,
        // and they are reused here. instanceof is false for null, so a missing tag gives a new
        // instance.
        Fragment f = fm.findFragmentByTag(framgName_shouye);
        shouye = f instanceof HomeFragment ? (HomeFragment) f : new HomeFragment();
        f = fm.findFragmentByTag(framgName_xiangying);
        xiangying = f instanceof StaffFragment ? (StaffFragment) f : new StaffFragment();
        f = fm.findFragmentByTag(framgName_goutong);
        goutong = f instanceof MessageFragment ? (MessageFragment) f : new MessageFragment();
        f = fm.findFragmentByTag(framgName_wode);
        wode = f instanceof WoDeFragment ? (WoDeFragment) f : new WoDeFragment();
        // Reused fragments make addFragement return early, so nothing is added twice.
        addFragement(shouye, xiangying, goutong, wode);
        showFragment(framgName_shouye);
        updateToolBar(0);
        // 延时刷新未读消息标记
        HandlerHelper.getInstance().sendMessage(true, 5000, 1058);
    }

    /**
     * Being logged in is judged only by whether GData holds user info.
     */
    private boolean checkLogin() {
        return GData.getUserInfo() != null;
    }

    /**
     * 显示通讯录按钮
     */
    public void showContactButton() {
        // Passes straight to the fragment under the xiangying tag.
        xiangying.showContactButton();
    }

    /**
     * 添加Fragement
     *
     * @param shouye     首页
     * @param xiangying  员工响应
     * @param goutong    沟通
     * @param wode 我的
     */
    private void addFragement(
            BaseFragment shouye, BaseFragment xiangying,
            BaseFragment goutong, BaseFragment wode) {
        FragmentManager fm = getSupportFragmentManager();
        // A non-empty back stack means an earlier transaction already added the fragments and they
        // came back with the restored state, so adding them again would give duplicates.
        if (fm.getBackStackEntryCount() > 0) {// 如果是恢复状态
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Adding this transaction to the back stack is what makes getBackStackEntryCount non-zero
        // afterwards, and the guard above relies on that. onBackPressed is overridden, so Back
        // never pops this entry.
        ft.addToBackStack(framgName_shouye);
        ft.add(R.id.fragmentContainer, shouye, framgName_shouye);
        ft.addToBackStack(framgName_xiangying);
        ft.add(R.id.fragmentContainer, xiangying, framgName_xiangying);
        ft.addToBackStack(framgName_goutong);
        ft.add(R.id.fragmentContainer, goutong, framgName_goutong);
        ft.addToBackStack(framgName_wode);
        ft.add(R.id.fragmentContainer, wode, framgName_wode);
        // Only the home fragment starts visible, matching updateToolBar(0) in init.
        ft.show(shouye);
        ft.hide(xiangying);
        ft.hide(goutong);
        ft.hide(wode);
        ft.commit();
    }

    /**
     * 显示某一Fragement
     **/
    private void showFragment(String showFramgName) {
        // Message 1018 is sent with the target tag as its object before the switch happens.
        HandlerHelper.getInstance().sendMessage(true, 0, 1018, 0, 0, showFramgName);
        // The current tab tag is also kept in GlobalDataHelper under "current_fragmentName", where
        // other code can read it.
        GlobalDataHelper.getInstance().put("current_fragmentName", showFramgName);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Right after the first commit in init the list may be empty or null. The stored tag above
        // has been written even in that case.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            // Every fragment in this manager was added with a tag, so getTag is not null here.
            // Exactly the match is shown and all others are hidden.
            if (fragment.getTag().equals(showFramgName)) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        // commitAllowingStateLoss does not throw when the state has already been saved, so a tab
        // switch from onNewIntent or a message after onSaveInstanceState still applies.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        // Every tab click first goes through the login check with needLogin "1". When it returns
        // true the click is dropped and the current tab stays.
        if (MainUtils.checkNeedLogin(this, new JSONObject().put("needLogin", "1"))) {
            return;
        }
        int id = v.getId();
        // Tab indices 0 to 3 here must match the branches in updateToolBar.
        switch (id) {
            // 主页
            case R.id.item_home:
                updateToolBar(0);
                showFragment(framgName_shouye);
                break;
            // 员工响应
            case R.id.item_yuangongxiangying:
                updateToolBar(1);
                showFragment(framgName_xiangying);
                break;
            // 沟通
            case R.id.item_goutong:
                updateToolBar(2);
                showFragment(framgName_goutong);
                break;
            // 我的
            case R.id.item_wode:
                updateToolBar(3);
                showFragment(framgName_wode);
                break;
        }
    }

    /**
     * Same switch as tapping the tab with index 2, open for callers outside this class.
     */
    public void jumpGouTong() {
        updateToolBar(2);
        showFragment(framgName_goutong);
    }

    /**
     * 刷新底部导航菜单
     */
    private void updateToolBar(int index) {
        // Every tab is first reset to the gray normal look, and then at most one is highlighted.
        // An index outside 0 to 3 leaves all four gray while selctIndex still takes that value.
        selctIndex = index;
        // The colors are ARGB with full alpha: 0xff949496 is the unselected gray, 0xff4da8ee the
        // selected blue.
        int gray = 0xff949496;
        item_home_txt.setTextColor(gray);
        item_home_pic.setImageResource(R.mipmap.homepage_normal);
        item_yuangongxiangying_txt.setTextColor(gray);
        item_yuangongxiangying_pic.setImageResource(R.mipmap.staffresp_normal);
        item_goutong_txt.setTextColor(gray);
        item_goutong_pic.setImageResource(R.mipmap.message_normal);
        item_wode_txt.setTextColor(gray);
        item_wode_pic.setImageResource(R.mipmap.mine_normal);
        int blue = 0xff4da8ee;
        if (index == 0) {
            item_home_txt.setTextColor(blue);
            item_home_pic.setImageResource(R.mipmap.homepage_selected);
        } else if (index == 1) {
            item_yuangongxiangying_txt.setTextColor(blue);
            item_yuangongxiangying_pic.setImageResource(R.mipmap.staffresp_selected);
        } else if (index == 2) {
            item_goutong_txt.setTextColor(blue);
            item_goutong_pic.setImageResource(R.mipmap.message_selected);
        } else if (index == 3) {
            item_wode_txt.setTextColor(blue);
            item_wode_pic.setImageResource(R.mipmap.mine_selected);
        }
    }

    /**
     * 显示沟通弹框
     */
    private void showGouTong() {
        // The popup is anchored on fragmentContainer, and show is skipped when it is already
        // visible.
        if (mGoutonPop == null) {
            mGoutonPop = new PopGoutongView(this, fragmentContainer);
        }
        if (!mGoutonPop.isShowing())
            mGoutonPop.show();
    }

    /**
     * 展示loading
     *
     * @return 当前loading计数
     */
    public int showLoading(JSONObject json) {
        // With no json the defaults apply: 30 seconds timeout, style 0, empty text.
        int timeOut = 30;
        LoadingLayout loadingLayout = null;
        String text = "";
        int style = 0;
        if (json != null) {
            timeOut = json.optInt("timeout", 30);
            style = json.optInt("style", 0);
            text = json.optString("text");
        }
        boolean allocated = false;
        // At most one overlay is expected, and the first LoadingLayout child is taken.
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            if (mainContainer.getChildAt(i) instanceof LoadingLayout) {
                allocated = true;
                loadingLayout = (LoadingLayout) mainContainer.getChildAt(i);
                break;
            }
        }
        // A call with the same style only raises the count. For example, two calls with style 0
        // leave one overlay with count 2, and two dismissLoading(false) calls remove it. A
        // different style drops the old overlay and builds a new one with count 1, losing the
        // earlier count.
        if (allocated) {
            int count = loadingLayout.getCount() + 1;
            if (style != loadingLayout.getType()) {
                // 干掉原来的
                mainContainer.removeView(loadingLayout);
                mainContainer.requestLayout();
                mainContainer.postInvalidate();
            } else {//如果类型相同，直接修改count
                loadingLayout.setCount(count);
                return count;
            }
        }
        // 新建控件
        loadingLayout = new LoadingLayout(this, text, style);
        // The size is taken from mainContainer's current width and height, so before layout has
        // run both can be 0.
        loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
                mainContainer.getWidth(),
                mainContainer.getHeight()));
        mainContainer.addView(loadingLayout);
        loadingLayout.setCount(1);
        loadingLayout.setFocusableInTouchMode(true);
        loadingLayout.setFocusable(true);

        // 超时后自动移除loading
        HandlerHelper.getInstance().removeMessageWhat(true,
                1005);
        // The timeout is re-armed only when a new overlay is built. The posted 1005 has arg1 = 1,
        // which handleMessage passes on as dismissLoading(true), so the overlay goes away whatever
        // its count. With the default, timeOut 30 gives a 30000 delay.
        HandlerHelper.getInstance().sendMessage(true, timeOut * 1000,
                1005, 1, 0, "");
        return 1;
    }

    /**
     * 移除loading
     *
     * @param all 是否全部移除
     * @return 剩余loading计数
     */
    public int dismissLoading(boolean all) {
        LoadingLayout loadingLayout = null;
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            if (mainContainer.getChildAt(i) instanceof LoadingLayout) {
                loadingLayout = (LoadingLayout) mainContainer.getChildAt(i);
                break;
            }
        }
        if (loadingLayout == null) {
            return 0;
        }
        // With all set to false one reference is released: count 3 becomes 2 and the overlay
        // stays. With all set to true the count goes straight to 0.
        int loadingCount = loadingLayout.getCount() - 1;
        if (all) {
            loadingCount = 0;
        }
        loadingLayout.setCount(loadingCount);
        // The overlay is removed once the count is below 1, and a negative count is reported as 0.
        if (loadingCount < 1) {
            mainContainer.removeView(loadingLayout);
            mainContainer.requestLayout();
            mainContainer.postInvalidate();
            loadingCount = 0;
        }
        return loadingCount;
    }

    /**
     * 未读消息
     */
    private void updateGoutongAllNum() {
        // Only zero hides the badge. Any other value shows it, and INVISIBLE keeps its space in
        // the tab layout.
        int num = IMHelper.getInstance().getSessionALlUnreadCount(IMHelper.getInstance().getCurrentChatId());
        if (num == 0) {
            item_goutong_num.setVisibility(View.INVISIBLE);
        } else {
            item_goutong_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case handles one message number posted through HandlerHelper, some of them by this
     * class itself: 1058 and 1005 from init and showLoading, 1055 and 1062 from
     * dealNewPushMessage, 1013 from onBackPressed.
     */
    @Override
    public void handleMessage(Message msg, boolean enterEnable) {
        switch (msg.what) {
            case 1058:// 刷新未读消息标记
                updateGoutongAllNum();
                break;
            case 1055:// 显示消息
                showMsg((JSONObject) msg.obj);
                break;
            case 1013:// 退出应用
                // Exiting needs the positive button: the app temp dir is deleted, IM is logged
                // out, and the app is shut down.
                DialogUtil.getInstance(this).showConfirmOrCancel(this, "提示", "您确定退出应用", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    FileHelper.deleteFile(EnvironmentHelper.getAppTmpDir());
                                    IMHelper.getInstance().logout();
                                    IntentHelper.ShutDownAPP(true);
                                }
                            }
                        });
                break;
            case 1006:// 显示loading
                showLoading((JSONObject) msg.obj);
                break;
            case 1005:// 移除loading
                dismissLoading(msg.arg1 == 1);
                break;
            case 1023:
                // msg.obj must not be null here, because toString is called on it directly.
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 1062:// 打开和某人聊天的界面
                goOpenfireChat((JSONObject) msg.obj);
                break;
            case 1008:// 显示沟通
                showGouTong();
                break;
            case 1001:
                JSONObject userInfo = CommonUtil.loginGetUserData(this);
                // Assumes GData holds user info when 1001 arrives, because optString is called on
                // it directly.
                String oriCode = GData.getUserInfo().optString("orgCode");
                MainUtils.getAvyList(userInfo.optString("userCode", ""), oriCode, this);
                break;
        }
    }

    /**
     * toUser and toNick are the keys filled by the IMChat branch of dealNewPushMessage; an absent
     * key gives an empty string.
     */
    private void goOpenfireChat(JSONObject obj) {
        String toUser = obj.optString("toUser");
        String toNick = obj.optString("toNick");
        MainUtils.webopenchat(this, toUser, toNick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every notification posted by this app is cleared when the main screen is destroyed.
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly. It posts 1013, which asks for confirmation
        // before shutting the whole app down.
        HandlerHelper.getInstance().sendMessage(true, 0, 1013);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
