/*
 * Static facade for the car-record SDK. initSdk sets up logging, ARouter, the app context, toasts
 * and key-value storage; it must run before the OTA methods, which read that context and storage.
 * The companion holds callbacks supplied by the host, and each notify method forwards to its
 * callback and does nothing while the callback is unset. OTA handling goes configOta, then
 * isOtaNeedDownload, then saveOtaFileToLocal, checking the local file and the stored
 * FirmwareInfoBean JSON against the server's hash and version. Navigation reads SdkInfoModule's
 * connection state and routes through ARouter, and state events are broadcast on the default
 * EventBus.
 */
package com.valvodex.carrecordsdk

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import com.alibaba.android.arouter.launcher.ARouter
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.util.ToastInterceptor
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean
import com.valvodex.carrecordsdk.bean.event.DeviceOnlineStateEvent
import com.valvodex.carrecordsdk.bean.event.RtspRefreshEvent
import com.valvodex.carrecordsdk.bean.event.UnBindResult
import com.valvodex.carrecordsdk.callback.ICarRecordFaqListener
import com.valvodex.carrecordsdk.callback.IGetDecryptHashValue
import com.valvodex.carrecordsdk.callback.IOnHeartBeatNotifyListener
import com.valvodex.carrecordsdk.callback.IOnStartOtaNotify
import com.valvodex.carrecordsdk.callback.IOnUnBindDeviceCallBack
import com.valvodex.carrecordsdk.callback.IUploadLogsApiCallback
import com.valvodex.carrecordsdk.callback.IUploadLogsCallback
import com.valvodex.carrecordsdk.receive.NetWorkReceiverManager
import com.valvodex.carrecordsdk.ui.callback.ICarConnectCallBack
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SDKLogUtils
import com.valvodex.carrecordsdk.utils.SdkContextUtil
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.SdkFileUtils
import com.valvodex.carrecordsdk.utils.SdkGsonUtils
import com.valvodex.carrecordsdk.utils.SdkMMKVUtils
import com.hjq.toast.ToastUtils
import java.io.File
import java.io.InputStream
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class SdkManager {
    companion object {
        private var iOnUnBindDeviceCallBack: IOnUnBindDeviceCallBack? = null
        private var iOnStartOtaNotify: IOnStartOtaNotify? = null
        private var iOnHeartBeatNotifyListener: IOnHeartBeatNotifyListener? = null
        private var isExistMainActivity: Boolean = false
        private var netWorkReceiverManager: NetWorkReceiverManager = NetWorkReceiverManager()
        private var pckInfo = ""
        private var classPath = ""
        private var iCarConnectCallBack: ICarConnectCallBack? = null
        private var iCarRecordFaqCallBack: ICarRecordFaqListener? = null
        /**
         * Only read and written through setAppIsBackground and getAppIsBackground.
         */
        private var appIsBackground: Boolean = false

        fun setIOnUnBindDeviceCallBack(iOnUnBindDeviceCallBack: IOnUnBindDeviceCallBack) {
            this.iOnUnBindDeviceCallBack = iOnUnBindDeviceCallBack
        }

        fun setICarRecordFaqCallBack(iCarRecordFaqListener: ICarRecordFaqListener) {
            this.iCarRecordFaqCallBack = iCarRecordFaqListener
        }

        fun setIOnStartOtaNotify(iOnStartOtaNotify: IOnStartOtaNotify) {
            this.iOnStartOtaNotify = iOnStartOtaNotify
        }

        /**
         * Forwards the hash and the decrypt callback to the host's OTA listener; the call is
         * dropped when no listener was set.
         */
        fun startOtaWithHash(hash: String, iGetDecryptHashValue: IGetDecryptHashValue) {
            iOnStartOtaNotify?.startOta(hash, iGetDecryptHashValue)
        }

        /**
         * The interceptor is set before init, and the custom layout and centre gravity after it,
         * so every toast uses that layout and position.
         */
        fun initToast(context: Application) {
            ToastUtils.setInterceptor(ToastInterceptor())
            ToastUtils.init(context)
            ToastUtils.setView(R.layout.toast_custom_view)
            ToastUtils.setGravity(Gravity.CENTER)
        }

        fun notifyUnBindDevice(model: String, sn: String) {
            iOnUnBindDeviceCallBack?.unBindDevice(model, sn)
        }

        fun clearCarConnectCallBack() {
            iCarConnectCallBack = null
        }

        /**
         * By default the SDK uploads only the latest files (at most 20) from the given group and
         * does not take all groups.
         */
        fun configLogUpload(needAllGroups: Boolean = false, group: String = "", maxFileCount: Int = 20) {
            SDKLogUtils.uploadLatestLogs(needAllGroups, group, maxFileCount)
        }

        /**
         * Missing bean fields become empty strings, so a bean with no hash and no version still
         * goes through the comparison.
         */
        fun configOta(context: Context, firmwareInfoBean: FirmwareInfoBean) {
            val serverOtaVersion = firmwareInfoBean.versionName ?: ""
            val model = firmwareInfoBean.model ?: ""
            val serverFileHash = firmwareInfoBean.downloadHash ?: ""
            val needDownload = isOtaNeedDownload(serverOtaVersion, model, serverFileHash)

            // A needed download with an empty URL skips the download, but the info is still saved
            // below.
            if (needDownload && !TextUtils.isEmpty(firmwareInfoBean.downloadUrl)) {
                val downloadUrl = firmwareInfoBean.downloadUrl
                Log.e("car_record_log", "configOta downloading ota file, model = ${firmwareInfoBean.model}, version = ${firmwareInfoBean.versionName}")
                // 旧ota文件已过期，下载失败时需重新下载
                File(CarUtils.getOtaFilePath(context, model)).delete()
                // 下载ota文件
                saveOtaFileToLocal(context, downloadUrl, firmwareInfoBean.model)
            }
            // 保存ota信息
            saveOtaInfo(firmwareInfoBean)
        }

        /**
         * SdkMMKVUtils must be set up here before any OTA check or saveOtaInfo reads or writes its
         * keys.
         */
        fun initSdk(applicationContext: Application) {
            SDKLogUtils.init(applicationContext)
            ARouter.init(applicationContext)
            SdkContextUtil.setContext(applicationContext)
            initToast(applicationContext)
            SdkMMKVUtils.init(applicationContext, 2, "Valvodex_Car_Record_Sdk_Mmkv")
        }

        fun setCarConnectCallBack(iCarConnectCallBack: ICarConnectCallBack?) {
            this.iCarConnectCallBack = iCarConnectCallBack
        }

        /**
         * Clears only the unbind, heartbeat and two log-upload callbacks; the OTA, FAQ and
         * car-connect callbacks stay set, and the car-connect one is cleared through
         * clearCarConnectCallBack.
         */
        fun clearCallbacks() {
            iOnUnBindDeviceCallBack = null
            iOnHeartBeatNotifyListener = null
            SDKLogUtils.registerCallback(null)
            SDKLogUtils.registerApiCallback(null)
        }

        private fun saveOtaFileToLocal(context: Context, downloadUrl: String, model: String?) {
            val downloadManager = DownloadManager(downloadUrl)
            downloadManager.download(object : DownloadCallBack {
                override fun onSuccess(responseBody: ResponseBody?) {
                    try {
                        // A null body is still passed on to SdkFileUtils; any exception from
                        // reading or writing is caught below, so a failed save leaves no file and
                        // reports no failure to the caller.
                        val bytes = responseBody?.bytes()
                        val inputStream: InputStream = SdkFileUtils.toInputStream(bytes)
                        val storagePath = SdkFileUtils.getStoragePath(context)
                        // The folder is named by model, e.g. storage path "/s" and model "A1" give
                        // "/s/A1_car_record/".
                        val path = storagePath + File.separator + getCarRecordKey(model) + File.separator
                        // Stops a model value such as "../x" from sending the write outside the
                        // storage folder; nothing is written and the download is dropped.
                        if (!isInsideDir(File(storagePath), File(path))) {
                            Log.e("car_record_log", "ota file dir outside storage path, model = $model")
                            return
                        }
                        Log.e("car_record_log", "car record ota file dir = $path")
                        SdkFileUtils.writeStreamToFile(path, "ota.bin", inputStream)
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                override fun onFailure(errorMsg: String) {
                    Log.e("car_record_log", "ota file download fail, errorMsg = $errorMsg")
                }
                // download() answers through onSuccess; a named answer saves the same file.
                override fun onSuccessNamed(responseBody: ResponseBody?, name: String?) {
                    onSuccess(responseBody)
                }
            })
        }

        /**
         * Canonical paths resolve "..", "." and symlinks before the check. For example, base "/s"
         * and dir "/s/A1_car_record/" give "/s/A1_car_record", which starts with "/s/", so the
         * result is true. A dir equal to the base is rejected, and so is one that only shares the
         * prefix, such as "/s2".
         */
        private fun isInsideDir(baseDir: File, dir: File): Boolean {
            val basePath = baseDir.canonicalPath
            val dirPath = dir.canonicalPath
            return dirPath != basePath && dirPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        }

        /**
         * Stored under a per-model key so that isOtaNeedDownload can compare the next server
         * answer with it.
         */
        private fun saveOtaInfo(firmwareInfoBean: FirmwareInfoBean) {
            val json = SdkGsonUtils.toJson(firmwareInfoBean)
            SdkMMKVUtils.putString(getOtaInfoKey(firmwareInfoBean.model), json)
        }

        fun setAppIsBackground(appIsBackground: Boolean) {
            this.appIsBackground = appIsBackground
        }

        fun getAppIsBackground(): Boolean {
            return appIsBackground
        }

        fun getClassPath(): String {
            return classPath
        }

        fun getIsExistMainActivity(): Boolean {
            return isExistMainActivity
        }

        /**
         * A null or empty model gives "car_record"; model "A1" gives "A1_car_record".
         */
        fun getCarRecordKey(model: String?): String {
            return if (TextUtils.isEmpty(model)) {
                "car_record"
            } else {
                model + "_car_record"
            }
        }

        /**
         * Same naming rule as getCarRecordKey: "A1" gives "A1_car_record_ota_info", and null or
         * empty gives "car_record_ota_info".
         */
        fun getOtaInfoKey(model: String?): String {
            return if (TextUtils.isEmpty(model)) {
                "car_record_ota_info"
            } else {
                model + "_car_record_ota_info"
            }
        }

        fun getPckInfo(): String {
            return pckInfo
        }

        /**
         * 跳转到行车记录仪
         * @param isAlive 是否连接
         */
        fun navigateToCarRecordPage(isAlive: Boolean, sn: String, model: String) {
            // isAlive true opens the recorder main page; false opens the Wi-Fi connect page. Both
            // get model and sn as string extras.
            ARouter.getInstance().build(if (isAlive) {
                "/sdk/carRecord/CarRecordMainActivity"
            } else {
                "/sdk/carRecord/ConnectWifiActivity"
            }).withString("model", model).withString("sn", sn).navigation()
        }

        // 处理返回操作
        fun handleBackFromCarRecord() {
            // The isRecording flag doubles as the marker that the recorder page is showing.
            val isInCarRecordPage = isInCarRecordPage()
            Log.e("car_record_log", "isInCarRecordPage = $isInCarRecordPage")
            // 没连接上，返回前往未连接ui
            if (isInCarRecordPage) {
                if (!SdkInfoModule.getInstance().isConnected) {
                    // The flag is cleared first so that later calls to isInCarRecordPage return
                    // false after leaving.
                    SdkInfoModule.getInstance().isRecording = false
                    goToDisconnectPage()
                }
            }
        }

        /**
         * 判断当前是否在行车记录仪页面
         */
        fun isInCarRecordPage(): Boolean {
            return SdkInfoModule.getInstance().isRecording
        }

        /**
         * 跳转到未连接页面，并关闭所有页面
         */
        private fun goToDisconnectPage() {
            Log.e("car_record_log", "goToDisconnectPage -> model=${SdkInfoModule.getInstance().deviceName} / sn=${SdkInfoModule.getInstance().deviceId}")
            // The connect page is started with the stored device name and id before every tracked
            // activity is finished.
            ARouter.getInstance().build("/sdk/carRecord/ConnectWifiActivity")
                .withString("model", SdkInfoModule.getInstance().deviceName)
                .withString("sn", SdkInfoModule.getInstance().deviceId)
                .navigation()

            SdkAppManager.getInstance().finishAllActivity()
        }

        fun isFaqAvailable(): Boolean {
            // Returns false when no FAQ listener is registered.
            return iCarRecordFaqCallBack?.isCanShowFaq() ?: false
        }

        fun jumpToFaq() {
            iCarRecordFaqCallBack?.jumpToFaq()
        }

        /**
         * 上报事件
         */
        fun reportCarRecordEvent(){
            SdkEventAnalyzer.logEvent("6")
        }

        /**
         * 通知车机wifi连接状态
         */
        fun notifyCarWifiConnect(isConnect: Boolean) {
            iCarConnectCallBack?.onCarWifiConnect(isConnect)
        }

        /**
         * 设备在线离线状态收发事件
         */
        fun postDeviceOnlineState(model: String?, sn: String?, isOnline: Boolean){
            // An event is posted only when both model and sn are present; otherwise the state
            // change is silently dropped.
            if (model == null || sn == null){
                return
            }
            EventBus.getDefault().post(DeviceOnlineStateEvent(model, sn, isOnline))
        }

        fun registerHeartContinueListener(callBack: IOnHeartBeatNotifyListener) {
            iOnHeartBeatNotifyListener = callBack
        }

        fun notifyContinueHeartBeat(sn: String?) {
            // A null sn reaches the listener as an empty string.
            iOnHeartBeatNotifyListener?.continueHeartBeat(sn ?: "")
        }

        fun postUnBindResult(unBindResult: Boolean) {
            EventBus.getDefault().post(UnBindResult(unBindResult))
        }

        fun postRtspRefresh() {
            EventBus.getDefault().post(RtspRefreshEvent())
        }

        /**
         * Passing null unregisters the API callback, which is how clearCallbacks removes it.
         */
        fun setUploadLogsApiCallback(uploadLogsApiCallback: IUploadLogsApiCallback?) {
            SDKLogUtils.registerApiCallback(uploadLogsApiCallback)
        }

        fun setUploadLogsCallback(uploadLogsCallback: IUploadLogsCallback?) {
            SDKLogUtils.registerCallback(uploadLogsCallback)
        }

        /**
         * Returns true, so a download is needed, when: the local file is missing; no info is
         * stored; the stored JSON does not parse; or the stored hash differs from the server's.
         * Otherwise it compares versions. For example, with the same hash "h", stored version
         * "1.0" and server version "1.1", it returns true, and with "1.0" against "1.0" it returns
         * false.
         */
        fun isOtaNeedDownload(serverOtaVersion: String, model: String?, serverFileHash: String): Boolean {
            Log.e("car_record_log", "car record ota server version = $serverOtaVersion")
            // Depends on initSdk having set the context first.
            val context: Context = SdkContextUtil.getContext()
            val otaFilePath = CarUtils.getOtaFilePath(context, model)
            val file = File(otaFilePath)
            if (!file.exists()) {
                return true
            }

            val json = SdkMMKVUtils.getString(getOtaInfoKey(model))
            if (!TextUtils.isEmpty(json)) {
                val fromJson = SdkGsonUtils.fromJson(json, FirmwareInfoBean::class.java) as FirmwareInfoBean?
                if (fromJson != null) {
                    if (serverFileHash != fromJson.downloadHash) {
                        return true
                    }
                    Log.e("car_record_log", "car record ota local version = ${fromJson.versionName}")
                    // An exact string comparison, so any difference counts as new, including a
                    // lower server version.
                    return !serverOtaVersion.contentEquals(fromJson.versionName)
                } else {
                    return true
                }
            } else {
                return true
            }
        }
    }
}
