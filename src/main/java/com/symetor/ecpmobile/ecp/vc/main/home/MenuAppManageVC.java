/*
 * Shows the user's pinned apps, recently used apps and the full app list as three RecyclerViews,
 * each backed by a JSONArray read from SharedPreferences. init builds the lists and loads the
 * recent and all lists once, while onResume reloads the pinned list each time the screen comes
 * back, so edits that the settings screen saved under "menuapptype03" appear on return. Taps on
 * recent or all items reorder the in-memory recent list through onMenuAPPItemClick, and onDestroy
 * writes that list back under "menuapptype13". The arrays are replaced rather than edited in
 * place, so each change is followed by setData and a notify call on the matching adapter.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.MenuAPPAdapter;
import com.symetor.ecpmobile.ecp.adapter.MenuAPPMyAdapter;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

@HALayout(layout = R.layout.activity_app_manage)
public class MenuAppManageVC extends BaseActivity implements View.OnClickListener,MenuAPPAdapter.OnRecyclerViewItemClickListener {

    @HAFindView(Id = R.id.rc_my_app)
    private RecyclerView rcMyApp;
    @HAFindView(Id = R.id.rc_recent_app)
    private RecyclerView rcRecentApp;
    @HAFindView(Id = R.id.rc_all_app)
    private RecyclerView rcAllApp;

    @HAFindView(Id = R.id.bt_setting)
    private ImageView btSetting;
    @HAFindView(Id = R.id.iv_back)
    private ImageView ivBack;

    /**
     * The adapters are created once in init and later get each replacement array through setData.
     * The string passed last ("0", "1", "2") matches the optype codes that onMenuAPPItemClick
     * compares.
     */
    private MenuAPPMyAdapter myAdapter;
    private MenuAPPAdapter recentAdapter;
    private MenuAPPAdapter allAdapter;

    /**
     * Each field and its adapter must be updated together: reassigning a field alone leaves the
     * adapter showing the old array.
     */
    private JSONArray myApps;
    private JSONArray recentApps;
    private JSONArray allApps;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));

        // The recent and all lists use four-column grids with 12 dp spacing converted to pixels,
        // while pinned apps scroll in one horizontal row.
        GridLayoutManager recentManager = new GridLayoutManager(this,4);
        GridLayoutManager allManager = new GridLayoutManager(this,4);
        LinearLayoutManager myManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        recentManager.setAutoMeasureEnabled(true);
        allManager.setAutoMeasureEnabled(true);

        //设置布局管理器
        rcMyApp.setLayoutManager(myManager);
        rcRecentApp.setLayoutManager(recentManager);
        int spaceSize = CommHelper.dip2px(this,12);
        rcRecentApp.addItemDecoration(new GridSpacingItemDecoration(4 , spaceSize,false));
        rcAllApp.setLayoutManager(allManager);
        rcAllApp.addItemDecoration(new GridSpacingItemDecoration(4,spaceSize,false));

        // Empty arrays are created before the adapters so each adapter starts with non-null data,
        // and they stay in place if the loads below throw.
        allApps = new JSONArray();
        recentApps = new JSONArray();
        myApps = new JSONArray();

        myAdapter = new MenuAPPMyAdapter(myApps,this,"0");
        recentAdapter = new MenuAPPAdapter(recentApps,this,"1");
        allAdapter = new MenuAPPAdapter(allApps,this,"2");

        // Only the recent and all adapters get this activity as click listener, so pinned items
        // trigger no reordering here.
        recentAdapter.setListener(this);
        allAdapter.setListener(this);

        rcMyApp.setAdapter(myAdapter);
        rcAllApp.setAdapter(allAdapter);
        rcRecentApp.setAdapter(recentAdapter);

        btSetting.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Only the recent and all lists are loaded here; the pinned list is left to onResume.
        recentApps();
        allApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes the settings screen saved while this activity was away.
        // The recent adapter is only refreshed, not reloaded, so in-memory reorderings survive.
        this.myApps();
        recentAdapter.notifyDataSetChanged();
    }

    private void allApps() {
        // If parsing throws, allApps keeps its earlier array and the adapter is refreshed with
        // that.
        String value = SharedPreferencesHelper.getNativeSP().getString("menuappall3","");
        try {
            allApps = new JSONArray(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        allAdapter.setData(allApps);
        allAdapter.notifyDataSetChanged();
    }

    private void recentApps() {
        // Same pattern for the recent list under "menuapptype13", the key that onDestroy writes
        // back.
        String value = SharedPreferencesHelper.getNativeSP().getString("menuapptype13","");
        try {
            recentApps = new JSONArray(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recentAdapter.setData(recentApps);
        recentAdapter.notifyDataSetChanged();
    }

    private void myApps() {
        // Reads the pinned list under "menuapptype03", the key MenuAppSettingVC saves when editing
        // is completed.
        String value = SharedPreferencesHelper.getNativeSP().getString("menuapptype03", "");
        try {
            myApps = new JSONArray(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        myAdapter.setData(myApps);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Saved before super.onDestroy so the reordered recent list outlives this activity. It is
        // the only list this screen writes.
        SharedPreferencesHelper.getNativeSP().put("menuapptype13", recentApps.toString());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting:
                IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_menuapp_setting");
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * recent
     * recycleItem   点击的gridItem
     * 0：myapp
     * 1:recent
     * 2:allapp
     */
    @Override
    public void onMenuAPPItemClick(int position, String optype) {
           // A tapped recent item moves to the front: with recent [A, B, C] and position 2, C is
           // removed and the list is rebuilt as [C, A, B].
           if ("1".equals(optype)) {
               Object app = recentApps.remove(position);
               JSONArray ts = new JSONArray();
               ts.put(app);
               for (int i = 0; i < recentApps.length(); i++) {
                   Object ss = recentApps.opt(i);
                   ts.put(ss);
               }
               recentApps = ts;
               recentAdapter.setData(recentApps);
               recentAdapter.notifyDataSetChanged();
           } else if ("2".equals(optype)) {
               JSONObject app = allApps.optJSONObject(position);
               // An app not yet in the recent list is put first, followed by at most seven earlier
               // entries. With eight entries R0..R7 the result is [X, R0..R6], and R7 drops out.
               if (!hasMenuRecentAPP(app)) {
                   JSONArray ts = new JSONArray();
                   ts.put(app);
                   int len = recentApps.length();
                   int max = Math.min(len, 7);
                   for (int i = 0; i < max; i++) {
                       Object ss = recentApps.opt(i);
                       ts.put(ss);
                   }
                   recentApps = ts;
                   recentAdapter.setData(recentApps);
                   recentAdapter.notifyDataSetChanged();
               } else {
                   // An app already in the list is put first, and every entry with the same aplId
                   // is skipped. For example, [A, B, C] with B tapped gives [B, A, C], where the B
                   // placed first is the object from the all list.
                   JSONArray ts = new JSONArray();
                   ts.put(app);
                   for (int i = 0; i < recentApps.length(); i++) {
                       JSONObject ss = recentApps.optJSONObject(i);
                       String ssid = ss.optString("aplId");
                       String objectid = app.optString("aplId");
                       if (!ssid.equals(objectid)) {
                           ts.put(recentApps.opt(i));
                       }
                   }
                   recentApps = ts;
                   recentAdapter.setData(recentApps);
                   recentAdapter.notifyDataSetChanged();
               }
           }
    }

    /**
     * A linear scan comparing aplId strings. It returns true at the first match and false for an
     * empty recent list.
     */
    private boolean hasMenuRecentAPP(JSONObject app) {
        boolean flag = false;
        for (int i = 0; i < recentApps.length(); i++) {
            JSONObject m = recentApps.optJSONObject(i);
            String mid = m.optString("aplId");
            String appId = app.optString("aplId");
            if (mid.equals(appId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
