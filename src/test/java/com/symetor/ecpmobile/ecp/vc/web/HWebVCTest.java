package com.symetor.ecpmobile.ecp.vc.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.stub.backend.BackendServer;
import com.symetor.stub.backend.H5Services;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.symetor.secapiclient.test.TbCode;

/** The H5 container: pages opened from a menu call the app through prompt(name, json) and read what comes back. */
@RunWith(AppTestRunner.class)
public class HWebVCTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HWebVC> controller;

    @After
    public void closeScreen() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** As the app runs: the start (PermissionVC) has run APP.init, which unpacks www.zip; a home menu opens url in HWebVC. */
    private HWebview open(String url) throws Exception {
        ((APP) app).init();
        for (int i = 0; i < 600 && !CCBResourceUtil.getInstance().getCopyOk(app); i++) Thread.sleep(50);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MenuHelper.addWebView(home, new JSONObject().put("url", url).put("menuName", "计划"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HWebVC.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        controller = Robolectric.buildActivity(HWebVC.class, started).setup().visible();
        return controller.get().getTopHWebview();
    }

    /** The page calls prompt(name, json); the answer is what the page's prompt returns. */
    private static JSONObject prompt(HWebview page, String name, JSONObject args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        page.getBridge().onJsPrompt(page.getWebView(), page.getWebView().getUrl(), name, args.toString(), result);
        return new JSONObject(result.getStringResult());
    }

    /** The reply the app sends the page for eventId (PJF.shellNotify(eventId, reply)), once the app's queued work has run. */
    private static JSONObject replyTo(HWebview page, String eventId) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
            String head = "javascript:PJF.shellNotify('" + eventId + "',";
            if (js != null && js.startsWith(head)) return new JSONObject(js.substring(head.length(), js.length() - 1));
            Thread.sleep(50);
        }
        fail("no reply to " + eventId + ", last JS: " + shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        return null;
    }

    @Test
    public void menuOpensItsOfflinePageInHWebVC() throws Exception {
        HWebview page = open("/common/index/index.html");
        String url = "file://" + CCBResourceUtil.getWWWDirPath() + "/common/index/index.html";
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        assertEquals(View.VISIBLE, page.findViewById(R.id.headerBar).getVisibility());
        assertEquals("计划", ((TextView) page.findViewById(R.id.headerBar_headertext)).getText().toString());
    }

    @Test
    public void offlineWwwZipResourceIsServedWithoutTheNetwork() throws Exception {
        HWebview page = open("http://127.0.0.1:9/ecpweb/page/common/index.html");
        // the page's script request; nothing listens on port 9
        WebResourceResponse script = shadowOf(page.getWebView()).getWebViewClient()
                .shouldInterceptRequest(page.getWebView(), "http://127.0.0.1:9/ecpweb/page/common/app.js?v=1");
        assertTrue(new String(script.getData().readAllBytes(), StandardCharsets.UTF_8).contains("ECP offline"));
    }

    @Test
    public void unknownHandlerGetsTheBridgesErrorAnswer() throws Exception {
        JSONObject answer = prompt(open("/common/index/index.html"), "noSuchCommand", new JSONObject().put("a", 1));
        assertFalse(answer.getBoolean("success"));
        assertTrue(answer.getString("result"), answer.getString("result").startsWith("not find method=noSuchCommand,params={\"a\":1}"));
    }

    @Test
    public void headerLoadingAndWebviewHandlersActOnHWebVC() throws Exception {
        HWebview first = open("/common/index/index.html");
        HWebVC web = controller.get();
        JSONObject made = new JSONObject(prompt(first, "createWebview", new JSONObject().put("url", "http://127.0.0.1:9/child.html")
                .put("showHeader", true).put("eventId", "made")).getString("result"));
        HWebview child = web.getTopHWebview();
        assertEquals(child.getWebId(), made.getInt("webviewID"));
        assertEquals(first.getWebId(), new JSONObject(prompt(child, "getTopWebview", new JSONObject()).getString("result")).getInt("creatorID"));
        assertEquals(made.getInt("webviewID"), new JSONObject(replyTo(first, "made").getString("result")).getInt("webviewID"));
        assertEquals(View.GONE, first.getVisibility());

        prompt(child, "setHeaderTitle", new JSONObject().put("webviewID", child.getWebId()).put("text", "子页"));
        assertEquals("子页", ((TextView) child.findViewById(R.id.headerBar_headertext)).getText().toString());
        prompt(child, "hideHeader", new JSONObject().put("webviewID", child.getWebId()));
        assertEquals("false", prompt(child, "isHeaderShow", new JSONObject().put("webviewID", child.getWebId())).getString("result"));

        prompt(child, "showLoading", new JSONObject().put("text", "加载中"));
        assertEquals("2", prompt(child, "showLoading", new JSONObject().put("text", "加载中")).getString("result"));
        prompt(child, "hideLoading", new JSONObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1", prompt(child, "getLoadingCount", new JSONObject()).getString("result"));

        prompt(child, "closeWebview", new JSONObject().put("webviewID", child.getWebId()));
        assertEquals(first, web.getTopHWebview());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void webviewOpenedAfterOneClosesGetsAnIdNoOpenViewHas() throws Exception {
        HWebview first = open("/common/index/index.html");
        HWebVC web = controller.get();
        int a = new JSONObject(prompt(first, "createWebview", new JSONObject().put("url", "http://127.0.0.1:9/a.html")).getString("result")).getInt("webviewID");
        HWebview pageA = web.getTopHWebview();
        int b = new JSONObject(prompt(pageA, "createWebview", new JSONObject().put("url", "http://127.0.0.1:9/b.html")).getString("result")).getInt("webviewID");
        HWebview pageB = web.getTopHWebview();
        prompt(pageB, "closeWebview", new JSONObject().put("webviewID", a));
        int c = new JSONObject(prompt(pageB, "createWebview", new JSONObject().put("url", "http://127.0.0.1:9/c.html")).getString("result")).getInt("webviewID");
        assertNotEquals(b, c);
        assertEquals(c, web.getTopHWebview().getWebId());
        // a call naming B reaches B
        prompt(pageB, "setHeaderTitle", new JSONObject().put("webviewID", b).put("text", "B页"));
        assertEquals("B页", ((TextView) pageB.findViewById(R.id.headerBar_headertext)).getText().toString());
    }

    @Test
    public void appHandlerAnswersThePageThatAsked() throws Exception {
        HWebview page = open("/common/index/index.html");
        prompt(page, "showAlertPop", new JSONObject().put("title", "提示").put("message", "确定提交?")
                .put("confirmText", "确定").put("cancelText", "取消").put("eventId", "alert"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ccb_dialog_ok).performClick();
        JSONObject reply = replyTo(page, "alert");
        assertTrue(reply.getBoolean("success"));
        assertEquals("true", reply.getString("result"));
    }

    @Test
    public void deviceHandlersUseTheClipboard() throws Exception {
        HWebview page = open("/common/index/index.html");
        assertTrue(prompt(page, "clipboardSet", new JSONObject().put("str", "工号 10000001")).getBoolean("success"));
        assertEquals("工号 10000001", prompt(page, "clipboardGet", new JSONObject()).getString("result"));
    }

    @Test
    public void fileHandlersReadTheUnpackedResources() throws Exception {
        HWebview page = open("/common/index/index.html");
        // the resource folder is fixed once per process, in the first test's app folder, so the page
        // reads a copy in this test's app folder
        File conf = EnvironmentHelper.getAppFile("conf.json");
        Files.copy(new File(CCBResourceUtil.getWWWDirPath(), "common/conf.json").toPath(), conf.toPath());
        assertTrue(prompt(page, "readTextFileMob", new JSONObject().put("filepath", conf.getPath())).getString("result").contains("resVersion"));
        // a private file outside the app's folders is not read
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ecp_test.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "private".getBytes());
        assertFalse(prompt(page, "readTextFileMob", new JSONObject().put("filepath", db.getPath())).getBoolean("success"));
        assertEquals("" + conf.length(), prompt(page, "getFileSize", new JSONObject().put("fullPath", conf.getPath())).getString("result"));
        // a copy of a file that is not there
        JSONObject copy = new JSONObject().put("source", conf.getPath() + ".none").put("dest", conf.getPath() + ".copy");
        prompt(page, "fileOperation", new JSONObject().put("eventId", "copied")
                .put("jsonArgs", new JSONObject().put("operation", "FO_COPY").put("tasks", new JSONArray().put(copy)).toString()));
        assertFalse(new JSONArray(replyTo(page, "copied").getString("result")).getJSONObject(0).getBoolean("result"));
    }

    @Test
    public void dataHandlersKeepThePagesLogNewestFirst() throws Exception {
        HWebview page = open("/common/index/index.html");
        // a batch the database refuses leaves it usable for the page's later calls
        prompt(page, "batchInsert", new JSONObject().put("sqlStr", "insert into no_such_table values (?)")
                .put("dataArr", new JSONArray().put(new JSONArray().put("x"))).put("eventId", "batch"));
        replyTo(page, "batch");
        prompt(page, "jsLogWrite", new JSONObject().put("level", 2).put("type", "visit").put("logStr", "打开计划"));
        Thread.sleep(5);
        prompt(page, "jsLogWrite", new JSONObject().put("level", 2).put("type", "visit").put("logStr", "提交计划"));
        JSONArray logs = new JSONArray(prompt(page, "jsLogRead", new JSONObject().put("type", "visit")).getString("result"));
        assertEquals(2, logs.length());
        assertEquals("提交计划", logs.getJSONObject(0).getString("logStr"));
    }

    @Test
    public void jsLogReadWithNoFilterAnswersEveryLog() throws Exception {
        HWebview page = open("/common/index/index.html");
        prompt(page, "jsLogWrite", new JSONObject().put("level", 2).put("type", "visit").put("logStr", "打开计划"));
        prompt(page, "jsLogWrite", new JSONObject().put("level", 1).put("type", "error").put("logStr", "提交失败"));
        JSONObject answer = prompt(page, "jsLogRead", new JSONObject());
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals(2, new JSONArray(answer.getString("result")).length());
    }

    @Test
    public void networkHandlerFetchesFromTheBackEnd() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            H5Services.files.put("filesystem/h5/notice.json", "{\"notice\":\"系统维护\"}".getBytes(StandardCharsets.UTF_8));
            HWebview page = open("/common/index/index.html");
            prompt(page, "sendhttp", new JSONObject().put("eventId", "got")
                    .put("url", backend.baseUrl() + "/ecpweb/getLocalFile.action?relativePath=filesystem/h5&fileName=notice.json"));
            JSONObject reply = replyTo(page, "got");
            assertTrue(reply.getBoolean("success"));
            assertEquals("系统维护", new JSONObject(reply.getString("result")).getString("notice"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void fileDownloadSavesTheFileAndReportsItsProgressToThePage() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            H5Services.files.put("filesystem/h5/manual.pdf", new byte[64 * 1024]);
            HWebview page = open("/common/index/index.html");
            File saved = EnvironmentHelper.getAppFile("manual.pdf");
            JSONObject download = new JSONObject().put("eventId", "saved").put("progressID", "progress").put("fileName", saved.getPath())
                    .put("url", backend.baseUrl() + "/ecpweb/getLocalFile.action?relativePath=filesystem/h5&fileName=manual.pdf");
            prompt(page, "fileDownload", download);
            // the app's messages to the page, one at a time: the progress in percent, then the saved path
            List<Integer> percents = new ArrayList<>();
            String js = "";
            for (int i = 0; i < 500 && !js.startsWith("javascript:PJF.shellNotify('saved',"); i++) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(20);
                    continue;
                }
                shadowOf(Looper.getMainLooper()).runOneTask();
                js = String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
                String head = "javascript:PJF.shellNotify('progress',";
                if (js.startsWith(head)) {
                    JSONObject reply = new JSONObject(js.substring(head.length(), js.length() - 1));
                    percents.add(new JSONObject(reply.getString("result")).getInt("percent"));
                }
            }
            assertTrue(js, js.contains(saved.getPath()));
            assertEquals(64 * 1024, saved.length());
            assertTrue(percents.toString(), percents.stream().anyMatch(p -> p > 0 && p < 100));

            // a forced download of the changed file replaces the saved one
            byte[] changed = new byte[64 * 1024];
            Arrays.fill(changed, (byte) 7);
            H5Services.files.put("filesystem/h5/manual.pdf", changed);
            prompt(page, "fileDownload", download.put("eventId", "replaced").put("isForce", true));
            for (int i = 0; i < 500 && !js.startsWith("javascript:PJF.shellNotify('replaced',"); i++) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(20);
                    continue;
                }
                shadowOf(Looper.getMainLooper()).runOneTask();
                js = String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
            }
            assertArrayEquals(changed, Files.readAllBytes(saved.toPath()));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void logUploadSendsTheLogFileNamedAfterTheUserThenItsBugRecord() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            HWebview page = open("/common/index/index.html");
            FileHelper.bytes2File(EnvironmentHelper.getAnyofficeLog().getPath(), "sdk.log", "gateway login".getBytes());
            prompt(page, "uploadLogFile", new JSONObject().put("eventId", "log").put("logType", "anyoffice")
                    .put("orgCode", "110000000").put("userId", "10000001").put("url", backend.baseUrl() + "/ecpweb/ecpJson.action"));
            assertTrue(replyTo(page, "log").getBoolean("success"));
            String file = backend.requests.get(0).fileNames.get("upload");
            assertTrue(file, file.matches("A_\\d{14}110000000_10000001anyoffice\\.zip"));
            assertEquals(file, new JSONObject(backend.requests.get(1).param("jsonData")).getString("attPath"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void cryptoHandlersGoThroughSecApi() throws Exception {
        HWebview page = open("/common/index/index.html");
        JSONObject keys = new JSONObject().put("userName", TbCode.USERID).put("secNodeId", TbCode.SECNODEID).put("key", TbCode.WORKKEY);
        JSONObject cipher = prompt(page, "encrypt", new JSONObject(keys.toString()).put("data", "135790"));
        assertTrue(cipher.getBoolean("success"));
        JSONObject plain = prompt(page, "decrypt", new JSONObject(keys.toString()).put("data", cipher.getString("result")));
        assertEquals("135790", plain.getString("result"));
    }

    @Test
    public void mediaHandlerTakesAPhotoWithTheCamera() throws Exception {
        HWebview page = open("/common/index/index.html");
        prompt(page, "takePhoto", new JSONObject().put("path", new File(EnvironmentHelper.getAppPicDir(), "visit.jpg").getPath())
                .put("eventId", "photo"));
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the picture where it was asked to
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject reply = replyTo(page, "photo");
        assertTrue(reply.getBoolean("success"));
        assertEquals(photo, reply.getString("result"));
    }

    @Test
    public void mediaViewerTellsThePageOnTopWhenItCloses() throws Exception {
        HWebview page = open("/common/index/index.html");
        File picture = new File(EnvironmentHelper.getAppPicDir(), "visit.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        prompt(page, "previewPhotos", new JSONObject().put("jsonArgs", new JSONObject().put("onCloseEventId", "viewerClosed")
                .put("path", new JSONArray().put(picture.getPath()).toString()).toString()));
        View viewer = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("1/1", ((TextView) viewer.findViewById(com.symetor.ecpmobile.ecpbase.R.id.page_text)).getText().toString());
        viewer.findViewById(com.symetor.ecpmobile.ecpbase.R.id.bt_delete).performClick();
        assertFalse(picture.exists());
        viewer.findViewById(com.symetor.ecpmobile.ecpbase.R.id.bt_close).performClick();
        assertTrue(replyTo(page, "viewerClosed").getBoolean("success"));
    }

    @Test
    public void otherAppHandlerStartsTheSmsApp() throws Exception {
        HWebview page = open("/common/index/index.html");
        prompt(page, "sendSMS", new JSONObject().put("tel", "13800000001").put("content", "明天十点拜访"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("明天十点拜访", sms.getStringExtra("sms_body"));
    }
}
