/*
 * Turns each ControlServices network call into LiveData updates that screens can observe. Every
 * load or action method subscribes one RxSubscriber to a single service stream. The subscriber's
 * callbacks write the result into a success holder and the failure into a paired error holder.
 * Most holders also have a read-only alias that points at the same object. Some holders are shared
 * by several methods, such as the firmware and device-operation pairs, so the call that completes
 * last decides what observers see. MonthDataSubscriber, BatchReportSubscriber and
 * DictByNamesSubscriber write into these same holders through their request property.
 */
package com.base.baseus.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.baseus.arch.ProtectedUnPeekLiveData
import com.base.baseus.arch.UnPeekLiveData
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.control.EF8Month
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ModelSku
import com.valvodex.model.control.NgrDictBean
import com.valvodex.model.control.RecommentBean
import com.valvodex.model.control.ReportFirmwareBean
import com.valvodex.model.control.ScentMachModeDTO
import com.valvodex.model.control.WashingRankBean
import com.valvodex.model.control.WashingWeekBean
import com.valvodex.model.control.req.ReqDeviceFileLogBean
import com.valvodex.model.home.DeviceLocationInfoBean
import com.valvodex.model.my.MessageDevBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

class ControlRequest {

    /**
     * Nullable and reassignable, and every method reaches it through ?. calls. When it is null,
     * nothing is subscribed and no holder changes, so observers get neither a success nor an
     * error.
     */
    var services: ControlServices? = ControlImpl()

    /**
     * Each MutableLiveData is paired with a var typed as read-only LiveData that starts as the
     * same object. Views observe through the alias while only this class sets values. Reassigning
     * an alias would detach it from the holder that the callbacks write to.
     */
    val washingRank = MutableLiveData<WashingRankBean>()
    var washingRankData: LiveData<WashingRankBean> = washingRank
    /**
     * String error holders receive ex?.errorMsg, which falls back to an empty string when the
     * throwable or its message is null. The ResponseThrowable holders further down receive the
     * whole throwable.
     */
    val washingRankError = MutableLiveData<String>()
    var washingRankErrorData: LiveData<String> = washingRankError

    val washingWeek = MutableLiveData<WashingWeekBean>()
    var washingWeekData: LiveData<WashingWeekBean> = washingWeek
    val washingWeekError = MutableLiveData<String>()
    var washingWeekErrorData: LiveData<String> = washingWeekError


    /**
     * Written by both clearDeviceData and sendDeviceCommand, so an observer cannot tell which of
     * the two produced an update. The Protected alias exposes this same object under the
     * ProtectedUnPeekLiveData type.
     */
    val deviceOperationResult: UnPeekLiveData<Any> = UnPeekLiveData.Builder<Any>()
        .b(true)
        .a()
    var deviceOperationResultProtected: ProtectedUnPeekLiveData<Any> = deviceOperationResult
    val deviceOperationError: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().a()
    var deviceOperationErrorProtected: ProtectedUnPeekLiveData<String> = deviceOperationError

    /**
     * Written by loadFirmwareInfo, loadLatestFirmware and loadFirmwareByVersion, so whichever of
     * these requests completes last is what observers see.
     */
    val firmwareInfo = MutableLiveData<FirmwareInfoBean>()
    var firmwareInfoData: LiveData<FirmwareInfoBean> = firmwareInfo
    val firmwareError = MutableLiveData<String>()
    var firmwareErrorData: LiveData<String> = firmwareError
    val modelSku = MutableLiveData<List<ModelSku>>()
    var modelSkuData: LiveData<List<ModelSku>> = modelSku
    val modelSkuError = MutableLiveData<String>()
    var modelSkuErrorData: LiveData<String> = modelSkuError

