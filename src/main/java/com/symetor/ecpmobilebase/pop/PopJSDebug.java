/*
 * Full-size popup console for typing JavaScript commands and showing output text. It only collects
 * input: the exe button hands non-empty text to the registered OnExeJSCommandListener, and callers
 * write results back through setShowText or addShowText. Every dismiss, including the close
 * button, tells the listener onExeJsFinish before closing. With no listener set, exe does nothing.
 */
package com.symetor.ecpmobilebase.pop;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecpbase.R;
import com.symetor.ecpmobilecore.util.CommHelper;

public class PopJSDebug extends PopupWindow implements View.OnClickListener {

    private View parentView;
    private TextView result;
    private EditText input;
    private OnExeJSCommandListener listener;

    public PopJSDebug(Context context, View parent) {
        this.parentView = parent;
        // The size is copied from the parent now and reads zero if the parent is not yet laid out.
        this.setWidth(parent.getWidth());
        this.setHeight(parent.getHeight());

        View view = LayoutInflater.from(context).inflate(R.layout.pop_jsdebug, null);
        setContentView(view);

        view.findViewById(R.id.clean).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.exe).setOnClickListener(this);

        result = (TextView) view.findViewById(R.id.result);
        input = (EditText) view.findViewById(R.id.input);

        setFocusable(true);
        setTouchable(true);

    }

    public void show() {
        // Each show starts with empty input but keeps earlier output.
        input.setText("");
        showAtLocation(parentView, Gravity.TOP, 0, 0);
    }

    public void setShowText(String text) {
        result.setText(text);
        // The movement method lets long output scroll inside the TextView.
        result.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void addShowText(String text) {
        // Text is appended with no separator, so callers supply their own line breaks.
        String orginText = result.getText().toString();
        result.setText(orginText + text);
        result.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void clearText() {
        result.setText("");
    }

    public void setListener(OnExeJSCommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();

        } else if (v.getId() == R.id.clean) {
            clearText();
        } else if (v.getId() == R.id.exe) {
            String command = input.getText().toString();
            // Commands that CommHelper.checkNull flags are dropped before reaching the listener.
            if (CommHelper.checkNull(command)) {
                return;
            }
            if (listener != null) {
                listener.onPreExeJsCommandListener(command);
            }
        }
    }

    @Override
    public void dismiss() {

        // The listener is told before the window closes, whichever path led to dismiss.
        if (listener != null) {
            listener.onExeJsFinish();
        }

        super.dismiss();
    }

    public interface OnExeJSCommandListener {
        void onPreExeJsCommandListener(String command);

        void onExeJsFinish();
    }
}
