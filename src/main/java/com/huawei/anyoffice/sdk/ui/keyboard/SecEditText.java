/*
 * Builds a horizontal password row inside this LinearLayout: an optional logo image, a single-line
 * EditText and an eye toggle image, sized by layout weight. Text goes through MSafeKeyboardUtil,
 * which init creates last with this view, so setText and getText go through that helper rather
 * than the EditText itself. A click on the eye asks SafeEditCallback for the new visibility and
 * swaps the icon to match. Copy, cut, paste and long-press are switched off on the field. Every
 * constructor calls init, so the members that use mUtil without a null check depend on init having
 * finished.
 */
package com.huawei.anyoffice.sdk.ui.keyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.res.SdkResourceHelper;

import java.io.IOException;
import java.io.InputStream;

public class SecEditText extends LinearLayout {

    private static final String hint = "";

    /**
     * These paths are opened through the AssetManager in getBitmap, so they are relative to the
     * assets folder, not to Android resources.
     */
    private static final String leftImagePath = "drawable/sdk_loginauth_password.png";

    private static final String rightImagePathOpenEye = "drawable/ic_open_eye.png";

    private static final String rightImagePathCloseEye = "drawable/ic_close_eye.png";

    private ImageView leftImg;

    private ImageView rightImg;

    private EditText safeEditText;

    private Context mContext;

    /**
     * Created at the end of init; useForLoginView, getText and the keyboard methods use it without
     * a null check, while setText checks for null first.
     */
    private MSafeKeyboardUtil mUtil;

    /**
     * Kept as a field so setTextMarginToTop and setTextMarginToBottom can change its margins
     * later; those setters only change this object, so the new margin takes effect on the next
     * layout pass.
     */
    private LayoutParams safeEditTextParams;

    /**
     * Must be set before the eye image is clicked, because onClick calls it without a null check.
     */
    private SafeEditCallback callback;

    public void useForLoginView(boolean useForLoginView) {
        mUtil.setIsUseForLoginView(useForLoginView);
    }

    public void setSafekeybordListener( SafeKeybordListener safekeybordListener) {
        mUtil.setSafekeybordListener(safekeybordListener);
    }