    /**
     * Filled by setDeviceParams, which discards the response and posts a fixed empty string on
     * success. Observers should react to the update arriving, not to its content.
     */
    var setParamsSuccess = MutableLiveData<String>()
    var setParamsError = MutableLiveData<ResponseThrowable>()
    /**
     * Filled by DictByNamesSubscriber through its request property.
     */
    var dictByNamesSuccess = MutableLiveData<RecommentBean>()
    var dictByNamesError = MutableLiveData<ResponseThrowable>()
    /**
     * by lazy creates each holder on its first access, whether that comes from an observer or from
     * a callback. Kotlin's default lazy is synchronized, so concurrent first accesses still share
     * one instance.
     */
    val scentModes by lazy { MutableLiveData<List<ScentMachModeDTO>>() }
    val scentModesError by lazy { MutableLiveData<ResponseThrowable>() }

    val messageDev by lazy { MutableLiveData<MessageDevBean>() }
    val messageDevError by lazy { MutableLiveData<ResponseThrowable>() }
    val deviceLocation by lazy { MutableLiveData<DeviceLocationInfoBean>() }
    val deviceLocationError by lazy { MutableLiveData<ResponseThrowable>() }
    val bindSuccess by lazy { MutableLiveData<Boolean>() }
    val bindError by lazy { MutableLiveData<ResponseThrowable>() }
    val deviceFileLogs by lazy { MutableLiveData<DeviceFileLogBean>() }
    val deviceFileLogError by lazy { MutableLiveData<ResponseThrowable>() }
    val fileLogSuccess by lazy { MutableLiveData<Boolean>() }
    val fileLogError by lazy { MutableLiveData<ResponseThrowable>() }

    // EF8 月度数据
    val monthData: UnPeekLiveData<EF8Month> = UnPeekLiveData.Builder<EF8Month>()
        .b(true)
        .a()
    var monthDataProtected: ProtectedUnPeekLiveData<EF8Month> = monthData
    val monthDataError: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().a()
    var monthDataErrorProtected: ProtectedUnPeekLiveData<String> = monthDataError

    // 批量上报（batchReport）
    val batchReportResult: UnPeekLiveData<EmptyBean> = UnPeekLiveData.Builder<EmptyBean>()
        .b(true)
        .a()
    var batchReportResultProtected: ProtectedUnPeekLiveData<EmptyBean> = batchReportResult
    val batchReportError: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().a()
    var batchReportErrorProtected: ProtectedUnPeekLiveData<String> = batchReportError

    // NGR 字典（专属客服）
    val ngrDict: UnPeekLiveData<NgrDictBean> = UnPeekLiveData.Builder<NgrDictBean>()
        .b(true)
        .a()
    var ngrDictProtected: ProtectedUnPeekLiveData<NgrDictBean> = ngrDict
    val ngrDictError: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().a()
    var ngrDictErrorProtected: ProtectedUnPeekLiveData<String> = ngrDictError

    // 固件上报（reportFirmware）
    val reportFirmwareResult: UnPeekLiveData<EmptyBean> = UnPeekLiveData.Builder<EmptyBean>()
        .b(true)
        .a()
    var reportFirmwareResultProtected: ProtectedUnPeekLiveData<EmptyBean> = reportFirmwareResult
    val reportFirmwareError: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().a()
    var reportFirmwareErrorProtected: ProtectedUnPeekLiveData<String> = reportFirmwareError
    /**
     * postValue may be called from any thread. If several results are posted before the main
     * thread runs, observers see only the last one.
     */
    fun loadScentModes() {
        services?.modelDefaults
            ?.subscribe(object : RxSubscriber<List<ScentMachModeDTO>>() {
                override fun onSuccess(t: List<ScentMachModeDTO>) {
                    scentModes.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    scentModesError.postValue(ex)
                }
            })
    }

