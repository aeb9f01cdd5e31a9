package com.symetor.ecpmobile.ecp.vc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.barcode.BarcodeVC;
import com.symetor.ecpmobile.ecp.vc.main.MainScreens;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.pdf.OfficeFileActivity;
import com.symetor.ecpmobile.ecp.vc.pdf.PdfVC;
import com.symetor.ecpmobile.ecp.video_record.VideoRecordLandActivity;
import com.symetor.ecpmobile.ecp.views.MyPdfView;
import com.symetor.ecpmobilecore.json.JSONArray;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The PDF, Office, barcode, voice and video jobs, as an H5 page starts them through the JS bridge. */
@RunWith(AppTestRunner.class)
public class MediaHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HWebVC> web;
    private ActivityController<? extends Activity> screen;
    private MainScreens login;

    @After
    public void closeScreens() {
        MainUtils.dismissLoadingDialog();
        if (screen != null) screen.pause().stop().destroy();
        if (web != null) web.pause().stop().destroy();
        if (login != null) login.stop();
    }

    private HWebview open() throws Exception {
        ((APP) app).init();
        for (int i = 0; i < 600 && !CCBResourceUtil.getInstance().getCopyOk(app); i++) Thread.sleep(50);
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

    /** Runs the app's queued work, 20 ms of the clock at a time, until the condition holds. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    @Test
    public void pdfTheBackEndServesThatIsNoPdfIsReportedToThePageAndClosesTheViewer() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            H5Services.files.put("filesystem/pdf/notice.pdf", "<html>系统维护中</html>".getBytes(StandardCharsets.UTF_8));
            HWebview page = open();
            prompt(page, "openPDFMob", new JSONObject().put("eventId", "pdf").put("fileUri", backend.baseUrl()
                    + "/ecpweb/getLocalFile.action?relativePath=filesystem/pdf&fileName=notice.pdf"));
            PdfVC viewer = startedScreen(PdfVC.class);
            JSONObject reply = replyTo(page, "pdf");
            assertFalse(reply.getBoolean("success"));
            await("the viewer to close", viewer::isFinishing);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void officeFileReportsTheX5CoreThatCannotBeLoadedHere() throws Exception {
        HWebview page = open();
        ProxySelector direct = ProxySelector.getDefault();
        // no route to the outside: the SDK's download of its core fails as on a closed network
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            File doc = new File(EnvironmentHelper.getAppTmpDir(), "plan.docx");
            Files.write(doc.toPath(), new byte[] {'P', 'K', 3, 4});
            prompt(page, "openOffice", new JSONObject().put("url", doc.getPath()).put("eventId", "office"));
            assertTrue(replyTo(page, "office").getBoolean("success"));
            OfficeFileActivity viewer = startedScreen(OfficeFileActivity.class);
            await("the SDK's answer", () -> "打开文件失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("加载插件中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.my_layout)).getChildCount());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void voiceClipIsRecordedPlayedBackAndHandedToThePage() throws Exception {
        HWebview page = open();
        (login = new MainScreens()).login(); // the clip is named after the account logged in
        ShadowChoreographer.setPaused(true); // frames (the pop's endless spin) only as the clock moves
        // the microphone: a 440 Hz tone, 16 kHz 16-bit mono, at the pace it is said
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        File dir = new File(EnvironmentHelper.getAppTmpDir(), "voice");
        prompt(page, "recordAudio", new JSONObject().put("dir", dir.getPath()).put("eventID", "voice").put("timeLimit", 60));
        shadowOf(Looper.getMainLooper()).idle();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView state = pop.findViewById(R.id.text0), time = pop.findViewById(R.id.text1);
        pop.findViewById(R.id.button2).performClick(); // 开始
        await("a second of sound", () -> "00:00:01".equals(time.getText().toString()));
        pop.findViewById(R.id.button2).performClick(); // 完成
        await("the clip", () -> "录音完成".equals(state.getText().toString()));

        File clip = dir.listFiles((d, name) -> name.endsWith(".wav"))[0];
        assertTrue(clip.getName(), clip.getName().startsWith("10000001"));
        // the speaker plays the clip for its length
        int millis = (int) (clip.length() - 44) / 32;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        pop.findViewById(R.id.button1).performClick(); // 回放
        assertEquals("录音回放", state.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 100));
        assertEquals("录音完成", state.getText().toString());
        pop.findViewById(R.id.button2).performClick(); // 提交

        JSONObject voice = new JSONObject(replyTo(page, "voice").getString("result"));
        assertEquals(clip.getName(), voice.getString("name"));
        assertEquals(clip.getPath(), voice.getString("path"));
        assertEquals(1, voice.getInt("duration"));
        assertTrue(clip.length() >= 44 + 32000);
        assertEquals("RIFF", new String(Files.readAllBytes(clip.toPath()), 0, 4, StandardCharsets.US_ASCII));
        // the page plays it again
        prompt(page, "playAudio", new JSONObject().put("filepath", voice.getString("path")).put("eventID", "played"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 100));
        assertTrue(replyTo(page, "played").getBoolean("success"));
    }

    @Test
    public void videoIsRecordedWithAChosenLineAndItsPathHandedToThePage() throws Exception {
        HWebview page = open();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        File folder = new File(EnvironmentHelper.getAppTmpDir(), "video");
        prompt(page, "videoRecordLandspace", new JSONObject().put("Folder", folder.getPath()).put("eventId", "video")
                .put("TimeLimitSec", 30).put("text", new JSONArray().put("您好，我是客户经理").put("请确认您已了解产品风险").toString()));
        ShadowActivity.IntentForResult started = shadowOf(web.get()).getNextStartedActivityForResult();
        ActivityController<VideoRecordLandActivity> c = Robolectric.buildActivity(VideoRecordLandActivity.class, started.intent).setup().visible();
        screen = c;
        VideoRecordLandActivity recorder = c.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.video_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);

        recorder.findViewById(R.id.video_texts).performClick();
        RecyclerView lines = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        shadowOf(Looper.getMainLooper()).idle();
        lines.getChildAt(1).performClick();
        TextView line = recorder.findViewById(R.id.video_text);
        assertEquals("请确认您已了解产品风险", line.getText().toString());

        recorder.findViewById(R.id.video_record).performClick(); // 录制
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03 / 00:30", ((TextView) recorder.findViewById(R.id.video_time)).getText().toString());
        MediaRecorder camcorder = ReflectionHelpers.getField(recorder, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(camcorder).getState());
        recorder.findViewById(R.id.video_record).performClick(); // 停止

        shadowOf(web.get()).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        String path = replyTo(page, "video").getString("result");
        assertEquals(shadowOf(camcorder).getOutputPath(), path);
        assertEquals(folder, new File(path).getParentFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeGeneratedForThePageIsReadBackByTheScanner() throws Exception {
        HWebview page = open();
        JSONObject made = new JSONObject(prompt(page, "barcodeGen", new JSONObject().put("content", "ECP 10000001 拜访")).getString("result"));
        Bitmap qr = BitmapFactory.decodeFile(made.getString("path"));
        // the device: a back camera the app may use, a speaker for the scanner's beep
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));

        prompt(page, "barcodeScan", new JSONObject().put("eventId", "scan"));
        ShadowActivity.IntentForResult scan = shadowOf(web.get()).getNextStartedActivityForResult();
        ActivityController<BarcodeVC> c = Robolectric.buildActivity(BarcodeVC.class, scan.intent).setup().visible();
        screen = c;
        BarcodeView view = c.get().findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        await("the camera preview", () -> { // the surface takes the size the preview asks for
            for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
            return view.isPreviewActive();
        });
        // the camera sees the code in the middle of a white NV21 frame
        Camera camera = ((CameraManager) ReflectionHelpers.getField(view.getCameraInstance(), "cameraManager")).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++) frame[(top + y) * size.width + left + x] = (byte) qr.getPixel(x, y);
        await("the scanner to answer", () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return c.get().isFinishing();
        });
        shadowOf(web.get()).receiveResult(scan.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        assertEquals("ECP 10000001 拜访", replyTo(page, "scan").getString("result"));
    }
}
