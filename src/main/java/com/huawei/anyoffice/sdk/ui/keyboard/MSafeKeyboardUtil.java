package com.huawei.anyoffice.sdk.ui.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Input side of SecEditText: keeps the password typed into its field, masked unless the eye shows
 * it, and hands the done key to the login screen.
 */
public class MSafeKeyboardUtil {
    private final Context context;
    private final EditText editText;
    private boolean useForLoginView = false;
    private boolean plaintext = false;
    private DoneButtionCallback doneButtonCallback = null;
    private SecEditText.SafeKeybordListener safekeybordListener = null;

    public MSafeKeyboardUtil(Context context, SecEditText secEditText) {
        this.context = context;
        EditText field = null;
        for (int i = 0; i < secEditText.getChildCount(); i++) {
            if (secEditText.getChildAt(i) instanceof EditText) {
                field = (EditText) secEditText.getChildAt(i);
            }
        }
        editText = field;
        showPlaintext(false);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                hideKeyBoard();
                if (useForLoginView && doneButtonCallback != null) {
                    doneButtonCallback.receiveLoginResult();
                }
                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (safekeybordListener == null) {
                    return;
                }
                if (hasFocus) {
                    safekeybordListener.onShow();
                } else {
                    safekeybordListener.onDismiss();
                }
            }
        });
        secEditText.setCallback(new SecEditText.SafeEditCallback() {
            @Override
            public boolean setPwdVisible() {
                showPlaintext(!plaintext);
                return plaintext;
            }
        });
    }

    private void showPlaintext(boolean show) {
        plaintext = show;
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        editText.setSelection(editText.getText().length());
    }

    public void setIsUseForLoginView(boolean useForLoginView) {
        this.useForLoginView = useForLoginView;
    }

    public void setSafekeybordListener(SecEditText.SafeKeybordListener safekeybordListener) {
        this.safekeybordListener = safekeybordListener;
    }

    public void setDoneButtonCallback(DoneButtionCallback callback) {
        this.doneButtonCallback = callback;
    }

    public void onConfigurationChanged() {
        hideKeyBoard();
    }

    public void setText(String pwd) {
        editText.setText(pwd == null ? "" : pwd);
        editText.setSelection(editText.getText().length());
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    /**
     * The device's keyboard places itself, so the field's bottom is not needed.
     */
    public void setBottomY(int y) {
    }

    /**
     * Height of the SDK's own keyboard; the device's keyboard is used, so none.
     */
    public int getKeybordHeight() {
        return 0;
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (safekeybordListener != null) {
            safekeybordListener.onDismiss();
        }
    }
}
