package cn.symetor.secapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** The jobs that reach lightCryptNDK (its stand-in): the demo screen's button and the login parameters of menu URLs. */
@RunWith(AppTestRunner.class)
public class LightCryptTest {

    @Test
    public void demoButtonShowsThePasswordOffset() throws Exception {
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(demo.get().findViewById(R.id.but_login_login).isShown());
        demo.get().findViewById(R.id.but_login_login).performClick();
        String offset = ((TextView) demo.get().findViewById(R.id.tv_text)).getText().toString();
        assertTrue(Light_Crypt.light_verify_pwd("12349678", "1234698577", offset));
        demo.pause().stop().destroy();
    }

    @Test
    public void menuUrlCarriesTheUsersLoginParamsEncrypted() throws Exception {
        GData.setLoginfo(new JSONObject().put("userInfo",
                new JSONObject().put("userId", "10000001").put("userName", "张三").put("orgCode", "110000")));
        JSONObject menu = new JSONObject().put("menuId", "M001").put("localID", "14608641").put("destID", "14316612")
                .put("url", "https://sso.example/entry?##login_params##");
        String url = MainUtils.encodeUrl(menu, "P01");
        byte[] sent = Base64.decode(Uri.parse(url).getQueryParameter("login_params"), Base64.URL_SAFE);
        // the menu's server end decrypts with the two IDs the other way round
        JSONObject params = new JSONObject(new String(Light_Crypt.light_crypt(0, "14316612", "14608641", sent),
                StandardCharsets.UTF_8));
        assertEquals("10000001", params.getString("userCode"));
        assertEquals("张三", params.getString("username"));
        assertEquals("P01", params.getString("positionId"));
    }
}
