package com.symetor.ecpmobilecore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class IntentHelperTest {

    public static class Other extends Activity {
    }

    @Test
    public void actionResolvesThroughTheManifestsIntentFilter() {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        IntentHelper.startIntent2Activity(from, "ccbmobileecpapp_main", bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.symetor.ecpmobile.ecp.vc.main.MainVC",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("v", started.getStringExtra("k"));

        IntentHelper.backIntent2Activity(from, "ccbmobileecpapp_main", null);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        IntentHelper.startIntent2Activity(from, "ccbmobileecpapp_undeclared");
        assertNull(app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0));
    }

    @Test
    public void closesRunningActivitiesByClassAndAll() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Other.class).setup().get();
        IntentHelper.closeActivity(Other.class);
        assertTrue(other.isFinishing());
        assertFalse(a.isFinishing());
        IntentHelper.ShutDownAPP();
        assertTrue(a.isFinishing());
    }
}
