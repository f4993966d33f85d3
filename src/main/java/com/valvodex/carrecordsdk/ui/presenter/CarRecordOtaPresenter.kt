/*
 * Runs the device firmware upgrade from the UI callback's side: startOta reads SD card status, and
 * postFile runs only on a nonzero value, fetching an upload URL and transferring the local ota.bin
 * while progress goes to the UI callback. After a successful transfer the UI gets state 3 plus a
 * countdown when firmware info has a positive timeout, otherwise state 2, and the device is then
 * notified. The countdown and cancelTimeOut share the disposable and the SdkInfoModule.isConnected
 * flag. The presenter also supplies the OTA file path, hash extraction from JSON, firmware info
 * and log formatting.
 */
package com.valvodex.carrecordsdk.ui.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean
import com.valvodex.carrecordsdk.bean.SdCardStatusData
import com.valvodex.carrecordsdk.bean.UploadUrlData
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.ui.callback.ICarRecordOtaCallBack
import com.valvodex.carrecordsdk.ui.callback.IOnOtaPageUiCallback
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkFileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Drives the OTA flow: SD card check, upload of the local image, device notification, then an
 * optional countdown tied to SdkInfoModule.isConnected.
 */
internal class CarRecordOtaPresenter : ICarRecordOtaCallBack {

    /**
     * Holds the running countdown so cancelTimeOut can dispose it; each startCountDownTime call
     * overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Passed with every request this presenter makes.
     */
    private val httpTag = "car_record_ota_activity"

    /**
     * False when firmware info is null or its timeout is zero or negative, which makes postFile
     * choose state 2 and skip the countdown.
     */
    internal fun isConfigureTimeout(): Boolean {
        val firmwareInfo = CarUtils.getFirmwareInfo()
        return firmwareInfo != null && firmwareInfo.timeout > 0
    }

    /**
     * A null firmware info or timeout yields 0, so the countdown would complete at once.
     */
    private fun getConfigureTimeout(): Int {
        return CarUtils.getFirmwareInfo()?.timeout?:0
    }

    /**
     * Issued after a successful transfer; both outcomes are only logged.
     */
    internal fun notifyDeviceStartOta() {
        RequestManager.queryDeviceInfo(object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                Log.e("car_record_log", "start ota success")
            }

            override fun onFail(msg: String) {
                Log.e("car_record_log", "start ota fail")
            }

        }, httpTag)
    }

    private fun postFile(context: Context, uiCallback: IOnOtaPageUiCallback) {
        RequestManager.getUploadUrl(object : HttpUtils.HttpCallBack<UploadUrlData> {
            override fun onSuccess(response: UploadUrlData) {
                val uploadUrl = response.uploadUrl
                Log.e("car_record_log", "ota upload path = $uploadUrl")

                uploadUrl.let {
                    val localFilePath = getOtaFilePath(context)
                    Log.e("car_record_log", "ota file local save path = $localFilePath")
                    // When ota.bin is absent, nothing is transferred and no upgrade state is set.
                    File(localFilePath).let { file ->
                        if (file.exists()) {
                            RequestManager.downloadFile(uploadUrl, localFilePath, object : HttpUtils.HttpCallBack<Any>{
                                override fun onSuccess(response: Any) {
                                    Log.e("car_record_log", "ota upload success")
                                    // Upgrade state codes used here are 3 for a successful
                                    // transfer with countdown, 2 without, and 1 for a failed
                                    // transfer.
                                    if (isConfigureTimeout()) {
                                        uiCallback.setUpgradeState(3)

                                        // Set before the countdown starts, so the flag stays true
                                        // for the whole timeout window.
                                        SdkInfoModule.getInstance().isConnected = true
                                        startCountDownTime()
                                    } else {
                                        uiCallback.setUpgradeState(2)
                                    }

                                    // call device to start ota
                                    notifyDeviceStartOta()
                                }

                                override fun onFail(msg: String) {
                                    Log.e("car_record_log", "ota upload fail")
                                    uiCallback.setUpgradeState(1)
                                }

                            }, object : HttpUtils.OnProgressListener{
                                override fun onProgress(progress: Int) {
                                    uiCallback.refreshProgress(progress)
                                }
                            }, httpTag)
                        }
                    }
                }
            }

            // No upgrade state is set when the upload URL cannot be obtained.
            override fun onFail(msg: String) {
                Log.e("car_record_log", "get ota upload path fail")
            }

        }, httpTag)
    }



    internal fun startCountDownTime() {
        try {
            val countDownCount = getConfigureTimeout().toLong()
            // With a timeout of 5, interval emits 0 to 4 once per second, the map turns them into
            // 4, 3, 2, 1, 0 remaining seconds, and the stream then completes.
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(countDownCount)
                .map {
                    return@map countDownCount - it - 1
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Log.e("car_record_log", "count down remaining: $it 秒")
                    }, {
                        Log.e("car_record_log", "count down exception: $it")
                        // The error path only clears the flag and does not leave the page.
                        SdkInfoModule.getInstance().isConnected = false
                    }, {
                        Log.e("car_record_log", "count down complete")
                        // Completion clears the flag before handing control back through
                        // SdkManager.
                        SdkInfoModule.getInstance().isConnected = false

                        SdkManager.handleBackFromCarRecord()
                    })
        } catch (_: Exception) {

        }

    }

    /**
     * Disposing before completion means handleBackFromCarRecord is not called. The flag is cleared
     * either way.
     */
    override fun cancelTimeOut() {
        disposable?.dispose()
        disposable = null
        SdkInfoModule.getInstance().isConnected = false
    }

    /**
     * Empty input gives "". Input that is not JSON is returned unchanged, because the exception
     * comes before any reassignment. JSON with neither key gives "", since optString returns it
     * for missing keys. For example, {"left":"","right":"ab"} gives "ab".
     */
    override fun getHashValue(data: String): String {
        // prefers the "left" value, falls back to "right"
        if (TextUtils.isEmpty(data)) {
            return ""
        }

        var hashStr = data
        try {
            val jsonObject = JSONObject(data)
            hashStr = jsonObject.optString("left")
            if (TextUtils.isEmpty(hashStr)) {
                hashStr = jsonObject.optString("right")
            }
        } catch (_: JSONException) {

        }

        Log.e("car_record_log", "server produce encrypt hash value = $hashStr")
        return hashStr.toString()
    }

    override fun getOtaFilePath(context: Context): String {
        // Builds storage path, then the car record key for the current device name, then ota.bin,
        // joined with the platform separator.
        return "${SdkFileUtils.getStoragePath(context)}${File.separator}${SdkManager.getCarRecordKey(SdkInfoModule.getInstance().deviceName)}${File.separator}ota.bin"
    }

    override fun getOtaInfoBean(): FirmwareInfoBean? {
        return CarUtils.getFirmwareInfo()
    }

    override fun startOta(context: Context, uiCallback: IOnOtaPageUiCallback){
        RequestManager.getSdCardStatus(object : HttpUtils.HttpCallBack<SdCardStatusData> {
            override fun onSuccess(response: SdCardStatusData) {
                // 0 -> not exist
                val isExist = response.value != 0

                Log.e("car_record_log", "isExist Sd Card = $isExist")
                // Any nonzero status counts as a card being present.
                if (isExist) {
                    postFile(context, uiCallback)
                } else {
                    uiCallback.toast(R.string.str_please_insert_sd_card)
                }

            }

            override fun onFail(msg: String) {

            }

        }, httpTag)
    }

    override fun switchLogBase(logInfo: String?): String {
        // Delegates to CarUtils.formatLogLines.
        return CarUtils.formatLogLines(logInfo)
    }
}
