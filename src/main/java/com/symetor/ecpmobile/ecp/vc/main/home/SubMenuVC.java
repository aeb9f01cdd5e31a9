/*
 * Shows one level of a menu tree as a grid of tiles, three to a row. The launching screen leaves
 * the child entries and the whole menu array in GlobalDataHelper under KEY_CHILD_MENU and
 * KEY_ALL_MENU; init parses both and then clears them. Tapping a tile looks up that entry's
 * children in allMenuData by menuId. If it has any, it stores them the same way and opens another
 * SubMenuVC titled with the entry's menuName; otherwise it passes the entry to
 * MenuActionStack.procLeafMenu. While in the foreground it is registered with HandlerHelper, so
 * messages 1026 and 1047 open a web view from the payload.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

@HALayout(layout = R.layout.activity_home_submenu)
public class SubMenuVC extends BaseActivity implements View.OnClickListener {

    @HASetListener(Id = R.id.back)
    private View back;

    @HAFindView(Id = R.id.title)
    private TextView titleView;

    @HAFindView(Id = R.id.menus)
    private LinearLayout menus;

    @HAInstanceState(name = "title")
    @HABundle(name = "title")
    private String title = "";

    @HAInstanceState(name = "menuData", type = BundleType.JSONARRAY)
    private JSONArray menuData = new JSONArray();

    @HAInstanceState(name = "allMenuData", type = BundleType.JSONARRAY)
    private JSONArray allMenuData = new JSONArray();

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color
                .headerColor));
        titleView.setText(title);
        // The values are read and then cleared, so they carry data only from one screen to the
        // next. If parsing throws, the clears below are skipped and each unparsed field keeps its
        // earlier value, an empty array by default, which gives no tiles.
        try {
            menuData = new JSONArray(GlobalDataHelper.getInstance().getString("KEY_CHILD_MENU"));
            allMenuData = new JSONArray(GlobalDataHelper.getInstance().getString("KEY_ALL_MENU"));
            GlobalDataHelper.getInstance().clear("KEY_ALL_MENU");
            GlobalDataHelper.getInstance().clear("KEY_CHILD_MENU");

        } catch (Exception e) {
            e.printStackTrace();
        }

        updateMenu();
    }

    /**
     * 按每行三个排列子菜单
     */
    private void updateMenu() {
        int length = menuData.length();

        menus.removeAllViews();
        menus.removeAllViews();
        // Each pass builds one row for indexes i, i+1 and i+2. With length 4, rows start at i=0
        // and i=3, and the last row shows one tile with two hidden slots.
        for (int i = 0; i < length; i += 3) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_shouyesecond, null);

            View item0 = view.findViewById(R.id.item0);
            TextView item0Name = (TextView) view.findViewById(R.id.item0_name);
            AsyncImageView item0Pic = (AsyncImageView) view.findViewById(R.id.item0_pic);
            View split0 = view.findViewById(R.id.split0);

            View item1 = view.findViewById(R.id.item1);
            TextView item1Name = (TextView) view.findViewById(R.id.item1_name);
            AsyncImageView item1Pic = (AsyncImageView) view.findViewById(R.id.item1_pic);
            View split1 = view.findViewById(R.id.split1);

            View item2 = view.findViewById(R.id.item2);
            TextView item2Name = (TextView) view.findViewById(R.id.item2_name);
            AsyncImageView item2Pic = (AsyncImageView) view.findViewById(R.id.item2_pic);

            // Always true inside the loop because i < length, so the first slot of each row is
            // filled.
            if (i + 1 <= length) {
                item0.setVisibility(View.VISIBLE);
                item0.setBackgroundColor(Color.WHITE);
                item0.setOnClickListener(this);
                // The index replaces the layout id so that onClick can map the tap back to
                // menuData.
                item0.setId(i);

                // An entry with a "title" key shows title and imgSrc; other entries show menuName
                // and iconName. Every icon URL comes from getShouYeMenuIconURL.
                if(menuData.optJSONObject(i).has("title")){
                    item0Name.setText(menuData.optJSONObject(i).optString("title"));
                    item0Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i).optString("imgSrc")), R.drawable.noimg2);
                }else{
                    item0Name.setText(menuData.optJSONObject(i).optString("menuName"));
                    item0Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i).optString("iconName")), R.drawable.noimg2);
                }
                split0.setVisibility(View.VISIBLE);
                // split1 stays hidden unless a second tile exists in this row.
                split1.setVisibility(View.INVISIBLE);
            } else {
                item0.setVisibility(View.INVISIBLE);
            }

            // A missing entry leaves its slot INVISIBLE, not GONE, so the slot still takes its
            // space.
            if (i + 1 < length) {
                split1.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item1.setOnClickListener(this);
                item1.setId(i + 1);
                item1.setBackgroundColor(Color.WHITE);

                if(menuData.optJSONObject(i + 1).has("title")){
                    item1Name.setText(menuData.optJSONObject(i + 1).optString("title"));
                    item1Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i + 1).optString("imgSrc")), R.drawable.noimg2);
                }else {
                    item1Name.setText(menuData.optJSONObject(i + 1).optString("menuName"));
                    item1Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i + 1).optString("iconName")), R.drawable.noimg2);
                }
            } else {
                item1.setVisibility(View.INVISIBLE);
            }

            if (i + 2 < length) {
                item2.setVisibility(View.VISIBLE);
                item2.setOnClickListener(this);
                item2.setId(i + 2);
                item2.setBackgroundColor(Color.WHITE);

                if(menuData.optJSONObject(i + 2).has("title")){
                    item2Name.setText(menuData.optJSONObject(i + 2).optString("title"));
                    item2Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i + 2).optString("imgSrc")), R.drawable.noimg2);
                }else {
                    item2Name.setText(menuData.optJSONObject(i + 2).optString("menuName"));
                    item2Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i + 2).optString("iconName")), R.drawable.noimg2);
                }
            } else {
                item2.setVisibility(View.INVISIBLE);
            }

            menus.addView(view);

            View split = new View(this);
            split.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, CommHelper.dip2px(this, 0.5f)));
            // A 0.5dp grey divider follows every row, including the last.
            split.setBackgroundColor(0xffe4e4e4);
            menus.addView(split);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id >= 0 && id < menuData.length()) {
            JSONObject data = menuData.optJSONObject(id);

            // getSubMenus is given the tapped entry's menuId. A non-empty result means another
            // level follows; an empty one means the entry is a leaf.
            JSONArray subMenus = MenuHelper.getSubMenus(allMenuData, data.optString("menuId"));

            if (subMenus.length() > 0) {
                // The globals are written just before startActivity so that the new instance's
                // init can read them; that init then clears them.
                GlobalDataHelper.getInstance().put("KEY_ALL_MENU", allMenuData);
                GlobalDataHelper.getInstance().put("KEY_CHILD_MENU", subMenus.toString());

                Bundle bundle = new Bundle();
                // The next screen's header takes menuName, even for entries displayed from their
                // "title" key.
                bundle.putString("title", data.optString("menuName"));
                Intent intent = new Intent(this, SubMenuVC.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Leaf entries are handed to MenuActionStack, and no new screen is opened here.
                MenuActionStack.procLeafMenu(data);
            }
        }
    }


    @Override
    public void handleMessage(Message msg, boolean isUi) {
        // Both codes open a web view from msg.obj, which must be a JSONObject, or the cast throws.
        switch (msg.what) {
            case 1026:
                MenuHelper.addWebView(this, (JSONObject) msg.obj);
                break;
            case 1047:
                MenuHelper.addWebView(this, (JSONObject) msg.obj);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Paired with removal in onPause, so messages reach this screen only while it is in front.
        HandlerHelper.getInstance().addHandleListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        HandlerHelper.getInstance().removeHandleListener(this);
        super.onPause();
    }
}
