package com.symetor.ecpmobile.ecp.vc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.pdf.PdfVC;
import com.symetor.ecpmobile.ecp.views.MyPdfView;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.stub.backend.BackendServer;
import com.symetor.stub.backend.H5Services;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The PDF, Office, barcode, voice and video jobs, as an H5 page starts them through the JS bridge. */
@RunWith(AppTestRunner.class)
public class MediaHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HWebVC> web;
    private ActivityController<? extends Activity> screen;

    @After
    public void closeScreens() {
        MainUtils.dismissLoadingDialog();
        if (screen != null) screen.pause().stop().destroy();
        if (web != null) web.pause().stop().destroy();
    }

    private HWebview open() throws Exception {
        ((APP) app).init();
        for (int i = 0; i < 100 && !CCBResourceUtil.getInstance().getCopyOk(app); i++) Thread.sleep(50);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MenuHelper.addWebView(home, new JSONObject().put("url", "/common/index/index.html").put("menuName", "附件"));
        web = Robolectric.buildActivity(HWebVC.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        return web.get().getTopHWebview();
    }

    private static JSONObject prompt(HWebview page, String name, JSONObject args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        page.getBridge().onJsPrompt(page.getWebView(), page.getWebView().getUrl(), name, args.toString(), result);
        return new JSONObject(result.getStringResult());
    }

    /** Runs the app's queued work until the condition holds. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The reply the app sends the page for eventId (PJF.shellNotify(eventId, reply)). */
    private static JSONObject replyTo(HWebview page, String eventId) throws Exception {
        String head = "javascript:PJF.shellNotify('" + eventId + "',";
        await("a reply to " + eventId, () -> {
            String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
            return js != null && js.startsWith(head);
        });
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    /** The screen the handler started, resolved through the manifest as the app resolves it. */
    private <T extends Activity> T startedScreen(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup().visible();
        screen = c;
        return c.get();
    }

    private static byte[] samplePdf() throws Exception {
        try (InputStream in = MediaHandlersTest.class.getResourceAsStream("/visit-report.pdf")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pdfFromALocalFileShowsItsPages() throws Exception {
        HWebview page = open();
        File pdf = new File(EnvironmentHelper.getAppTmpDir(), "visit-report.pdf");
        Files.write(pdf.toPath(), samplePdf());
        prompt(page, "openPDFMob", new JSONObject().put("fileUri", "file://" + pdf.getPath()).put("eventId", "pdf"));
        MyPdfView view = startedScreen(PdfVC.class).findViewById(R.id.pdfview);
        await("the page count", () -> view.getPageCount() == 3);
    }

    @Test
    public void pdfFromTheBackEndIsDownloadedAndShown() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            H5Services.files.put("filesystem/pdf/visit-report.pdf", samplePdf());
            prompt(open(), "openPDFMob", new JSONObject().put("eventId", "pdf").put("fileUri", backend.baseUrl()
                    + "/ecpweb/getLocalFile.action?relativePath=filesystem/pdf&fileName=visit-report.pdf"));
            MyPdfView view = startedScreen(PdfVC.class).findViewById(R.id.pdfview);
            await("the page count", () -> view.getPageCount() == 3);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void missingPdfFileIsReportedToThePageAndClosesTheViewer() throws Exception {
        HWebview page = open();
        prompt(page, "openPDFMob", new JSONObject().put("fileUri", "/sdcard/none.pdf").put("eventId", "pdf"));
        PdfVC viewer = startedScreen(PdfVC.class);
        JSONObject reply = replyTo(page, "pdf");
        assertFalse(reply.getBoolean("success"));
        assertEquals("文件不存在", reply.getString("result"));
        assertTrue(viewer.isFinishing());
    }
}
