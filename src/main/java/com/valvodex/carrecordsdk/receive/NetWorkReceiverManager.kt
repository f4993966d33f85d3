/*
 * Watches network changes and, when the phone joins the car recorder's Wi‑Fi, points
 * RequestManager at the gateway, fetches the device serial, syncs date and time and keeps a
 * heartbeat running. Network callbacks call updateConnectState, which runs refreshWifiState and
 * then resolveWifiState on a pool thread. A successful serial fetch reports to the Wi‑Fi callback
 * and starts the heartbeat. isConnected and heartBeatTimeOutCount are shared across callback, pool
 * and Rx threads without locking.
 */
package com.valvodex.carrecordsdk.receive

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.util.Log

import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.DeviceSnData
import com.valvodex.carrecordsdk.bean.response.HeartBeatRsp
import com.valvodex.carrecordsdk.callback.IOnWifiStateCallBack
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.manager.ThreadPoolManager
import com.valvodex.carrecordsdk.manager.WifiOperateManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.utils.CarUtils

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 网络状态监听管理
 */

class NetWorkReceiverManager {

    /**
     * While this is null, a connected network is not resolved at all, so the host and Wi‑Fi mode
     * stay unchanged.
     */
    private var wifiStateCallBack: IOnWifiStateCallBack? = null
    private val requestTag = "net_work_receiver_manager"
    /**
     * Heartbeat ticks since the last successful reply; reset by startHeartBeat and by every
     * successful heartbeat.
     */
    private var heartBeatTimeOutCount = 0
    private val checkIntervalMs = 2000
    /**
     * Set by network events, confirmed or cleared by resolveWifiState, cleared on heartbeat loss,
     * and read by startHeartBeatIfConnected.
     */
    private var isConnected = false
    private var heartBeatDisposable: Disposable? = null
    private val networkCallback = object : ConnectivityManager.NetworkCallback(){
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Log.e("car_record_log", "on network connected")
            updateConnectState(true)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            Log.e("car_record_log", "is mobile network:" + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) + ";"
                    + "is wifi network:" + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + "; "
                    + "use vpn:" + !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))
        }

        // updateConnectState reports the loss on a pool thread, so handleBackFromCarRecord can run
        // before the Wi‑Fi callback hears of it.
        override fun onLost(network: Network) {
            super.onLost(network)
            Log.e("car_record_log", "on network disconnected")
            updateConnectState(false)
            SdkManager.handleBackFromCarRecord()
        }
    }

    /**
     * When disconnected, reports an empty serial and model at once; when connected, defers to
     * resolveWifiState to check whether the network is the car recorder's.
     */
    private fun refreshWifiState() {
        if (isConnected) {
            if (null != wifiStateCallBack) {
                resolveWifiState()
            }
        } else {
            wifiStateCallBack?.onWifiState(false, "", "")
        }
    }

    /**
     * A connected network counts only if CarUtils.isCarRecordWifi agrees; the gateway becomes the
     * request host and only-Wi‑Fi mode is switched on before the serial is requested.
     */
    private fun resolveWifiState() {
        if (CarUtils.isCarRecordWifi()) {
            isConnected = true
            RequestManager.setHost(WifiOperateManager.getInstance().getWifiGateWay())
            RequestManager.setOnlyWifiMode(true)
            // A failed serial request is only logged, so nothing is reported and no heartbeat
            // starts.
            ThreadPoolManager.getInstance().executeDelayed({
                RequestManager.getDeviceSn(object : HttpUtils.HttpCallBack<DeviceSnData> {
                    override fun onSuccess(response: DeviceSnData) {
                        val deviceModel = WifiOperateManager.getInstance().getDeviceModel()
                        wifiStateCallBack?.onWifiState(true, response.sn, deviceModel ?: "")
                        syncSavedDateTime()
                        startHeartBeatIfConnected(response.sn ?: "", deviceModel ?: "")
                    }

                    override fun onFail(msg: String) {
                        Log.e("car_record_log", "get device sn error = $msg")
                    }

                }, requestTag)
            }, 200)
        } else {
            isConnected = false
            wifiStateCallBack?.onWifiState(false, "", "")
        }
    }

    /**
     * Only a reply resets the timeout counter; a failure leaves it to grow on the next tick.
     */
    private fun sendHeartBeat() {
        RequestManager.sendHeartBeat(object : HttpUtils.HttpCallBack<HeartBeatRsp> {
            override fun onSuccess(response: HeartBeatRsp) {
                Log.e("car_record_log", "car record heart beat success")
                if (response.RefreshStream == 1) {
                    SdkManager.postRtspRefresh()
                }
                heartBeatTimeOutCount = 0
            }

            override fun onFail(msg: String) {
                Log.e("car_record_log", "send heart beat fail, msg = $msg")
            }
        }, requestTag)
    }

    /**
     * The flag is stored at once, and the Wi‑Fi check runs on a pool thread, so the network
     * callback returns without doing it.
     */
    fun updateConnectState(isConnect: Boolean) {
        this.isConnected = isConnect
        ThreadPoolManager.getInstance().execute {
            refreshWifiState()
        }
    }

    fun syncSavedDateTime() {
        val curTime = CarUtils.formatCurrentTime("")
        if (!TextUtils.isEmpty(curTime)) {
            // The first space-separated token is sent as the date and the second as the time; with
            // fewer than two tokens nothing is synced.
            val times = curTime.split(" ".toRegex()).toTypedArray()
            if (times.size >= 2) {
                syncDateAndTime(times[0], times[1])
            }
        }
    }

    /**
     * concat starts the time request only after the date request completes, and a failed date
     * request also completes, so the time request still runs. callBack gets true only when both
     * succeed; for example, date succeeds and time fails gives false.
     */
    fun syncDateAndTime(date: String, time: String, callBack: ((Boolean) -> Unit)? = null) {
        var isDataAsyncSuccess = false
        var isTimeAsyncSuccess = false
        val setDateTask = Observable.create { emitter: ObservableEmitter<String> ->
            RequestManager.setDate(date, object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    Log.e("car_record_log", "car record set date success")
                    isDataAsyncSuccess = true
                    emitter.onNext("car record task set date completed")
                    emitter.onComplete()
                }

                override fun onFail(msg: String) {
                    Log.e("car_record_log", "car record set date fail")
                    isDataAsyncSuccess = false
                    emitter.onNext("car record task set date fail")
                    emitter.onComplete()
                }
            }, requestTag)
        }
        val setTimeTask = Observable.create { emitter: ObservableEmitter<String> ->
            RequestManager.setDeviceTime(time,  object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    Log.e("car_record_log", "car record set time success")
                    isTimeAsyncSuccess = true
                    emitter.onNext("car record task set time completed")
                    emitter.onComplete()
                }

                override fun onFail(msg: String) {
                    Log.e("car_record_log", "car record set time fail")
                    isTimeAsyncSuccess = false
                    emitter.onNext("car record task set time fail")
                    emitter.onComplete()
                }
            }, requestTag)
        }

        // doFinally fires after the time task completes, so both flags are already set when
        // callBack reads them.
        Observable.concat(setDateTask, setTimeTask)
            .doFinally {
                callBack?.invoke(isDataAsyncSuccess && isTimeAsyncSuccess)
            }
            .subscribe()
    }

    /**
     * Takes the current time in the given zone and syncs it the same way as syncSavedDateTime; an
     * empty formatted time reports false at once.
     */
    fun syncDeviceTime(timeZone: String, callBack: ((Boolean) -> Unit)) {
        val gmtCurTime = CarUtils.formatTimeInZone(gmtZone = timeZone)
        Log.d("car_record_log", "async time cur device gmt time = $gmtCurTime, time zone = $timeZone")
        if (!TextUtils.isEmpty(gmtCurTime)) {
            val times = gmtCurTime.split(" ".toRegex()).toTypedArray()
            if (times.size >= 2) {
                syncDateAndTime(times[0], times[1], callBack)
            }
        } else {
            callBack.invoke(false)
        }
    }

    fun startHeartBeatIfConnected(sn: String, model: String) {
        if (isConnected) {
            startHeartBeat(sn, model)
        }
    }

    /**
     * Disposing any earlier subscription first keeps a single heartbeat running. The first tick
     * fires immediately and then one every 10 seconds, and ticks that arrive while one is still
     * being handled are dropped.
     */
    private fun startHeartBeat(sn: String, model: String) {
        stopHeartBeat()
        heartBeatTimeOutCount = 0
        heartBeatDisposable = Flowable.interval(0, 10, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())

            .subscribe({
                heartBeatTimeOut(sn, model)
            })
    }

    /**
     * Every tick counts as a miss until a reply resets the counter. Ticks 1 to 3 raise it to 1, 2
     * and 3 and each sends a heartbeat. If none succeed, tick 4 makes it 4, which is above 3, so
     * the callback gets false, the heartbeat stops and all activities are finished.
     */
    private fun heartBeatTimeOut(sn:String, model:String) {
        heartBeatTimeOutCount ++
        Log.e("car_record_log", "car record heart beat time out count = $heartBeatTimeOutCount")
        if (heartBeatTimeOutCount > 3) {
            wifiStateCallBack?.onWifiState(false, sn, model)
            isConnected = false
            Log.e("car_record_log", "car record heart beat time out disconnected")
            stopHeartBeat()
            SdkAppManager.getInstance().finishAllActivity()
        } else {
            sendHeartBeat()
            Log.e("car_record_log", "car record heart beat time out, check try again")
        }
    }

    /**
     * Does nothing when no heartbeat is running or it is already disposed.
     */
    fun stopHeartBeat() {
        if (null != heartBeatDisposable && !heartBeatDisposable!!.isDisposed) {
            heartBeatDisposable!!.dispose()
            heartBeatDisposable = null
        }
    }
}
