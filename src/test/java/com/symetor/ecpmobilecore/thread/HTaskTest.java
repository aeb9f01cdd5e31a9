package com.symetor.ecpmobilecore.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.symetor.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class HTaskTest {

    private final List<String> steps = new CopyOnWriteArrayList<String>();

    private String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    private static void runUntilComplete(HTask task) throws InterruptedException {
        for (int i = 0; i < 3000 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void chainPassesEachResultOnAcrossThreads() throws Exception {
        // addTaskAfter hands back the added task; exe on it runs the chain from its first task
        HTask last = new HTask(1) {
            @Override
            public Object doTask(Object param) {
                steps.add(where() + param);
                return (Integer) param + 1;
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                steps.add(where() + param);
                return (Integer) param * 10;
            }
        }.setMainThread(true)).addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                steps.add(where() + param);
                return null;
            }
        });
        HTask running = last.exe();
        runUntilComplete(running);
        assertTrue(running.isComplete());
        assertEquals("[worker1, main2, worker20]", steps.toString());
    }

    @Test
    public void cancelStopsTheChain() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        HTask task = new HTask() {
            @Override
            public Object doTask(Object param) {
                started.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    steps.add("interrupted");
                }
                return null;
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                steps.add("next");
                return null;
            }
        }).exe();
        assertTrue(started.await(30, TimeUnit.SECONDS));
        assertFalse(task.isComplete());
        task.cancle();
        for (int i = 0; i < 3000 && steps.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100); // the chain's next task would come now
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isComplete());
        assertEquals("[interrupted]", steps.toString());
    }
}
