/*
 * Runs a single application-wide write queue. Tasks come off the inherited DelayQueue once their
 * delay has expired and are dispatched one at a time, as either an MTU request or a data write
 * through BleToolManager. After each dispatch, a fixed 500 ms timer clears busy, so a request
 * holds the queue for that long unless setBusy(false) is called sooner. currentParam holds the
 * request in flight until the queue goes idle.
 */
package com.valvodex.ble.queue;

import com.valvodex.ble.bean.RequestParam;
import com.valvodex.ble.bean.Task;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.utils.LogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WriteQueue extends Queue {
    public Disposable timeoutSubscription;
    public RequestParam currentParam = null;

    public static volatile WriteQueue instance;

    /**
     * Uses the same double-checked lazy singleton as ConnectQueue, and its first creation starts
     * the worker thread.
     */
    public static WriteQueue getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (WriteQueue.class) {
            if (null == instance) {
                instance = new WriteQueue();
            }
        }
        return instance;
    }

    @Override
    public void onBusyChanged(boolean idle) {
        // idle is true when the queue has just gone idle, so the finished request's parameter is
        // dropped.
        if (idle) {
            currentParam = null;
        }
    }

    @Override
    public Runnable createWorker() {
        return () -> {
            while (true) {
                try {
                        Thread.sleep(1);
                        // While busy, the loop only sleeps 1 ms and rechecks, so new tasks wait in
                        // the queue until the current one finishes or times out.
                        if (!busy) {
                            LogUtils.debug("write_queue_size:"+taskQueue.size());
                            Task currentTask = (Task) taskQueue.take();
                            if (null != currentTask) {
                                RequestParam request = currentTask.getRequestParam();
                                // Clearing this before the null check means a task without a
                                // RequestParam leaves no stale parameter and does not mark the
                                // queue busy.
                                currentParam = null;
                                if (null != request) {
                                    busy = true;
                                    currentParam = request;
                                    dispatchRequest(request);
                                }
                            }
                        }

                } catch (Exception e) {
                    LogUtils.debug("queue take data-->" + e.getMessage());
                }
            }

        };
    }

    public void dispatchRequest(RequestParam requestParam) {
        // Type 1 requests the param's mtu, and any other type writes its data.
        if (requestParam.getType()==1) {
            BleToolManager.getInstance().requestMtu(requestParam.getDevice(),requestParam.getMtu());
        } else {
            BleToolManager.getInstance().writeCommand(requestParam.getData(), requestParam.getDevice());
        }
        // Unlike WritePriorityQueue, the delay here is fixed at 500 ms. Busy is reset through the
        // singleton accessor rather than through this.
        timeoutSubscription = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(time -> WriteQueue.getInstance().setBusy(false));
    }

}
