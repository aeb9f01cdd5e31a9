/*
 * Shows a paged banner. setData stores a JSON array of entries and rebuilds a ViewPager with one
 * image page per entry, loaded from that entry's "path", plus a row of indicator dots that follows
 * the current page. With no entries a single page shows a default image and the dots are hidden;
 * with exactly one entry the dots are removed. onPageSelected repaints the dots, and a tap on a
 * page goes to the OnItemClickListener with the page index and that entry's path. setData must run
 * before showNext, getViewPagerChildNum or a page click, because those read mData.
 */
package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.comm.CommViewPagerAdapter;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class AdWidget extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mDots;
    private int grivaty;
    //当前选中的指示器
    private int mSelectedResource;
    //未选中的指示器
    private int mSelectResource;

    //没有广告时默认
    private int mDefaultResId;
    /**
     * Chooses the scale type of every page: true stretches the image to fill the page (FIT_XY),
     * false keeps its aspect ratio (FIT_CENTER).
     */
    private boolean full = true;
    /**
     * Entries read with optJSONObject(i).optString("path"); an entry's index is also its page
     * index, its dot index and its view id.
     */
    private JSONArray mData;
    private OnItemClickListener mListrner;

    public interface OnItemClickListener{
        void onItemClick(int pos,String url);
    }

    public AdWidget(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AdWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public JSONArray getmData(){
        return mData;
    }

    /**
     * Replaces all settings and rebuilds pages and dots at once. selectedResource is the drawable
     * for the current page's dot, selectRe the one for every other dot, and defaultResId the image
     * shown when json is empty.
     */
    public void setData(JSONArray json,int selectedResource,int selectRe,int defaultResId,boolean full){
        mData = json;
        this.mSelectedResource = selectedResource;
        this.mSelectResource = selectRe;
        this.mDefaultResId = defaultResId;
        this.full = full;
        initView();
    }

    public void setSelectId(int id) {
        mViewPager.setCurrentItem(id);
    }

    public int getSelectId() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Counts the default page when there is no data, so the result is at least 1: an empty array
     * gives 1, three entries give 3.
     */
    public int getViewPagerChildNum() {
        return mData.length() == 0 ? 1 : mData.length();
    }

    /**
     * Wraps to the first page: with 3 entries and page 2 showing, pos becomes 3, which is >= 3, so
     * it resets to 0.
     */
    public void showNext() {
        int pos = mViewPager.getCurrentItem();
        int count = mData.length();
        if ((++pos) >= count) {
            pos = 0;
        }
        mViewPager.setCurrentItem(pos);
    }

    //更新小点点的选择状态
    private void refreshDot(int position) {
        // Sets the selected drawable on dot position and the unselected one on every other dot.
        // When the dots were removed (zero or one entry), count is 0 and the loop does nothing.
        int count = mDots.getChildCount();
        if (position < 0 || position > count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == position) {
                ((ImageView) mDots.getChildAt(i)).setImageResource(mSelectedResource);
            } else {
                ((ImageView) mDots.getChildAt(i)).setImageResource(mSelectResource);
            }
        }

    }

    private void init() {
        // Inflating with this as root puts the layout inside the widget, so the pager and dot row
        // can be found; every constructor calls this before any other method touches them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_ad, this);
        mViewPager = (ViewPager) contentView.findViewById(R.id.start_viewpager);
        mDots = (LinearLayout) contentView.findViewById(R.id.start_dots);
    }

    /**
     * Aligns the dots inside their LinearLayout, for example with Gravity.RIGHT.
     */
    public void setIndicatorGravity(int gr) {
        this.grivaty = gr;
        mDots.setGravity(grivaty);
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListrner = listener;
    }

    private void initView() {
        //将要分页显示的View装入数组中
        List<View> viewPagerItemList = new ArrayList<View>(3);
        // Drops dots left by an earlier setData so repeated calls don't stack extra dots.
        mDots.removeAllViews();
        //没有广告的时候处理
        if (mData.length() == 0) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            iv.setImageResource(mDefaultResId);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //设置广告图片
            viewPagerItemList.add(iv);
            mDots.setVisibility(View.GONE);
        } else {
            mDots.setVisibility(View.VISIBLE);
            // 小点的左右边距
            int margin = CommHelper.dip2px(mContext, 4);
            // Each pass adds one page and one dot at the same index i, so refreshDot(i) marks the
            // dot that belongs to page i.
            for (int i=0;i<mData.length();i++) {
                AsyncImageView iv = new AsyncImageView(mContext);
                iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if(full){
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                }else{
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // Passes R.drawable.noimg2 to the image view together with the entry's path.
                iv.setImageUrl(mData.optJSONObject(i).optString("path"),R.drawable.noimg2);
                //设置id
                iv.setId(i);
                iv.setOnClickListener(this);
                viewPagerItemList.add(iv);
                // 创建一个引导小圆点ImageView对象
                ImageView imageView = new ImageView(mContext);
                // 设置布局管理器
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                //设置图片间隔
                imageView.setPadding(margin, 0, margin, 0);
                //默认为未选中的状态
                imageView.setImageResource(mSelectResource);
                //将小圆点的引用添加到ViewGroup中
                mDots.addView(imageView,i);
            }
            // A single banner needs no indicator, so the dot that was just built is hidden and
            // removed.
            if (mData.length() <= 1) {
                mDots.setVisibility(View.GONE);
                mDots.removeAllViews();
            }
        }
        mViewPager.setAdapter(new CommViewPagerAdapter(viewPagerItemList));
        setSelectId(0);
        mViewPager.setOnPageChangeListener(this);
        // setCurrentItem(0) runs before this widget is set as the page listener, so the first dot
        // is marked here directly.
        refreshDot(0);
    }

    @Override
    public void onPageSelected(int position) {
        refreshDot(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View v) {
        // Only the banner pages have this widget as their click listener, so v.getId() is an index
        // into mData.
        if(mListrner!=null){
            mListrner.onItemClick(v.getId(),mData.optJSONObject(v.getId()).optString("path"));
        }
    }

}
