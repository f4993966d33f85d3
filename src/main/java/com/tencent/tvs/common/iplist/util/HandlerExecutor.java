package com.tencent.tvs.common.iplist.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskExecutor implementation backed by a cached thread pool.<br>
 * Tasks passed to {@link #post(Runnable)} run on the pool right away; tasks passed to
 * {@link #postDelayed(Runnable, long, int)} are held on a handler thread until their delay has passed and can be
 * cancelled by their message id via {@link #cancelMessages(int)}.
 */
public final class HandlerExecutor implements TaskExecutor {
    public final Handler handler;
    public final ExecutorService executor;
    {
        executor = Executors.newCachedThreadPool();
    }

    public HandlerExecutor(String id) {
        HandlerThread handlerThread = new HandlerThread("ip_list_ht_" + id);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageCallback());
    }

    @Override
    public void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public void post(Runnable r) {
        executor.submit(r);
    }

    @Override
    public void postDelayed(Runnable r, long delayInMs, int what) {
        handler.sendMessageDelayed(handler.obtainMessage(what, r), delayInMs);
    }

    @Override
    public void runAllAndWait(Runnable... runnables) {
        final CountDownLatch latch = new CountDownLatch(runnables.length);
        for (final Runnable r: runnables) {
            executor.submit(() -> runAndCountDown(r, latch));
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void runAndCountDown(Runnable r, CountDownLatch latch) {
        try {
            r.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        latch.countDown();
    }

    public final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            executor.submit((Runnable) message.obj);
            return true;
        }
    }
}
