package com.symetor.ecpmobile.ecp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.stub.anyoffice.AnyOfficeHost;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's AnyOffice jobs through AnyOfficeUtil, against the SDK's native host stand-in.
 */
@RunWith(AppTestRunner.class)
public class AnyOfficeUtilTest {
    private final List<Integer> sent = new CopyOnWriteArrayList<Integer>();
    private final HandlerHelper.HandlerListener listener = (msg, sub) -> sent.add(msg.what);

    @Before
    public void setUp() {
        System.setProperty("anyoffice.gateway.accounts", "zhangsan:Pa55word");
        HandlerHelper.getInstance().addHandleListener(listener);
    }

    @After
    public void tearDown() {
        HandlerHelper.getInstance().removeHandleListener(listener);
        System.clearProperty("anyoffice.gateway.accounts");
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginGoesOnlineAndLogsInAgainWhenTheGatewayDropsTheTunnel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnyOfficeUtil util = AnyOfficeUtil.getInstance();
        util.setAnyofficeIp("127.0.0.1"); // the gateway setting of BackDoorSettingVC
        util.initAnyOffice(app); // APP.init
        waitUntil(() -> util.getInit_flag() == 1);
        assertTrue(SDKContext.getInstance().sdkInitComplete());

        util.startLogin(app, "zhangsan", "wrong", true); // LoginVC
        waitUntil(() -> sent.contains(1021));
        assertEquals(0, util.getLoginStatus());

        sent.clear();
        util.startLogin(app, "zhangsan", "Pa55word", true);
        waitUntil(() -> sent.contains(1001) && util.isLoginSuccess());
        assertEquals(NetStatusManager.NET_STATUS_ONLINE, NetStatusManager.getInstance().getNetStatus());

        AnyOfficeHost.dropTunnel(-99);
        waitUntil(() -> sent.contains(1006) && sent.contains(1005) && util.isLoginSuccess());
        assertEquals(NetStatusManager.NET_STATUS_ONLINE, NetStatusManager.getInstance().getNetStatus());
        assertFalse(util.isJumpAnyoffice());
    }
}
