package com.symetor.ecpmobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class HandlerHelperTest {

    private final HandlerHelper bus = HandlerHelper.getInstance();
    private final List<String> got = new CopyOnWriteArrayList<String>();

    private void idleMain(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void broadcastsToAllListenersOnMainAfterDelayAndOnWorker() throws Exception {
        final CountDownLatch onWorker = new CountDownLatch(2); // both listeners, on the worker
        HandlerHelper.HandlerListener a = (msg, sub) -> {
            got.add("a" + msg.what + "/" + msg.arg1 + "/" + msg.arg2 + "/" + msg.obj + "/" + sub
                    + "/" + (Looper.myLooper() == Looper.getMainLooper()));
            if (sub) onWorker.countDown();
        };
        HandlerHelper.HandlerListener b = (msg, sub) -> {
            got.add("b" + msg.what);
            if (sub) onWorker.countDown();
        };
        bus.start(false);
        bus.addHandleListener(a);
        bus.addHandleListener(a); // a second add is harmless
        bus.addHandleListener(b);
        try {
            bus.sendMessage(true, 500, 1001, 1, 2, "x");
            idleMain(499);
            assertEquals(0, got.size());
            idleMain(1);
            assertEquals("[a1001/1/2/x/false/true, b1001]", got.toString());

            got.clear();
            bus.sendMessage(false, 0, 1002, "y");
            assertTrue(onWorker.await(30, TimeUnit.SECONDS));
            assertEquals("a1002/0/0/y/true/false", got.get(0));

            got.clear();
            bus.sendMessage(true, 100, 1003);
            bus.removeMessageWhat(1003);
            idleMain(200);
            assertEquals(0, got.size());
        } finally {
            bus.removeHandleListener(a);
            bus.removeHandleListener(b);
        }
    }

    @Test
    public void listenerRemovedDuringDispatchGetsNothingMore() {
        final HandlerHelper.HandlerListener[] b = new HandlerHelper.HandlerListener[1];
        HandlerHelper.HandlerListener a = new HandlerHelper.HandlerListener() {
            @Override
            public void handleMessage(android.os.Message msg, boolean sub) {
                got.add("a" + msg.what);
                bus.removeHandleListener(this);
                bus.removeHandleListener(b[0]);
            }
        };
        b[0] = (msg, sub) -> got.add("b" + msg.what);
        bus.addHandleListener(a);
        bus.addHandleListener(b[0]);
        bus.sendMessage(true, 0, 1);
        bus.sendMessage(true, 0, 2);
        idleMain(0);
        assertEquals("[a1]", got.toString());
    }
}
