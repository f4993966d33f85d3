/*
 * Sends BLE writes and MTU requests for one queue key and id, one at a time, in the priority order
 * of the inherited PriorityBlockingQueue. When the queue is neither paused nor busy, the worker
 * takes the next WriteTask, records its RequestParam as currentParam and dispatches it. A timer
 * then clears busy after timeoutMillis unless cancelTimeout disposes it first. setBusy(false),
 * whether from the timer or a caller, lets the next task run and, through onBusyChanged, drops
 * currentParam.
 */
package com.valvodex.ble.queue;

import com.valvodex.ble.bean.RequestParam;
import com.valvodex.ble.bean.WriteTask;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.utils.LogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WritePriorityQueue extends PriorityQueue {
    public Disposable timeoutSubscription;
    /**
     * Each timer reads this value when it is created, so a change affects only later dispatches.
     */
    public long timeoutMillis = 500;//默认500ms
    public RequestParam currentParam = null;

    public WritePriorityQueue(String queueKey,String queueId){
        super(queueKey,queueId);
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
                    if (!paused && !busy) {
                        PriorityBlockingQueue pendingTasks = taskQueue;
                        if (null != pendingTasks) {
                            WriteTask currentTask = (WriteTask) pendingTasks.take();
                            if (null != currentTask) {
                                RequestParam request = currentTask.getRequestParam();
                                LogUtils.debug("Write_Queue_Log:---当前任务优先级:"+currentTask.getPriority()+
                                        "---队列ID:"+queueKey+"-"+queueId);
                                // Resetting first means a task with no RequestParam leaves
                                // currentParam null and the queue not busy, so the worker takes
                                // the next task at once.
                                currentParam = null;
                                if (null != request) {
                                    busy = true;
                                    currentParam = request;
                                    dispatchRequest(request);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.debug("Write_Queue_Log:---队列运行异常---队列ID:"+queueKey+"-"+queueId+"-->"+e.getMessage());
                }
            }
        };
    }

    /**
     * Disposing stops the pending timer, so busy stays true until a caller invokes setBusy(false).
     * It has no effect when no timer exists or the timer has already fired.
     */
    public void cancelTimeout() {
        if (null != timeoutSubscription) {
            if (!timeoutSubscription.isDisposed()) {
                timeoutSubscription.dispose();
            }
        }
    }


    public void dispatchRequest(RequestParam requestParam){
        // Type 1 requests the param's mtu value for its device, and every other type writes the
        // param's data to its device.
        if (requestParam.getType()==1) {
            BleToolManager.getInstance().requestMtu(requestParam.getDevice(),requestParam.getMtu());
            LogUtils.debug("Write_Queue_Log:---执行任务[mtu申请]---队列ID:"+queueKey+"-"+queueId);
        } else {
            BleToolManager.getInstance().writeCommand(requestParam.getData(), requestParam.getDevice());
            LogUtils.debug("Write_Queue_Log:---执行任务[ble命令]---队列ID:"+queueKey+"-"+queueId);
        }
        LogUtils.debug("队列:"+queueKey+"&"+queueId+"---任务超时设置时间:"+timeoutMillis);
        // Only the latest timer is kept, so cancelTimeout can stop just that one. When it fires,
        // it clears busy, which also clears currentParam through onBusyChanged.
        timeoutSubscription = Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribe(time -> {
                    setBusy(false);
                    LogUtils.debug("Write_Queue_Log:---任务超时,执行下一项,当前队列ID:"+queueKey+"-"+queueId);
                });
    }

    public RequestParam getCurrentParam() {
        return currentParam;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

}
