/*
 * Shows one photo category of a contact as a pager of full-size images, with a page counter and
 * previous/next buttons. init picks the category's JSON array by type and takes the image list of
 * its first entry. It then builds one image view per image and starts each load asynchronously.
 * onPageSelected keeps index and the counter in step with the pager. The more button passes the
 * other categories to a picker screen, whose result sets type and index and reruns init to rebuild
 * the pager.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilebase.views.OnlyImageView;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.comm.CommViewPagerAdapter;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageListener;
import com.symetor.ecpmobilecore.views.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size photo pager for a contact's photo category
 */
@HALayout(layout = R.layout.activity_photo_detail_vc)
public class PhotoDetailVC extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    @HASetListener(Id = R.id.bt_back)
    private Button btBack;
    @HASetListener(Id = R.id.bt_more)
    private Button btMore;
    @HAFindView(Id = R.id.view_pager)
    private ViewPager viewPager;
    @HAFindView(Id = R.id.page_text)
    private TextView tvPage;
    @HASetListener(Id = R.id.bt_pre)
    private Button btPre;
    @HASetListener(Id = R.id.bt_next)
    private Button btNext;

    /**
     * Category selector, using the values listed in init; any other value leaves the screen
     * without a pager.
     */
    @HABundle(name = "type", type= BundleType.INT)
    private int type = 0;
    /**
     * Current zero-based page. The buttons step from it and onPageSelected updates it.
     */
    @HABundle(name = "index", type = BundleType.INT)
    private int index = 0;
    /**
     * In each category array, only the first element's imgUrlList is displayed.
     */
    @HABundle(name = "picdata_basic", type= BundleType.JSONARRAY)
    private JSONArray pic_data_basic = new JSONArray();
    @HABundle(name = "picdata_workExp", type= BundleType.JSONARRAY)
    private JSONArray pic_data_workExp = new JSONArray();
    @HABundle(name = "picdata_education", type= BundleType.JSONARRAY)
    private JSONArray pic_data_education = new JSONArray();
    @HABundle(name = "picdata_specialInterest", type= BundleType.JSONARRAY)
    private JSONArray pic_data_specialInterest = new JSONArray();
    @HABundle(name = "picdata_family", type= BundleType.JSONARRAY)
    private JSONArray pic_data_family = new JSONArray();

    /**
     * Number of pages built, which bounds the next button.
     */
    private int pic_size = 0;
    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));

        List<OnlyImageView> views = new ArrayList<OnlyImageView>();
        JSONArray payload = null;
        // type: 0 basic, 1 work experience, 2 education, 3 special interest, 4 family
        if(type == 0){
            payload = pic_data_basic;
        }
        else if(type == 1){
            payload = pic_data_workExp;
        }
        else if(type == 2){
            payload = pic_data_education;
        }
        else if(type == 3){
            payload = pic_data_specialInterest;
        }
        else if(type == 4){
            payload = pic_data_family;
        }
        // An unknown type or an empty category returns before any view or adapter is set, leaving
        // any earlier pager and counter untouched.
        if(payload == null || payload.length() == 0){
            return;
        }

        JSONArray imgUrlList = payload.optJSONObject(0).optJSONArray("imgUrlList");
        if(imgUrlList == null || imgUrlList.length() == 0){
            return;
        }
        for(int i=0;i<imgUrlList.length(); i++){
            OnlyImageView view = new OnlyImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // MainUtils.getRLZYUrl turns lrgUrl into the address to load. The listener keeps that
            // address so it can ignore callbacks for other URLs.
            final String fullUrl = MainUtils.getRLZYUrl(imgUrlList.optJSONObject(i).optString("lrgUrl"));
            AsyncImageLoader.getInstance().loadWithListener(fullUrl, new MyAsyncImageListener(view,fullUrl));
            views.add(view);
        }
        pic_size = views.size();
        viewPager.setAdapter(new CommViewPagerAdapter(views));
        // Jumps to the requested image; for example, index 2 with 5 images shows "3/5" on the
        // counter below.
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        tvPage.setText((index+1)+"/"+views.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_more:
                gotoMore();
                break;
            case R.id.bt_next:
                // Next moves only while a later page exists: with 3 pages and index 2, 3 < 3 fails
                // and nothing happens.
                if((index + 1)<pic_size) {
                    viewPager.setCurrentItem(index + 1, true);
                }
                break;
            case R.id.bt_pre:
                // Previous stops at page 0.
                if((index - 1)>=0) {
                    viewPager.setCurrentItem(index - 1, true);
                }
                break;
        }
    }

    /**
     * Sends the four non-basic categories as JSON strings, each only when non-null. Request code
     * 10000 ties the answer to onActivityResult.
     */
    private void gotoMore(){
        Bundle extra =new Bundle();
        if(pic_data_workExp != null){
            extra.putString("picdata_workExp",  pic_data_workExp.toString());
        }
        if(pic_data_education != null){
            extra.putString("picdata_education",  pic_data_education.toString());
        }
        if(pic_data_specialInterest != null){
            extra.putString("picdata_specialInterest",  pic_data_specialInterest.toString());
        }
        if(pic_data_family != null){
            extra.putString("picdata_family",  pic_data_family.toString());
        }
        IntentHelper.startIntentForReuslt(this, "ccbmobileecpapp_photo_more",extra, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 10000 && data != null){
            int type = data.getIntExtra("type", -1);
            int index = data.getIntExtra("index", -1);
            // A missing type or index (the -1 defaults) keeps the current pager. Otherwise init
            // runs again and builds a new adapter for the chosen category and image.
            if(type == -1 || index == -1){
                return;
            }
            this.type = type;
            this.index = index;
            init();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps index on the visible page so the next and previous buttons step from where a swipe
        // left off.
        index = position;
        tvPage.setText((position+1)+"/"+pic_size);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Links one asynchronous image load to the view that should show it.
     */
    class MyAsyncImageListener implements AsyncImageListener {


        private OnlyImageView view;
        private String url;
        public MyAsyncImageListener(OnlyImageView view,String url){
            this.view = view;
            this.url = url;
        }

        @Override
        public void complete(String url, Drawable drawable) {
            // Only the URL this listener was made for is applied, and the drawable is cast to
            // BitmapDrawable to get its bitmap.
            if(url.equals(this.url)){
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                view.setImageBitmap(bitmap);
            }
        }

        /**
         * A failed load leaves that page without an image.
         */
        @Override
        public void loadFail(String url) {

        }
    }
}
