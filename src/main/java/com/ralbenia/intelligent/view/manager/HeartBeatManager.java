/*
 * Keeps a heartbeat with the server behind RequestManager. A 5-second interval on the io scheduler
 * calls checkHeartBeat, which sends a tagged request and counts ticks since the last success.
 * After more than three unanswered ticks it stops itself and posts NetStateEvent(2, 1) on
 * EventBus. A successful reply resets the count and can trigger an RTSP stream refresh.
 */
package com.ralbenia.intelligent.view.manager;

import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.carrecordsdk.bean.response.HeartBeatRsp;
import com.valvodex.carrecordsdk.manager.RequestManager;
import com.valvodex.carrecordsdk.net.http.HttpUtils;
import com.valvodex.model.event.NetStateEvent;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：心跳管理器
 */

public class HeartBeatManager {

    public final String tag = "heart_beat_manager";

    public static HeartBeatManager instance;
    public Disposable disposable;

    public int timeoutCount;

    public long lastHeartBeatTime;

    public HeartBeatManager() {

    }

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }
        return instance;
    }

    public void start() {
        // Calling stop first disposes any earlier subscription and clears the counters, so
        // repeated start calls leave a single timer.
        stop();
        disposable = Flowable.interval(0, 5L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTick);
    }

    public void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            Logger.d("Heartbeat dispose");
            disposable.dispose();
        }
        lastHeartBeatTime = 0;
        timeoutCount = 0;
        // Also cancels any heartbeat request still in flight under this tag.
        HttpUtils.Companion.cancelByTag(tag);
    }

    public final void onTick(Long aLong) {
        checkHeartBeat();
    }

    public final void checkHeartBeat() {
        Logger.d("Heartbeat 发送心跳 " + System.currentTimeMillis());
        timeoutCount++;
        Logger.d("car record heart beat time out count = "+timeoutCount);
        // Starting from 0 with no successes, ticks at 0, 5, 10 and 15 s raise the count to 1
        // through 4, and the fourth tick ends the heartbeat.
        if (timeoutCount > 3) {
            stop();
            EventBus.getDefault().post(new NetStateEvent(2, 1));
            Logger.d("car record heart beat time out disconnected");
            timeoutCount = 0;
            return;
        }
        long now = System.currentTimeMillis();
        // The 4500 ms gap sits just below the 5 s period, so each regular tick sends. Because stop
        // sets lastHeartBeatTime to 0, the first tick after start always sends.
        if (now - lastHeartBeatTime > 4500L) {
            lastHeartBeatTime = now;
            sendHeartBeat();
        }
    }

    public final void sendHeartBeat() {
        RequestManager.INSTANCE.sendHeartBeat(new HttpUtils.HttpCallBack<HeartBeatRsp>() {
            @Override
            public void onSuccess(HeartBeatRsp o) {
                Logger.d("car record heart beat success");
                if(o.getRefreshStream() == 1){
                    SdkManager.Companion.postRtspRefresh();
                }
                timeoutCount = 0;
            }

            @Override
            public void onFail(String reason) {
            }

            @Override
            public void timeOut() {
            }
        }, tag);
    }

}
