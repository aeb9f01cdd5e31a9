/*
 * Builds and shows modal dialogs (app update, single-button notice, password check, commit choice,
 * confirm/cancel and bind) that share one Dialog field, so opening any of them first dismisses the
 * one shown before. Each show method inflates its own layout, wraps it in a Dialog with the
 * Theme_Dialog style and wires button clicks to the caller's listener. It then centres the window
 * and sets its width to a fraction of the screen width, with wrap-content height. getInstance
 * keeps one instance per Context. The showConfirmDialog overloads that take no Context rely on the
 * static context that getInstance or the constructor last stored.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.util.CommHelper;

public class DialogUtil {
    /**
     * The most recently created dialog. Every show method dismisses it before replacing it, so at
     * most one dialog from a given instance is on screen.
     */
    private Dialog dialog;
    private static DialogUtil instance = null;
    /**
     * Static and shared by all instances. Both the constructor and getInstance set it, and the
     * showConfirmDialog overloads without a Context parameter read it.
     */
    private static Context context;

    public DialogUtil(Context context) {
        DialogUtil.context = context;
    }

    /**
     * Returns the cached instance while the same Context object (compared by reference) is passed.
     * A different Context replaces the instance, discarding the old one and its dialog field, so a
     * dialog opened through the old instance is no longer dismissed by later calls.
     */
    public static DialogUtil getInstance(Context cx) {

        if (cx != context) {
            instance = null;
            instance = new DialogUtil(cx);
            context = cx;
        } else {
            // Same Context but no instance yet. On the very first call with a null Context, for
            // example, cx equals the initial null context and this branch creates the instance.
            if (instance == null) instance = new DialogUtil(context);
        }

        return instance;
    }

    /**
     * Two-button update dialog: left reports BUTTON_NEGATIVE and right reports BUTTON_POSITIVE.
     * The listener runs before the dialog is dismissed, and with a null listener neither button
     * closes it. Back cannot cancel it.
     */
    public void showAPPUpdate(Context context, String msg, String leftBtnTxt, String rightBtnTxt,
                              final DialogInterface.OnClickListener listener) {
        if (dialog != null) dialog.dismiss();

        View localView = LayoutInflater.from(context).inflate(R.layout.dialog_appupdate1, null);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        // Final copy captured so each click handler acts on the dialog it was built with, even
        // after a later show call reassigns the field.
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        dialog.show();
        dialog.setCancelable(false);

        TextView msgtext = (TextView) localView.findViewById(R.id.msg);
        msgtext.setText(msg);

        TextView leftBtn = (TextView) localView.findViewById(R.id.leftButton);
        leftBtn.setText(leftBtnTxt);
        // View.findViewById checks the view's own id first, so this returns leftBtn itself and the
        // listener is set on that same view.
        leftBtn.findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_NEGATIVE);
                    // Dismisses only if the listener has not already closed the dialog it was
                    // handed.
                    if (shown.isShowing()) shown.dismiss();
                }
            }
        });

        TextView rightBtn = (TextView) localView.findViewById(R.id.rightbutton);
        rightBtn.setText(rightBtnTxt);
        rightBtn.findViewById(R.id.rightbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    if (shown.isShowing()) shown.dismiss();
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width is 80% of the screen, multiplied before dividing: a 1080-pixel screen gives 1080 *
        // 8 = 8640, then 8640 / 10 = 864. Integer division drops any fraction.
        params.width = width * 8 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    // 弹出框
    @SuppressLint("InflateParams")
    public void showConfirmDialog(Context context, String title, String msg, String buttonName,
                                  final DialogInterface.OnClickListener listener) {
        // Single-button notice with title and message. The button reports BUTTON_POSITIVE and
        // closes the dialog only when a listener is given, and Back does not cancel it.
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        dialog.show();
        dialog.setCancelable(false);

        TextView msgtitle = (TextView) localView.findViewById(R.id.dialog_title);
        msgtitle.setText(title);

        TextView msgtext = (TextView) localView.findViewById(R.id.dialog_msg);
        msgtext.setText(msg);
        // ここでButtonを定義

        Button btn = (Button) localView.findViewById(R.id.dialog_btn);
        btn.setText(buttonName);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    if (shown.isShowing())
                        shown.dismiss();
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // 70% of screen width: a 1080-pixel screen gives 1080 * 7 = 7560, then 7560 / 10 = 756
        // pixels.
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    /**
     * Callback for showCheckpass. Cancel reports (false, null); confirm reports (true, input) only
     * after the input matches the expected password.
     */
    public interface  OnDialogCheckPassResultListener{

        /** 输入密码后，点击确定按钮回调方法
         *
         * @param isOk 密码是否合法
         * @param pass 输入的密码
         */
        void doDailogCheckPassWordResult( boolean isOk,String pass);
    }

    /**
     * Password prompt that compares the typed text with pass using String.equals, so the match is
     * exact and case-sensitive, and a null pass makes every non-empty input fail. Empty or wrong
     * input keeps the dialog open and only flashes a message.
     */
    public void showCheckpass( Context context, final String pass,
                               final OnDialogCheckPassResultListener listener) {
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_checkpass, null);
        // The message view doubles as the error line: red error texts are written here, and the
        // normal black prompt is restored afterwards.
        final TextView errorText = (TextView) localView.findViewById(R.id.dialog_msg);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        dialog.show();
        dialog.setCancelable(false);
        final ClearEditText passInput = (ClearEditText)localView.findViewById(R.id.input_pass);

        Button btn = (Button) localView.findViewById(R.id.ccb_dialog_cancel);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.doDailogCheckPassWordResult(false,null);
                }
                // Cancel dismisses even when no listener was given.
                shown.dismiss();
            }
        });

        btn = (Button) localView.findViewById(R.id.ccb_dialog_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newpass = passInput.getText().toString();
                // Empty input, as judged by CommHelper.checkNull, shows a red hint, and 1000 ms
                // later the runnable puts back the black prompt. Each tap posts its own runnable,
                // so rapid taps trigger one restore per tap.
                if (CommHelper.checkNull(newpass)) {
                    errorText.setText("请输入密码");
                    errorText.setTextColor(Color.RED);
                    errorText.postDelayed(new Runnable() {
                        public void run() {
                            errorText.setText("请输入员工渠道密码");
                            errorText.setTextColor(Color.BLACK);
                        }
                    }, 1000);

                    return;
                }

                // A mismatch follows the same red-then-restore pattern and returns without calling
                // the listener, so the user can retry.
                if(!newpass.equals(pass)){

                    errorText.setText("密码验证失败");
                    errorText.setTextColor(Color.RED);
                    errorText.postDelayed(new Runnable() {
                        public void run() {
                            errorText.setText("请输入员工渠道密码");
                            errorText.setTextColor(Color.BLACK);
                        }
                    }, 1000);
                    return;
                }
                if (listener != null) {
                    listener.doDailogCheckPassWordResult(true, newpass);
                }
                // Reached only when the input equals pass. The dialog closes whether or not a
                // listener was given.
                shown.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }



    /**
     * 提交信息的回调
     */
    public interface  OnDialogCommitInfo{

        /**
         * Interface fields are implicitly static and final. These are the two values
         * doDailogCommit receives: 1 from the shenhe button and 0 from the zanchun button.
         */
        static public int shenhe_type=1;
        static public int zancun_type=0;

        void doDailogCommit(int type);


    }



    /**
     * Three-button commit dialog. Cancel closes it without a callback; the other two buttons
     * report a type code to the listener and close the dialog whether or not a listener is set.
     */
    public void showCommitInfo(Context context, final OnDialogCommitInfo listener) {
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_commit_info, null);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        dialog.show();
        dialog.setCancelable(false);

        Button btn = (Button) localView.findViewById(R.id.ccb_dialog_cancel);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btn = (Button) localView.findViewById(R.id.ccb_dialog_shenhe);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.doDailogCommit(OnDialogCommitInfo.shenhe_type);
                }
                shown.dismiss();
            }
        });

          btn = (Button) localView.findViewById(R.id.ccb_dialog_zanchun);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doDailogCommit(OnDialogCommitInfo.zancun_type);
                }
                shown.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    // 弹出框
  @SuppressLint("InflateParams")
    public void showConfirmOrCancel(Context context, String msg,
                                  final DialogInterface.OnClickListener listener) {
        // Confirm/cancel dialog whose button labels come from the layout. Both buttons report to
        // the listener and close the dialog only when a listener is given. setCancelable is not
        // called here, so the Dialog default applies and Back can close it without any callback.
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_ccb_dialog, null);
        TextView msgtext = (TextView) localView.findViewById(R.id.ccb_dialog_msg);
        msgtext.setText(msg);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        View btn;
        btn = localView.findViewById(R.id.ccb_dialog_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    shown.dismiss();
                }
            }
        });
        btn = localView.findViewById(R.id.ccb_dialog_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_NEGATIVE);
                    shown.dismiss();
                }
            }
        });
        // Listeners are attached before show() here, and the window is sized right after it.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Zero x and y offsets place the window exactly at the centre-gravity position.
        params.x = 0;
        params.y = 0;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
    // 弹出框
    @SuppressLint("InflateParams")
    public void showConfirmOrCancel(Context context, String title,String msg,
                                  String cancel,String confirm,
                                  final DialogInterface.OnClickListener listener) {
        // Like the two-argument confirm/cancel dialog, but with a title and caller-supplied button
        // labels. The cancel text goes to ccb_dialog_cancel and the confirm text to ccb_dialog_ok.
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_ccb_dialog1, null);
        TextView msgtext = (TextView) localView.findViewById(R.id.ccb_dialog_msg);
        msgtext.setText(msg);
        // msgtext is reused for the title view once the message text has been set.
        msgtext = (TextView) localView.findViewById(R.id.tv_title);
        msgtext.setText(title);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        Button btn;
        btn = (Button) localView.findViewById(R.id.ccb_dialog_ok);
        btn.setText(confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    shown.dismiss();
                }
            }
        });
        btn = (Button) localView.findViewById(R.id.ccb_dialog_cancel);
        btn.setText(cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_NEGATIVE);
                    shown.dismiss();
                }
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.x = 0;
        params.y = 0;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    // 弹出框
   @SuppressLint("InflateParams")
    public void showConfirmDialog(String title, String msg, final DialogInterface.OnClickListener listener) {
        // Inflates and builds the dialog with the static context rather than a parameter, so it
        // uses whichever Context getInstance or the constructor last stored. Call getInstance with
        // the current screen's Context first.
        if (dialog != null) dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        TextView msgtext = (TextView) localView.findViewById(R.id.tv_message);
        msgtext.setText(msg);
        TextView titleText = (TextView) localView.findViewById(R.id.tv_title);
        titleText.setText(title);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);

        View btn;
        btn = localView.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    shown.dismiss();
                }
            }
        });
        dialog.show();
        // Back and touches outside the window are both blocked, so the confirm button, with a
        // non-null listener, is the only user action that closes this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.x = 0;
        params.y = 0;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void showConfirmDialog(String title, String msg) {

        // Passes an empty listener rather than null because the confirm button dismisses only when
        // a listener is present. With null, the user could not close the dialog.
        showConfirmDialog(title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    // 弹出框
    public void showBindDailog(Context context, String msg,
                               final DialogInterface.OnClickListener listener) {
        // Two-button dialog whose ok button reports BUTTON_POSITIVE and whose next button reports
        // BUTTON_NEGATIVE. Like the other confirm dialogs, it closes only when a listener is set,
        // and cancelability stays at the Dialog default.
        if (dialog != null)
            dialog.dismiss();
        View localView = LayoutInflater.from(context).inflate(R.layout.layout_ccb_dialog2, null);
        TextView msgtext = (TextView) localView.findViewById(R.id.ccb_dialog_msg);
        msgtext.setText(msg);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog shown = dialog;
        dialog.setContentView(localView);
        View btn;
        btn = localView.findViewById(R.id.ccb_dialog_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_POSITIVE);
                    shown.dismiss();
                }
            }
        });
        btn = localView.findViewById(R.id.ccb_dialog_next);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(shown, DialogInterface.BUTTON_NEGATIVE);
                    shown.dismiss();
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.x = 0;
        params.y = 0;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width * 7 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
