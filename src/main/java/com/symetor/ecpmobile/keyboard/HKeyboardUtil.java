/*
 * Binds a custom popup keyboard to one EditText and keeps the system keyboard hidden. The instance
 * listens to the field's focus, touch and key events, and to its text changes in encode mode.
 * Gaining focus or a touch shows the HKeyboardView popup; losing focus or pressing Back dismisses
 * it. Key presses come back through onKeyboardCharClick and onKeyboardDelClick, which edit the
 * field at the cursor. In encode mode the real characters go into stringBuffer while the field
 * shows a '*' at the same position, and getInput returns the buffer. register and unRegister keep
 * one helper per EditText in the field's tag.
 */
package com.symetor.ecpmobile.keyboard;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 键盘的输入更新，相当于Controller
 */
public class HKeyboardUtil implements View.OnFocusChangeListener,
        HKeyboardClickListener, View.OnTouchListener, View.OnKeyListener, TextWatcher {

    /**
     * Created in the constructor and set to null by clear, which also detaches every listener that
     * could use it.
     */
    private HKeyboardView keyboardView;
    private EditText editText;

    private boolean encode = false;
    /**
     * Used only in encode mode. It is kept index-aligned with the masked field, so a cursor index
     * in the field is also a valid index here.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     *
     * @param attachView 在该控件上显示虚拟键盘
     * @param et 输入框
     * @param randomKey 是否打乱键盘
     * @param encode 是否以*显示输入
     */
    public HKeyboardUtil(View attachView, EditText et, boolean randomKey, boolean encode) {
        et.setOnFocusChangeListener(this);
        et.setOnTouchListener(this);
        et.setOnKeyListener(this);
        this.editText = et;
        this.encode = encode;
        // The text watcher is attached only in encode mode, so afterTextChanged can clear the
        // buffer when the field is emptied.
        if (encode) {
            et.addTextChangedListener(this);
        }
        keyboardView = new HKeyboardView(et.getContext(), attachView, randomKey, this);
    }

    /**
     * Only encode mode inserts into the buffer, so in plain mode the result stays empty and the
     * typed text is in the EditText itself.
     */
    public String getInput() {
        return stringBuffer.toString();
    }

    public void dismissKeyboard() {
        if (keyboardView != null) {
            keyboardView.dismiss();
        }
    }

    public void clear() {
        if (keyboardView != null) {
            keyboardView.dismiss();
        }
        keyboardView = null;
        try {
            editText.setOnFocusChangeListener(null);
            editText.setOnTouchListener(null);
            editText.setOnKeyListener(null);
            // This runs even when the watcher was never added, as in plain mode.
            editText.removeTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(View attachView, EditText et) {
        // The short overloads default randomKey and then encode to false.
        register(attachView, et, false);
    }

    public static void register(View attachView, EditText et, boolean randomKey) {
        register(attachView, et, randomKey, false);
    }

    /**
     *
     * @param attachView 在该控件上显示虚拟键盘
     * @param et 输入框
     * @param randomKey 是否打乱键盘
     * @param encode 是否以*显示输入
     */
    public static void register(View attachView, EditText et, boolean randomKey, boolean encode) {
        Object tag = et.getTag();
        // A helper already stored in the tag makes a repeat call a no-op. Any other tag value is
        // overwritten by the new helper.
        if (tag == null || !(tag instanceof HKeyboardUtil)) {
            HKeyboardUtil helper = new HKeyboardUtil(attachView, et, randomKey, encode);
            et.setTag(helper);
        }
    }

    public static void unRegister(EditText et) {
        Object tag = et.getTag();
        // Detaches the listeners before the tag is cleared, so the next register builds a fresh
        // helper.
        if (tag instanceof HKeyboardUtil) {
            ((HKeyboardUtil) tag).clear();
            et.setTag(null);
        }
    }

    /**
     * 防止系统键盘弹出，手动隐藏系统键盘
     */
    private void hideSystemBoard(EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // On newer SDKs the EditText is also told, by reflection, not to show the soft
            // keyboard on focus. Two method names are tried, and a failure to find or call either
            // one is ignored.
            try {
                Method setSoftInputShownOnFocus = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hideSystemBoard(editText);
            // The buffer and the masked field are wiped together, so each focus starts a new
            // secret input with both sides empty.
            if (encode) {
                stringBuffer.delete(0, stringBuffer.length());
                Editable editable = editText.getText();
                editable.delete(0, editable.length());
            }
            keyboardView.show();
        } else {
            keyboardView.dismiss();
        }
    }

    @Override
    public void onKeyboardCharClick(String text) {
        // 没有光标位置时不插入
        int index = editText.getSelectionEnd();
        // getSelectionEnd returns -1 when the field has no cursor.
        if (-1 == index) {
            return;
        }
        Editable et = editText.getText();
        try {
            if (encode) {
                // Example: buffer "ab", field "**", cursor 1, key "x" gives buffer "axb" and field
                // "***".
                stringBuffer.insert(index, text);
                et.insert(index, "*");
            } else {
                et.insert(index, text);
            }
            //setSelection 方法，用于将光标移动到指定位置
            editText.setSelection(editText.getSelectionEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyboardDelClick() {
        // 删除光标前的一个字符
        try {
            int index = editText.getSelectionEnd();
            // A cursor at 0 has nothing before it to delete. Example: cursor 3 deletes the
            // character at index 2 in the field and in the buffer, then puts the cursor at 2.
            if (index <= 0) {
                return;
            }
            Editable et = editText.getText();
            if (encode) {
                stringBuffer.delete(index - 1, index);
            }
            et.delete(index - 1, index);
            editText.setSelection(index - 1);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the field, cursor and buffer are all reset to empty, so the buffer
            // and the field cannot drift apart.
            editText.setText("");
            editText.setSelection(editText.length());
            stringBuffer.delete(0, stringBuffer.length());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSystemBoard(editText);
        editText.setCursorVisible(true);
        editText.requestFocus();
        // 文本光标位置
        int index = editText.getText().length();
        if (index >= 0) {
            editText.setSelection(index);
        }
        // This also covers a field that already has focus, where onFocusChange would not fire
        // again.
        if (editText.isFocused() && !keyboardView.isShowing()){
            if (encode) {
                stringBuffer.delete(0, stringBuffer.length());
                Editable editable = editText.getText();
                editable.delete(0, editable.length());
            }
            keyboardView.show();
        }
        // Returning false lets the EditText handle the touch normally as well.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed only while the popup is showing. Otherwise it passes on to default
            // handling.
            if (keyboardView != null && keyboardView.isShowing()) {
                keyboardView.dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (encode) {
            // An empty field, however it got that way, for example through setText(""), also
            // empties the buffer.
            if (s.length() == 0) {
                stringBuffer.delete(0, stringBuffer.length());
            }
        }
    }
}
