package com.symetor.ecpmobilecore.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class GlobalDataHelperTest {

    private final GlobalDataHelper data = GlobalDataHelper.getInstance();

    @After
    public void clear() {
        data.clearAll();
    }

    @Test
    public void conversions() {
        data.put("_loginOk__", 1L);
        data.put("pcurrentwebviewTag", "0");
        data.put("webData", "{\"url\":\"a\"}");
        data.put("ViewInitFinished", true);
        assertEquals("1", data.getString("_loginOk__"));
        assertEquals("", data.getString("absent"));
        assertNull(data.get("absent"));
        assertEquals(0L, data.getLong("pcurrentwebviewTag"));
        data.put("pcurrentwebviewTag", "12");
        assertEquals(12L, data.getLong("pcurrentwebviewTag"));
        assertEquals("a", data.getJSONObject("webData").optString("url"));
        assertTrue(data.getBoolean("ViewInitFinished", false));
        assertTrue(data.getBoolean("absent", true));
        data.clear("webData");
        assertFalse(data.containKey("webData"));
    }

    @Test
    public void instanceStateRoundTrip() {
        data.put("_loginOk__", 1L);
        data.put("app_status", "1");
        data.put("I_cameraObj", new JSONObject().put("eventId", "e1"));
        Bundle out = new Bundle();
        data.onSaveInstanceState(out);
        data.clearAll();
        data.onRestoreInstanceState(out);
        assertEquals(Long.valueOf(1L), data.get("_loginOk__"));
        assertEquals("1", data.getString("app_status"));
        assertEquals("e1", data.getJSONObject("I_cameraObj").optString("eventId"));
    }
}