    public SecEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SecEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    public SecEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Called when the configuration changes.
     *
     * @param newConfig New configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes configuration changes to the keyboard helper; this view does nothing else with
        // them.
        mUtil.onConfigurationChanged();
    }

    private void init() {
        int params = LayoutParams.MATCH_PARENT;
        int params1 = LayoutParams.WRAP_CONTENT;
        LayoutParams linearLayoutParams = new LayoutParams(params, params1);
        // Alpha 00 makes the background fully transparent.
        setBackgroundColor(Color.parseColor("#00ffffff"));
        setLayoutParams(linearLayoutParams);
        params = 0;
        // -1 is MATCH_PARENT, so the logo fills the row height.
        params1 = -1;
        float w = 16.0f;
        LayoutParams leftImgParams = new LayoutParams(params, params1, w);
        leftImg = new ImageView(mContext);
        leftImgParams.leftMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
        // Replaces the weight of 16 given in the constructor just above, so the logo's weight is
        // 1.
        leftImgParams.weight = 1.0f;
        leftImg.setLayoutParams(leftImgParams);
        leftImg.setImageBitmap(getBitmap(leftImagePath));
        // The logo stays hidden until setLogoVisible(true) is called.
        leftImg.setVisibility(View.GONE);
        addView(leftImg);
        safeEditText = new EditText(mContext);
        params = 0;
        params1 = SafeViewUtil.getInstance().dp2px(mContext, 20);
        // Width 0 with weight 8 means the field takes its share of the row's free width: 8 of 10
        // parts when both images are shown, and all of it when both are GONE, since GONE views
        // take no space.
        safeEditTextParams = new LayoutParams(params, params1);
        safeEditTextParams.weight = 8.0f;
        safeEditTextParams.topMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
        safeEditTextParams.bottomMargin = SafeViewUtil.getInstance().dp2px(mContext, 1);
        safeEditText.setLayoutParams(safeEditTextParams);
        safeEditText.setPadding(SafeViewUtil.getInstance().dp2px(mContext, 15), 0, SafeViewUtil.getInstance().dp2px(mContext, 10), 0);
        safeEditText.setBackgroundColor(Color
                .parseColor(SdkResourceHelper.getInstance().getColor("pwd_background_color", "#FFFFFF")));
        safeEditText.setBackgroundColor(Color.parseColor("#00ffffff"));
        safeEditText.setTextColor(Color.parseColor("#000000"));
        safeEditText.setSingleLine(true);
        safeEditText.setHint(hint);
        safeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        safeEditText.setTextIsSelectable(false);
        // Together with setLongClickable(false), this blocks the selection menu, so text in the
        // field cannot be copied, cut or pasted.
        safeEditText.setCustomSelectionActionModeCallback(new MyCallback());
        safeEditText.setLongClickable(false);
        addView(safeEditText);
        int points1 = 21;
        rightImg = new ImageView(mContext);
        params1 = -1;
        params = 0;
        LayoutParams rightImgParams = new LayoutParams(params, params1, points1);
        rightImgParams.rightMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
        // As with the logo, this replaces the weight of 21 given in the constructor, so the eye's
        // weight is 1.
        rightImgParams.weight = 1.0f;
        rightImg.setLayoutParams(rightImgParams);
        rightImg.setImageBitmap(getBitmap(rightImagePathOpenEye));
        rightImg.setOnClickListener(mClickListener);
        addView(rightImg);
        // Built after the child views have been added, and given this view, so the helper can
        // reach the finished layout.
        mUtil = new MSafeKeyboardUtil(mContext, this);
        // The eye starts hidden; a caller must call setEyeBottomVisible(true) to show it.
        setEyeBottomVisible(false);

    }

    /**
     * Returns null if the asset cannot be opened or decoded; setImageBitmap(null) then leaves the
     * image empty. The stream is closed in finally on both paths.
     */
    private Bitmap getBitmap(String path) {
        AssetManager am = mContext.getAssets();
        Bitmap ret = null;
        InputStream is = null;
        try {
            is = am.open(path);
            ret = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("SafeEditText", "SAFE_KEYBOARD -> bitmap io exception" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("SafeEditText", "SAFE_KEYBOARD -> bitmap io exception" + e.getMessage());
                }
            }
        }
        return ret;
    }

    public void setPlaintextPwdFunctionEnable(boolean plaintextPwdFunctionEnable) {
        // This can only hide the eye; passing true does nothing, so showing it again needs
        // setEyeBottomVisible(true).
        if (!plaintextPwdFunctionEnable) {
            rightImg.setVisibility(View.GONE);
        }

    }

    public void setLogoVisible(boolean visiable) {
        if (visiable) {
            leftImg.setVisibility(View.VISIBLE);
        } else {
            leftImg.setVisibility(View.GONE);
        }
    }

    public void setEyeBottomVisible(boolean visiable) {
        if (visiable) {
            rightImg.setVisibility(View.VISIBLE);
        } else {
            rightImg.setVisibility(View.GONE);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback's result is read as the visibility after the toggle: false shows the
            // open-eye icon and true shows the closed-eye icon. Each click decodes the asset
            // again.
            if (!callback.setPwdVisible()) {
                rightImg.setImageBitmap(getBitmap(rightImagePathOpenEye));
            } else {
                rightImg.setImageBitmap(getBitmap(rightImagePathCloseEye));
            }

        }
    };

    public void setCallback(SafeEditCallback callback) {
        this.callback = callback;
    }

    public void setText(String pwd) {
        // The null check means calls made before init has created mUtil are ignored instead of
        // failing.
        if (mUtil != null) {
            mUtil.setText(pwd);
        }
    }

    public String getText() {
        // Returns the password held by the keyboard helper, not the EditText's visible text.
        return mUtil.getPassword();
    }

    public void setHint(CharSequence hint) {
        safeEditText.setHint(hint);
    }

    public void setTextSize(int unit, float size) {
        safeEditText.setTextSize(unit, size);
    }

    public void setTextSize(float size) {
        safeEditText.setTextSize(size);
    }

    public void setTextMarginToTop(int top) {
        // The value is in dp and is converted to pixels, so passing 10 gives the same physical
        // margin on every screen density.
        safeEditTextParams.topMargin = SafeViewUtil.getInstance().dp2px(mContext, top);
    }

    public void setTextMarginToBottom(int bottom) {
        safeEditTextParams.bottomMargin = SafeViewUtil.getInstance().dp2px(mContext, bottom);
    }

    public void setEditTextOnClickListener(OnClickListener listener) {
        safeEditText.setOnClickListener(listener);
    }

    public void setHintTextColor(ColorStateList colors) {
        safeEditText.setHintTextColor(colors);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        safeEditText.addTextChangedListener(watcher);
    }

    /** Suppresses the text selection action mode (copy, cut, paste). */
    private class MyCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // nothing need to do
        }

    }

    /**
     * As used in onClick, setPwdVisible toggles the password and returns true if it is visible
     * afterwards.
     */
    interface SafeEditCallback {
        boolean setPwdVisible();
    }

    public void setBottomY(int y) {
        mUtil.setBottomY(y);
    }
    /**
     * Passed through to the keyboard helper, which reports the height of the keyboard.
     */
    public int getKeybordHeight() {
        return mUtil.getKeybordHeight();
    }
    public void setDoneButtonCallback(DoneButtionCallback callback) {
        mUtil.setDoneButtonCallback(callback);
    }
    public interface SafeKeybordListener {
        void onShow();
        void onDismiss();
    }
    /**
     * Closes the secure keyboard through the helper; this view keeps no keyboard state of its own.
     */
    public void hideSafeKeyBoard() {
        mUtil.hideKeyBoard();
    }
}
