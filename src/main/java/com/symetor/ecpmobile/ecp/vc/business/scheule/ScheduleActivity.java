/*
 * Hosts a two-page ViewPager and keeps two header labels matched to it: page 0 is a
 * FragmentBusiness and page 1 a FragmentOfficial. Tapping a label moves the pager, and
 * onPageSelected recolours the labels for whichever page becomes current, whether by tap or by
 * swipe. The activity opens on page 1.
 */
package com.symetor.ecpmobile.ecp.vc.business.scheule;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.ArrayList;
import java.util.List;

@HALayout(layout = R.layout.activity_schedule)
public class ScheduleActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    List<BusinessMsgBean> businessMsgBeans;

    /**
     * vp and the three views below are never assigned in this class, yet init and onClick use them
     * as already set.
     */
    @HAFindView(Id = R.id.vp)
    private ViewPager vp;

    @HASetListener(Id = R.id.back)
    private LinearLayout back;

    @HASetListener(Id = R.id.tv_category_business)
    private TextView tv_category_business;

    @HASetListener(Id = R.id.tv_category_official)
    private TextView tv_category_official;


    private List<Fragment> fragments;
    private FragmentOfficial fragmentOfficial;
    private FragmentBusiness fragmentBusiness;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        businessMsgBeans = new ArrayList<BusinessMsgBean>();

        fragments = new ArrayList<>();
        fragmentOfficial = new FragmentOfficial();
        fragmentBusiness = new FragmentBusiness();
        // The order sets the page indices, business at 0 and official at 1, which onClick and
        // onPageSelected depend on.
        fragments.add(fragmentBusiness);
        fragments.add(fragmentOfficial);

        FragmentManager manager = getSupportFragmentManager();
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(manager, fragments);
        vp.setAdapter(adapter);
        // The listener is registered before setCurrentItem, so the move from page 0 to page 1
        // reaches onPageSelected and colours the labels.
        vp.setOnPageChangeListener(this);
        vp.setCurrentItem(1, true);     // 默认选中办事中
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_category_business:
                vp.setCurrentItem(0, true);
                break;
            case R.id.tv_category_official:
                // Only a tap on the official label marks WORK messages read; swiping to that page
                // does not.
                IMMsgUtils.updateMsgReadStatusByMessageType("WORK", true);
                vp.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave the label colours as they were.
        switch (position) {
            case 0:
                tv_category_official.setTextColor(getResources().getColor(R.color.color_schedule_text_normal));
                tv_category_business.setTextColor(getResources().getColor(R.color.color_schedule_text_selected));
                break;
            case 1:
                tv_category_business.setTextColor(getResources().getColor(R.color.color_schedule_text_normal));
                tv_category_official.setTextColor(getResources().getColor(R.color.color_schedule_text_selected));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
