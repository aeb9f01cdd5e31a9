/*
 * Offers a fluent Builder over a CustomAlertDialog that is created as soon as the Builder is
 * constructed. Each setter forwards to that dialog and returns the Builder so calls can be chained
 * before show. Button listeners are wrapped so the dialog closes after the caller's handler runs.
 * appendEditText styles a caller's EditText and adds it to the dialog's container.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * @exclude
 */
public class AlertDialog {

    protected AlertDialog() {

    }

    public static class Builder {

        Context mContext;
        CustomAlertDialog mDialog;

        /**
         * The context is cast to Activity, so passing any other Context throws ClassCastException.
         */
        public Builder(Context context) {
            this.mContext = context;
            mDialog = new CustomAlertDialog(context, (Activity)context);
        }

        public Builder setTitle(String title) {
            mDialog.setTitle(title);
            return this;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public Builder setMessage(String message) {
            // A null message hides the message view instead of setting text.
            if (message == null) {
                mDialog.setMessageVisibility(View.GONE);
                return this;
            }

            mDialog.setMessage(message);
            return this;
        }

        public Builder setTouchMessage(String message) {
            mDialog.setTouchMessage(message);
            return this;
        }

        public Builder setTouchMessageMove(Animation animation) {
            mDialog.setTouchMessageMove(animation);
            return this;
        }

        public Builder setTouch(Drawable d) {
            // A null drawable is ignored and leaves the dialog unchanged.
            if (d != null) {
                mDialog.setTouch(d);
                return this;
            }
            return this;
        }

        public Builder setPositiveButton(String name, final View.OnClickListener listener) {
            // The caller's listener runs first, then the dialog dismisses; the listener must be
            // non-null or the click throws before dismissing.
            mDialog.setPositiveButton(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onClick(v);
                    mDialog.dismiss();
                }
            });
            return this;
        }

        public Builder setNegativeButton(String name, final View.OnClickListener listener) {
            mDialog.setNegativeButton(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    mDialog.dismiss();
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder appendEditText(EditText editText) {
            // Each call fixes the field at 40dp high with 20dp bottom and 10dp side margins,
            // converted to pixels for this context.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40));
            layoutParams.bottomMargin = Utils.dip2px(mContext, 20);
            layoutParams.leftMargin = Utils.dip2px(mContext, 10);
            layoutParams.rightMargin = Utils.dip2px(mContext, 10);

            editText.setLayoutParams(layoutParams);

            int iEditTextPadding = Utils.dip2px(mContext, 5);
            editText.setPadding(iEditTextPadding, iEditTextPadding, iEditTextPadding, iEditTextPadding);
            editText.setTextColor(Color.rgb(16, 16, 16));

            float textSize = SDKDimens.getInstance(mContext).get_anyoffice_dialog_messsage_text_size();
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // addView appends, so repeated calls stack fields after whatever the container already
            // holds.
            mDialog.container.addView(editText);
            return this;
        }

        public void show() {
            mDialog.show();
        }
    }
}
