/*
 * Shows the guide from CCBResourceUtil as swipeable fragment pages and leaves for the main screen
 * through message 1065 or the bt_jump button. init builds one GuideFragment per entry except the
 * last, which gets a GuideEndFragment. Those fragments call goToNextPage or finish this activity
 * themselves. onPageSelected schedules message 1065 through HandlerHelper on the last page and
 * removes it on other pages, and handleMessage performs the switch to the main screen. With no
 * guide entries, init sends 1065 at once.
 */
package com.symetor.ecpmobile.ecp.vc.guide;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.business.scheule.MyFragmentPagerAdapter;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

@HALayout(layout = R.layout.activity_guide)
public class GuideVC extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    @HAFindView(Id = R.id.guide)
    private ViewPager guideView;

    private JSONArray guideData;
    /**
     * Index of the last selected page; onPageSelected updates it and goToNextPage reads it.
     */
    private int currentItem = 0;
    @HASetListener(Id = R.id.bt_jump)
    private Button btJump;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);

        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));
        guideData = CCBResourceUtil.getInstance().getGuideData();
        if(guideData.length() == 0){
            HandlerHelper.getInstance().sendMessage(true,0,1065);
        }else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            int size = guideData.length();
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (int i = 0; i < size; i++) {
                // For three entries, pages 0 and 1 are GuideFragment and page 2 is
                // GuideEndFragment.
                if (i == (size - 1)) {
                    GuideEndFragment fragment = new GuideEndFragment();
                    fragment.setUrl(guideData.optString(i));
                    fragments.add(fragment);
                } else {
                    GuideFragment fragment = new GuideFragment();
                    fragment.setUrl(guideData.optString(i));
                    fragments.add(fragment);
                }
            }
            guideView.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
            guideView.addOnPageChangeListener(this);
        }

    }

    public void goToNextPage(){
        guideView.setCurrentItem(currentItem + 1);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        // Reaching the last page schedules 1065 with 3800 as the second argument. Moving back off
        // the last page removes the pending 1065, so the guide stays open.
        if(position == guideData.length() - 1){
            btJump.setText("关闭");
            HandlerHelper.getInstance().sendMessage(true,3800,1065);
        }else {
            btJump.setText("跳过");
            HandlerHelper.getInstance().removeMessageWhat(1065);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handleMessage(Message msg, boolean isInMainThread) {
        // 1065: go to main screen, 1066: advance to the next guide page
        if(msg.what == 1065){
            IntentHelper.startIntent2Activity(this,"ccbmobileecpapp_main");
            finish();
        }else if(msg.what == 1066){
            // Message 1066 moves one page forward and sends itself again, stopping once the
            // current page is the last.
            if(guideView.getCurrentItem() < guideData.length() - 1){
                guideView.setCurrentItem(guideView.getCurrentItem()+1,true);
                HandlerHelper.getInstance().sendMessage(true,4000,1066);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_jump:
                IntentHelper.startIntent2Activity(this,"ccbmobileecpapp_main");
                finish();
        }
    }

    /**
     * The back key is ignored, so the guide is left only through the button, a tap on the last
     * page or message 1065.
     */
    @Override
    public void onBackPressed() {

    }
}
