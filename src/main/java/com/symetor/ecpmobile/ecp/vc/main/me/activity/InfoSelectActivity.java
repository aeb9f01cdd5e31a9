/*
 * Lets the user pick a value for one personal-info field and hands it back to the caller as the
 * "value" extra with RESULT_OK. onCreate puts a first-level list fragment into place_container,
 * chosen from type and content. Each pick arrives in onFragmentInteraction, which either opens a
 * second level or finishes with the picked code. To open a second level it hides the first
 * fragment and adds the new one on the back stack. The header's right button confirms the choice
 * or opens a second level, and the left button steps back a level or closes the screen.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.fragments.MainBaseFragment;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.EdDgrFragment;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.OnFragmentListener;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.PlaceFragment;
import com.symetor.ecpmobile.ecp.vc.main.me.fragment.SelectFragment;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobilecore.BaseFragmentActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 我的界面的个人信息选择界面 地点数据选择，edDgr,
 */
@HALayout(layout = R.layout.activity_wode_place)
public class InfoSelectActivity extends BaseFragmentActivity implements OnFragmentListener {
    public static final int Place_Level_1 = 1;    //省级
    public static final int Place_Level_2 = 2;    //市级
    /**
     * fragment_Level1 is set once in onCreate and is the base of the container; fragment_Level2 is
     * replaced by a new instance on every drill-down.
     */
    private MainBaseFragment fragment_Level1, fragment_Level2;
    @HAFindView(Id = R.id.place_container)
    private CCBViewFilpper place_container;
    @HABundle(name = "type", type = BundleType.INT)
    private int type;
    @HABundle(name = "content", type = BundleType.STRING)
    private String content;
    @HABundle(name = "value", type = BundleType.STRING)
    private String value;
    @HABundle(name = "name", type = BundleType.STRING)
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(InfoSelectActivity.this, getResources().getColor(R.color.headerColor));

        // 39、41 为行政区划类型
        if (!(type == 39 || type == 41)) {
            if ("edDgr".equals(content)) {
                fragment_Level1 = EdDgrFragment.Instance(Place_Level_1, null, value, name);
            } else {
                fragment_Level1 = SelectFragment.Instance(type, value, content, name);
            }
        } else {
            fragment_Level1 = PlaceFragment.Instance(true, Place_Level_1, null, value, name);
        }
        // replace without addToBackStack makes this fragment the container's base, so popBackStack
        // in onLeftClick can remove second-level fragments but not this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.place_container, fragment_Level1).commit();
    }

    @Override
    public void onFragmentInteraction(JSONObject object) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String CODE_ITEM_ID = object.optString("CODE_ITEM_ID");
        if ((type == 39 || type == 41)) {
            // Drill down only when the code is exactly ten characters ending in "0000"
            // (substring(6) of "1234560000" is "0000"), sorts before "105820000" as a string, and
            // MyInfoUtil does not flag it. compareTo is lexicographic, so "1000000000" passes
            // because its third character '0' comes before '5'.
            if (CODE_ITEM_ID.substring(6).equals("0000") && CODE_ITEM_ID.compareTo("105820000") < 0 && !MyInfoUtil.is_Place_Municipality(CODE_ITEM_ID)) {
                // 进入省市级操作
                fragmentTransaction.hide(fragment_Level1);
                // The picked code becomes the second level's parent argument; hiding rather than
                // removing level 1 lets a back-stack pop show it again with its state.
                fragment_Level2 = PlaceFragment.Instance(true, Place_Level_2, CODE_ITEM_ID, value, name);
                fragmentTransaction.add(R.id.place_container, fragment_Level2).addToBackStack(null).commit();
            } else {
                Intent intent = new Intent();
                intent.putExtra("value", CODE_ITEM_ID);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if ("edDgr".equals(content)) {
            // A code whose last character is "0" (for example "A10") opens a second level with
            // that code as parent, while "A11" is returned at once.
            if (CODE_ITEM_ID.substring(CODE_ITEM_ID.length() - 1, CODE_ITEM_ID.length()).equals("0")) {  // 进入二级编码
                fragmentTransaction.hide(fragment_Level1);
                fragment_Level2 = EdDgrFragment.Instance(Place_Level_2, CODE_ITEM_ID, value, name);
                fragmentTransaction.add(R.id.place_container, fragment_Level2).addToBackStack(null).commit();
            } else {
                Intent intent = new Intent();
                intent.putExtra("value", CODE_ITEM_ID);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // Plain lists only remember the pick; nothing is returned until onRightClick sends
            // value, which is still the bundle's value if nothing was picked.
            value = CODE_ITEM_ID;
        }
    }

    @Override
    public void onRightClick() {
        if ((type == 39 || type == 41)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(fragment_Level1);
            fragment_Level2 = PlaceFragment.Instance(false, Place_Level_2, null, value, name);
            fragmentTransaction.add(R.id.place_container, fragment_Level2).addToBackStack(null).commit();
        } else {
            Intent intent = new Intent();
            intent.putExtra("value", value);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onLeftClick() {
        // Types with a second level step back by popping the last added fragment, which shows the
        // hidden first level again; plain lists close without setting a result.
        if ((type == 39 || type == 41 || "edDgr".equals(content))) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
