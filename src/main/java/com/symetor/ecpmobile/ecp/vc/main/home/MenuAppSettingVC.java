/*
 * Edits which apps are pinned, the list the home screen reads under "menuapptype03". init loads
 * the recent and all lists, loads the pinned list, and tags every entry with an "option" value: 2
 * when its aplId is pinned, 1 otherwise. Taps on any of the three grids go to onItemClick, which
 * adds or removes pinned entries within a limit of one to seven, then retags and pushes all three
 * arrays to their adapters. Pinned entries can also be reordered by dragging. Only the complete
 * button saves, and it saves only the pinned list; cancel discards every edit.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.AppSettingAdapter;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;


@HALayout(layout = R.layout.activity_app_setting)
public class MenuAppSettingVC extends BaseActivity implements View.OnClickListener,AppSettingAdapter.OnRecyclerViewItemClickListener {

    @HASetListener(Id = R.id.bt_cancel)
    private View cancle;
    @HASetListener(Id = R.id.bt_complete)
    private View complete;

    @HAFindView(Id = R.id.rc_my_app)
    private RecyclerView rcMyApp;
    @HAFindView(Id = R.id.rc_recent_app)
    private RecyclerView rcRecentApp;
    @HAFindView(Id = R.id.rc_all_app)
    private RecyclerView rcAllApp;

    /**
     * These are the adapters for the pinned, recent and all grids. The int given at construction
     * (0, 1, 2) matches the optype values onItemClick branches on.
     */
    private AppSettingAdapter settingAdapter1;
    private AppSettingAdapter settingAdapter2;
    private AppSettingAdapter settingAdapter3;

    /**
     * A pinned entry added by a tap is the same JSONObject instance held in the recent or all
     * list, so writing "option" on it is visible in both lists.
     */
    private JSONArray myApps;
    private JSONArray recentApps;
    private JSONArray allApps;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));
        // Parse failures fall back to an empty array, so the tagging loops and the adapters never
        // get a null list.
        String value = SharedPreferencesHelper.getNativeSP().getString("menuapptype13","");
        try {
            recentApps = new JSONArray(value);
        } catch (Exception ex) {
            ex.printStackTrace();
            recentApps = new JSONArray();
        }
        String value2 = SharedPreferencesHelper.getNativeSP().getString("menuappall3","");
        try {
            allApps = new JSONArray(value2);
        } catch (Exception ex) {
            ex.printStackTrace();
            allApps = new JSONArray();
        }
        myApps = new JSONArray();
        // The pinned list must be loaded first, because recentApps and allApps compute each tag by
        // looking it up.
        this.myApps();
        this.recentApps();
        this.allApps();

        settingAdapter1 = new AppSettingAdapter(myApps,this,0);
        settingAdapter1.setListener(this);
        settingAdapter2 = new AppSettingAdapter(recentApps,this,1);
        settingAdapter2.setListener(this);
        settingAdapter3 = new AppSettingAdapter(allApps,this,2);
        settingAdapter3.setListener(this);

        GridLayoutManager settingManager1 = new GridLayoutManager(this,4);
        GridLayoutManager settingManager2 = new GridLayoutManager(this,4);
        GridLayoutManager settingManager3 = new GridLayoutManager(this,4);
        settingManager2.setAutoMeasureEnabled(true);
        settingManager3.setAutoMeasureEnabled(true);

        int spaceSize = CommHelper.dip2px(this,12);
        rcMyApp.setLayoutManager(settingManager1);
        // Dragging in all four directions lets pinned items move across grid rows and columns. The
        // swipe flags are zero, so items cannot be swiped away.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();//拖动的position
                int toPosition = target.getAdapterPosition();//目标position
                // The two entries are swapped by moving array slots, so the JSONObject instances
                // shared with the recent and all lists keep their own contents.
                JSONObject sd = myApps.optJSONObject(fromPosition);
                JSONObject td = myApps.optJSONObject(toPosition);
                myApps.put(fromPosition, td);
                myApps.put(toPosition, sd);
                // The adapter is told about the move so the grid redraws in the new order; the
                // swapped array order is what saveData later writes.
                settingAdapter1.notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        // Only the pinned grid gets the drag helper; recent and all items respond to taps only.
        touchHelper.attachToRecyclerView(rcMyApp);
        rcRecentApp.setLayoutManager(settingManager2);
        rcRecentApp.addItemDecoration(new GridSpacingItemDecoration(4 , spaceSize, true));
        rcAllApp.setLayoutManager(settingManager3);
        rcAllApp.addItemDecoration(new GridSpacingItemDecoration(4,spaceSize, true));
        rcMyApp.setAdapter(settingAdapter1);
        rcRecentApp.setAdapter(settingAdapter2);
        rcAllApp.setAdapter(settingAdapter3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                // finish only schedules the close, so saveData still runs in this call and stores
                // the current pinned contents and order.
                this.finish();
                saveData();
                break;
            case R.id.bt_cancel:
                // Cancel closes without saving, so the stored pinned list keeps its earlier value.
                super.finish();
                break;
        }
    }

    //option: 2 在我的菜单中 ; 1 不在我的菜单中
    private void allApps() {
        // Overwrites the tag on each all-list object, including objects shared with the pinned
        // list. Each lookup is a linear scan of myApps.
        for (int i = 0; i < allApps.length(); i++) {
            JSONObject js = allApps.optJSONObject(i);
            String aplId = js.optString("aplId");
            js.put("option",this.hasMenu(aplId) ? 2 : 1);
        }
    }

    private void recentApps() {
        for (int i = 0; i < recentApps.length(); i++) {
            JSONObject js = recentApps.optJSONObject(i);
            String aplId = js.optString("aplId");
            js.put("option",this.hasMenu(aplId) ? 2 : 1);
        }
    }

    private void myApps() {
        // Starting from an empty array means a missing or unparseable value leaves no pinned apps
        // rather than a null field. Each loaded entry is tagged 2 because every entry in this list
        // is pinned.
        myApps = new JSONArray();
        String value = SharedPreferencesHelper.getNativeSP().getString("menuapptype03","");
        try {
            myApps = new JSONArray(value);
            for (int i = 0; i < myApps.length(); i++) {
                JSONObject js = myApps.optJSONObject(i);
                js.put("option", 2);//选中状态
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (myApps.length() > 0) {
            return;
        }
    }

    private void saveData() {
        // Stored as the JSON text of the array, including the "option" tag on each entry.
        SharedPreferencesHelper.getNativeSP().put("menuapptype03",myApps.toString());
    }
    //是否在我的菜单中
    private boolean hasMenu(String itemId) {
        // Matches on aplId text, because pinned entries loaded from storage are separate objects
        // from the recent and all entries, even for the same app.
        boolean flag = false;
        for (int i = 0; i < myApps.length(); i++) {
            JSONObject js = myApps.optJSONObject(i);
            String ss = js.optString("aplId");
            if (ss.equals(itemId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //在我的菜单中的位置，没有则返回-1
    private int findMenu(String itemId) {
        // Used to remove by aplId, because a tap position in the recent or all grid says nothing
        // about where the app sits in the pinned list.
        int flag = -1;
        for (int i = 0; i < myApps.length(); i++) {
            JSONObject js = myApps.optJSONObject(i);
            String ss = js.optString("aplId");
            if (ss.equals(itemId)) {
                flag = i;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onItemClick(int position, int optype) {
        //在我的菜单中
        if (optype == 0) {
            // At least one pinned app must remain, so with a single entry the tap only shows a
            // toast.
            if (myApps.length() <= 1) {
                Toast.makeText(this,"最少保留一个应用",Toast.LENGTH_SHORT).show();
                return;
            }
            // Here position indexes the pinned grid directly. Afterwards both other lists are
            // retagged so the removed app shows as not pinned there.
            myApps.remove(position);
            //处理最近使用//我的菜单
            recentApps();
            allApps();
            settingAdapter1.setData(myApps);
            settingAdapter2.setData(recentApps);
            settingAdapter3.setData(allApps);
            settingAdapter1.notifyDataSetChanged();
            settingAdapter2.notifyDataSetChanged();
            settingAdapter3.notifyDataSetChanged();
        } else if (optype == 1) {
            //处理最近使用
            JSONObject app = recentApps.optJSONObject(position);
            // Option 1 means not pinned, so the tap adds the app; option 2 means pinned, so the
            // tap removes it.
            int option = app.optInt("option");
            if (option == 1) {
                app.put("option", 2);//选中状态
                // The pinned list is capped at seven. With seven entries, the tap returns after
                // the toast and myApps is unchanged.
                if (myApps.length() >= 7) {
                    Toast.makeText(this,"最多可添加7个菜单",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The recent object itself is appended, so its tag is already 2; only the all list
                // is retagged to mark the same app there.
                myApps.put(app);
                allApps();
                settingAdapter1.setData(myApps);
                settingAdapter2.setData(recentApps);
                settingAdapter3.setData(allApps);
                settingAdapter1.notifyDataSetChanged();
                settingAdapter2.notifyDataSetChanged();
                settingAdapter3.notifyDataSetChanged();
            } else if (option == 2) {
                //移除我的菜单
                if (myApps.length() <= 1) {
                    Toast.makeText(this,"最少保留一个应用",Toast.LENGTH_SHORT).show();
                    return;
                }
                app.put("option",2);
                String itemId = app.optString("aplId");
                // The app is found in the pinned list by aplId and removed there; if no entry
                // matches, nothing changes.
                int index = this.findMenu(itemId);
                if (index < 0) return;
                myApps.remove(index);
                // Retagging both lists resets the tapped entry's option to 1, since its aplId is
                // no longer pinned.
                recentApps();
                allApps();
                settingAdapter1.setData(myApps);
                settingAdapter2.setData(recentApps);
                settingAdapter3.setData(allApps);
                settingAdapter1.notifyDataSetChanged();
                settingAdapter2.notifyDataSetChanged();
                settingAdapter3.notifyDataSetChanged();
            }
        } else if (optype == 2) {
            JSONObject app = allApps.optJSONObject(position);
            int option = app.optInt("option");
            app.put("option", 2);
            // Follows the same add and remove rules as the recent branch, for an all-list entry.
            // The branch uses the tag read before it was overwritten with 2 above.
            if (option == 1) {
                //放到我的菜单中去
                if (myApps.length() >= 7) {
                    Toast.makeText(this,"最多可添加7个菜单",Toast.LENGTH_SHORT).show();
                    return;
                }
                myApps.put(app);
                recentApps();
                allApps();
                settingAdapter1.setData(myApps);
                settingAdapter2.setData(recentApps);
                settingAdapter3.setData(allApps);
                settingAdapter1.notifyDataSetChanged();
                settingAdapter2.notifyDataSetChanged();
                settingAdapter3.notifyDataSetChanged();
            } else if (option == 2) {
                if (myApps.length() <= 1) {
                    Toast.makeText(this,"最少保留一个应用",Toast.LENGTH_SHORT).show();
                    return;
                }
                //从我的菜单移出去
                String itemId = app.optString("aplId");
                int index = this.findMenu(itemId);
                if (index < 0) return;
                app.put("option",1);
                myApps.remove(index);
                recentApps();
                allApps();
                settingAdapter1.setData(myApps);
                settingAdapter2.setData(recentApps);
                settingAdapter3.setData(allApps);
                settingAdapter1.notifyDataSetChanged();
                settingAdapter2.notifyDataSetChanged();
                settingAdapter3.notifyDataSetChanged();
            }
        }
    }
}