    /**
     * 固件上报
     */
    fun reportFirmware(firmwareBean: ReportFirmwareBean?) {
        // A null firmwareBean is forwarded to the service as is.
        services?.reportFirmwareUpgrade(firmwareBean)
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    reportFirmwareResult.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    reportFirmwareError.postValue(ex?.errorMsg ?: "")
                }
            })
    }

    /**
     * Calls canUploadLog with model and sn. On success it discards the EmptyBean and posts true to
     * bindSuccess. On failure it posts the whole ResponseThrowable, so observers can read more
     * than the message.
     */
    fun bindDevice(model: String,sn:String) {
        services?.canUploadLog(model, sn)
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    bindSuccess.postValue(true)
                }

                override fun onError(ex: ResponseThrowable?) {
                    bindError.postValue(ex)
                }
            })
    }

    /**
     * 查询 NGR 字典（专属客服）
     * @param jump 写入结果的跳转标记
     */
    fun fetchNgrDict(jump: Boolean?) {
        // The dictionary key is fixed, so every call fetches the same entry. jump is copied onto
        // the result before posting, so the observer receives the caller's flag along with the
        // data; for example, fetchNgrDict(true) yields a bean whose isJump is true. A null result
        // is posted as null, without the flag.
        services?.getNgrDict("im_exclusive_customer_service")
            ?.subscribe(object : RxSubscriber<NgrDictBean?>() {
                override fun onSuccess(t: NgrDictBean?) {
                    if (t != null) {
                        t.isJump = jump
                    }
                    ngrDict.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    ngrDictError.postValue(ex?.errorMsg ?: "")
                }
            })
    }

    fun uploadFileLog(logBean: ReqDeviceFileLogBean) {
        // Success posts only true and drops the EmptyBean, while failure posts the throwable to
        // fileLogError.
        services?.createDeviceFileLog(logBean)
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    fileLogSuccess.postValue(true)
                }

                override fun onError(ex: ResponseThrowable?) {
                    fileLogError.postValue(ex)
                }
            })
    }

    fun clearDeviceData(sn: String, clearData: Int, model: String) {
        // Assigns value directly and has no observeOn. The stream must therefore call back on the
        // main thread, where LiveData allows setValue. The same applies to sendDeviceCommand,
        // loadModelSkus, loadWashingRank and loadWashingWeek.
        services?.unbindDevice(sn, clearData, model)
            ?.subscribe(object : RxSubscriber<Any>() {
                override fun onError(ex: ResponseThrowable?) {
                    deviceOperationError.value = ex?.errorMsg ?: ""
                }

                override fun onSuccess(t: Any) {
                    deviceOperationResult.value = t
                }
            })
    }

    fun loadMessageDev(sn: String) {
        // Only sn varies between calls, and the other three arguments are fixed.
        services?.getDeviceReports(sn, 1, 5, 0)
            ?.subscribe(object : RxSubscriber<MessageDevBean>() {
                override fun onSuccess(t: MessageDevBean) {
                    messageDev.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    messageDevError.postValue(ex)
                }
            })
    }

    fun sendDeviceCommand(sn: String, model: String) {
        // Reports through the same deviceOperation holders as clearDeviceData, but passes no
        // clearData argument.
        services?.unbindDeviceClearingData(sn, model)
            ?.subscribe(object : RxSubscriber<Any>() {
                override fun onError(ex: ResponseThrowable?) {
                    deviceOperationError.value = ex?.errorMsg ?: ""
                }

                override fun onSuccess(t: Any) {
                    deviceOperationResult.value = t
                }
            })
    }

    /**
     * 获取固件信息
     */
    fun loadFirmwareInfo(model: String) {
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the callbacks back. That is why the callbacks can set value directly.
        services?.getFirmwareInfoByType(model, 1)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<FirmwareInfoBean?>() {
                override fun onSuccess(t: FirmwareInfoBean?) {
                    // Stamps the result with the same type number that was passed to the request,
                    // so it carries 1 whatever the response held. A null result skips the stamp
                    // and sets firmwareInfo to null.
                    t?.firmwareType = 1
                    firmwareInfo.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    firmwareError.value = ex?.errorMsg ?: ""
                }
            })
    }

    /***
     * 设置设备参数
     */
    fun setDeviceParams(sn: String, params: String, model: String) {
        // params is forwarded unchanged as a single string.
        services?.setGestureSetting(sn, params, model)
            ?.subscribe(object : RxSubscriber<Any>() {

                override fun onError(ex: ResponseThrowable?) {
                    setParamsError.postValue(ex)
                }

                override fun onSuccess(t: Any) {
                    setParamsSuccess.postValue("")
                }
            })
    }

    fun loadDeviceLocation(sn: String, model: String) {
        services?.getDeviceLocationBySn(sn, model)
            ?.subscribe(object : RxSubscriber<DeviceLocationInfoBean>() {
                override fun onSuccess(t: DeviceLocationInfoBean) {
                    deviceLocation.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    deviceLocationError.postValue(ex)
                }
            })
    }

    fun uploadLogFiles(files: MutableList<File>) {
        services?.uploadLogFiles(files)
            ?.subscribe(object : RxSubscriber<DeviceFileLogBean?>() {
                // A null response posts nothing. In that case neither deviceFileLogs nor
                // deviceFileLogError updates, and the observer hears nothing.
                override fun onSuccess(t: DeviceFileLogBean?) {
                    if (t != null) {
                        deviceFileLogs.postValue(t)
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    deviceFileLogError.postValue(ex)
                }
            })
    }

    /**
     * 获取最新固件信息
     */
    fun loadLatestFirmware(model: String) {
        // Unlike loadFirmwareInfo, this leaves firmwareType as the response delivered it.
        services?.getFirmwareInfo(model)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<FirmwareInfoBean?>() {
                override fun onSuccess(t: FirmwareInfoBean?) {
                    firmwareInfo.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    firmwareError.value = ex?.errorMsg ?: ""
                }
            })
    }

    /**
     * 根据版本获取固件信息
     */
    fun loadFirmwareByVersion(model: String, version: String) {
        // Declared with a non-null type parameter, unlike the other two firmware loaders.
        services?.getFirmwareInfoByVersion(model, version)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
                override fun onSuccess(t: FirmwareInfoBean) {
                    firmwareInfo.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    firmwareError.value = ex?.errorMsg ?: ""
                }
            })
    }

    fun loadModelSkus(model: String) {
        // Writes to modelSku with value, so the main-thread rule noted at clearDeviceData applies
        // here too.
        services?.getModelSkuList(model)
            ?.subscribe(object : RxSubscriber<List<ModelSku>>() {

                override fun onSuccess(t: List<ModelSku>) {
                    modelSku.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    modelSkuError.value = ex?.errorMsg ?: ""
                }
            })
    }

    fun loadWashingRank(week: Int) {
        // Only the week is sent, with no device arguments, unlike loadWashingWeek.
        services?.getWashingRank(week)
            ?.subscribe(object : RxSubscriber<WashingRankBean>() {
                override fun onSuccess(t: WashingRankBean) {
                    washingRank.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    washingRankError.value = ex?.errorMsg ?: ""
                }
            })
    }

    /**
     * 按周查询洗涤数据
     */
    fun loadWashingWeek(week: Int, sn: String, model: String) {
        // Results go to washingWeek and washingWeekError, separate from the rank holders, so both
        // requests can run together.
        services?.getWashingWeekData(week, sn, model)
            ?.subscribe(object : RxSubscriber<WashingWeekBean>() {
                override fun onSuccess(t: WashingWeekBean) {
                    washingWeek.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    washingWeekError.value = ex?.errorMsg ?: ""
                }
            })
    }

    /**
     * EF8 月度数据: the months land in monthData, a failure's message in monthDataError.
     */
    fun loadMonthData(sn: String, model: String) {
        // request is lateinit and the callbacks read it, so it must be set before subscribing.
        // apply assigns it on the new subscriber before the chain subscribes that subscriber.
        services?.getEF8MonthData(sn, model)
            ?.subscribe(MonthDataSubscriber().apply { request = this@ControlRequest })
    }

    /**
     * EF8 批量上报 of the usage records read from the device.
     */
    fun batchReport(bean: com.valvodex.model.control.EF8BatchReportBean) {
        // Makes the same writes as BatchReportSubscriber, but through an inline subscriber.
        services?.batchReportEF8(bean)
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    batchReportResult.postValue(t)
                }

                override fun onError(ex: ResponseThrowable?) {
                    batchReportError.postValue(ex?.errorMsg ?: "")
                }
            })
    }
}
