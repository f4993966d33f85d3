/*
 * Runs writes to one Bluetooth address one at a time. A worker loop takes tasks from the inherited
 * taskQueue, sends each request through ClassBt and starts a timer. The inherited busy flag, set
 * on each send, holds the loop back from the next take. The timer callback and
 * PriorityQueueManager.completeTask both call finishTask.
 */
package com.valvodex.classicbluetoothsdk.queue;

import com.valvodex.classicbluetoothsdk.LogUtils;
import com.valvodex.classicbluetoothsdk.bean.RequestParam;
import com.valvodex.classicbluetoothsdk.bean.WriteTask;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WritePriorityQueue extends PriorityQueue {

    public RequestParam currentParam = null;
    /**
     * Default of 200 ms, replaced on each enqueue through setTimeoutMillis.
     */
    public long timeoutMillis = 200;
    public Disposable timeoutDisposable;

    public WritePriorityQueue(String tag, String address) {
        super(tag, address);
    }


    @Override
    public Runnable createWorkerLoop() {
        return () -> {
            while (true) {
                try {
                    // The 1 ms sleep keeps the spin while busy from occupying a CPU core.
                    Thread.sleep(1);
                    if (busy) {
                        continue;
                    }
                    if (taskQueue == null) {
                        continue;
                    }
                    // take blocks until a task is available.
                    WriteTask writeTask = taskQueue.take();
                    if (writeTask != null) {
                        RequestParam request = writeTask.getRequest();
                        LogUtils.debug("Write_Queue_Log:---当前任务优先级:" + writeTask.getPriority() + "---队列ID:" + tag + "-" + address);
                        // Cleared before the null check, so a task without a request leaves no
                        // stale param; such a task never sets busy, and the loop moves straight
                        // on.
                        currentParam = null;
                        if (request != null) {
                            busy = true;
                            currentParam = request;
                            sendRequest(request);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, an interrupt included, is logged and the loop keeps running.
                    LogUtils.debug("Write_Queue_Log:---队列运行异常---队列ID:" + tag + "-" + address + "-->" + e.getMessage());
                }
            }
        };
    }

    @Override
    public void onTaskFinished(boolean success) {
        // Only success clears currentParam; on failure it is left as is.
        if (success) {
            currentParam = null;
        }
    }

    public void cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }

    public void sendRequest(RequestParam mParam) {
        // 类型 1 为 mtu 申请
        if (mParam.getType() == 1) {
            LogUtils.debug("Write_Queue_Log:---执行任务[mtu申请]---队列ID:" + tag + "-" + address);
        } else {
            ClassBt.getInstance().sendData(address, mParam.getData());
            LogUtils.debug("Write_Queue_Log:---执行任务[ble命令]---队列ID:" + tag + "-" + address);
        }
        LogUtils.debug("队列:" + tag + "&" + address + "---任务超时设置时间:" + timeoutMillis);
        WritePriorityQueue queue = this;
        // 任务超时处理逻辑
        timeoutDisposable = Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribe(timeout -> {
                    finishTask(false);
                    LogUtils.debug("Write_Queue_Log:---任务超时,执行下一项,当前队列ID:" + queue.tag + "-" + queue.address);
                });
    }

    public RequestParam getCurrentParam() {
        return currentParam;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

}
