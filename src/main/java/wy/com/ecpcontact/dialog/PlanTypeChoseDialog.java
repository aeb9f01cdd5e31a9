/*
 * Opens a full-width picker dialog over the given strings and passes the picked string to the
 * handler when the right button is pressed, while the left button only dismisses. The picker
 * listener stores each new selection in the static chose, and the OK listener reads it, so both
 * listeners share that field. The gravity code decides where the window sits.
 */
package wy.com.ecpcontact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.http.InterfaceBack;

public class PlanTypeChoseDialog {
    /**
     * Static, so every dialog opened here shares it; each open resets it to str[0].
     */
    public static String chose="";
    public static void planDialog(Context context, String[] str, int gravity, final InterfaceBack handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_tf_time, null);
        RelativeLayout rlCancel = (RelativeLayout) v.findViewById(R.id.rl_left);
        RelativeLayout rlOK = (RelativeLayout) v.findViewById(R.id.rl_right);
        NumberPickerView npv = (NumberPickerView) v.findViewById(R.id.picker);
        // Pressing OK without scrolling returns str[0]; an empty array throws here before the
        // dialog shows.
        chose=str[0];
        npv.refreshByNewDisplayedValues(str);
        final Dialog builder = new Dialog(context, R.style.DialogNotitle1);
        builder.setCancelable(false);
        npv.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Maps the picker value back to an array index, so with min 0 and newVal 2 this
                // reads the third displayed string.
                String displayedValue = picker.getDisplayedValues()[newVal - picker.getMinValue()];
                chose=displayedValue;
            }
        });
        // With setCancelable(false), neither back nor an outside tap closes the dialog, so only
        // the two buttons end it.
        builder.setCanceledOnTouchOutside(false);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(v, lp);
        builder.show();
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        rlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler's onErrorResponse is never called from this dialog.
                handler.onResponse(chose);
                builder.dismiss();
            }
        });
        Window dialogWindow = builder.getWindow();
        // 0, 1 and 2 give top, center and bottom; values other than 0 to 3 fall back to center.
        switch (gravity) {
            case 0:
                dialogWindow.setGravity(Gravity.TOP);
                break;
            case 1:
                dialogWindow.setGravity(Gravity.CENTER);
                break;
            case 2:
                dialogWindow.setGravity(Gravity.BOTTOM);
                break;
            case 3:
                // Case 3 moves the window by fixed pixel offsets instead of only setting a
                // gravity.
                WindowManager.LayoutParams wl = dialogWindow.getAttributes();
                builder.onWindowAttributesChanged(wl);
                wl.x = 10; // x小于0左移，大于0右移
                wl.y = 100; // y小于0上移，大于0下移
                Log.d("xx",""+wl.y);
                wl.gravity = Gravity.TOP;
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setAttributes(wl);
                break;
            default:
                dialogWindow.setGravity(Gravity.CENTER);
                break;
        }
    }
}
