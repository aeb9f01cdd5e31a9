package com.symetor.ecpmobile.ecp.vc.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** GuideVC (action ccbmobileecpapp_guide): the function guide of www/common/conf.json, page by page, then the main screen. */
@RunWith(AppTestRunner.class)
public class GuideVCTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File conf = new File(CCBResourceUtil.getWWWDirPath(), "common/conf.json");
    private ActivityController<GuideVC> guide;
    private byte[] unpacked; // the conf.json of an earlier test's unpacked www, put back afterwards

    private GuideVC open(String confJson) throws Exception {
        conf.getParentFile().mkdirs();
        unpacked = conf.isFile() ? Files.readAllBytes(conf.toPath()) : null;
        Files.write(conf.toPath(), confJson.getBytes(StandardCharsets.UTF_8));
        CCBResourceUtil.getInstance().updateWWWConf();
        guide = Robolectric.buildActivity(GuideVC.class).setup();
        return guide.get();
    }

    @After
    public void close() throws Exception {
        guide.pause().stop().destroy();
        if (unpacked != null) {
            Files.write(conf.toPath(), unpacked);
        } else {
            conf.delete();
        }
        CCBResourceUtil.getInstance().updateWWWConf();
    }

    private void assertMainStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainVC.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void guidePagesThenTheMainScreen() throws Exception {
        GuideVC vc = open("{\"resVersion\":\"1\",\"funcGuide\":{\"version\":\"2\",\"dir\":\"/guide/\",\"list\":[\"1.png\",\"2.png\",\"3.png\"]}}");
        ViewPager pages = vc.findViewById(R.id.guide);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals("关闭", ((Button) vc.findViewById(R.id.bt_jump)).getText().toString());
        assertMainStarted();
    }

    @Test
    public void withoutAGuideItGoesStraightToTheMainScreen() throws Exception {
        open("{\"resVersion\":\"1\"}");
        assertMainStarted();
    }
}
