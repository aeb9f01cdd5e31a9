/*
 * Builds a grid of menu tiles, three to a row, from the menu array returned by
 * CCBResourceUtil.getCommentMenu(), skipping entries whose menuLevel is "1". Each tile's view id
 * is overwritten with that entry's index in menuData, and onClick maps a tap back to its entry
 * this way. A tap first checks login, then builds a URL with positionId and either launches
 * another app, opens an in-app web view or shows a "not ready" toast. While the screen is in the
 * foreground it is registered with HandlerHelper, so messages 1026 and 1047 open a web view from
 * the message payload.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

@HALayout(layout = R.layout.activity_home_submenu)
public class SubCommentMenuVC extends BaseActivity implements View.OnClickListener {

    @HASetListener(Id = R.id.back)
    private View back;

    @HAFindView(Id = R.id.title)
    private TextView titleView;

    @HAFindView(Id = R.id.menus)
    private LinearLayout menus;

    @HAInstanceState(name = "title")
    @HABundle(name = "title")
    private String title = "";

    @HAInstanceState(name = "positionId")
    @HABundle(name = "positionId")
    private String positionId = "";

    /**
     * Holds the filtered entries; tile view ids are indexes into it. updateMenu appends to it
     * without clearing, and init calls it only once.
     */
    private JSONArray menuData = new JSONArray();

    private JSONArray allMenuData;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        titleView.setText(title);

        allMenuData = CCBResourceUtil.getInstance().getCommentMenu();

        updateMenu();
    }

    /**
     * 过滤掉一级菜单，按每行三个排列其余菜单
     */
    private void updateMenu() {


        // optString returns "" for a missing key, so entries without menuLevel are kept. For
        // example, levels ["1","2","2"] give two tiles.
        for (int i = 0; i < allMenuData.length(); i++) {
            if (!"1".equals(allMenuData.getJSONObject(i).optString("menuLevel"))) {
                menuData.put(allMenuData.getJSONObject(i));
            }
        }

        int length = menuData.length();

        menus.removeAllViews();
        menus.removeAllViews();
        // Each pass builds one row for indexes i, i+1 and i+2. With length 5, rows start at i=0
        // (0,1,2) and i=3 (3,4), and the third slot of the last row is hidden.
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

            // The loop runs only while i < length, so this test always holds and the first slot of
            // every row is filled.
            if (i + 1 <= length) {
                item0.setVisibility(View.VISIBLE);
                item0.setBackgroundColor(Color.WHITE);
                item0.setOnClickListener(this);
                // Replacing the layout id with the index is what lets onClick find the entry. Ids
                // of all three slots follow this scheme.
                item0.setId(i);

                item0Name.setText(menuData.optJSONObject(i).optString("menuName"));

                // When menuCate is "1", the icon URL comes from getRenLiZiYuanMenuIconURL;
                // otherwise it comes from getShouYeMenuIconURL. R.drawable.noimg2 is passed along
                // in both cases.
                if ("1".equals(menuData.getJSONObject(i).optString("menuCate"))) {
                    item0Pic.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(
                            menuData.optJSONObject(i).optString("iconName")), R.drawable.noimg2);
                } else {
                    item0Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i).optString("iconName")), R.drawable.noimg2);
                }
                split0.setVisibility(View.VISIBLE);
                // split1 starts hidden and is shown below only if a second tile exists, so a lone
                // tile has no divider after it.
                split1.setVisibility(View.INVISIBLE);
            } else {
                item0.setVisibility(View.INVISIBLE);
            }

            // A missing entry leaves its slot INVISIBLE rather than GONE, so the slot still takes
            // up its space in the row.
            if (i + 1 < length) {
                split1.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item1.setOnClickListener(this);
                item1.setId(i + 1);
                item1.setBackgroundColor(Color.WHITE);

                item1Name.setText(menuData.optJSONObject(i + 1).optString("menuName"));

                if ("1".equals(menuData.getJSONObject(i + 1).optString("menuCate"))) {
                    item1Pic.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(
                            menuData.optJSONObject(i + 1).optString("iconName")), R.drawable.noimg2);
                } else {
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

                item2Name.setText(menuData.optJSONObject(i + 2).optString("menuName"));
                if ("1".equals(menuData.getJSONObject(i + 2).optString("menuCate"))) {
                    item2Pic.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(
                            menuData.optJSONObject(i + 2).optString("iconName")), R.drawable.noimg2);
                } else {
                    item2Pic.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(
                            menuData.optJSONObject(i + 2).optString("iconName")), R.drawable.noimg2);
                }
            } else {
                item2.setVisibility(View.INVISIBLE);
            }

            menus.addView(view);

            // A 0.5dp grey divider follows every row, including the last.
            View split = new View(this);
            split.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommHelper.dip2px(this, 0.5f)));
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

            //判断是否需要登录
            if (MainUtils.checkNeedLogin(this, data)) {
                return;
            }

            String url = MainUtils.encodeUrl(data, positionId);
            if (url.contains(":") && !url.startsWith("http")) {
                MainUtils.startAPPBySchemUrlOrAPPUrl(this, url, data.optString("app_url"));
            } else if (url.contains(":") && url.startsWith("http")) {

                JSONObject menu = new JSONObject();
                menu.put("url", url);
                menu.put("menuName", data.optString("menuName"));
                menu.put("menuId", data.optString("menuId"));
                // The web view entry is built from the resolved URL plus menuName and menuId, with
                // isJsBack set to false.
                menu.put("isJsBack", false);

                MenuHelper.addWebView(this, menu);
            } else {
                Toast.makeText(this, "该功能正在建设中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handleMessage(Message msg, boolean isUi) {

        switch (msg.what) {
            // Both codes open a web view from msg.obj, which must be a JSONObject, or the cast
            // throws ClassCastException.
            case 1026:
            case 1047:
                MenuHelper.addWebView(this, (JSONObject) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registering here and removing in onPause means messages are handled only while the
        // screen is in front.
        HandlerHelper.getInstance().addHandleListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        HandlerHelper.getInstance().removeHandleListener(this);
        super.onPause();
    }
}
