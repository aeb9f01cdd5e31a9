/*
 * Drives the home tab: it fills the banner, the weather strip, the expert-review news list, the
 * recommended apps, the position menu grid and the common-office grid, and routes clicks to native
 * screens, sub-menu pages or web views. Menu and position data come from GData's login info, with
 * SharedPreferences copies as the fallback, and from local JSON in LocalData and MenuHelper.
 * Network calls run as chained HTask pairs whose second step updates views on the main thread.
 * onResume and updateUI refresh in a set order: updateGangWei sets positionId and
 * currentPositionId first, and changeMenuForG4, updateygqdMenuData and updateCommonMenu then read
 * them. Results from a position switch or a log upload come back as HandlerHelper message codes,
 * which handleMessage acts on.
 */
package com.symetor.ecpmobile.ecp.vc.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.MenuCYCDAdapter;
import com.symetor.ecpmobile.ecp.adapter.MenuCommenAdapter;
import com.symetor.ecpmobile.ecp.adapter.MenuTJYYAdapter;
import com.symetor.ecpmobile.ecp.adapter.MenuYGQDAdapter;
import com.symetor.ecpmobile.ecp.adapter.NewsAdapter;
import com.symetor.ecpmobile.ecp.app.CrashHandler;
import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.pop.PopSelect;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.barcode.BarcodeVC;
import com.symetor.ecpmobile.ecp.vc.business.scheule.ScheduleActivity;
import com.symetor.ecpmobile.ecp.vc.main.LocalData;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SubCommentMenuVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SubMenuVC;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.main.util.WeatherCode;
import com.symetor.ecpmobile.ecp.views.AdWidget;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobile.ecp.views.utils.RecyclerViewDivider;
import com.symetor.ecpmobilebase.bridge.CMDopenBrowser;
import com.symetor.ecpmobilecore.BaseFragment;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.annotation.HFSetListener;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
@HFLayout(layout = R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdWidget.OnItemClickListener, MenuYGQDAdapter.OnRecyclerViewItemClickListener, MenuTJYYAdapter.OnRecyclerViewItemClickListener, PopSelect.OnItemSelectListener, MenuCommenAdapter.OnRecyclerViewItemClickListener, MenuCYCDAdapter.OnRecyclerViewItemClickListener {
    /**
     * The banner is filled by initAd. Its taps come back through onItemClick, which reads the same
     * JSON entries back with ad.getmData().
     */
    @HFFindView(Id = R.id.ad)
    private AdWidget ad; // 首页广告

    /**
     * Toggles the position menu between 8 items and all items. Its tag is "0" when collapsed and
     * "1" when expanded; updateMenuView sets the tag and onClick reads it.
     */
    @HFSetListener(Id = R.id.menus_more)
    private TextView menus_more;//  更多菜单入口 员工/高管管理

    @HFSetListener(Id = R.id.product_service)
    private LinearLayout product_service;

    @HFSetListener(Id = R.id.zhiyefazhan)
    private LinearLayout zhiyefazhan;

    @HFSetListener(Id = R.id.menu_daiban)
    private LinearLayout menu_daiban;

    @HFSetListener(Id = R.id.ccb_collage)
    private LinearLayout ccb_collage;

    /**
     * Only one of the staff and leader containers is shown, chosen by the KEY_LDR_FLAG preference.
     * updateDaiBan reads this container's visibility to decide which badge to show.
     */
    @HFFindView(Id = R.id.menu_starff_container)
    private LinearLayout menu_starff_container;

    @HFFindView(Id = R.id.menu_leader_container)
    private LinearLayout menu_leader_container;

    @HFSetListener(Id = R.id.search_view)
    private LinearLayout searchView; // 首页搜索view

    /**
     * A four-column grid backed by ygqdAdapter. It shows level1, cut to its first 8 entries while
     * collapsed.
     */
    @HFFindView(Id = R.id.job_menu)
    private RecyclerView job_menu; // 员工/高管管理菜单

    @HFFindView(Id = R.id.home_welcome)
    private TextView home_welcome; // 首页顶部欢迎语

    @HFSetListener(Id = R.id.home_scaner)
    private View home_scaner; // 首页顶部 扫一扫

    @HFFindView(Id = R.id.home_weather_pic)
    private ImageView home_weather_pic; // 首页顶部 天气图标

    @HFFindView(Id = R.id.home_weather_txt0)
    private TextView home_weather_txt0; // 首页顶部 天气描述

    @HFFindView(Id = R.id.home_weather_txt1)
    private TextView home_weather_txt1; // 首页顶部 温度

    @HFFindView(Id = R.id.home_weather_txt2)
    private TextView home_weather_txt2;

    @HFFindView(Id = R.id.home_note_pic)
    private ImageView home_note_pic; // 首页顶部 提示图标

    @HFFindView(Id = R.id.home_note_txt)
    private TextView home_note_txt; // 首页顶部 提示文字

    @HFSetListener(Id = R.id.home_top_menu0)
    private View home_top_menu0; // 首页顶部左边第一个按钮

    @HFFindView(Id = R.id.home_top_menu0_pic)
    private ImageView home_top_menu0_pic;

    @HFFindView(Id = R.id.home_top_menu0_txt)
    private TextView home_top_menu0_txt;
    @HFSetListener(Id = R.id.home_top_menu1)
    private View home_top_menu1; // 首页顶部左边第二个按钮 即日程安排

    /**
     * updateDaiBan hides this badge whenever the staff container is visible. In the leader case it
     * is left as it was.
     */
    @HFFindView(Id = R.id.tv_daiban_num)
    private View mTvDaibanNum;
    /**
     * The unread badge. updateDaiBan shows it only when the staff container is visible and the
     * summed message count is above zero.
     */
    @HFFindView(Id = R.id.tv_menu_num)
    private View mTvMenuNum;

    @HFSetListener(Id = R.id.home_top_menu3)
    private View home_top_menu3; // 首页顶部左边第四个按钮

    @HFFindView(Id = R.id.home_top_menu3_pic)
    private ImageView home_top_menu3_pic;

    @HFFindView(Id = R.id.home_top_menu3_txt)
    private TextView home_top_menu3_txt;

    @HFFindView(Id = R.id.home_job)
    private View home_job; // 员工/高管 布局

    @HFFindView(Id = R.id.job_split)
    private View job_split; // 员工/高管 与常用办公布局之间分隔线

    @HFSetListener(Id = R.id.home_top_menu2)
    private View home_top_menu2; // 首页顶部第三个按钮

    @HFFindView(Id = R.id.home_top_menu2_pic)
    private ImageView home_top_menu2_pic;

    @HFFindView(Id = R.id.home_top_menu2_txt)
    private TextView home_top_menu2_txt;

    /**
     * A draggable entry button. Its touch listener in init handles both the dragging and the tap,
     * because it consumes every touch event.
     */
    @HFFindView(Id = R.id.iv_xiaozhi)
    private ImageView ivXiaozhi; // 首页小智入口

    @HFFindView(Id = R.id.home_job_txt)
    private TextView home_job_txt; // 员工管理 岗位

    /**
     * updateGangWei and updateygqdMenuData both set this button's visibility. In onResume the
     * second one runs later, so its choice is the one that lasts.
     */
    @HFSetListener(Id = R.id.home_job_switch)
    private View home_job_switch; // 员工管理 切换岗位按钮

    @HFSetListener(Id = R.id.home_top_wei)
    private View home_top_wei; // 首页顶部微 按钮

    @HFSetListener(Id = R.id.home_feedback)
    private View home_feedback; // 日志上传

    @HFSetListener(Id = R.id.home_tool)
    private View home_tool; // 小工具

    @HFSetListener(Id = R.id.home_zixun)
    private View home_zixun; // 产品资讯

    // 常用
    @HFFindView(Id = R.id.home_com_menu)
    private RecyclerView home_com_menu; //首页常用

    /**
     * Works the same way as menus_more, but for the common-office grid: tag "0" means collapsed
     * and "1" means expanded, and updateCommonMenu sets both the tag and the text.
     */
    @HFSetListener(Id = R.id.home_com_menu_more)
    private TextView home_com_menu_more;

    @HFSetListener(Id = R.id.home_com_menu_title_edit)
    private View home_com_menu_title_edit;//常用办公编辑按钮

    @HFFindView(Id = R.id.home_app_tuijian)
    private RecyclerView home_app_tuijian; // 业务应用推荐应用列表

    @HFFindView(Id = R.id.home_com_menu_title)
    private View home_com_menu_title;

    @HFFindView(Id = R.id.home_com_menu_split)
    private View home_com_menu_split; // 常用与news 控件之间的分割线

    @HFSetListener(Id = R.id.home_news_more)
    private View home_news_more;

    @HFFindView(Id = R.id.home_news_title)
    private View home_news_title;

    @HFFindView(Id = R.id.container)
    private FrameLayout container; // 小智圆点拖动时需要获取容器宽高

    /**
     * Holds the common-office layout and the position-menu layout as direct children.
     * changeMenuForG4 swaps their order by removing and re-adding one of them.
     */
    @HFFindView(Id = R.id.scroll_container)
    private LinearLayout scroll_container;

    /**
     * changeMenuForG4 looks for the ids of this layout and the next one among scroll_container's
     * children.
     */
    @HFFindView(Id = R.id.common_menu_layout)
    private LinearLayout commonMenuLayout;

    @HAFindView(Id = R.id.position_menu_layout)
    private LinearLayout positionMenuLayout;

    @HFFindView(Id = R.id.home_news)
    private RecyclerView rcNews; // 专家点评
    /**
     * Created empty in init and filled by getNews with the Inf_Grp array of the news response.
     */
    private NewsAdapter newsAdapter;

    /**
     * Index into both userPositions and gangweiNames, because updateGangWei builds the names in
     * userPositions order. If no position matches, it keeps its previous value.
     */
    private int currentJobIndex; // 当前岗位索引
    /**
     * Set only when updateGangWei finds the current positionId in userPositions. It is the
     * fallback positionId in updateGangweiSessionData and the key for tidying and caching menus.
     */
    private String currentPositionId = "";
    /**
     * The org code of the matched position. updateGangweiSessionData falls back to it when a menu
     * item carries no orgCode.
     */
    private String currentOrgCode;
    /**
     * userId, orgCode, desc, tel and userName are written on the UI thread by
     * onPopItemSelectListener just before logRun is queued on the executor, which reads them to
     * build and upload the log archive.
     */
    private String userId;
    private String orgCode;
    private String desc;
    private String tel;
    /**
     * Taken from the current position's JSON in updateGangWei. It decides the layout order in
     * changeMenuForG4 and is stamped onto every position menu item. It also picks the leader
     * default menu and is handed to the edit and sub-common-menu screens.
     */
    private String positionId = "";
    private String userName;
    /**
     * Holds the level-1 items of menuData followed by the app-center entries. updateMenuView
     * displays it, and onResume uses its first item's positionId to refresh the login info.
     */
    private JSONArray level1; // 当前显示的岗位菜单
    /**
     * Rebuilt from scratch on each updateGangWei call. It is the item list of the position-switch
     * popup, so a popup index maps directly to a userPositions index.
     */
    private JSONArray gangweiNames; // 用户所有岗位名称
    /**
     * The tidied full menu tree for the current position. dealYGQDItemClick searches it for
     * sub-menus of a clicked item.
     */
    private JSONArray menuData = new JSONArray(); // 用户所有菜单数据
    private MenuYGQDAdapter ygqdAdapter; // 员工高管管理菜单适配器
    private MenuCYCDAdapter commonAdapter; // 常用办公菜单适配器
    /**
     * Reloaded from MenuHelper on every updateygqdMenuData call. The product-info and tool buttons
     * take their sub-menus from it by parent ids.
     */
    private JSONArray commMenuData = new JSONArray(); // 常用办公菜单数据
    /**
     * Replaced on each updateCommonMenu call, so the adapter built in init over the first instance
     * only shows later data through setData.
     */
    JSONArray currentMenuData = new JSONArray();
    /**
     * Read by updateygqdMenuData, dealYGQDItemClick and the edit button. The code reads title,
     * imgSrc, menuId, menId and subItem from each entry.
     */
    private JSONArray ygxyMenuData = new JSONArray(); // 应用中心菜单数据
    private JSONArray universityData = new JSONArray(); // 大学的菜单

    private PopSelect logPop;

    /**
     * One-time setup. It sets the welcome text and the leader or staff container, builds the four
     * lists with their adapters and decorations, starts the news request, fills the banner, starts
     * a single location fix for the weather, and installs the drag handler on the entry button.
     */
    @Override
    public void init() {
        // 适配首页控件显示
        if (!TextUtils.isEmpty(GData.getUserName())) {
            // The greeting is set only when a user name exists; otherwise the layout's own text
            // stays.
            home_welcome.setText(GData.getUserName() + "，您好");
        }

        // 招聘招员和产品资讯
        if ("1".equals(SharedPreferencesHelper.getNativeSP().getString("KEY_LDR_FLAG", "0"))) {
            // Only the values "1" and "0" change visibility. Any other stored value leaves both
            // containers as the layout defines them.
            menu_leader_container.setVisibility(View.VISIBLE);
            menu_starff_container.setVisibility(View.GONE);
        } else if ("0".equals(SharedPreferencesHelper.getNativeSP().getString("KEY_LDR_FLAG", "0"))) {
            menu_leader_container.setVisibility(View.GONE);
            menu_starff_container.setVisibility(View.VISIBLE);
        }
        /*设置员工高管管理、首页常用办公、推荐应用列表*/
        {
            // Twelve dp, converted to pixels once and shared as the cell spacing of all three
            // four-column grids.
            int spacing = CommHelper.dip2px(mActivity, 12);
            /*员工高管菜单设置*/
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setAutoMeasureEnabled(true);
            // 设置布局管理器
            job_menu.setLayoutManager(gridLayoutManager);
            //设置样式
            job_menu.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
            // Starts empty. The first real data arrives when onResume calls updateygqdMenuData,
            // which ends in updateMenuView.
            ygqdAdapter = new MenuYGQDAdapter(new JSONArray(), mActivity, "0");
            ygqdAdapter.setListener(this);
            job_menu.setAdapter(ygqdAdapter);

            // 推荐应用
            setRecommendationApp(spacing);

            // 常用办公
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 4);
            gridLayoutManager1.setAutoMeasureEnabled(true);
            // 设置布局管理器
            home_com_menu.setLayoutManager(gridLayoutManager1);
            //设置样式
            home_com_menu.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
            // Built over the current currentMenuData instance. updateCommonMenu later pushes the
            // real or trimmed list through setData.
            commonAdapter = new MenuCYCDAdapter(currentMenuData, mActivity, "1");
            commonAdapter.setListener(this);
            home_com_menu.setAdapter(commonAdapter);

            /* 专家点评*/
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcNews.setLayoutManager(linearLayoutManager);
            newsAdapter = new NewsAdapter(new JSONArray(), mActivity);
            rcNews.setAdapter(newsAdapter);

            // 设置分隔线和颜色
            RecyclerViewDivider divider = new RecyclerViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, CommHelper.dip2px(mActivity, 4), mActivity.getResources().getColor(R.color.commom_bg));
            rcNews.addItemDecoration(divider);

            // Hidden until getNews finds at least one item, so an empty or failed response never
            // shows a bare title.
            home_news_title.setVisibility(View.GONE);

            getNews();
        }

        // Puts any running operation activity first, followed by the configured or bundled banner
        // images.
        initAd(); // 初始化首页广告条

        // The location result picks a weather station id, and getWeatherData then fills the
        // weather strip.
        getLocationData(); // 获取位置信息以更新天气

        // 小智入口：可拖动，松手后贴靠容器右侧，未移动时视为点击
        ivXiaozhi.setOnTouchListener(new View.OnTouchListener() {

            // initX and initY hold the finger position inside the view at ACTION_DOWN. initIVX and
            // initIVY hold the view's position at that moment, so ACTION_UP can tell a tap from a
            // drag.
            float initX = 0;
            float initY = 0;
            float initIVX = 0;
            float initIVY = 0;
            //控件的高
            int ivHeight;

            //控件的宽
            int ivWidth;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The size is read on each event rather than once, since the view may not have
                // been measured when the listener was attached.
                ivHeight = ivXiaozhi.getHeight();
                ivWidth = ivXiaozhi.getWidth();

                switch (event.getAction()) {

                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        // Down-point coordinates are relative to the view, not the screen, which
                        // is why the move handler can treat them as a fixed anchor.
                        initX = event.getX();
                        initY = event.getY();
                        initIVX = ivXiaozhi.getX();
                        initIVY = ivXiaozhi.getY();

                        break;

                    //手指离开
                    case MotionEvent.ACTION_UP:

                        //小智点击
                        float xDiff = Math.abs(ivXiaozhi.getX() - initIVX);
                        float yDiff = Math.abs(ivXiaozhi.getY() - initIVY);
                        // A release within 5 px of the start position on both axes counts as a
                        // tap. The tap opens zhishiku only if checkNeedLogin does not ask for a
                        // login first. Tap or drag, the view is then laid out flush with the
                        // container's right edge at its current top.
                        if (xDiff <= 5 && yDiff <= 5
                                && !MainUtils.checkNeedLogin(mActivity, new JSONObject().put("needLogin", "1"))) {
                            zhishiku();
                        }

                        // 贴靠容器右侧
                        ivXiaozhi.layout(container.getWidth() - ivWidth, ivXiaozhi.getTop(), container
                                .getWidth(), ivXiaozhi.getBottom());

                        break;

                    //手指移动
                    case MotionEvent.ACTION_MOVE:
                        //移动中动态设置位置
                        float x = event.getX();
                        float y = event.getY();

                        // Event coordinates are relative to the moving view, so each offset is
                        // only the movement since the last layout. For example, with the finger
                        // held 40 px inside the view and moved 30 px right, getX reads 70, the
                        // offset is 30, and after the layout the finger is again at 40 inside the
                        // view.
                        float xOffset = x - initX;
                        float yOffset = y - initY;

                        // Clamps the new left edge to at most container width minus view width.
                        // With a 1080 px container and a 120 px view, a wanted left of 1000
                        // becomes 960. The next line stops it going below 0.
                        int left = (int) (ivXiaozhi.getLeft() + xOffset) < (container.getWidth() - ivWidth) ?
                                //右边缘的纠正
                                (int) (ivXiaozhi.getLeft() + xOffset) : container.getWidth() - ivWidth;

                        //左边缘的纠正
                        left = left > 0 ? left : 0;

                        // Clamps vertically the same way, between 0 and container height minus
                        // view height.
                        int top = (int) (ivXiaozhi.getTop() + yOffset) < (container.getHeight() - ivHeight) ?
                                (int) (ivXiaozhi.getTop() + yOffset) : container.getHeight() - ivHeight;
                        top = top > 0 ? top : 0;

                        // Right and bottom are derived from the clamped left and top, so the view
                        // keeps its size while it moves.
                        int bottom = ivHeight + top;
                        int right = ivWidth + left;
                        ivXiaozhi.layout(left, top, right, bottom);

                        break;

                    default:
                        break;
                }

                // Returning true consumes every event, so no click listener on this view would
                // fire; the tap test in ACTION_UP stands in for it.
                return true;
            }

        });
    }


    /**
     * Refreshes on each return to the tab. The order matters: updateGangWei must run before
     * changeMenuForG4 and the menu updates, because it sets the positionId and currentPositionId
     * they read.
     */
    @Override
    public void onResume() {
        super.onResume();
        // level1 still holds the previous refresh's menu here. Its first item carries the
        // positionId that updateygqdMenuData stamped on it, and that id is pushed into GData's
        // login info.
        if (level1 != null && level1.length() > 0) {
            GData.updateLoginfo(level1.optJSONObject(0).optString("positionId"));
        }

        updateDaiBan(); // 待办消息统计

        // Reloads the positions from login info or cache and updates positionId before the layout
        // order is chosen.
        updateGangWei();

        changeMenuForG4();

        updateygqdMenuData();

        // 首页常用办公跟随者“我”的常用菜单流转
        updateCommonMenu(false);

        // Retries the news only when the last attempt left the list hidden, so a filled list is
        // not requested again.
        if (rcNews.getVisibility() == View.GONE) {
            getNews();
        }
    }

    /* 根据岗位调整常用办公与岗位菜单两个布局的先后顺序 */
    private void changeMenuForG4() {
        // Swaps the two menu layouts only when they are adjacent children. For children [A,
        // common, position, B] with positionCheck true, the loop finds common at 1 followed by
        // position at 2, removes index 2 and inserts it at 1, giving [A, position, common, B].
        int childCount = scroll_container.getChildCount();

        // When MainUtils.positionCheck accepts positionId, the position menu goes first; otherwise
        // the common-office layout goes first. Each branch swaps at most one pair.
        if (MainUtils.positionCheck(positionId)) {

            // 岗位菜单移到常用办公之前
            for (int i = 0; i < childCount; i++) {
                View ab = scroll_container.getChildAt(i);
                View ab_pre_ab = null;
                // The last child has no successor to compare with, so the scan ends here.
                if (i == childCount - 1) {
                    return;
                }

                if (ab.getId() == R.id.common_menu_layout) {
                    ab_pre_ab = scroll_container.getChildAt(i + 1);

                    if (ab_pre_ab.getId() == R.id.position_menu_layout) {
                        // The child after i is removed first and then inserted at i, which pushes
                        // the view at i one place down and completes the swap.
                        scroll_container.removeViewAt(i + 1);
                        //交换位置
                        scroll_container.addView(ab_pre_ab, i);
                        break;
                    }
                }
            }
        }  else {
            // 常用办公移到岗位菜单之前
            for (int i = 0; i < childCount; i++) {
                View ab = scroll_container.getChildAt(i);

                // Same end-of-list guard as the branch above, for the reverse swap that moves
                // common office ahead of the position menu.
                if (i == childCount - 1)
                    break;

                if (ab.getId() == R.id.position_menu_layout) {
                    View b = scroll_container.getChildAt(i + 1);

                    if (b.getId() == R.id.common_menu_layout) {
                        scroll_container.removeViewAt(i + 1);
                        //交换位置
                        scroll_container.addView(b, i);
                        break;
                    }

                }

            }
        }

    }

    /**
     * The first task fetches the news list for the current user. The chained task runs on the main
     * thread and shows the title and the list only when the response passes MainUtils.is12zero and
     * holds a non-empty Inf_Grp array.
     */
    private void getNews() {
        new HTask(null) {
            @Override
            public Object doTask(Object pre) {
                return CCBNet.getA0591U301(false, GData.getUserId());
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object preTask) {
                // A null result means no response, so the title and the list are hidden.
                if (preTask == null) {
                    home_news_title.setVisibility(View.GONE);
                    rcNews.setVisibility(View.GONE);
                }
                JSONObject js = (JSONObject) preTask;
                // Every failing path hides both views, so the visibility checked in onResume
                // reflects the last attempt.
                if (MainUtils.is12zero(js)) {
                    JSONArray ja = js.optJSONArray("Inf_Grp");
                    if (ja != null && ja.length() != 0) {
                        home_news_title.setVisibility(View.VISIBLE);
                        rcNews.setVisibility(View.VISIBLE);

                        newsAdapter.setData(ja);
                    } else {
                        home_news_title.setVisibility(View.GONE);
                        rcNews.setVisibility(View.GONE);
                    }
                } else {
                    home_news_title.setVisibility(View.GONE);
                    rcNews.setVisibility(View.GONE);
                }
                return null;
            }

        }.setMainThread(true)).exe();
    }

    /**
     * Uses the same 4-column grid and spacing as the other menus. The apps come from LocalData
     * without any network call, and taps go to onMenuTJYYItemClick.
     */
    private void setRecommendationApp(int spacing) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        // 设置布局管理器
        home_app_tuijian.setLayoutManager(gridLayoutManager);
        //设置样式
        home_app_tuijian.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));

        JSONArray array = LocalData.getRecommendApplication();
        MenuTJYYAdapter adapter = new MenuTJYYAdapter(array, mActivity, "0");
        adapter.setListener(this);
        home_app_tuijian.setAdapter(adapter);
    }

    /**
     * 获取位置信息
     */
    private void getLocationData() {
        AMapLocationClient mLocationClient;
        AMapLocationClientOption mLocationOption;

        // A client local to this method. It is kept alive by the listener below, which stops and
        // destroys it after the weather request has been started.
        mLocationClient = new AMapLocationClient(getContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix rather than continuous updates, and setOnceLocationLatest asks for
        // the newest fix.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // The address data is needed because the listener chooses the station from the fix's city
        // code.
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // This default station is used when there is no location object or the fix reports
                // an error code.
                String city = "54511";

                if (aMapLocation != null) {
                    int errorCode = aMapLocation.getErrorCode();
                    if (errorCode == 0) {
                        // Four known city codes map to station ids. Any other code shows the edit
                        // tip in home_note_txt and returns without requesting weather.
                        String cityCode = aMapLocation.getCityCode();

                        // 根据城市区号选择气象站编号
                        if ("028".equals(cityCode)) {
                            city = "56288";
                        } else if ("010".equals(cityCode)) {
                            city = "54511";
                        } else if ("0592".equals(cityCode)) {
                            city = "59134";
                        } else if ("0755".equals(cityCode)) {
                            city = "59493";
                        } else {
                            home_note_txt.setVisibility(View.VISIBLE);
                            home_note_txt.setText("小贴士：点击编辑可以查看更多功能！");
                            return;
                        }
                    }
                }
                // Weather is requested first; the location client is then stopped and destroyed,
                // so it delivers no further callbacks after this one.
                getWeatherData(city);
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * 根据气象站编号获取天气数据
     */
    private void getWeatherData(final String city) {
        // The first task builds and sends the weather query and returns its response text. The
        // chained task runs on the main thread, parses the first station record and fades in the
        // weather, the tip and the temperature.
        new HTask() {

            @Override
            public Object doTask(Object pre) {
                // The station id goes into the staIDs parameter. Its trailing "&" joins it to the
                // time range parameter appended after it.
                String staIDs = "staIDs=" + city + "&";

                // Calendar is lenient, so a negative hour rolls back into the previous day: at
                // 03:xx the set hour is -6, which normalizes to 18:00 of the day before.
                Calendar c = Calendar.getInstance();
                // 取当前小时往前9小时的时间段
                c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) - 9);
                Date d = c.getTime();
                // Only year, month, day and hour are kept, so the query covers one whole hour. For
                // hour 05 the range is "[yyyyMMdd050000,yyyyMMdd055959]".
                String now = new SimpleDateFormat("yyyyMMddHH").format(d);
                String time1 = now + "0000";
                String time2 = now + "5959";
                String timeRange = "[" + time1 + "," + time2 + "]";
                String timeRangeParam = "timeRange=" + timeRange;
                // The base address is read from the local key _weather_url_ and falls back to the
                // built-in default. The query asks for hourly surface data for one station and the
                // time range built above.
                return CCBNet.sendGetReq(GData.js_localGet("_weather_url_", "http://api.data.cma.cn:8090/api") + "?" + "userId=CMA_USER_ID" + "&pwd=CMA_PASSWORD" + "&dataFormat=json" + "&interfaceId=getSurfEleByTimeRangeAndStaID" + "&elements=TEM,TEM_Max,TEM_Min,WEP_Now,Station_Id_C,Year,Mon,Day,Hour" + "&dataCode=SURF_CHN_MUL_HOR" + "&" + staIDs + timeRangeParam);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object pre) {
                // No response means nothing is changed and the weather views keep their state.
                if (pre == null)
                    return null;
                String d = (String) pre;

                try {
                    JSONObject re = new JSONObject(d);
                    // Only returnCode "0" with a non-empty DS array updates the views; only the
                    // first record is used.
                    String state = re.optString("returnCode");
                    if ("0".equals(state)) {
                        JSONArray array = re.optJSONArray("DS");
                        if (array == null || array.length() <= 0)
                            return null;
                        JSONObject ds1 = array.optJSONObject(0);
                        // A missing WEP_Now counts as 0.0000. The value is rounded half-up to an
                        // int, so 2.5 becomes 3, and that int selects the name and the image in
                        // WeatherCode.
                        String wep = ds1.optString("WEP_Now", "0.0000");
                        double dw = Double.parseDouble(wep);
                        BigDecimal bigDecimal = new BigDecimal(dw);
                        int weatherCode = Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());

                        JSONObject item = WeatherCode.getWeatherDataByCode(weatherCode);

                        // A single 500 ms fade-in is shared by the description, the tip icon, the
                        // tip text and the icon, so they appear together.
                        AnimationSet ex = new AnimationSet(true);
                        AlphaAnimation am = new AlphaAnimation(0.0f, 1.0f);
                        am.setDuration(500);
                        ex.addAnimation(am);

                        home_weather_txt0.setText(item.optString("name"));
                        home_weather_txt0.startAnimation(ex);
                        home_weather_txt0.setVisibility(View.VISIBLE);

                        home_note_pic.startAnimation(ex);
                        home_note_pic.setVisibility(View.VISIBLE);

                        // The tip text is derived from the weather name;
                        // WeatherCode.getWeatherTips maps the name to a tip.
                        home_note_txt.setText("小贴士：" + WeatherCode.getWeatherTips(getActivity(), item.optString("name")));
                        home_note_txt.startAnimation(ex);
                        home_note_txt.setVisibility(View.VISIBLE);

                        home_weather_pic.setImageResource(item.optInt("img"));
                        home_weather_pic.startAnimation(ex);
                        home_weather_pic.setVisibility(View.VISIBLE);

                        // A missing TEM counts as 20. The value is rounded half-up, and any result
                        // of 50 or more, or -50 or less, is dropped: the temperature stays hidden
                        // while the description is already shown.
                        double dt = Double.parseDouble(ds1.optString("TEM", "20"));
                        BigDecimal bigDecimalT = new BigDecimal(dt);
                        int t = Integer.parseInt(bigDecimalT.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                        if (t >= 50 || t <= (-50)) {
                            return null;
                        }

                        // The temperature fades in with the bare alpha animation rather than the
                        // set.
                        home_weather_txt1.setText(t + "°C");
                        home_weather_txt1.startAnimation(am);
                        home_weather_txt1.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse failure, such as a non-numeric WEP_Now, only prints the stack; views
                    // already updated stay as they are.
                    e.printStackTrace();
                }
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Finds the current position and all positions, shows the current name on the switch row, and
     * records the matching position's id and org code. GData's login info is preferred, and the
     * SharedPreferences copies are used when it is absent.
     */
    private void updateGangWei() {
        gangweiNames = new JSONArray();
        JSONObject loginfo = GData.getLoginfo();
        JSONObject currentPosition = null;
        JSONArray userPositions = null;
        // loginfo为空时从本地缓存读取岗位信息
        if (loginfo == null) {
            // An empty or unparsable cached string throws and leaves the value null, which makes
            // the method return below without touching the views.
            try {
                currentPosition = new JSONObject(SharedPreferencesHelper.getNativeSP().getString("s_gangwei4", ""));
            } catch (Exception e) {
            }

            try {
                userPositions = new JSONArray(SharedPreferencesHelper.getNativeSP().getString("s_gangwei14", ""));
            } catch (Exception e) {
            }
        } else {
            // Each part present in the login info is written back to the cache, so a later call
            // without login info can still show positions.
            currentPosition = loginfo.optJSONObject("currentPosition");
            if (currentPosition != null) {
                SharedPreferencesHelper.getNativeSP().put("s_gangwei4", currentPosition.toString());
            }

            userPositions = loginfo.optJSONArray("userPositions");
            if (userPositions != null) {
                SharedPreferencesHelper.getNativeSP().put("s_gangwei14", userPositions.toString());
            }
        }
        // Both the current position and the position list are needed. Without either, positionId
        // and the switch row keep their previous state.
        if (currentPosition == null || userPositions == null)
            return;

        positionId = currentPosition.optString("positionId");

        // userPositions is non-null by here, so this branch is taken only for an empty list, which
        // hides the switch button.
        if (userPositions == null || userPositions.length() == 0) {
            home_job_switch.setVisibility(View.GONE);
            return;
        }

        if (loginfo != null) {
            // Saves the org data for this position through MenuHelper, keyed by user and
            // positionId. This happens only with live login info, not with cached data.
            MenuHelper.savePossionInfoByPosionId(GData.getUserId(), positionId, loginfo.optJSONObject("orgInfo"), loginfo.optJSONObject("orgAncestorInfo"), loginfo.optJSONObject("currentPosition"));
        }

        home_job_switch.setVisibility(View.VISIBLE);

        // Each entry adds its name to gangweiNames. The entry whose positionId matches also sets
        // the index, the current id and org code, and the session data. With positions [a, b, c]
        // and current b, the index becomes 1 and the row shows b's name.
        for (int i = 0; i < userPositions.length(); i++) {
            JSONObject info = userPositions.optJSONObject(i);
            if (info.optString("positionId").equals(positionId)) {
                currentJobIndex = i;
                currentPositionId = info.optString("positionId");
                currentOrgCode = info.optString("orgCode");

                updateGangweiSessionData(currentPositionId, currentOrgCode);
            }
            gangweiNames.put(info.optString("positionName"));
        }

        // optString returns an empty string for an index outside the names array, which can happen
        // when the list shrinks and no entry matches.
        home_job_txt.setText(gangweiNames.optString(currentJobIndex));
    }

    /**
     * Builds the session JSON of user id, login name, position and org code, and stores it under
     * the local key _s_orgCode_sys_pjf_. With no user info, the user fields come out empty.
     */
    private void updateGangweiSessionData(String positionId, String orgcode) {
        JSONObject pinfo = GData.getUserInfo();

        if (pinfo == null)
            pinfo = new JSONObject();
        JSONObject sessionData = new JSONObject();
        sessionData.put("userId", pinfo.optString("userId"));
        sessionData.put("empeIdLandNm", pinfo.optString("empeIdLandNm"));
        sessionData.put("orgCode", orgcode);

        // An empty positionId argument falls back to currentPositionId, and the same holds for
        // orgCode below. A menu item without these fields therefore reuses the current position's
        // values.
        if (!CommHelper.checkNull(positionId)) {
            sessionData.put("positionId", positionId);
        } else {
            sessionData.put("positionId", currentPositionId);
        }
        // This put overwrites the orgCode written above, so the fallback value is the one that is
        // stored.
        if (!CommHelper.checkNull(orgcode)) {
            sessionData.put("orgCode", orgcode);
        } else {
            sessionData.put("orgCode", currentOrgCode);
        }
        GData.js_localSet("_s_orgCode_sys_pjf_", sessionData.toString());
    }

    /**
     * Sums the "num" field of each count row that IMMsgUtils returns for message type "0",
     * skipping null rows. For rows with num 2 and 3 the total is 5, and the badge is shown.
     */
    private void updateDaiBan() {
        int number = 0;
        JSONArray array = IMMsgUtils.queryMessageByTypeAndMessageCount(GData.getUserId(), "0");
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null)
                    number += o.optInt("num");
            }
        }

        // The menu badge is used only in the staff layout. In the leader layout both it and the
        // count are ignored.
        if (menu_starff_container.getVisibility() == View.VISIBLE) {
            mTvDaibanNum.setVisibility(View.GONE);
            if (number <= 0) {
                mTvMenuNum.setVisibility(View.GONE);
            } else {
                mTvMenuNum.setVisibility(View.VISIBLE);
            }
        } else {
            mTvMenuNum.setVisibility(View.GONE);
        }
    }

    /**
     * 切换账号，首页数据需要更新
     */
    public void updateUI() {
        // 更新首页广告条
        initAd();

        // The account-switch refresh. Unlike onResume it does not reorder the layouts or recount
        // the badge, but it keeps the same order: positions before menus.
        updateGangWei();//岗位更新

        updateygqdMenuData();// 员工/高管 菜单流转

        // 首页常用办公跟随者“我”的常用菜单流转
        updateCommonMenu(false);

        if (!TextUtils.isEmpty(GData.getUserName())) {
            home_welcome.setText(GData.getUserName() + "，您好");
        }

        // 招聘招员和产品资讯
        if ("1".equals(SharedPreferencesHelper.getNativeSP().getString("KEY_LDR_FLAG", "0"))) {
            menu_leader_container.setVisibility(View.VISIBLE);
            menu_starff_container.setVisibility(View.GONE);
        } else if ("0".equals(SharedPreferencesHelper.getNativeSP().getString("KEY_LDR_FLAG", "0"))) {
            menu_leader_container.setVisibility(View.GONE);
            menu_starff_container.setVisibility(View.VISIBLE);
        }

        // 专家点评
        getNews();
    }

    /* 首页广告条：当前有效的运营活动放在第一页，其后为配置的轮播图 */
    private void initAd() {
        // The current time in milliseconds, as a string, is the bound for the activity's start and
        // end columns in the query below.
        Date date = new Date();
        String nowDate = String.valueOf(date.getTime());
        DBHelper dbHelper = DBHelper.getInstance();
        dbHelper.openDB();
        // Selects operation activities whose avyadsttm is before now and whose avyadtmttm is after
        // now. The database is closed again right after the query.
        List<OperationActivity> operationActivityListT = dbHelper.query(OperationActivity.class, "avyadsttm<? and avyadtmttm>?", new String[]{nowDate, nowDate}, null, null, null, null, null);
        dbHelper.closeDB();
        // 处理活动广告
        JSONArray ja = new JSONArray();
        // Only the first matching activity becomes a banner page, and only when it has a picture
        // path.
        if (!operationActivityListT.isEmpty()) {
            String path = operationActivityListT.get(0).getAvyadpicadr();
            if (!TextUtils.isEmpty(path)) {
                // 去掉/ecpweb/page，拼接本地资源文件路径
                if (path.contains("/ecpweb/page"))
                    path = path.replace("/ecpweb/page", "");
                String imgPath = "file://" + EnvironmentHelper.getAppFile("resource" + CommHelper.getAppVersionCode(mActivity)).getAbsolutePath() + File.separator + "www" + path;
                JSONObject fJo = new JSONObject();
                // This flag is what makes onItemClick treat the page as an activity link and use
                // its url and title.
                fJo.put("operationActivity", true);
                fJo.put("path", imgPath);
                fJo.put("url", operationActivityListT.get(0).getAvyadaddress());
                fJo.put("title", operationActivityListT.get(0).getOprtavynm());
                ja.put(fJo);
            }
        }
        // Configured bannerImg entries are resolved by name, and names that resolve to no file are
        // skipped. With no configuration, every file in common/banner_img is used instead, in
        // listFiles order.
        JSONArray imgs = CCBResourceUtil.getInstance().getWWWConf().optJSONArray("bannerImg");
        if (imgs == null || imgs.length() == 0) {
            // 未配置轮播图时读取本地banner_img目录
            File checkImg = CCBResourceUtil.getInstance().getFile("common/banner_img");
            if (checkImg != null) {
                File[] imgFiles = checkImg.listFiles();
                if (imgFiles != null)
                for (File f : imgFiles) {
                    JSONObject jo = new JSONObject();
                    jo.put("path", "file://" + f.getAbsolutePath());
                    ja.put(jo);
                }
            }
        } else {
            // These configured images carry only a path, so their later taps find no action or
            // param.
            int len = imgs.length();
            for (int i = 0; i < len; i++) {
                File f = CCBResourceUtil.getInstance().getFile(imgs.optJSONObject(i).optString("name"));
                if (f != null) {
                    JSONObject jo = new JSONObject();
                    jo.put("path", "file://" + f.getAbsolutePath());
                    ja.put(jo);
                }
            }
        }
        // The activity page stays first because ja was filled in that order before the images were
        // added.
        ad.setData(ja, R.drawable.dot_2, R.drawable.dot_0, R.drawable.dot_1, true);
        ad.setOnItemClickListener(this);
    }

    /**
     * 拼接岗位菜单,并更新高管/员工管理菜单和应用中心/员工应用菜单,
     */
    public void updateygqdMenuData() {
        // Rebuilds level1 for the position grid. It takes the login info's userFuncs (or the
        // cached s_ygqdmenu4 copy), tidies them for currentPositionId, keeps the level-1 items,
        // appends the app-center entries and redraws. The common-office data is reloaded first for
        // the product and tool buttons.
        commMenuData = MenuHelper.getCommonMenuData();
        if (commMenuData == null)
            commMenuData = new JSONArray();

        JSONArray ygqdMenuData = null;
        // 员工高管管理菜单写入
        JSONObject loginfo = GData.getLoginfo();
        // A session value of "true" means the user has no position: the grid gets an empty list
        // and the switch row is hidden.
        String noPosition = GData.js_sessionGet("sys_no_position");

        if (!CommHelper.checkNull(noPosition) && noPosition.equals("true")) {
            home_job_switch.setVisibility(View.GONE);
            ygqdMenuData = new JSONArray();
        } else {
            home_job_switch.setVisibility(View.VISIBLE);
            if (loginfo == null) {
                try {
                    ygqdMenuData = new JSONArray(SharedPreferencesHelper.getNativeSP().getString("s_ygqdmenu4", ""));
                } catch (Exception e) {
                    ygqdMenuData = new JSONArray();
                }
            } else {
                // The userFuncs items are changed in place. Each one gets the current positionId,
                // so dealYGQDItemClick can later find its sub-menus under that position, and
                // needLogin "1", so a tap requires login.
                ygqdMenuData = loginfo.optJSONArray("userFuncs");
                if (ygqdMenuData != null) {
                    for (int i = 0; i < ygqdMenuData.length(); i++) {
                        JSONObject menu = ygqdMenuData.optJSONObject(i);
                        menu.put("positionId", positionId);
                        menu.put("needLogin", "1");
                    }

                    // Cached so that a later call without login info shows the same menu.
                    SharedPreferencesHelper.getNativeSP().put("s_ygqdmenu4", ygqdMenuData.toString());
                } else
                    ygqdMenuData = new JSONArray();
            }
        }

        // 应用中心(员工应用)菜单
        if (ygxyMenuData == null)
            ygxyMenuData = new JSONArray();

        // The position section is shown unconditionally, even when the grid ends up empty.
        home_job.setVisibility(View.VISIBLE);
        job_split.setVisibility(View.VISIBLE);
        job_menu.setVisibility(View.VISIBLE);

        // The tidied tree is cached per position, so MenuHelper.getMenuDataByPositionId can find
        // it when a tapped item names this position.
        menuData = MenuHelper.tidyMenus(ygqdMenuData, currentPositionId);
        MenuHelper.addMenuDataByPositionId(currentPositionId, menuData); // 缓存该岗位的菜单数据

        // 展示一级目录在岗位界面的“员工/高管管理”菜单上
        level1 = new JSONArray();
        if (menuData != null) {
            for (int i = 0; i < menuData.length(); i++) {
                JSONObject o = menuData.optJSONObject(i);
                // Only level-1 items go on the grid. Setting type 0 routes their taps through
                // dealYGQDItemClick in onMenuYGQDItemClick.
                if (o.optInt("menuLevel") == 1) {
                    o.put("type", 0);
                    level1.put(o);
                }
            }
        }

        JSONObject ygxyMenu = new JSONObject();

        // 将应用中心data拼接到员工高管管理data后面，并删除重复菜单
        for (int i = 0, iLen = ygxyMenuData.length(); i < iLen; i++) {
            // Each app-center entry gets a negative menuID derived from its index: index 0 gives
            // -1003 and index 1 gives -1004. The non-empty menuID sends its taps into the
            // app-center branch of dealYGQDItemClick.
            ygxyMenu = new JSONObject();
            ygxyMenu.put("menuName", ygxyMenuData.optJSONObject(i).optString("title"));
            ygxyMenu.put("iconName", ygxyMenuData.optJSONObject(i).optString("imgSrc"));
            ygxyMenu.put("menuId", ygxyMenuData.optJSONObject(i).optString("menuId"));
            ygxyMenu.put("menuID", -1002 - (i + 1));
            ygxyMenu.put("type", 0);
            ygxyMenu.put("needLogin", "1");
            // Before an entry is appended, the first existing item with the same menuId is
            // removed, so the app-center version replaces it.
            delelteYGDMenu(ygxyMenu.optString("menuId"), level1);
            level1.put(ygxyMenu);
        }

        // Redraws collapsed, so the grid shows at most 8 items after each rebuild.
        updateMenuView();
    }

    /**
     * Shows the user's common menu on the home grid. It reads the commonmenu2 cache; when the
     * cache is empty it builds the default for a leader or a staff member and saves it. At most 8
     * items are shown unless the grid is expanded.
     */
    private void updateCommonMenu(boolean isExpand) {
        String commonmenu_v1 = SharedPreferencesHelper.getNativeSP().getString("commonmenu2", "");
        // 无缓存时根据领导标志生成默认常用菜单并缓存
        if (TextUtils.isEmpty(commonmenu_v1)) {
            if ("1".equals(SharedPreferencesHelper.getNativeSP().getString("KEY_LDR_FLAG", "0"))) {
                // The leader default depends on positionId, so it is only right after
                // updateGangWei has run.
                currentMenuData = LocalData.getLeaderCommonMemu(positionId);
            } else {
                currentMenuData = LocalData.getEmpCommonMenu();
            }
            // Saving the default means that later calls, and the edit page, read the stored list
            // instead of rebuilding it.
            SharedPreferencesHelper.getNativeSP().put("commonmenu2", currentMenuData.toString());
        } else {
            try {
                // A corrupt cache gives an empty grid rather than an exception.
                currentMenuData = new JSONArray(commonmenu_v1);
            } catch (Exception e) {
                e.printStackTrace();
                currentMenuData = new JSONArray();
            }
        }

        // 首页显示常用菜单
        if (currentMenuData.length() > 8) {
            // With 11 items, the collapsed grid shows 8, sets the tag to "0" and reads "查看更多". A
            // tap passes "0".endsWith("0"), which is true, so the next call shows all 11 and sets
            // the tag to "1".
            home_com_menu_more.setVisibility(View.VISIBLE);
            if (isExpand) { // 展开处理
                commonAdapter.setData(currentMenuData);
                home_com_menu_more.setTag("1");
                home_com_menu_more.setText("收起");
            } else { // 默认收起处理
                JSONArray jsonArray = new JSONArray();
                // Copies the first 8 entries. This branch only runs with more than 8, so every
                // optJSONObject here finds an item.
                for (int j = 0; j < 8; j++)
                    jsonArray.put(currentMenuData.optJSONObject(j));
                commonAdapter.setData(jsonArray);
                home_com_menu_more.setTag("0");
                home_com_menu_more.setText("查看更多");
            }
        } else {
            commonAdapter.setData(currentMenuData);
            home_com_menu_more.setVisibility(View.GONE);
        }
    }

    /**
     * 删除菜单数组中指定menuId的菜单
     *
     * @param menuId 菜单id
     * @param data   菜单数组
     */

    private void delelteYGDMenu(String menuId, JSONArray data) {
        // Only the first item with a matching menuId is removed, and the loop stops right after
        // the removal, so the shifted indices are never read.
        JSONObject ygdo = new JSONObject();
        for (int j = 0, jLen = data.length(); j < jLen; j++) {
            ygdo = data.optJSONObject(j);
            if (menuId.equals(ygdo.optString("menuId"))) {
                data.remove(j);
                break;
            }
        }
    }

    // 展示员工/高管管理菜单，默认收起
    public void updateMenuView() {
        // Collapsed is the default after every rebuild of level1.
        updateMenuView(false);
    }

    public void updateMenuView(boolean isExpand) {
        // Uses the same 8-item rule and tag toggle as the common-office grid, but shows level1.
        if (level1.length() > 8) {
            menus_more.setVisibility(View.VISIBLE);
            if (isExpand) { // 展开显示全部菜单
                menus_more.setText("收起");
                menus_more.setTag("1");
                ygqdAdapter.setData(level1);
            } else {
                // 收起时只显示前8条菜单
                menus_more.setText("查看更多");
                menus_more.setTag("0");
                JSONArray data = new JSONArray();
                for (int j = 0; j < 8; j++)
                    data.put(level1.optJSONObject(j));
                ygqdAdapter.setData(data);
            }
        } else {
            menus_more.setVisibility(View.GONE);
            ygqdAdapter.setData(level1);
        }
    }

    /**
     * Switches to the position at index which in userPositions on a background HTask, like the
     * network steps elsewhere here. It posts 1006 to show a progress text and then posts 1022 on
     * success. On failure it posts 1023 with "切换岗位失败". 1005 is posted on both paths.
     */
    private void exchangePosition(final int which) {
        new HTask() {
            @Override
            public Object doTask(Object pre) {
                final JSONObject loginf = GData.getLoginfo();
                if (loginf == null)
                    return null;

                JSONArray userPositions = loginf.optJSONArray("userPositions");
                if (userPositions == null)
                    return null;

                // The popup index matches userPositions order because updateGangWei built
                // gangweiNames from the same array.
                JSONObject currPosition = userPositions.optJSONObject(which);
                if (currPosition == null)
                    return null;

                JSONObject userInfo = loginf.optJSONObject("userInfo");
                if (userInfo == null)
                    return null;

                JSONObject msg = new JSONObject();
                msg.put("style", 1);
                msg.put("text", "岗位切换中...");
                HandlerHelper.getInstance().sendMessage(true, 0, 1006, msg);

                final JSONObject json = CCBNet.doSwitchPosition(userInfo.optString("userId"), currPosition.optString("positionId"), currPosition.optString("positionName"), currPosition.optString("orgCode"));

                // Success requires both userFuncs and positionInfo in the response. Only then is
                // the login info rewritten, before 1022 triggers the refresh.
                if (json != null && json.has("userFuncs") && json.optJSONObject("positionInfo") != null) {
                    switchUpdateLoginfo(loginf, json);

                    HandlerHelper.getInstance().sendMessage(true, 0, 1022);
                    HandlerHelper.getInstance().sendMessage(true, 0, 1005, new JSONObject());
                } else {
                    HandlerHelper.getInstance().sendMessage(true, 0, 1005, new JSONObject());
                    HandlerHelper.getInstance().sendMessage(true, 0, 1023, "切换岗位失败");
                }

                return null;
            }
        }.exe();
    }

    /**
     * 通过岗位id查询当前岗位对象
     */
    public JSONObject findPositionInfoById(final JSONObject loginf, final String positionId) {

        // A linear search over userPositions by positionId. It returns null for an empty id, a
        // missing array or no match.
        JSONArray userPositions = loginf.optJSONArray("userPositions"); // 岗位信息

        if (CommHelper.checkNull(positionId) || userPositions == null)
            return null;

        for (int i = 0; i < userPositions.length(); i++) {
            if (userPositions.getJSONObject(i).optString("positionId").equals(positionId)) {
                return userPositions.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Copies the new menus and org data into loginf and builds the new currentPosition, then
     * stores loginf through GData.setLoginfo, so the later updateGangWei reads the switched
     * position.
     */
    private void switchUpdateLoginfo(final JSONObject loginf, final JSONObject json) {
        JSONObject orgInfo = json.optJSONObject("orgInfo");//组织
        JSONObject orgAncestorInfo = json.optJSONObject("orgAncestorInfo");

        JSONArray menus = json.optJSONArray("userFuncs");//菜单、角色
        // The new menus go through MenuHelper.clearMenuData before they are stored in the login
        // info.
        MenuHelper.clearMenuData(menus);
        loginf.put("userFuncs", menus);
        loginf.put("orgInfo", json.optJSONObject("orgInfo"));
        loginf.put("orgAncestorInfo", json.optJSONObject("orgAncestorInfo"));

        JSONObject positionInfo = json.optJSONObject("positionInfo");//职位
        String positionId = positionInfo.optString("positionId");

        // This uses the field positionId, which still holds the position read by the last
        // updateGangWei, not the new id read from positionInfo above.
        MenuHelper.savePossionInfoByPosionId(GData.getUserId(), this.positionId, orgInfo, orgAncestorInfo, positionInfo);
        // The matching userPositions entry is preferred so that the stored position has the same
        // shape as the list entries. When the list has no match, the response's positionInfo is
        // used.
        JSONObject currpositionInfo = findPositionInfoById(loginf, positionId);
        if (currpositionInfo == null)
            currpositionInfo = json.optJSONObject("positionInfo");
        JSONArray roleAuthInfoList = currpositionInfo.optJSONArray("roleAuthInfoList");
        JSONArray roleAuthInfoListJP = positionInfo.optJSONArray("roleAuthInfoList");
        // The entry's own roleAuthInfoList is kept when present; otherwise the response's list is
        // copied onto it.
        if (roleAuthInfoList != null) {
            currpositionInfo.put("roleAuthInfoList", roleAuthInfoList);
        } else {
            currpositionInfo.put("roleAuthInfoList", roleAuthInfoListJP);
        }

        loginf.put("currentPosition", currpositionInfo);
        GData.setLoginfo(loginf);
    }

    /**
     * Handles clicks for every view bound with HFSetListener.
     */
    @Override
    public void onClick(View v) {
        // 除以下按钮外，其余点击均需登录
        if (v.getId() != R.id.home_com_menu_more && v.getId() != R.id.menus_more
                && v.getId() != R.id.home_news_more && v.getId() != R.id.home_tool
                && v.getId() != R.id.home_zixun) {
            // Only the two more-toggles, the news more link, the tool button and the product-info
            // button work without login. Any other click stops here if checkNeedLogin says a login
            // is needed.
            if (MainUtils.checkNeedLogin(mActivity, new JSONObject().put("needLogin", "1")))
                return;
        }

        switch (v.getId()) {
            // Opens the search screen with type "01" and content 1.
            case R.id.search_view: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");
                bundle.putInt("content", 1);
                Intent sv = new Intent(getActivity(), SearchVC.class);
                sv.putExtras(bundle);
                startActivity(sv);
                break;
            }
            case R.id.zhiyefazhan:
                zhishiku();
                break;
            case R.id.home_zixun:
            // Both buttons open the sub-menu under parent MOB90901 of the common-office data, with
            // that whole data set passed along as the full menu.
            case R.id.product_service://产品与资讯
                goSubMenu(MenuHelper.getSubMenus(commMenuData, "MOB90901"), "产品资讯", commMenuData);
                break;
            case R.id.home_top_menu1:
            case R.id.menu_daiban://待办事项
                startActivity(new Intent(getActivity(), ScheduleActivity.class));
                new JSONObject();
                break;
            case R.id.menus_more:
                // The tag holds the current state, so "0" (collapsed) asks for expansion and "1"
                // asks for collapse.
                updateMenuView("0".endsWith(v.getTag().toString()));
                break;
            case R.id.home_com_menu_more:
                updateCommonMenu("0".endsWith(v.getTag().toString()));
                break;
            case R.id.home_com_menu_title_edit: {
                // The edit page gets the app-center data, when present, and the current
                // positionId.
                Bundle editArgs = new Bundle();
                if (ygxyMenuData != null) {
                    editArgs.putString("ygxyMenuData", ygxyMenuData.toString());
                }
                editArgs.putString("positionId", positionId);
                IntentHelper.startIntent2Activity(mActivity, "home_commenu_eidt", editArgs);
                break;
            }
            case R.id.home_job_switch:
                // The positions are refreshed first so that the popup names and the preselected
                // index match the current login info.
                updateGangWei();

                PopSelect switchGangWei = new PopSelect(getActivity(), gangweiNames, "岗位切换", currentJobIndex, ((MainVC) getActivity()).getRootView(), 0);

                switchGangWei.setListener(new PopSelect.OnItemSelectListener() {

                    @Override
                    public void onPopItemSelectListener(int pos, int which) {
                        // which is the chosen index, used directly as an index into userPositions.
                        exchangePosition(which);
                    }
                });
                switchGangWei.show();
                break;
            case R.id.home_scaner:
                // Starts a barcode/QR scan with BarcodeVC as the capture screen, unlocked
                // orientation and the scanned image kept.
                final IntentIntegrator integrator = new IntentIntegrator(mActivity);
                integrator.setBarcodeImageEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(BarcodeVC.class);
                integrator.setPrompt("条形码/二维码 扫描");
                integrator.initiateScan();
                break;
            case R.id.ccb_collage:
            case R.id.home_top_wei:
                Toast.makeText(mActivity, "该功能正在建设中，敬请期待", Toast.LENGTH_LONG).show();
                break;
            case R.id.home_news_more: {

                JSONObject o = new JSONObject();
                // aplId AC9809 is none of the ids with special handling in dealRLZYItemClick, so
                // the page opens from this aplUrl.
                o.put("aplUrl", "/ecpweb/page/mobileNew/mobile3/index.html#/expertPoint");
                o.put("menuName", "");
                o.put("menuId", "A9009");
                o.put("supMenu", "AC9999");
                o.put("aplId", "AC9809");
                o.put("topMenu", "MOC91801");
                o.put("menuLevel", "1");

                dealRLZYItemClick(o);
                break;
            }

            case R.id.home_tool:
                // Same as product info, but with parent MOB91001.
                goSubMenu(MenuHelper.getSubMenus(commMenuData, "MOB91001"), "小工具", commMenuData);
                break;

            // Delegates to MainVC.jumpGouTong, so this fragment must be hosted by MainVC.
            case R.id.home_top_menu0:
                ((MainVC) mActivity).jumpGouTong();
                break;

            case R.id.home_top_menu2:
                zhishiku();
                break;

            case R.id.home_top_menu3:
                dealMenuWentifankui();
                break;

            // 日志上传
            case R.id.home_feedback: {
                // logPop is dismissed only when it has a value.
                if (logPop != null)
                    logPop.dismiss();
                final JSONArray log = new JSONArray();
                // The order of these reasons matches the pos mapping in onPopItemSelectListener: 0
                // is reconnect, 1 is menu, and any other is other.
                log.put("网络断开后重连不起").put("菜单无法打开或打开白屏").put("其他");
                PopSelect pop = new PopSelect(getActivity(), log, "上传原因", -1, getView(), 1);
                pop.setListener(HomeFragment.this);
                pop.show();
                break;
            }
            default:
                break;
        }
    }

    /*问题与反馈*/
    private void dealMenuWentifankui() {
        // Opens the local feedback menu, passing the same array as both the shown items and the
        // full menu.
        JSONArray array = LocalData.getWentiyufankuiMenuData();
        goSubMenu(array, "问题与反馈", array);
    }

    /*知识百科*/
    private void dealMenuZhishibaike() {
        // Reached from dealYGQDItemClick when the menu id is MOJ91801. It opens the local
        // knowledge menu in the same way.
        JSONArray array = LocalData.getzhishiMenuData();
        goSubMenu(array, "知识百科", array);
    }

    /*智能分享*/
    private void zhishiku() {
        // Reuses the normal menu-click routing with a local menu object, so any id it holds goes
        // through the same special cases.
        JSONObject zhiNengFenXiangData = LocalData.getZhiNengFenXiangData();
        dealYGQDItemClick(zhiNengFenXiangData);
    }


    //轮播图点击事件
    @Override
    public void onItemClick(int position, String contents) {
        // Reads the entry back from the banner by position to find out what was tapped.
        JSONArray jsonArray = ad.getmData();
        String url = jsonArray.optJSONObject(position).optString("url");
        // Activity pages open their url in a web view through message 1026, after a login check.
        // Activity pages with an empty url do nothing.
        if (jsonArray.optJSONObject(position).optBoolean("operationActivity", false)) {
            // 运营活动地址为空时不处理
            if (!TextUtils.isEmpty(url)) {
                if (MainUtils.checkNeedLogin(mActivity, new JSONObject().put("needLogin", "1")))
                    return;
                JSONObject json = new JSONObject();
                json.put("url", url);
                json.put("menuName", ad.getmData().optJSONObject(position).optString("title"));
                json.put("menuId", "-1");
                HandlerHelper.getInstance().sendMessage(true, 0, 1026, json);
            }
        } else {
            // For other pages, the entry's own needLogin decides whether a login is required;
            // without it, checkNeedLogin gets null. Only action "webview" with a non-empty param
            // opens a page.
            if (jsonArray != null && jsonArray.length() >= position) {
                JSONObject o = jsonArray.optJSONObject(position);
                if (o.has("needLogin")) {
                    if (MainUtils.checkNeedLogin(mActivity, o))
                        return;
                } else {
                    if (MainUtils.checkNeedLogin(mActivity, null))
                        return;
                }

                // Banner entries built in initAd from image files carry only a path, so for them
                // action is empty and nothing opens.
                String action = o.optString("action");
                String param = o.optString("param");
                String title = o.optString("title");

                if ("webview".equals(action) && !CommHelper.checkNull(param)) {
                    JSONObject json = new JSONObject();
                    json.put("url", param);
                    json.put("menuName", title);
                    json.put("menuId", "-1");
                    HandlerHelper.getInstance().sendMessage(true, 0, 1026, json);
                }
            }
        }
    }

    /**
     * Acts on the codes posted by this class: the position-switch result, web-view requests from
     * menu and banner clicks, and the log-upload result.
     */
    @Override
    public void handleMessage(Message msg, boolean isUiSafe) {
        switch (msg.what) {
            // 切换岗位成功
            case 1022:
                // After a successful switch, positions, the position grid and the common menu are
                // reloaded in that order, because updateygqdMenuData and updateCommonMenu use the
                // positionId that updateGangWei has just set.
                HandlerHelper.getInstance().sendMessage(true, 0, 1023, "切换岗位成功");

                // 更新岗位下拉信息
                updateGangWei();

                // 更新选项卡首页员工/高管管理菜单数据展示
                updateygqdMenuData();

                // 首页常用办公跟随者“我”的常用菜单流转
                updateCommonMenu(false);

                ((MainVC) mActivity).showContactButton();
                break;

            // 打开网页
            case 1026:
            case 1047:
                // Both 1026 and 1047 carry a menu JSON with url, menuName and menuId, which
                // MenuHelper.addWebView opens.
                final JSONObject menu = (JSONObject) msg.obj;
                MenuHelper.addWebView(mActivity, menu);
                break;

            // 日志上传结果
            case 1048:
                // arg1 is the value that logRun got from uploadLog: 0 means the upload failed, 1
                // that it succeeded, and 2 that no log file exists. Any other value shows nothing.
                if (msg.arg1 == 0) {
                    DialogUtil.getInstance(getContext()).showConfirmDialog("提示", "日志上传失败");
                } else if (msg.arg1 == 1) {
                    DialogUtil.getInstance(getContext()).showConfirmDialog("提示", "日志上传成功");
                } else if (msg.arg1 == 2) {
                    DialogUtil.getInstance(getContext()).showConfirmDialog("提示", "日志文件不存在");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 处理按应用编号跳转的菜单点击事件
     *
     * @param menuJson
     */
    private void dealRLZYItemClick(JSONObject menuJson) {
        // Handles clicks on items that open by application id. An empty aplId gives the
        // under-construction toast, A0014 opens the native convenient-query page, and A9009, A9016
        // and A9014 open one fixed web page. Otherwise aplUrl is opened through message 1026, with
        // the aplId as the menuId.
        if (CommHelper.checkNull(menuJson.optString("aplId"))) {
            Toast.makeText(mActivity, "该功能正在建设中，敬请期待", Toast.LENGTH_LONG).show();
            return;
        }

        if ("A0014".equals(menuJson.optString("aplId"))) {
            IntentHelper.startIntent2Activity(mActivity, "business_convenientQuery");
            return;
        }

        // These three ids all open the same construction page and ignore their aplUrl.
        if ("A9009".equals(menuJson.optString("aplId")) || "A9016".equals(menuJson.optString("aplId")) ||
                "A9014".equals(menuJson.optString("aplId"))) {
            // 以上应用统一打开固定页面
            JSONObject menu = new JSONObject();
            menu.put("url", "/ecpweb/page/mobileNew/mobile3/indexHR.html#/construction");
            menu.put("menuName", menuJson.optString("menuName"));
            menu.put("menuId", menuJson.optString("aplId"));
            HandlerHelper.getInstance().sendMessage(true, 0, 1026, menu);
            return;
        }

        if (CommHelper.checkNull(menuJson.optString("aplUrl"))) {
            Toast.makeText(mActivity, "该功能正在建设中，敬请期待", Toast.LENGTH_LONG).show();
            return;
        }

        // With aplId AC9809 from the news more link, the result is the expertPoint url with menuId
        // AC9809.
        final JSONObject menuParam = new JSONObject();
        menuParam.put("url", menuJson.optString("aplUrl"));
        menuParam.put("menuName", menuJson.optString("menuName"));
        menuParam.put("menuId", menuJson.optString("aplId"));
        HandlerHelper.getInstance().sendMessage(true, 0, 1026, menuParam);
    }

    /**
     * 员工高管管理和常用办公里面的菜单点击事件处理，先判断是否包含二级节点，如果有直接进入二级节点展示界面，没有，直接进入应用展示界面。
     */
    private void dealYGQDItemClick(JSONObject menuJson) {
        // Routes a menu tap. The two special menu ids with a fixed target open first. App-center
        // items, which carry a menuID, open their app-center children, and items with sub-menus
        // open the sub-menu screen. Anything else is a leaf handed to MenuActionStack.
        if ("MOJ91801".equals(menuJson.optString("menuId"))) { // 知识百科
            dealMenuZhishibaike();
            return;
        }

        // This branch takes the menuId for the web view from the item's aplId, while the A9902
        // branch below uses menuId. Both turn off JS back handling.
        if ("A9901".equals(menuJson.optString("menuId"))) { // 建行大学-课程中心
            JSONObject menuParam = new JSONObject();
            menuParam.put("url", MainUtils.go2JianHangDaXue_kechengzhongxin(getActivity()));
            menuParam.put("menuName", menuJson.optString("menuName"));
            menuParam.put("menuId", menuJson.optString("aplId"));
            menuParam.put("isJsBack", false);
            HandlerHelper.getInstance().sendMessage(true, 0, 1026, menuParam);
            return;
        }

        if ("A9902".equals(menuJson.optString("menuId"))) { // 建行大学-考试中心
            JSONObject menuParam = new JSONObject();
            menuParam.put("url", MainUtils.go2JianHangDaXue_kaoshizhongxin(getActivity()));
            menuParam.put("menuName", menuJson.optString("menuName"));
            menuParam.put("menuId", menuJson.optString("menuId"));
            menuParam.put("isJsBack", false);
            HandlerHelper.getInstance().sendMessage(true, 0, 1026, menuParam);
            return;
        }

        // The session data is updated before any navigation. Items without positionId or orgCode
        // fall back to the current position's values.
        updateGangweiSessionData(menuJson.optString("positionId"), menuJson.optString("orgCode"));

        // menuID here has a capital D, unlike menuId. It is set on app-center entries by
        // updateygqdMenuData.
        String menuId = menuJson.optString("menuID");
        String menuURL = menuJson.optString("url");
        if (!(CommHelper.checkNull(menuId))) {
            // 应用中心菜单数据
            JSONArray subarr = null;
            JSONArray subarr1 = null;
            JSONArray data = new JSONArray(); // 存放所有应用中心二级菜单

            JSONObject o1;
            // Collects every app-center child into data, which becomes the full menu for the
            // sub-menu screen. The children of the entry whose menId equals the tapped menuId
            // become the shown list.
            for (int i = 0, iLen = ygxyMenuData.length(); i < iLen; i++) {
                o1 = ygxyMenuData.optJSONObject(i);
                subarr1 = o1.optJSONArray("subItem");

                if (o1.optString("menId").equals(menuJson.optString("menuId")))
                    subarr = subarr1;

                for (int j = 0, jLen = subarr1.length(); j < jLen; j++) {
                    data.put(subarr1.opt(j));
                }
            }

            // No app-center entry matched, so only the toast is shown.
            if (subarr == null) {
                Toast.makeText(mActivity, "该功能正在建设中，敬请期待", Toast.LENGTH_SHORT).show();
                return;
            }

            goSubMenu(subarr, menuJson.optString("menuName"), data);
            return;
        }

        // 根据positionId获取该岗位的子菜单
        JSONArray data;

        // An item stamped with a positionId is resolved against that position's cached tree. A
        // position with no cached tree yields no sub-menus, and the tap falls through to the leaf
        // handler.
        String positionIds = menuJson.optString("positionId");
        if (!CommHelper.checkNull(positionIds)) {
            JSONArray postionDataByPositionId = MenuHelper.getMenuDataByPositionId(positionIds);
            if (postionDataByPositionId == null) {
                data = new JSONArray();
            } else {
                data = MenuHelper.getSubMenus(postionDataByPositionId, menuJson.optString("menuId"));
            }
        } else {
            data = MenuHelper.getSubMenus(menuData, menuJson.optString("menuId"));
        }

        // The full menuData goes along as the complete menu, even when the children came from a
        // position's cached tree.
        if (data.length() > 0) {// 有二级节点的菜单
            goSubMenu(data, menuJson.optString("menuName"), menuData);
            return;
        }

        // No children were found, so the item itself is opened.
        MenuActionStack.procLeafMenu(menuJson);
    }

    /**
     * The menus travel through GlobalDataHelper under KEY_ALL_MENU and KEY_CHILD_MENU rather than
     * in the intent; only the title goes into the extras.
     */
    private void goSubMenu(JSONArray data, String menuName, JSONArray menuData) {
        GlobalDataHelper.getInstance().put("KEY_ALL_MENU", menuData.toString());
        GlobalDataHelper.getInstance().put("KEY_CHILD_MENU", data.toString());

        Bundle args = new Bundle();
        args.putString("title", menuName);
        Intent subMenu = new Intent(mActivity, SubMenuVC.class);
        subMenu.putExtras(args);
        mActivity.startActivity(subMenu);
    }

    @Override
    public void onMenuYGQDItemClick(int position, String parentMenuId, JSONObject menuJObj) {
        if (MainUtils.checkNeedLogin(mActivity, menuJObj))
            return;
        // Type 0 is set on level-1 and app-center items in updateygqdMenuData. Type 1 goes to
        // application-id handling, and any other type, including a missing one, is ignored.
        int type = menuJObj.optInt("type", -1);
        if (type == 0) {
            dealYGQDItemClick(menuJObj);
        } else if (type == 1) {
            dealRLZYItemClick(menuJObj);
        }
    }

    @Override
    public void onMenuTJYYItemClick(int position, String parentMenuId, JSONObject menuJObj) {
        // The package field is used as the package name to check and launch.
        String url = menuJObj.optString("package");

        if (CommHelper.isInstallAPK(mActivity, url)) {
            try {
                // getLaunchIntentForPackage返回启动指定包名应用的intent，包不存在时返回null
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity; that case shows the not-installed toast.
                intent = mActivity.getPackageManager().getLaunchIntentForPackage(url);
                if (intent != null) {
                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "应用未安装", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "应用启动失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without an installed app, a non-empty url opens in the external browser; an empty
            // one gives the not-installed toast.
            if (TextUtils.isEmpty(menuJObj.optString("url"))) {
                Toast.makeText(mActivity, "应用未安装", Toast.LENGTH_SHORT).show();
            } else {
                // 跳转到第三方浏览器打开网页
                CMDopenBrowser.openBrowser(menuJObj.optString("url"), mActivity);
            }
        }
    }


    @Override
    public void onCommentMenuItemClick(int position, String url) {

    }

    @Override
    public void onPopItemSelectListener(int popId, int pos) {
        // Maps the chosen reason index to the desc code sent with the upload, in the order of the
        // list built for home_feedback.
        if (pos == 0)
            desc = "reconnect";
        else if (pos == 1)
            desc = "menu";
        else
            desc = "other";
        JSONObject loginfo = GData.getLoginfo();
        if (loginfo == null)
            return;
        JSONObject userInfo = loginfo.optJSONObject("userInfo");
        if (userInfo == null)
            return;
        // The mobile number is preferred, and the second number is used when it is empty.
        tel = userInfo.optString("telctcmodMblphNo");
        if (CommHelper.checkNull(tel))
            tel = userInfo.optString("telctcmodHstNo");
        orgCode = userInfo.optString("orgCode");
        userId = userInfo.optString("userId");
        userName = userInfo.optString("userName");
        // The upload runs on HExecutor; its result comes back as message 1048.
        HExecutor.getInstance().addRun(logRun);
    }

    /**
     * Builds the archive name from a timestamp, the org code and the user id. With org code 110
     * and user u1 the name is "A_<stamp>110_u1all.zip", placed in the app home directory, and it
     * is passed to CrashHandler.uploadLog.
     */
    Runnable logRun = new Runnable() {
        @Override
        public void run() {
            String name = "A_" + TimeHelper.getCurrentStamp(7) + orgCode + "_" + userId + "all.zip";
            String logPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + name;

            int result = CrashHandler.getInstance().uploadLog(userName, tel, desc, userId, logPath, name);

            // The result code goes in arg1, which handleMessage maps to one of three dialogs.
            HandlerHelper.getInstance().sendMessage(true, 0, 1048, result, 2);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the runnable when the fragment is destroyed.
        logRun = null;
    }

    /**
     * Common-office taps need login first. Type 0 items with a menuCate field go to
     * dealCommMenuItemClick, other type 0 items use the position-menu routing, and type 1 items
     * use application-id handling.
     */
    @Override
    public void onMenuCYCDItemClick(int position, String parentMenuId, JSONObject menuJObj) {
        if (MainUtils.checkNeedLogin(mActivity, menuJObj))
            return;
        int type = menuJObj.optInt("type", -1);
        if (type == 0) {
            if (menuJObj.has("menuCate")) {
                dealCommMenuItemClick(menuJObj);
            } else
                dealYGQDItemClick(menuJObj);
        } else if (type == 1) {
            dealRLZYItemClick(menuJObj);
        }
    }

    /*常用办公菜单点击：无url时进入二级菜单界面，否则按url打开应用或网页*/
    private void dealCommMenuItemClick(JSONObject jsonObject) {
        // An item without a url is a category: it opens SubCommentMenuVC with its title and the
        // current positionId.
        if (TextUtils.isEmpty(jsonObject.optString("url"))) {
            Intent intent = new Intent(mActivity, SubCommentMenuVC.class);
            Bundle  bundle = new Bundle();

            bundle.putString("title", jsonObject.optString("menuName"));
            bundle.putString("positionId", positionId);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            String finalURL = MainUtils.encodeUrl(jsonObject, positionId);
            if (finalURL.contains(":") && !finalURL.startsWith("http")) {
                // 非http协议的地址按scheme启动第三方应用
                MainUtils.startAPPBySchemUrlOrAPPUrl(mActivity, finalURL, jsonObject.optString("app_url"));
            } else if (finalURL.contains(":") && finalURL.startsWith("http")) {
                JSONObject jo = new JSONObject();
                jo.put("url", finalURL);
                jo.put("menuName", jsonObject.optString("menuName"));
                jo.put("menuId", jsonObject.optString("menuId"));
                jo.put("isJsBack", false);
                MenuHelper.addWebView(mActivity, jo);
            } else {
                JSONObject menuParam = new JSONObject();
            menuParam.put("url", finalURL);
            menuParam.put("menuName", jsonObject.optString("menuName"));
            menuParam.put("menuId", jsonObject.optString("menuId"));
            if ("MOC5506".equals(jsonObject.optString("menuId")))
                menuParam.put("isJsBack", false);
            HandlerHelper.getInstance().sendMessage(true, 0, 1026, menuParam);
            }
        }
    }

}
