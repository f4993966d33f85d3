/*
 * Runs a firmware upgrade screen as a state machine. Each value set on otaStatus makes its
 * observer call enterStatus, which carries out that step on the bound activity; most steps move on
 * by setting the next state. bindObservers must run first: it builds the failure runnables that
 * hold the activity, creates the UltraUtil and wires the checkTrigger and otaStatus observers. The
 * first element of preOtaVersionInfo is the main firmware and the second is a resource package,
 * which is upgraded only when needUpgradeRes finds it newer. Packages are downloaded into the
 * app's files directory, hash-checked with ChecksumUtil and passed to UltraUtil, whose callbacks
 * fill the progress LiveData and lead to the success or failure UI.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.runOnMainThread
import com.base.module_common.util.ChecksumUtil
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.home.HomeAllBean
import com.galvozo.fota.data.api.OtaFileType
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.UltraUtil
import com.ralbenia.intelligent.view.activity.SOtaActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class SOtaViewModel : ViewModel() {

    /**
     * Set in bindObservers and cleared by releaseUltraUtil. Every call goes through ?., so
     * connect, prepare and upgrade steps do nothing when it is null.
     */
    private var ultraUtil: UltraUtil? = null

    /**
     * Setting this on the main thread makes the observer in bindObservers run enterStatus for the
     * new state.
     */
    val otaStatus = MutableLiveData<OtaStatus>()
    /**
     * The first element is the current main firmware version code and the second is the resource
     * version, which may be absent. Both are compared numerically in needUpgrade and shown through
     * formatVersion.
     */
    val currentVersion = MutableLiveData<Pair<Short, Short?>>()
    /**
     * The second element is read as a bare 12-character MAC string by getFormattedMacAddress.
     * Having any value here lets CheckingInfo fire checkTrigger.
     */
    val macAddress = MutableLiveData<Pair<String, String>>()
    /**
     * The first element describes the firmware package (files tagged _S_) and the second the
     * resource package (files tagged _Res_). Either may be null.
     */
    val preOtaVersionInfo = MutableLiveData<Pair<FirmwareInfoBean?, FirmwareInfoBean?>>()

    /**
     * Setting it from CheckingInfo reaches the observer in bindObservers, which starts the
     * firmware download.
     */
    private val checkTrigger = MutableLiveData<Boolean>()

    val upgradeHint = MutableLiveData<Boolean>()


    // 固件文件下载
    private val downloadSProgress = MutableLiveData<Int>()
    /**
     * Set to true once the firmware file is present and passes its hash check, and to false on a
     * download error, a hash mismatch or missing firmware info.
     */
    val downloadSStatus = MutableLiveData<Boolean>()

    // 资源文件下载
    private val downloadResProgress = MutableLiveData<Int>()
    /**
     * Same meaning as downloadSStatus, for the resource file.
     */
    val downloadResStatus = MutableLiveData<Boolean>()

    // 升级进度
    val upgradeProgress = MutableLiveData<Int>()
    // 固件升级进度
    val firmwareProgress = MutableLiveData<Int>()
    // 进度重置
    val progressReset = MutableLiveData<Int>()

    /**
     * Removed from the main handler when checkTrigger fires, so a pending address failure report
     * is dropped once the check goes ahead.
     */
    private var addressErrorTask: Runnable? = null
    /**
     * Posted with a 6000 ms delay on OpenBroadCast, and removed on ConnectS or when the activity
     * is destroyed.
     */
    private var openBroadcastFailedTask: Runnable? = null

    /**
     * Becomes true in Finish. After that, a failed connect callback no longer shows the
     * connect-failed toast.
     */
    private var aborted: Boolean = false

    /**
     * Both runnables capture this activity, so a later call replaces them with ones bound to the
     * new activity.
     */
    fun bindObservers(activity: SOtaActivity) {

        addressErrorTask = Runnable {
            activity.onOtaFailed(
                "获取耳机地址信息失败", "1.请检查耳机是否连接app\n 2.确保连接之后再次进入此页面进行升级"
            )
        }
        openBroadcastFailedTask = Runnable {
            activity.toastShow(R.string.str_box_open_bc_failed)
            activity.dismissLoading()
        }

        // A local copy, so the destroy observer removes the runnable made in this call even if the
        // field is later replaced.
        val broadcastTask = openBroadcastFailedTask
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                broadcastTask?.let { getMainHandler().removeCallbacks(it) }
            }
        })

        ultraUtil = UltraUtil(ContextUtil.getAppContext())

        // Each trigger drops any pending address error, resets progress to 0 and starts the
        // firmware download step.
        checkTrigger.observe(activity) {
            addressErrorTask?.let { getMainHandler().removeCallbacks(it) }
            progressReset.value = 0
            otaStatus.value = OtaStatus.DownLoadS
        }

        // The emitted value is ignored; enterStatus reads otaStatus.value again itself.
        otaStatus.observe(activity) { enterStatus(activity,activity.currentDevice) }
    }

    /**
     * Removes the dots from the remote version name and compares the number with the current code;
     * for example "1.2.05" becomes 1205, which is greater than 1204, so the result is true. A null
     * input gives false, and an unparsable or missing name gives -1, which is not greater than any
     * non-negative current code.
     */
    fun needUpgrade(currentVersion: Short?, remoteBean: FirmwareInfoBean?): Boolean {
        if (remoteBean == null || currentVersion == null) return false
        val remoteVersion = try {
            remoteBean.getVersionName()?.replace(".", "")?.let {
                Log.d(
                    "jdoe",
                    "needUpgrade s=${it} ,s.trim().toInt() : ${it.trim().toInt()}"
                )
                it.trim().toInt()
            } ?: -1
        } catch (e: Throwable) {
            -1
        }
        Log.d("jdoe", "needUpgrade remoteVersion=$remoteVersion ,currentVersion : $currentVersion")
        if (remoteVersion > currentVersion) return true
        return false
    }


    /**
     * The field is cleared only after releaseOta returns, so if it throws, the exception is
     * swallowed and ultraUtil stays set.
     */
    fun releaseUltraUtil() {
        try {
            ultraUtil?.releaseOta()
            ultraUtil = null
        } catch (e: Exception) {
        }
    }

    /**
     * The hash may be a plain string or a JSON object with left and right keys. A non-empty left
     * value is preferred, otherwise right is used. Text that is not JSON is returned as it is.
     */
    private fun parseHashField(data :String?):String?{
        if (data == null){
            return null
        }
        try {
            val obj = JSONObject(data)
            val left = obj.optString("left")
            return if (TextUtils.isEmpty(left)) obj.optString("right") else left
        }catch (e:JSONException){
            return data
        }
    }


    fun updateVersionViews(
        activity: SOtaActivity,
        currentDevice: HomeAllBean.DevicesDTO,
        context: Context
    ) {
        activity.findViewById<ImageView>(R.id.title_img).apply {
            // The icon is replaced only when a cached bitmap loads; otherwise the layout's image
            // stays.
            if (FileUtils.loadCachedBitmap(context, currentDevice.model, "device_BoxOTA_icon.png") != null) {
                setImageBitmap(FileUtils.loadCachedBitmap(context, currentDevice.model, "device_BoxOTA_icon.png"))
            }
        }
        activity.findViewById<TextView>(R.id.tv_current_version2).apply {
            //V1.0/V1.0
            val needUpgradeRes = needUpgradeRes()
            if (!needUpgradeRes) {
                // formatVersion turns code 1205 into "1.2.05", so the text reads "V1.2.05".
                text = "V${currentVersion.value?.let { formatVersion(it.first.toInt()) }}"
            } else {
                val first = currentVersion.value?.let { formatVersion(it.first.toInt()) }
                val second = currentVersion.value?.second?.let { formatVersion(it.toInt()) }
                text = "V${first}/V${second}"
            }
            val first = currentVersion.value?.first
            val second = currentVersion.value?.second
            Log.d("jdoe", "tv_current_version2 first :${first} ,second : ${second}")

        }

        activity.findViewById<TextView>(R.id.tv_new_version).apply {
            val needUpgradeRes = needUpgradeRes()
            Log.d("jdoe", "tv_new_version needUpgradeRes=$needUpgradeRes")
            if (!needUpgradeRes()) {
                // Unlike the current version, the new version shows the remote version name as it
                // is.
                text = resources.getString(R.string.new_version_num) + "V" + preOtaVersionInfo.value?.first?.getVersionName()
            } else {
                text =
                    resources.getString(R.string.new_version_num) + "V" + preOtaVersionInfo.value?.first?.getVersionName() + "/" + preOtaVersionInfo.value?.second?.getVersionName()
            }
        }
    }

    /**
     * An existing file that passes the hash check reports 100 and true without downloading. A file
     * that fails the check is deleted and fetched again.
     */
    fun downloadFirmware(
        path: String,
        url:String,
        hash:String?,
        progress :MutableLiveData<Int>,
        status :MutableLiveData<Boolean>
    ){
        val file = File(path)
        if (file.exists()) {
            if (ChecksumUtil.verifyFile(file, hash)){
                progress.value = 100
                status.value = true
                return
            }else{
                file.delete()
                // 文件校验失败，进行重新下载
            }
        }
        // This checks the firmware entry even when called for the resource package, so every
        // download fails when the firmware info is missing.
        if (preOtaVersionInfo.value?.first == null){
            status.value = false
            return
        }
        FileDownloader.getImpl().create(url).setPath(path)
            .setListener(object : FileDownloadListener(){
                override fun pending(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {

                }

                override fun progress(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    // For example, 512 of 2048 bytes gives 25. With totalBytes 0, the float
                    // division yields NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
                    val pro = ((soFarBytes.toFloat() / totalBytes) * 100).toInt()
                    progress.value = pro

                    Log.d("jdoe","progress: url =$url pro=$pro  ")
                }

                override fun completed(task: BaseDownloadTask?) {
                    Log.d("jdoe", "completed: 下载完成 $url")
                    // The file is checked again after download, so a corrupted transfer reports
                    // false rather than true.
                    val verifyFile = ChecksumUtil.verifyFile(File(path), hash)
                    if (verifyFile){
                        progress.value = 100
                        status.value = true
                    }else{
                        Log.d("jdoe", "error: 下载资源失败url=$url hash=$hash ,文件校验失败 ")
                        status.value = false
                    }
                }

                override fun paused(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {

                }

                override fun error(
                    task: BaseDownloadTask?,
                    e: Throwable?
                ) {
                    Log.d("jdoe", "error: 下载资源失败url=$url ${e?.message}")
                    status.value = false
                }

                override fun warn(task: BaseDownloadTask?) {

                }
            }).start()

    }

    /**
     * Acts on the current otaStatus value; a null value or any state not listed does nothing.
     */
    fun enterStatus(
        activity: SOtaActivity,
        currentDevice: HomeAllBean.DevicesDTO
    ) {
        Log.d("jdoe", "enterStatus otaStatus.value : ${otaStatus.value}")
        when (otaStatus.value) {
            OtaStatus.UnInit -> {
                activity.showPrepareView()
                updateVersionViews(activity,currentDevice,activity)
            }
            OtaStatus.CheckingInfo -> {
                activity.showPreparing()
                // Without a MAC, the flow stays in the preparing view until CheckingInfo is
                // entered again.
                if (macAddress.value != null){
                    checkTrigger.value = true
                }
            }
            OtaStatus.DownLoadS ->{
                //download
                val path =
                    activity.filesDir.absolutePath + "/" + currentDevice.model + "_S_" + preOtaVersionInfo.value?.first?.getVersionName()

                // The URL is either an absolute http value or JSON whose "left" entry is used.
                // value!! throws if the firmware info or its URL is null.
                var url = preOtaVersionInfo.value?.first?.getDownloadUrl().let { value->
                    if (value!!.startsWith("http")){
                        value
                    }else{
                        val optString = JSONObject(value).optString("left")
                        optString
                    }
                }
                val downHash = preOtaVersionInfo.value?.first?.getDownloadHash()
                val hash = parseHashField(downHash)
                Log.d("jdoe","downLoadS path: ${path} ,url :$url ,downloadsProgress : $downloadSProgress ,downloadsStatus:$downloadSStatus")
                downloadFirmware(path,url,hash,downloadSProgress,downloadSStatus)
            }

            OtaStatus.DownLoadRes ->{
                val path =
                    activity.filesDir.absolutePath + "/" + currentDevice.model + "_Res_" + preOtaVersionInfo.value?.second?.getVersionName()
                var url = preOtaVersionInfo.value?.second?.getDownloadUrl().let { value->
                    if (value!!.startsWith("http")){
                        value
                    }else{
                        val optString = JSONObject(value).optString("left")
                        optString
                    }
                }
                val downHash = preOtaVersionInfo.value?.second?.getDownloadHash()
                val hash = parseHashField(downHash)
                Log.d("jdoe","DownLoadRes path: ${path} ,url :$url ,downloadsProgress : $downloadSProgress ,downloadsStatus:$downloadSStatus")
                downloadFirmware(path,url,hash,downloadResProgress,downloadResStatus)
            }

            OtaStatus.OpenBroadCast -> {
                Log.d("jdoe", "OpenBroadCast: ")
                // If ConnectS is not reached within 6000 ms, the runnable shows the
                // open-broadcast-failed toast and dismisses loading.
                openBroadcastFailedTask?.let { getMainHandler().postDelayed(it,6000) }
                with(WallpaperModel) { currentDevice.setWallpaperStatus(BroadCastState.Open) }
            }
            OtaStatus.ConnectS -> {
                Log.d("jdoe", "ConnectS: ")
                openBroadcastFailedTask?.let { getMainHandler().removeCallbacks(it) }
                // The callback body runs on the UI thread because it sets otaStatus.value, which
                // LiveData requires on the main thread.
                ultraUtil?.setConnectCallback{ i, s ->
                    activity.runOnUiThread{
                        Log.d("jdoe", "enterStatus: connect $i =$s")
                        if (i){
                            otaStatus.value = OtaStatus.PrepareFile
                        }else {
                            // 监控超时但状态已超过连接阶段时，跳过
                            if ("设备监控超时" == s && otaStatus.value!!.value > OtaStatus.ConnectS.value){
                                Log.d("jdoe", "enterStatus: 扫描超市之后返回监控超时")
                                activity.onPrepareResult(true)
                                return@runOnUiThread
                            }

                            if (!aborted){
                                activity.toastShow(R.string.str_connect_box_failed)
                            }
                            activity.onPrepareResult(true)
                        }
                    }
                }
            }
            OtaStatus.PrepareFile -> {
                // parseVersionCode turns "1.2.05" into 1205; a missing version name gives -1.
                val remoteResCodeInt = if (preOtaVersionInfo.value?.second?.getVersionName() != null) preOtaVersionInfo.value?.second?.getVersionName()!!
                    .parseVersionCode() else -1

                val remoteSCodeInt = if (preOtaVersionInfo.value?.first?.getVersionName() != null) preOtaVersionInfo.value?.first?.getVersionName()!!
                    .parseVersionCode() else -1

                val path1 =
                    activity.filesDir.absolutePath + "/" + currentDevice.model + "_S_" + preOtaVersionInfo.value?.first?.getVersionName()
                val path2 =
                    activity.filesDir.absolutePath + "/" + currentDevice.model + "_Res_" + preOtaVersionInfo.value?.second?.getVersionName()
                // 没有升级文件，则不升级
                if (remoteResCodeInt == -1 && remoteSCodeInt == -1) {
                    activity.onPrepareResult(false)
                    return
                }
                // The resource code and path are passed only when needUpgradeRes is true. A null
                // ultraUtil leaves success null, which is reported as a failure.
                val success = ultraUtil?.setOtaFiles(
                        if (needUpgradeRes()) remoteResCodeInt else null,
                        remoteSCodeInt,
                        if (needUpgradeRes()) path2 else null,
                        path1
                    )
                if (success == true) {
                    // With the resource package, the next state is UpgradeRes; otherwise it is
                    // UpGradeS.
                    otaStatus.value = if (needUpgradeRes()) OtaStatus.UpgradeRes else OtaStatus.UpGradeS
                    activity.onPrepareResult(true)
                } else {
                    activity.onPrepareResult(false)
                }
            }
            OtaStatus.UpgradeRes -> {
                activity.startUpgradeUi()
                activity.showUpgradeStart()
                // For p from 0 to 100, the first callback fills firmwareProgress from 0 to 50 and
                // the second fills upgradeProgress from 50 to 100; for example, p=60 gives 30 and
                // 80.
                ultraUtil?.startOta(
                    {p ->
                        runOnMainThread {
                            firmwareProgress.value = p / 2
                        }
                    },
                    { p ->
                        runOnMainThread {
                            upgradeProgress.value = p / 2 + 50
                        }
                    },
                    { r, t, s ->
                        Log.d("jdoe", "type= ${t.name} result = $r  reason = $s")
                        activity.runOnUiThread {
                            // Only a successful CASE result leads to Finish. A successful EARBUDS
                            // result does nothing here, and a successful RESOURCE result only
                            // switches the activity to its upgrade status view.
                            if (t == OtaFileType.EARBUDS&& !r) {
                                activity.onOtaFailed(
                                    activity.resources.getString(R.string.str_upgrade_res_failed),
                                    activity.resources.getString(R.string.str_fridge_upgrade_failure_tips)
                                )
                            } else if (t == OtaFileType.RESOURCE) {
                                if (r) {
                                    activity.showUpgradeStartStatus()
                                } else {
                                    activity.onOtaFailed(s, "")
                                }
                            } else if (t == OtaFileType.CASE) {
                                if (r) {
                                    otaStatus.value = OtaStatus.Finish
                                } else {
                                activity.onOtaFailed(s, "")
                                }
                            }
                        }
                    }
                )
            }
            OtaStatus.UpGradeS -> {
                activity.startUpgradeUi()
                activity.showUpgradeStartStatus()
                // Without the resource package, no first-phase callback is given and progress goes
                // straight into upgradeProgress.
                ultraUtil?.startOta(
                    null,
                    { p ->
                        runOnMainThread {
                            upgradeProgress.value = p
                        }
                    },
                    { r, t, s ->
                        Log.d("jdoe", "type= ${t.name} result = $r  reason = $s")
                        activity.runOnUiThread {
                            if (t == OtaFileType.EARBUDS && !r) {
                                activity.onOtaFailed(
                                    activity.resources.getString(R.string.str_upgrade_firmware_failed),
                                    activity.resources.getString(R.string.str_fridge_upgrade_failure_tips)
                                )
                            } else if (t == OtaFileType.RESOURCE) {
                                // A successful RESOURCE result is ignored here, because the status
                                // view was already shown at the start.
                                if (!r) {
                                    activity.onOtaFailed(
                                        s,
                                        ""
                                    )
                                }
                            } else if (t == OtaFileType.CASE) {
                                if (r) {
                                    otaStatus.value = OtaStatus.Finish
                                } else {
                                    activity.onOtaFailed(s, "")
                                }
                            }
                        }
                    }
                )
            }
            OtaStatus.Finish -> {
                // Marks the flow as done, so later connect failures stay silent.
                aborted = true
                activity.showUpgradeSuccess()
            }
            else -> {}
        }
    }

    /**
     * Compares the current and remote resource versions. Returns false when either pair is unset
     * or either second element is null.
     */
    fun needUpgradeRes(): Boolean {
        Log.d("jdoe", "currentVersion.value : ${currentVersion.value} ,preOtaVersionInfo.value : ${preOtaVersionInfo.value}")
        if (currentVersion.value == null || preOtaVersionInfo.value == null) return false
        return needUpgrade(currentVersion.value!!.second, preOtaVersionInfo.value!!.second)
    }

    /**
     * Only the length is checked, so any 12 characters are split into pairs; for example
     * "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
     */
    fun getFormattedMacAddress(): String? {
        // 获取LiveData中的值
        val macPair = macAddress.value ?: return null

        // 第二个值是MAC地址字符串
        val macStr = macPair.second

        // 检查字符串是否有效（12个字符）
        if (macStr.length != 12) return null

        // 分割每两个字符
        val part1 = macStr.substring(0, 2)
        val part2 = macStr.substring(2, 4)
        val part3 = macStr.substring(4, 6)
        val part4 = macStr.substring(6, 8)
        val part5 = macStr.substring(8, 10)
        val part6 = macStr.substring(10, 12)

        // 用冒号连接
        return "$part1:$part2:$part3:$part4:$part5:$part6"
    }

    // 辅助函数：将版本号格式化为 x.x.xx
    fun formatVersion(version: Int): String {
        // Reads the code as major*1000 + minor*100 + patch; 1205 gives "1.2.05", 305 gives
        // "0.3.05" and 1012 gives "1.0.12".
        val major = if (version > 999) (version / 1000).toString() else "0"
        val minor = if (version % 1000 > 99) (version % 1000 / 100).toString() else "0"
        val patch = if (version % 100 > 9) (version % 100).toString() else if ((version % 100) <= 9) "0" + (version % 100) else "00"
        return "$major.$minor.$patch"
    }
}


/**
 * Turns a dotted version such as "1.2.3" into 123, or -1 if it is not numeric.
 */
fun String.parseVersionCode(): Int = try {
    // Leading zeros are dropped, so "0.3.05" becomes 305. An empty or non-digit string throws
    // NumberFormatException, which is caught and gives -1.
    Integer.parseInt(this.replace(".", ""))
} catch (e: Exception) {
    -1
}
