/*
 * Runs device connection requests one at a time. Tasks put into the inherited DelayQueue are taken
 * by the single background worker, which marks the queue busy and asks BleToolManager to connect.
 * The busy flag is cleared only through the inherited setBusy(false) or clear(), so the next task
 * waits for one of those.
 */
package com.valvodex.ble.queue;

import com.valvodex.ble.bean.RequestParam;
import com.valvodex.ble.bean.Task;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.utils.LogUtils;

public class ConnectQueue extends Queue {
    public static volatile ConnectQueue instance;

    public Task currentTask;

    /**
     * This uses double-checked locking, and the volatile field makes the new instance visible to
     * other threads. Creating the instance also starts its worker thread.
     */
    public static ConnectQueue getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (ConnectQueue.class) {
            if (null == instance) {
                instance = new ConnectQueue();
            }
        }
        return instance;
    }

    @Override
    public void clear() {
        super.clear();
        currentTask = null;
        busy = false;
    }

    @Override
    public void onBusyChanged(boolean idle) {

    }

    @Override
    public Runnable createWorker() {
        return () -> {
            // While busy, the loop only sleeps 1 ms and rechecks. Otherwise take() blocks until a
            // task's delay has expired.
            while (true) {
                try {
                    Thread.sleep(1);
                    if (!busy) {
                        if (null != taskQueue) {
                            LogUtils.debug("connect_queue_size:"+taskQueue.size());
                            currentTask = (Task) taskQueue.take();
                            if (null != currentTask) {
                                RequestParam request = currentTask.getRequestParam();
                                if (null != request) {
                                    busy = true;
                                    connect(request);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, including interruption of sleep or take, are logged and the loop
                    // continues, so the worker never exits.
                    LogUtils.debug("connect queue exception-->"+e.getMessage());
                }
            }

        };
    }

    public void connect(RequestParam requestParam) {
        BleToolManager.getInstance().connect(requestParam.getConnectTarget(), requestParam.getConnectOptions());
    }
}
