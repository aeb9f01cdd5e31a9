/*
 * Popup sized to a parent view, offering two app-launch buttons and a cancel button, shown at the
 * bottom of the parent. Each app button lists the launcher activities on the device and picks the
 * first whose package matches a fixed name. It starts that activity in a new task, or shows a
 * short toast if no match is found. Launching does not dismiss the popup; only cancel does.
 */
package com.symetor.ecpmobile.ecp.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;

import java.util.ArrayList;
import java.util.List;

public class PopGoutongView extends PopupWindow implements View.OnClickListener {
    private View parentView;
    private Activity context;

    public PopGoutongView(Activity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        // The size is read at construction, so parentView must already be laid out, or both values
        // are 0.
        setWidth(parentView.getWidth());
        setHeight(parentView.getHeight());
        View v = LayoutInflater.from(context)
                .inflate(R.layout.pop_goutong, null);
        setContentView(v);
        v.findViewById(R.id.pop_cancel).setOnClickListener(this);
        v.findViewById(R.id.pop_espace).setOnClickListener(this);
        v.findViewById(R.id.pop_weixin).setOnClickListener(this);
        setAnimationStyle(R.style.pop_anim);
        // Focusable lets the popup receive key events such as back.
        setFocusable(true);
        setTouchable(true);
    }

    public void show() {
        // Offsets of 0 place it flush against the bottom of the parent's window.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pop_cancel) {
            dismiss();
        } else if (id == R.id.pop_weixin) {
            startAPP("com.tencent.mm");
        } else if (id == R.id.pop_espace) {
            startAPP("com.huawei.espacev2");
        }
    }

    private void startAPP(String packageName) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pManager = context.getPackageManager();
        // Queries every activity that declares MAIN with the LAUNCHER category, meaning apps that
        // have a launcher entry. The empty list created above is replaced.
        mApps = pManager.queryIntentActivities(intent, 0);
        // 判断应用是否安装
        ResolveInfo appInfo = null;
        for (ResolveInfo item : mApps) {
            // Stops at the first match, so an app with several launcher entries starts the one
            // returned first.
            if (item.activityInfo.packageName.equals(packageName)) {
                appInfo = item;
                break;
            }
        }
        if (appInfo == null) {
            Toast.makeText(context, "应用未安装！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intentStart = new Intent();
            ComponentName componentName = new ComponentName(packageName,
                    appInfo.activityInfo.name);
            intentStart.setComponent(componentName);
            intentStart.setAction("android.intent.action.MAIN");
            intentStart.addCategory("android.intent.category.LAUNCHER");
            // Required to start the app in its own task rather than inside this app's task stack.
            intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentStart);
        }

    }

}
