package com.symetor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.stub.backend.BackendServer;
import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the app under Robolectric (tools/start-app.sh). Robolectric creates the
 * manifest's Application; the back-end stand-in runs on 127.0.0.1 and the app's base URL points
 * at it; the launcher activity of the manifest is started, the main looper idled, and each screen
 * the app moves on to is started in turn. Prints the screen reached (activity and visible texts)
 * and writes a PNG of it, or says where the start stopped.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        BackendServer backend = new BackendServer().start();
        try {
            pointAppAt(backend);
            // the user accepts the permission dialog
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            for (int hop = 0; next != null && hop < 5; hop++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                String name = info == null ? String.valueOf(next.getComponent()) : info.activityInfo.name;
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("start: stopped, screen " + name + " is not in the build");
                    break;
                }
                activity = Robolectric.buildActivity(cls, next).setup().visible().get();
                System.out.println("start: screen " + name);
                // let the screen's timers run (the splash moves on after a second)
                next = null;
                for (int s = 0; s < 8 && next == null; s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            if (activity != null) {
                print(activity);
            }
        } finally {
            backend.stop();
        }
    }

    /** The app's settings (GData) point at this machine: the base URL, portal and app store at the back end. */
    private static void pointAppAt(BackendServer backend) {
        GData.setAPP_BASE_URL(backend.baseUrl());
        CCBNet.setBaseURLNet(backend.baseUrl());
        GData.js_localSet("_appstore_url_", backend.httpsBaseUrl() + "/mstore/client/addinfo");
        GData.js_localSet("_internal_url_", backend.baseUrl());
        // the AnyOffice gateway stand-in and the XMPP server of tools/xmpp-server.sh are on this machine
        GData.js_localSet("_anyoffice_host_", "127.0.0.1");
        GData.js_localSet("_im_host_", "127.0.0.1");
        GData.js_localSet("_im_rest_url_", "http://127.0.0.1:9090");
        System.out.println("start: app base URL and portal " + backend.baseUrl());
    }

    private static void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("start: current screen " + activity.getClass().getName() + " texts " + texts);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("start: wrote " + out);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
