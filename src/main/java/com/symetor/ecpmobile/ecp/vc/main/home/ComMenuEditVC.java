/*
 * Runs a screen for editing the user's common menu, which is kept as a JSON array under the
 * "commonmenu2" preference. The stored common menu is shown as a grid that can be reordered by
 * dragging, and candidate menus appear in further grids below it: the RL apps, one collapsible
 * section per position, and the public menu. Every candidate carries an option flag, 2 when it
 * already has a matching common entry and 1 otherwise. Clicks on any grid add or remove a copy in
 * commonMenuData, then refresh the flags of the other grids. Position sections fetch their menus
 * over the network the first time they are expanded. The edited array is written back only when
 * the complete button is pressed.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.ComMenuEditAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter gets a list index that onItemClick dispatches on: 0 for the common grid, 1 for RL,
 * -1 for the public grid, and 10 plus the section index for each position section.
 */
@HALayout(layout = R.layout.activity_com_menuedit)
public class ComMenuEditVC extends BaseActivity implements View.OnClickListener, ComMenuEditAdapter.OnRecyclerViewItemClickListener {

    @HASetListener(Id = R.id.bt_cancel)
    private View cancle;
    @HASetListener(Id = R.id.bt_complete)
    private View complete;
    @HAFindView(Id = R.id.container)
    private View container;
    /**
     * Extra menu entries from the launching bundle; dealYGQDMenuData appends them to every
     * position section it loads.
     */
    @HABundle(name = "ygxyMenuData", type = BundleType.JSONARRAY)
    private JSONArray ygxyMenuData = new JSONArray();

    @HAFindView(Id = R.id.com_menu0)
    private RecyclerView com_menu0;
    @HAFindView(Id = R.id.rl_menu)
    private RecyclerView rl_menu;
    @HAFindView(Id = R.id.public_menu)
    private RecyclerView public_menu;

    // 上面常用菜单
    private ComMenuEditAdapter commonMenuAdapter;

    // 融豆菜单的
    private ComMenuEditAdapter rlMenuAdapter;

    // 公共菜单的
    private ComMenuEditAdapter publicMenuAdapter;

    // 垂直滚动部分中
    @HAFindView(Id = R.id.ygqdMenus)
    private LinearLayout ygqdMenus;

    /**
     * Taken from the bundle and stamped onto every public menu entry, so that public entries saved
     * to the common menu carry this position.
     */
    @HABundle(name = "positionId")
    private String positionId = "";

    /**
     * RL entries after initRLMenuData has normalised them; it stays empty when the stored app list
     * is missing or empty.
     */
    private JSONArray rlData = new JSONArray();

    /**
     * The only state this screen persists; the common adapter and all option flags are derived
     * from it.
     */
    private JSONArray commonMenuData = new JSONArray();

    /**
     * Position list read in initYGQDMenu; if it is never loaded, findGangweiNameById finds nothing
     * and the replace dialog is skipped.
     */
    private JSONArray gangweiData = new JSONArray();

    // 员工勤递的适配器
    private List<ComMenuEditAdapter> ygqdAdapters = new ArrayList<>();

    @HAFindView(Id = R.id.rl_menu_title)
    private View rl_menu_title;

    @HAFindView(Id = R.id.rl_menu_split)
    private View rl_menu_split;

    @HAFindView(Id = R.id.public_menu_title)
    private View public_menu_title;

    @HAFindView(Id = R.id.public_menu_split)
    private View public_menu_split;

    @Override
    protected void init() {
        // Builds every grid with four columns and 12dp spacing.
        CommonUtil.screenShot(ComMenuEditVC.this);
        CommHelper.setWindowStatusBarColor(ComMenuEditVC.this, getResources().getColor(R.color.headerColor));
        int decorationValue = CommHelper.dip2px(ComMenuEditVC.this, 12.0f);
        // Must run before the RL and public data are built, because their option flags are
        // computed against commonMenuData.
        initCommonMenuData();
        commonMenuAdapter = new ComMenuEditAdapter(commonMenuData, ComMenuEditVC.this, 0);
        commonMenuAdapter.setListener(this);
        GridLayoutManager commonManager = new GridLayoutManager(ComMenuEditVC.this, 4);
        commonManager.setAutoMeasureEnabled(true);
        com_menu0.setLayoutManager(commonManager);
        com_menu0.addItemDecoration(new GridSpacingItemDecoration(4, decorationValue, true));
        com_menu0.setAdapter(commonMenuAdapter);

        // Drag is allowed in all four directions and swipe is disabled, so the common grid can
        // only be reordered here, not dismissed.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT
                        | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                JSONObject from = commonMenuData.optJSONObject(fromPosition);
                JSONObject to = commonMenuData.optJSONObject(toPosition);
                // The adapter is told about the move before the backing array is reordered; both
                // must change together, or later clicks would act on the wrong entry.
                commonMenuAdapter.notifyItemMoved(fromPosition, toPosition);
                changeMenuData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };
        // Only the common grid gets the touch helper; the other grids are static.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(com_menu0);


