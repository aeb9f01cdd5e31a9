/*
 * Popup sized to a WebView that pages through images whose paths arrive as JSON, lets the user
 * delete them, and sends results back through HandlerHelper messages. The constructor finds the
 * views, parses the arguments and wires listeners in that order, since the later steps use the
 * views setView finds. imagePosition tracks the shown page and follows onPageSelected; list is the
 * live path list shared with the adapter, while temp keeps the original order so each deletion
 * reports its original index. On dismiss, collected deletions are sent first, then a close event.
 */
package com.symetor.ecpmobilebase.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecpbase.R;
import com.symetor.ecpmobilebase.views.OnlyImageView;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerWindow extends PopupWindow implements android.support.v4.view.ViewPager
        .OnPageChangeListener, View.OnClickListener, View.OnKeyListener {

    private final View v;
    /**
     * Index into list of the page now shown; changed by swipes, the next and previous buttons, and
     * deletions.
     */
    private int imagePosition = 0;
    private ImageView btDelete;
    private Button btNext;
    private Button btPre;
    private ImageView btQuit;
    private TextView pageText;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list instance, so removals here change the pages once the
     * adapter is notified.
     */
    private List<String> list = new ArrayList<>();
    private List<String> temp = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private DisplayImageOptions options;
    private WebView webView;
    private Context context;
    /**
     * IDs that address the deletion and close replies sent from dismiss.
     */
    private String onCloseEventId;
    private String onDeleteImgId;
    private String eventId;
    private JSONArray deleteResult = new JSONArray();//删除的数组 返回给JS端

    public ImageViewerWindow(Context c, WebView webView, JSONObject args) {

        super(c);

        this.webView = webView;
        this.context = c;
        v = LayoutInflater.from(c).inflate(R.layout.activity_image_viewpager, null);
        // Sizes are read from the WebView now, so they are zero if it has not been laid out yet.
        setWidth(webView.getWidth());
        setHeight(webView.getHeight());


        setView();
        setData(args);
        setListener();
        setContentView(v);
        setFocusable(true);
        setTouchable(true);
    }

    public void show() {

        // Dropping down by minus its own height places the popup over the WebView instead of below
        // it.
        showAsDropDown(webView, 0, -getHeight()); // 偏移
    }


    private void setListener() {
        btDelete.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btPre.setOnClickListener(this);
        btQuit.setOnClickListener(this);

    }

    private void setView() {
        pageText = (TextView) v.findViewById(R.id.page_text);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        btNext = (Button) v.findViewById(R.id.bt_next);
        btDelete = (ImageView) v.findViewById(R.id.bt_delete);
        btQuit = (ImageView) v.findViewById(R.id.bt_close);
        btPre = (Button) v.findViewById(R.id.bt_pre);
    }

    private void setData(JSONObject obj) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.web_error)
                .showImageOnFail(R.drawable.web_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // jsonArgs is parsed as JSON text, and its path value is read as text and parsed again as
        // an array of image paths.
        String jsonArgs = obj.optString("jsonArgs");
        JSONObject json = new JSONObject(jsonArgs);
        String temp = json.optString("path");//图片路径的数组
        JSONArray jar = new JSONArray(temp);
        onCloseEventId = json.optString("onCloseEventId");
        onDeleteImgId = json.optString("onDeleteImgId");
        eventId = obj.optString("eventId");
        for (int i = 0, end = jar.length(); i < end; i++) {
            list.add(jar.getString(i));
        }


        // 保留原始路径顺序，用于删除时返回原始下标
        this.temp.addAll(list);


        adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        // imagePosition is still 0 here, so the viewer always opens on the first image.
        viewPager.setCurrentItem(imagePosition);

        viewPager.setOnPageChangeListener(this);

        viewPager.setEnabled(false);

        //设置滑动的页数
        pageText.setText((imagePosition + 1) + "/" + list.size());

    }


    @Override
    public void dismiss() {

        if (deleteResult.length() > 0) {//如果有删除的对象 就传给JS端
            // The deletion report goes before the close event; each message carries an event ID,
            // "1" and a payload string.
            HandlerHelper.getInstance().sendMessage(true, 0, -2345, new String[]{onDeleteImgId, "1", deleteResult.toString()});
        }
        HandlerHelper.getInstance().sendMessage(true, 0, -2345, new String[]{onCloseEventId, "1", ""});
        super.dismiss();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.bt_close) {
            this.dismiss();
        } else if (id == R.id.bt_delete) {

            // With no images left, remove(imagePosition) would be out of range, so the click is
            // ignored.
            if (list.size() == 0) {
                return;
            }
            // The image file is deleted from disk, not only dropped from the list.
            String remove = this.list.remove(imagePosition);
            FileHelper.deleteFile(new File(remove));

            // Deleting the last page leaves imagePosition past the end, so it steps back one; e.g.
            // 3 images at position 2 leave 2 images at position 1, and deleting the only image
            // gives -1 and the text "0/0".
            if (imagePosition == list.size()) {
                imagePosition = list.size() - 1;
            }

            pageText.setText((imagePosition + 1) + "/" + list.size());
            // Because getItemPosition returns POSITION_NONE, this rebuilds the pages and the
            // removed image disappears.
            adapter.notifyDataSetChanged();

            JSONObject obj = new JSONObject();

            // index is the path's place in the original order, not in the shrunken list; with
            // duplicate paths indexOf gives the first match.
            obj.put("index", getIndex(temp, remove));
            obj.put("path", remove);


            deleteResult.put(obj);


        } else if (id == R.id.bt_next) {
            // Moving the pager fires onPageSelected, which updates imagePosition and the counter.
            if ((imagePosition + 1) < list.size()) {
                viewPager.setCurrentItem(imagePosition + 1, true);
            }
        } else if (id == R.id.bt_pre) {
            if ((imagePosition - 1) >= 0) {
                viewPager.setCurrentItem(imagePosition - 1, true);
            }
        }
    }

    private int getIndex(List<String> list, String path) {
        if (list.contains(path))
            return list.indexOf(path);
        else return -1;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {

        // Keeps imagePosition, used by delete and the next and previous buttons, in step with
        // swipes.
        this.imagePosition = index;
        pageText.setText(imagePosition + 1 + "/" + list.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back closes through dismiss, so the replies are still sent; other keys are left
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dismiss();
            return true;

        }

        return false;
    }

    class ViewPagerAdapter extends PagerAdapter {

        private List<String> list;

        public ViewPagerAdapter(List<String> list) {
            this.list = list;
        }

        public String getImagePath(String iamgePath) {
            if (CommHelper.checkNull(iamgePath) || iamgePath.startsWith("http://") ||
                    iamgePath.startsWith("https://")) {
                return iamgePath;
            } else {
                return "file://" + iamgePath;
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            try {

                String imagePath = getImagePath(list.get(position));
                View v = LayoutInflater.from(context).inflate(R.layout.image_viewpager, null);
                OnlyImageView imageView = (OnlyImageView) v.findViewById(R.id.image_view);

                ImageLoader.getInstance().displayImage(imagePath, imageView, options);

                // The page view is added here and returned as the key, and destroyItem removes
                // that same view.
                container.addView(v);

                return v;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page stale makes the pager recreate all pages after a deletion instead
            // of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

}
