/*
 * Pages through a fixed list of ImageViews built in advance. Each page's object is the view
 * itself, added to the ViewPager when instantiated and removed when destroyed.
 */
package com.symetor.ecpmobile.ecp.vc.guide;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class GuidePagerAdaper extends PagerAdapter {
    List<ImageView> datas;
    ViewPager vp;

    public GuidePagerAdaper(List<ImageView> datas,ViewPager vp) {
        this.datas = datas;
        this.vp = vp;
    }

    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(datas.get(position));
        return datas.get(position);
    }

    /**
     * The view must be removed here before it can be instantiated again, because a view can have
     * only one parent.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(datas.get(position));
    }


    @Override
    public boolean isViewFromObject( @NonNull View view,  @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the same view it added.
        return view == object;
    }
}
