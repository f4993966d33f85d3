/*
 * Connects the car-record SDK to the app by registering callbacks with SdkManager: FAQ visibility
 * and navigation, OTA hash decryption, device unbind requests, log-upload result mapping, and the
 * network calls the SDK uses to upload logs. The class keeps no state of its own. Results move
 * through SdkManager, the default EventBus and the home data cached in MMKV, and the FAQ and link
 * helpers read DeviceInfoModule's current device. Unbind requests look up the device in the cache,
 * then either post a local unbind event or call the server first, which needs a live, attached
 * HomeFragment. Rx requests are turned into suspend results so the SDK can await its uploads.
 */
package com.ralbenia.intelligent.view.presenter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.ThreadPoolManager
import com.base.valvodex.utils.RSAUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.callback.ICarRecordFaqListener
import com.valvodex.carrecordsdk.callback.IGetDecryptHashValue
import com.valvodex.carrecordsdk.callback.IOnStartOtaNotify
import com.valvodex.carrecordsdk.callback.IOnUnBindDeviceCallBack
import com.valvodex.carrecordsdk.callback.IUploadLogsApiCallback
import com.valvodex.carrecordsdk.callback.IUploadLogsCallback
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.control.req.ReqCarRecordSdkLogBean
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindExtendBean
import com.ralbenia.intelligent.view.HomeFragment
import com.ralbenia.intelligent.view.callback.ICarRecordLogicCallBack
import com.ralbenia.intelligent.view.callback.IHomeFragmentCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Each interface method either registers an SDK callback or makes a single SDK call, so the
 * behaviour only takes effect once the host calls these methods.
 */
class CarRecordLogicPresenter : ICarRecordLogicCallBack {

    override fun startRecording() {
        // This only configures SDK log upload, with a cap of 20 files, and does nothing else.
        SdkManager.configLogUpload(true, maxFileCount = 20)
    }

    override fun loadDtoList(
        dtoList: MutableList<HomeAllBean.DevicesDTO>,
        iHomeFragmentCallBack: IHomeFragmentCallBack,
        homeFragment: HomeFragment
    ) {
        // The duplicate-device scan is not run inline but handed to ThreadPoolManager with a delay
        // argument of 300. This presenter and the fragment are passed along so the unbind calls
        // can bind to the fragment's lifecycle.
        ThreadPoolManager.getInstance().schedule({ unBindDuplicateDevices(dtoList,this@CarRecordLogicPresenter,homeFragment) }, 300)
    }

    override fun refresh() {
        // Both answers read DeviceInfoModule's current device when the SDK asks, not when the
        // listener is registered.
        SdkManager.setICarRecordFaqCallBack(object : ICarRecordFaqListener {
            override fun isCanShowFaq(): Boolean {
                return isCanShowCarRecordFaq()
            }

            override fun jumpToFaq() {
                openServiceCenter()
            }
        })
    }

    override fun release() {
        // Each hash the SDK sends is decrypted with the logged-in user's public key and handed
        // back through the given callback.
        SdkManager.setIOnStartOtaNotify(object : IOnStartOtaNotify {
            override fun startOta(hash: String, iGetDecryptHashValue: IGetDecryptHashValue) {
                // If decryption throws, an empty value is delivered for this hash.
                val value = try {
                    RSAUtils.decryptWithPublicKey(UserLoginData.getPublicKey(), hash)
                } catch (_: Exception) {
                    ""
                }
                // An exception thrown by the SDK's callback is swallowed here, so it does not
                // propagate back into the SDK's call.
                try {
                    iGetDecryptHashValue.getDecryptHashValue(value)
                } catch (_: Exception) {
                }
            }
        })
    }

    override fun setHomeFragment(fragment: HomeFragment) {
        // The callback registered below reads the reference only when invoked, so it does not
        // hold the fragment strongly.
        val weakFragment = WeakReference(fragment)
        if (weakFragment.get() != null) {
            SdkManager.setIOnUnBindDeviceCallBack(object : IOnUnBindDeviceCallBack {
                override fun unBindDevice(model: String, sn: String) {
                    // A signed-in non-visitor is routed by the cached device: if its
                    // isAsyncToServer flag is set it is unbound on the server first, otherwise
                    // only the local event is sent. A visitor always goes to the server. If the
                    // fragment has been collected, the server branch does nothing and no result
                    // reaches the SDK.
                    if (!UserLoginData.isVisitorLogin()) {
                        val dto = findDeviceInCache(sn, model)
                        // If the device is not in the cache, a false unbind result is posted back
                        // to the SDK.
                        if (dto == null) SdkManager.postUnBindResult(false)
                        dto?.let {
                            if (it.isAsyncToServer) {
                                weakFragment.get()?.let { f -> unBindDeviceOnServer(f, sn, model) }
                            } else {
                                sendUnBindEvent(sn, model)
                            }
                        }
                    } else {
                        weakFragment.get()?.let { f -> unBindDeviceOnServer(f, sn, model) }
                    }
                }
            })
        }
    }

