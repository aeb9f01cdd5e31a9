package com.symetor.ecpmobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.ecpmobile.keyboard.R;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {

    /** Bound to the secure keyboard's digit layer, whose ids are pinned by res/values/public.xml. */
    @HALayout(layout = R.layout.keyboard_layer_digit)
    public static class DigitActivity extends BaseActivity implements View.OnClickListener {
        @HAFindView(Id = R.id.dig_1) TextView dig1;
        @HASetListener(Id = R.id.dig_2) TextView dig2;
        @HABundle(name = "count", type = BundleType.INT) int count;
        @HABundle(name = "data", type = BundleType.JSONOBJECT) JSONObject data;
        @HAInstanceState(name = "state") String state;
        String clicked;
        boolean viewsBoundBeforeInit;

        @Override
        protected void init() {
            viewsBoundBeforeInit = dig1 != null && dig2 != null;
        }

        @Override
        public void onClick(View v) {
            clicked = ((TextView) v).getText().toString();
        }
    }

    @Test
    public void bindsLayoutViewsListenersExtrasAndInstanceState() {
        Intent intent = new Intent().putExtra("count", 3).putExtra("data", "{\"a\":1}");
        ActivityController<DigitActivity> controller = Robolectric.buildActivity(DigitActivity.class, intent).setup();
        DigitActivity activity = controller.get();
        assertTrue(activity.viewsBoundBeforeInit);
        assertEquals("1", activity.dig1.getText().toString());
        assertEquals(3, activity.count);
        assertEquals(1, activity.data.optInt("a"));
        activity.dig2.performClick();
        assertEquals("2", activity.clicked);

        activity.state = "kept";
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        DigitActivity recreated = Robolectric.buildActivity(DigitActivity.class, intent).create(saved).get();
        assertEquals("kept", recreated.state);
    }

    /** The hand-written keyboard and tbsview R classes name the same ids as the generated R (anim excepted). */
    @Test
    public void handWrittenRClassesMatchTheResourceTable() throws Exception {
        for (Class<?> hand : new Class<?>[]{R.class, com.symetor.ecpmobile.tbsview.R.class}) {
            for (Class<?> type : hand.getClasses()) {
                if (type.getSimpleName().equals("anim")) continue;
                Class<?> generated = Class.forName("com.symetor.ecpmobile.ecp.R$" + type.getSimpleName());
                for (Field f : type.getFields()) {
                    assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), generated.getField(f.getName()).getInt(null));
                }
            }
        }
    }
}