        initRLMenuData();
        // 融豆菜单
        rlMenuAdapter = new ComMenuEditAdapter(rlData, ComMenuEditVC.this, 1);
        rlMenuAdapter.setListener(this);
        GridLayoutManager rlManager = new GridLayoutManager(ComMenuEditVC.this, 4);
        rlManager.setAutoMeasureEnabled(true);
        rl_menu.setLayoutManager(rlManager);
        rl_menu.addItemDecoration(new GridSpacingItemDecoration(4, decorationValue, true));
        rl_menu.setAdapter(rlMenuAdapter);

        // 处理员工勤递
        initYGQDMenu();

        // 公共分区
        initPublicMenu();
        GridLayoutManager publicManager = new GridLayoutManager(ComMenuEditVC.this, 4);
        publicManager.setAutoMeasureEnabled(true);
        public_menu.setLayoutManager(publicManager);
        public_menu.addItemDecoration(new GridSpacingItemDecoration(4, decorationValue, true));
        public_menu.setAdapter(publicMenuAdapter);

    }

    private void initPublicMenu() {
        JSONArray publicMenuData = MenuHelper.getPublicMenuData();
        JSONArray realData = MenuHelper.findMenuDataBymenuLevel(publicMenuData, "1");
        // With no level-1 entries, the grid, its title and its divider are all hidden.
        if (realData == null || realData.length() == 0) {
            public_menu.setVisibility(View.GONE);
            public_menu_title.setVisibility(View.GONE);
            public_menu_split.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < realData.length(); i++) {
                JSONObject temp = realData.optJSONObject(i);
                // Public entries are type 0, so membership checks and removals match them by
                // menuId.
                temp.put("type", 0);
                temp.put("positionId", positionId);
                boolean inCommonMenuData = isInCommonMenuData(temp);
                // 设置option
                temp.put("option", inCommonMenuData ? 2 : 1);
            }
            publicMenuAdapter = new ComMenuEditAdapter(realData, ComMenuEditVC.this, -1);
            publicMenuAdapter.setListener(this);
        }


    }

    /**
     * 实现数据的插入
     *
     * @param fromPosition
     * @param toPosition
     */
    private void changeMenuData(int fromPosition, int toPosition) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject temp = commonMenuData.optJSONObject(i);
            list.add(temp);
        }
        // 将数据移动到新位置
        JSONObject temp = list.remove(fromPosition);
        list.add(toPosition, temp);
        for (int i = 0; i < list.size(); i++) {
            commonMenuData.put(i, list.get(i));
        }
    }

    /**
     * Builds one collapsed section per stored position, each with an empty adapter that
     * dealCommonMenuFlagClick fills on demand.
     */
    private void initYGQDMenu() {
        String sys_no_position = GData.js_sessionGet("sys_no_position");
        // When the session marks the user as having no position, no sections are built and
        // gangweiData stays empty.
        if (!CommHelper.checkNull(sys_no_position) && sys_no_position.equals("true")) {
            return;
        }
        // Any exception while parsing or inflating ends the loop; sections added before it remain.
        try {
            String string = SharedPreferencesHelper.getNativeSP().getString("s_gangwei14", null);
            gangweiData = new JSONArray(string);
            int decorationValue = CommHelper.dip2px(ComMenuEditVC.this, 12.0f);
            for (int i = 0; i < gangweiData.length(); i++) {
                JSONObject temp = gangweiData.optJSONObject(i);
                String positionId1 = temp.optString("positionId");
                View view = LayoutInflater.from(ComMenuEditVC.this).inflate(R.layout.item_commonmenuedit, null);
                TextView item_title = (TextView) view.findViewById(R.id.item_title);
                item_title.setText(temp.optString("positionName"));
                // 设置点击事件
                view.findViewById(R.id.item_flag).setOnClickListener(this);
                // The tag holds the section index, which onClick parses back to find both the
                // adapter and the ygqdMenus child.
                view.findViewById(R.id.item_flag).setTag("" + i);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.item_recycle);
                GridLayoutManager manager = new GridLayoutManager(ComMenuEditVC.this, 4);
                manager.setAutoMeasureEnabled(true);
                recyclerView.setLayoutManager(manager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, decorationValue, true));
                // The i + 10 list index lets onItemClick tell sections apart from the fixed grids,
                // and recover i as listIndex - 10.
                ComMenuEditAdapter comMenuEditAdapter = new ComMenuEditAdapter(new JSONArray(), ComMenuEditVC.this, i + 10);
                recyclerView.setAdapter(comMenuEditAdapter);
                // The tmp object records the expand state: "0" means collapsed and "1" means
                // expanded.
                comMenuEditAdapter.setTmpObj("0");
                comMenuEditAdapter.setPositionName(temp.optString("positionName"));
                comMenuEditAdapter.setPostionId(positionId1);
                comMenuEditAdapter.setOrgCode(temp.optString("orgCode"));
                comMenuEditAdapter.setListener(this);
                ygqdAdapters.add(comMenuEditAdapter);
                ygqdMenus.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every common entry is by definition selected, so all flags are forced to 2 before the
     * adapter is refreshed.
     */
    private void updateCommonMenu() {
        for (int j = 0; j < commonMenuData.length(); j++) {
            JSONObject item = commonMenuData.optJSONObject(j);
            item.put("option", 2);
        }
        commonMenuAdapter.setData(commonMenuData);

    }

    /**
     * A missing or unparsable preference gives an empty common menu instead of failing the screen.
     */
    private void initCommonMenuData() {
        String string = SharedPreferencesHelper.getNativeSP().getString("commonmenu2", "");
        try {
            commonMenuData = new JSONArray(string);
        } catch (Exception e) {
            e.printStackTrace();
            commonMenuData = new JSONArray();
        }
        // 为数据中的option设置为2 ，2是已选中状态
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject itemObj = commonMenuData.optJSONObject(i);
            itemObj.put("option", 2);
        }
    }

    /**
     * 从常用中移除数据
     *
     * @param obj
     */
    private void removeCommonMenuData(JSONObject obj) {
        int removeIndex = -1;
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject temp = commonMenuData.optJSONObject(i);
            int type = obj.optInt("type", -1);
            String tempAplId = temp.optString("aplId");
            String tempMenuId = temp.optString("menuId");
            if (((type == 1) && !CommHelper.checkNull(tempAplId) && tempAplId.equals(obj.optString("aplId")))
                    || ((type == 0) && !CommHelper.checkNull(tempMenuId) && tempMenuId.equals(obj.optString("menuId")))) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            commonMenuData.remove(removeIndex);
        }
    }

    private void saveCommonMenuData() {
        // The full array is saved, option flags included; initCommonMenuData resets those flags to
        // 2 on the next load anyway.
        SharedPreferencesHelper.getNativeSP().put("commonmenu2", commonMenuData.toString());
    }

    /**
     * 判断本条菜单是否在commonMenuData中
     *
     * @param obj
     * @param positionId
     * @return
     */
    private boolean isInCommonMenuData(JSONObject obj, String positionId) {
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject temp = commonMenuData.optJSONObject(i);
            String tempMenuId = temp.optString("menuId");
            String tempAplId = temp.optString("aplId");
            if ((obj.optInt("type", -1) == 0) && !CommHelper.checkNull(tempMenuId) && tempMenuId.equals(obj.optString("menuId"))) {
                return temp.optString("positionId").equals(obj.optString("positionId"));
            }
            if ((obj.optInt("type", -1) == 1) && !CommHelper.checkNull(tempAplId) && tempAplId.equals(obj.optString("aplId"))) {
                return temp.optString("positionId").equals(obj.optString("positionId"));
            }
        }

        return false;
    }


    /**
     * 判断菜单是否已在常用菜单中
     *
     * @param obj
     * @return
     */
    private boolean isInCommonMenuData(JSONObject obj) {
        JSONObject result = null;
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject temp = commonMenuData.optJSONObject(i);
            String tempMenuId = temp.optString("menuId");
            String tempAplId = temp.optString("aplId");
            if ((obj.optInt("type", -1) == 1)
                    && !CommHelper.checkNull(tempAplId) && tempAplId.equals(obj.optString("aplId"))) {
                result = temp;
                break;
            }
            if ((obj.optInt("type", -1) == 0)
                    && !CommHelper.checkNull(tempMenuId) && tempMenuId.equals(obj.optString("menuId"))) {
                result = temp;
                break;
            }

        }
        return result != null;
    }

    /**
     * Reads the RL app list and reshapes each app into a menu entry: type 1, menuName from
     * aplName, iconName from icon and an empty menuId. Type 1 makes every lookup key these entries
     * by aplId.
     */
    private void initRLMenuData() {
        String string = SharedPreferencesHelper.getNativeSP().getString("menuapptype03", "");
        JSONArray apldata = null;
        try {
            apldata = new JSONArray(string);
        } catch (Exception e) {
            e.printStackTrace();
            apldata = new JSONArray();
        }
        // On empty data the three RL views are hidden and rlData stays empty; the adapter is still
        // created in init.
        if (apldata.length() == 0) {
            rl_menu_split.setVisibility(View.GONE);
            rl_menu.setVisibility(View.GONE);
            rl_menu_title.setVisibility(View.GONE);
            return;
        }
        for (int j = 0; j < apldata.length(); j++) {
            JSONObject itemObj = apldata.optJSONObject(j);
            itemObj.put("type", 1);
            itemObj.put("menuName", itemObj.optString("aplName"));
            itemObj.put("iconName", itemObj.optString("icon"));
            itemObj.put("menuId", "");
            boolean inCommonMenuData = isInCommonMenuData(itemObj);
            // 设置option
            itemObj.put("option", inCommonMenuData ? 2 : 1);
            rlData.put(itemObj);
        }
    }

    /**
     * Recomputes every RL flag from commonMenuData rather than toggling the clicked one, so the
     * flags stay right after removals made from any grid.
     */
    private void updateRLMenu() {
        for (int i = 0; i < rlData.length(); i++) {
            JSONObject temp = rlData.optJSONObject(i);
            boolean inCommonMenuData = isInCommonMenuData(temp);
            // 设置option
            temp.put("option", inCommonMenuData ? 2 : 1);
        }
        rlMenuAdapter.setData(rlData);
    }

    @Override
    public void handleMessage(Message msg, boolean isErr) {
        // 1006 shows the loading dialog, with msg.obj as its text when present; 1005 dismisses it.
        if (msg.what == 1006) {
            if (msg.obj != null) {
                MainUtils.showLoadingDialog(ComMenuEditVC.this, msg.obj.toString());
            } else {
                MainUtils.showLoadingDialog(ComMenuEditVC.this, null);
            }
        } else if (msg.what == 1005) {
            MainUtils.dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Complete persists the edited array before leaving; cancel leaves without saving, so
            // drag and click changes are discarded.
            case R.id.bt_complete:
                saveCommonMenuData();
                finish();
                break;
            case R.id.bt_cancel:
                super.finish();
                break;
            case R.id.item_flag:
                // Only item_flag arrows in the position sections reach this case; their tag is the
                // section index set in initYGQDMenu.
                int o = Integer.parseInt(view.getTag().toString());
                dealCommonMenuFlagClick(o, (ImageView) view);
                break;
        }
    }

    /**
     * 处理员工勤递右侧的小箭头
     *
     * @param i
     * @param view
     */
    private void dealCommonMenuFlagClick(int i, ImageView view) {
        ComMenuEditAdapter comMenuEditAdapter = ygqdAdapters.get(i);
        if ("0".equals(comMenuEditAdapter.getTmpObj())) {
            view.setImageResource(R.drawable.arrow0_up);
            comMenuEditAdapter.setTmpObj("1");
            ViewGroup remove = (ViewGroup) ygqdMenus.getChildAt(i);
            remove.findViewById(R.id.item_recycle).setVisibility(View.VISIBLE);
            // Menus are fetched only while the section is still empty, so a failed or empty fetch
            // is retried on the next expand.
            if (comMenuEditAdapter.getItemCount() == 0) {
                getYGQDMenuData(comMenuEditAdapter.getPostionId(), comMenuEditAdapter.getPositionName(), i, comMenuEditAdapter.getOrgCode());
            }
        } else if ("1".equals(comMenuEditAdapter.getTmpObj())) {
            view.setImageResource(R.drawable.arrow0_down);
            comMenuEditAdapter.setTmpObj("0");
            ViewGroup remove = (ViewGroup) ygqdMenus.getChildAt(i);
            remove.findViewById(R.id.item_recycle).setVisibility(View.GONE);
        }
    }

    /**
     * Runs the position switch call off the main thread, then handles its result on the main
     * thread because the follow-up task is marked setMainThread(true).
     */
    private void getYGQDMenuData(String positionId, String positionName, int index, String orgCode) {
        MainUtils.showLoadingDialog(ComMenuEditVC.this, null);
        new HTask() {
            @Override
            public Object doTask(Object data) {
                return CCBNet.doSwitchPosition(GData.getUserId(), positionId, positionName, orgCode);
            }

        }.addTaskAfter(new HTask() {

            @Override
            public Object doTask(Object data) {
                // The dialog is dismissed before the null check, so it also closes when the call
                // returns nothing; the section then stays empty.
                MainUtils.dismissLoadingDialog();
                if (data == null) {
                    return null;
                }
                JSONObject json = (JSONObject) data;
                dealYGQDMenuData(json, index, positionId);
                return null;
            }

        }.setMainThread(true)).exe();
    }

    /**
     * 处理员工勤递的localdata
     *
     * @param daata
     * @param index
     */
    private void dealYGQDMenuData(JSONObject daata, int index, String positionId) {
        JSONObject orgInfo = daata.optJSONObject("orgInfo");
        JSONObject orgAncestorInfo = daata.optJSONObject("orgAncestorInfo");
        JSONObject positionInfo = daata.optJSONObject("positionInfo");

        MenuHelper.savePossionInfoByPosionId(GData.getUserId(), positionId, orgInfo, orgAncestorInfo, positionInfo);


        JSONArray userFuncs = daata.optJSONArray("userFuncs");
        MenuHelper.clearMenuData(userFuncs);
        userFuncs = MenuHelper.tidyMenus(userFuncs, positionId);
        MenuHelper.addMenuDataByPositionId(positionId, userFuncs);

        JSONArray realUserMenuInfo = new JSONArray();
        // 加入员工勤递的
        if (userFuncs != null) {
            for (int i = 0; i < userFuncs.length(); i++) {
                JSONObject temp = userFuncs.optJSONObject(i);
                // Only level-1 functions become grid entries; deeper levels are kept only in what
                // MenuHelper stored.
                if (temp.optInt("menuLevel") == 1) {
                    temp.put("type", 0);
                    temp.put("positionId", positionId);
                    boolean inCommonMenuData = isInCommonMenuData(temp, positionId);
                    // 设置option
                    temp.put("option", inCommonMenuData ? 2 : 1);
                    temp.put("needLogin", "1");
                    realUserMenuInfo.put(temp);
                }
            }
        }

        JSONObject ttMenuObj = new JSONObject();
        int ygxyLength = ygxyMenuData.length();
        for (int i = 0; i < ygxyLength; i++) {
            JSONObject cMenuItem = new JSONObject();
            cMenuItem.put("type", 0);
            cMenuItem.put("positionId", positionId);
            cMenuItem.put("menuName", ygxyMenuData.optJSONObject(i).optString("title"));
            String imgSrc = ygxyMenuData.optJSONObject(i).optString("imgSrc");
            cMenuItem.put("iconName", imgSrc);
            cMenuItem.put("menuId", ygxyMenuData.optJSONObject(i).optString("menuId"));
            // Each synthetic entry gets a distinct negative menuID: i = 0 gives -1003, i = 1 gives
            // -1004.
            cMenuItem.put("menuID", -1002 - i - 1);
            // 判断常点菜单里面是否有此数据
            // 根据menuId判断
            boolean inCommonMenuData = isInCommonMenuData(cMenuItem, positionId);
            // 设置option
            cMenuItem.put("option", inCommonMenuData ? 2 : 1);
            cMenuItem.put("needLogin", "1");
            // Any user function with the same menuId is dropped first, so the ygxy entry replaces
            // it at the end of the list and does not show twice.
            delelteYGDMenu(cMenuItem.optString("menuId"), realUserMenuInfo);
            realUserMenuInfo.put(cMenuItem);
        }

        // index is the section index passed from dealCommonMenuFlagClick, so the list goes to the
        // section that was expanded.
        ygqdAdapters.get(index).setData(realUserMenuInfo);
    }

    /**
     * Removes at most one entry, the first whose menuId matches.
     */
    private void delelteYGDMenu(String menuId, JSONArray realUserMenuInfo) {
        for (int i = 0; i < realUserMenuInfo.length(); i++) {
            if (menuId.equals(realUserMenuInfo.optJSONObject(i).optString("menuId"))) {
                realUserMenuInfo.remove(i);
                break;
            }
        }
    }

    /**
     * Runs only for entries carrying a menuCate key and only when a public grid exists. Every
     * public entry with the same menuId is reset to 1, not just the first.
     */
    private void updatePublicMenu(JSONObject temp) {
        if (temp.has("menuCate") && publicMenuAdapter != null) {
            String menuId = temp.optString("menuId");
            JSONArray datas = publicMenuAdapter.getDatas();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject tempData = datas.optJSONObject(i);
                String tempMenuId = tempData.optString("menuId");
                if (menuId.equals(tempMenuId)) {
                    tempData.put("option", 1);
                }
            }
            publicMenuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 本整个页面的点击事件
     *
     * @param typeFlag
     * @param listIndex
     * @param view
     */
    @Override
    public void onItemClick(int typeFlag, int listIndex, JSONObject view) {

        // Every branch ends by refreshing the grids it touched, so flags, commonMenuData and the
        // visible state stay in line.
        int option = view.optInt("option");
        // 公共分区的点击事件
        if (listIndex == -1) {
            if (option == 1) {
                view.put("option", 2);
                // 选中之前判断常用菜单中是否存在
                if (!isInCommonMenuData(view)) {
                    // A copy built from the entry's JSON text is stored, so later flag changes on
                    // the grid entry do not alter the saved common entry.
                    commonMenuData.put(new JSONObject(view.toString()));
                    publicMenuAdapter.notifyDataSetChanged();
                    updateCommonMenu();
                }
            } else {
                view.put("option", 1);
                removeCommonMenuData(view);
                publicMenuAdapter.notifyDataSetChanged();
                updateCommonMenu();
            }
        } else if (listIndex == 0) {
            // 常用：点击后，判断在融豆、员工勤递，是否能够找到，
            // 找到后，option改成1，并且notifydataset；找不到则notifyDataSet
            // 移除本条数据，成功后，移除本条数据，并且notifyDataSet；
            removeCommonMenuData(view);
            updateRLMenu();
            dealRemoveYGQDMenu(view);
            updatePublicMenu(view);
            updateCommonMenu();
        } else if (listIndex == 1) {
            // 融豆：点击后，判断在常用菜单中是否存在
            // 存在，移除
            // 不存在，添加到常用菜单中
            if ((option == 1) && !isInCommonMenuData(view)) {
                commonMenuData.put(new JSONObject(view.toString()));

            } else if (option == 2) {
                removeCommonMenuData(view);
            }
            // The RL flags are not set directly here; updateRLMenu recomputes them from the
            // changed commonMenuData.
            updateRLMenu();
            updateCommonMenu();
        } else if (listIndex >= 10) {
            // 员工勤递：选中之前，判断常用菜单中是否存在
            // 存在，提示是否替换
            // 不存在，添加到常用菜单中，并刷新
            int positiondex = listIndex - 10;
            if (option == 1) {
                // The check ignores position, so a menu already saved under a different position
                // goes to the replace dialog instead of being added twice.
                if (isInCommonMenuData(view)) {
                    dealInCommonMenuData(positiondex, view);
                    return;
                }
                view.put("option", 2);
                commonMenuData.put(new JSONObject(view.toString()));
                ygqdAdapters.get(positiondex).notifyDataSetChanged();
                updateCommonMenu();
            } else {
                // Deselecting in one section also clears the same menuId in the other sections
                // through dealRemoveYGQDMenu.
                view.put("option", 1);
                removeCommonMenuData(view);
                dealRemoveYGQDMenu(view);
                updateCommonMenu();
            }
        }
    }

    /**
     * Looks up the common entry with the same menuId and the name of the position it was saved
     * under. It gives up silently if either is missing, for example when that position is not in
     * gangweiData.
     */
    private void dealInCommonMenuData(final int index, final JSONObject cur) {
        final JSONObject tt = findCommonMenuByMenuId(cur.optString("menuId"));
        if (tt == null) {
            return;
        }
        String positionId1 = tt.optString("positionId");
        final String gangweiName = findGangweiNameById(positionId1);
        if (gangweiName == null) {
            return;
        }
        DialogUtil.getInstance(ComMenuEditVC.this)
                .showConfirmOrCancel(ComMenuEditVC.this, "提示", "您选择的菜单已经在 " + gangweiName + "岗位下添加过", "替换", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Replacement runs only when the listener receives BUTTON_NEGATIVE; any
                        // other button leaves everything unchanged.
                        if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                            // 将常用菜单中的该菜单改到当前岗位下
                            tt.put("positionId", cur.optString("positionId"));
                            // Runs before cur is flagged 2, so the reset of selected copies cannot
                            // hit cur itself; only the other sections' entries flagged 2 are
                            // cleared.
                            updateSelectMenuData(cur.optString("menuId"));
                            cur.put("option", 2);
                            ygqdAdapters.get(index).notifyDataSetChanged();
                        }
                    }

                });
    }

    /**
     * In each section, clears only the first entry with this menuId whose option reads as "2",
     * then moves on to the next section.
     */
    private void updateSelectMenuData(String menuId) {
        for (int i = 0; i < ygqdAdapters.size(); i++) {
            ComMenuEditAdapter ygqdAdapter = ygqdAdapters.get(i);
            JSONArray datas = ygqdAdapter.getDatas();
            for (int j = 0; j < datas.length(); j++) {
                JSONObject tt = datas.optJSONObject(j);
                String tt_menuId = tt.optString("menuId");
                if (tt_menuId.equals(menuId) && "2".equals(tt.optString("option"))) {
                    tt.put("option", 1);
                    ygqdAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 根据menuId找到常用中的菜单
     *
     * @param string
     * @return
     */
    private JSONObject findCommonMenuByMenuId(String string) {
        for (int i = 0; i < commonMenuData.length(); i++) {
            JSONObject cur1 = commonMenuData.optJSONObject(i);
            String menuId = cur1.optString("menuId");
            if (menuId.equals(string)) {
                return cur1;
            }
        }
        return null;
    }

    private String findGangweiNameById(String string) {
        for (int i = 0; i < gangweiData.length(); i++) {
            JSONObject cur1 = gangweiData.optJSONObject(i);
            String positionId = cur1.optString("positionId");
            if (positionId.equals(string)) {
                return cur1.optString("positionName");
            }
        }
        return null;
    }

    /**
     * Type 1 RL entries are skipped because they are keyed by aplId and never appear in the
     * position sections.
     */
    private void dealRemoveYGQDMenu(JSONObject obj) {
        int type = obj.optInt("type", -1);
        // 说明是融豆菜单
        if (type != 0) {
            return;
        }
        String tempMenuId = obj.optString("menuId");
        for (int i = 0; i < ygqdAdapters.size(); i++) {
            ComMenuEditAdapter ygqdAdapter = ygqdAdapters.get(i);
            JSONArray datas = ygqdAdapter.getDatas();
            boolean hasYGQDMenuId = hasYGQDMenuId(tempMenuId, datas);
            if (hasYGQDMenuId) {
                ygqdAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Despite its name, this also resets the first matching entry's option to 1 before returning
     * true. An empty menuId or a null array never matches.
     */
    private boolean hasYGQDMenuId(String menuId, JSONArray datas) {
        if (datas == null || menuId.length() == 0) {
            return false;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject temp = datas.optJSONObject(i);
            String tempMenuId = temp.optString("menuId");
            if (!CommHelper.checkNull(tempMenuId) && tempMenuId.equals(menuId)) {
                temp.put("option", 1);
                return true;
            }
        }
        return false;
    }
}
