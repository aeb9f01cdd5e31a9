package com.symetor.ecpmobile.ecp.vc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** GuideActivity: an operation activity's carousel (as LoginVC starts it, its pictures under www), counted down to the main screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures are decoded from their files (the legacy decoder fails on an existing one)
public class GuideActivityTest {
    @Test
    public void theCarouselCountsDownAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GuideActivity.class).putExtra("oprtavyid", "AVY001")
                .putExtra("imgs", "[\"/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/ad.png\"]");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("关闭 2", ((Button) guide.findViewById(R.id.bt_jump)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainVC.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void skippingOpensTheMainScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GuideActivity.class)
                .putExtra("imgs", "[\"/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/ad.png\"]");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.bt_jump).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingThroughFourPicturesReachesTheLast() {
        Application app = RuntimeEnvironment.getApplication();
        String ad = "\"/ecpweb/page/mobileNew/mobile3/pages/act/AVY001/ad.png\"";
        Intent intent = new Intent(app, GuideActivity.class).putExtra("oprtavyid", "AVY001")
                .putExtra("imgs", "[" + ad + "," + ad + "," + ad + "," + ad + "]");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp);
        for (int page = 1; page < 4; page++) {
            shown(pager).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(page, pager.getCurrentItem());
        }
    }

    /** The picture of the current page (laid out at its page's place). */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View picture = pager.getChildAt(i);
            if (picture.getLeft() == pager.getCurrentItem() * pager.getWidth()) return picture;
        }
        throw new AssertionError("no picture shown");
    }
}