    override fun uploadLogs(callback: ICarRecordLogicCallBack.LogUploadCallback) {
        // Partial outcomes are mapped to success or failure. Completion and NoLogs both count as
        // success, and any error type not listed below counts as failure.
        SdkManager.setUploadLogsCallback(object : IUploadLogsCallback {
            override fun onCompleted() {
                callback.onSuccess()
            }

            override fun onFailure(error: Throwable) {
                when (error) {
                    is IUploadLogsCallback.Error.NoLogs -> {
                        callback.onSuccess()
                    }
                    is IUploadLogsCallback.Error.FailureAtPart -> {
                        // Success means at least one part went through: failed 2 of total 5 gives
                        // onSuccess, while failed 5 of total 5 gives onFailed.
                        if (error.failed < error.total) {
                            callback.onSuccess()
                        } else {
                            callback.onFailed()
                        }
                    }
                    else -> {
                        callback.onFailed()
                    }
                }
            }
        })
    }

    override fun stopRecording() {
        SdkManager.reportCarRecordEvent()
    }

    override fun setControlService(controlService: ControlServices) {
        val controlImpl = controlService
        // Each suspend function wraps one Rx request from the given control service in a
        // cancellable continuation, so the SDK can await it.
        SdkManager.setUploadLogsApiCallback(object : IUploadLogsApiCallback {
            override suspend fun uploadLog(url: String) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val subscriber = object : RxSubscriber<EmptyBean?>() {
                        override fun onSuccess(bean: EmptyBean?) {
                            // The isActive check stops a response that arrives after cancellation
                            // from resuming the continuation. A null error is replaced with a
                            // RuntimeException, so the caller always receives a throwable.
                            if (cont.isActive) cont.resume(Unit)
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            if (cont.isActive) cont.resumeWithException(ex ?: RuntimeException("Unknow error."))
                        }
                    }
                    controlImpl.uploadCarRecordLog(ReqCarRecordSdkLogBean(url))
                        .subscribe(subscriber)
                    // Cancelling the coroutine disposes the subscriber, which drops the pending
                    // response.
                    cont.invokeOnCancellation { subscriber.dispose() }
                }
            }

            override suspend fun uploadLogFile(compressedFile: File): String {
                return suspendCancellableCoroutine { cont ->
                    val subscriber = object : RxSubscriber<DeviceFileLogBean?>() {
                        // The caller gets the uploaded file's URL. A null body is turned into an
                        // exception rather than a null string.
                        override fun onSuccess(bean: DeviceFileLogBean?) {
                            if (cont.isActive) {
                                if (bean == null) {
                                    cont.resumeWithException(RuntimeException("data is null"))
                                    return
                                }
                                cont.resume(bean.url)
                            }
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            if (cont.isActive) cont.resumeWithException(ex ?: RuntimeException("Unknow error."))
                        }
                    }
                    // The compressed file is sent as a one-element list.
                    controlImpl.uploadDeviceFiles(40, listOf(compressedFile))
                        .subscribe(subscriber)
                    cont.invokeOnCancellation { subscriber.dispose() }
                }
            }
        })
    }

    /**
     * 根据 SN 和型号从缓存的全屋设备数据中查找对应设备
     *
     * @param sn 设备序列号
     * @param model 设备机型编号
     * @return 找到的设备 DTO，未找到时返回 null
     */
    fun findDeviceInCache(sn: String, model: String): HomeAllBean.DevicesDTO? {
        val homeData = getCachedHomeData() ?: return null
        val devices = homeData.devices
        if (devices.isNullOrEmpty()) return null
        // The model must match exactly while the SN ignores case, so "ab1" matches "AB1". If the
        // cache holds duplicates, the first matching entry wins.
        return devices.firstOrNull { device ->
            device?.model == model && sn.equals(device?.sn, ignoreCase = true)
        }
    }

    fun getCachedHomeData(): HomeAllBean? {
        val json = MMKVUtils.getString("all_home_data")
        // A missing or empty cache entry gives null without parsing. Otherwise the stored JSON is
        // parsed with Gson on every call.
        if (TextUtils.isEmpty(json)) return null
        return GsonUtils.fromJson(json, HomeAllBean::class.java)
    }

    fun isCanShowCarRecordFaq():Boolean{
        Logger.d("${this.getClassSimpleName()} isCanShowCarRecordFaq categoryId = ${DeviceInfoModule.getInstance().currentDevice?.categoryId}")
        // This is true only when the language is Chinese and the current device's categoryId is
        // positive. A missing device or categoryId falls back to 0 and gives false.
        if (LanguageUtils.isChinese() && (DeviceInfoModule.getInstance().currentDevice?.categoryId
                ?: 0L) > 0 ){
            return true
        }
        return false
    }

    fun openServiceCenter(){
        // The title and URL both come from the current device, so a null device passes a null
        // title to the target screen.
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString(
                "p_webview_tit",
                DeviceInfoModule.getInstance().currentDevice?.name
            )
            .withString(
                "p_webview_url", NetWorkApi
                    .buildUseInfoUrl(DeviceInfoModule.getInstance().currentDevice)
            )
            .navigation()
    }

    // For each car-record model with more than one SN including AN159255700000, that SN is unbound.
    fun unBindDuplicateDevices(list: List<HomeAllBean.DevicesDTO?>?, presenter: CarRecordLogicPresenter, fragment: HomeFragment) {
        // A null or empty list does nothing. Entries with a null model are grouped under "", and
        // each model's SNs are collected into a set, so repeated entries with the same SN count
        // once. For example, {AN159255700000, S2} has size 2 and is unbound, while
        // {AN159255700000} alone is kept.
        list?.toList()?.takeIf { it.isNotEmpty() }?.let { nonNullList ->
            val modelToSnMap = nonNullList
                .let { devices ->
                    devices.filter { CarUtils.isCarRecordModel(it?.model?:"") }.takeIf { it.isNotEmpty() }
                }
                ?.groupBy { it?.model ?: "" }
                ?.mapValues { (_, devicesWithSameModel) ->
                    devicesWithSameModel.map { it?.sn }.toSet()
                }
            Logger.d("xsc test modelToSnMap = $modelToSnMap")
            modelToSnMap?.forEach { (model, snSet) ->
                if (snSet.size > 1 && snSet.contains("AN159255700000")) {
                    Logger.d("xsc test toDeleteDevice = $model")
                    // The local event goes out first, which also posts a true result to the SDK
                    // before the server call's outcome is known.
                    presenter.sendUnBindEvent("AN159255700000", model)
                    // The server result is ignored, so a failed server unbind leaves no trace
                    // here.
                    presenter.unBindDeviceSilently(fragment, "AN159255700000", model)
                }
            }
        }
    }

    fun sendUnBindEvent(sn: String, model: String) {
        val bean = UnBindExtendBean().also {
            it.sn = sn
            it.model = model
        }
        // Subscribers on the default bus receive the SN and model. This is the only path in this
        // class that posts a true unbind result to the SDK.
        EventBus.getDefault().post(bean)
        SdkManager.postUnBindResult(true)
    }

    fun unBindDeviceOnServer(fragment: HomeFragment, sn: String, model: String) {
        // Because of `!= false`, a null activity counts as destroyed. Returning early here posts
        // no result to the SDK.
        if (fragment.activity?.isDestroyed != false || !fragment.isAdded) return
        // A fresh ControlImpl is created per call. If the request comes back null, nothing is
        // subscribed and the SDK gets no answer. bindToLifecycle ties the subscription to the
        // fragment's lifecycle.
        ControlImpl().unbindDeviceClearingData(sn, model)
            ?.compose<Any>(fragment.bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onSuccess(o: Any?) {
                    // Only a server success leads to the local unbind event and the true result.
                    this@CarRecordLogicPresenter.sendUnBindEvent(sn, model)
                }

                override fun onError(ex: ResponseThrowable) {
                    SdkManager.postUnBindResult(false)
                }
            })
    }

    fun unBindDeviceSilently(fragment: HomeFragment, sn: String, model: String) {
        // This sends the same guarded request as unBindDeviceOnServer, but reports nothing to
        // EventBus or the SDK on either outcome.
        if (fragment.activity?.isDestroyed != false || !fragment.isAdded) return
        ControlImpl().unbindDeviceClearingData(sn, model)
            ?.compose<Any>(fragment.bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onSuccess(o: Any?) {
                }

                override fun onError(ex: ResponseThrowable) {
                    // Error ignored
                }
            })
    }

}
