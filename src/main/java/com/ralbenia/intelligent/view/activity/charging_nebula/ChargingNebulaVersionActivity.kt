/*
 * Runs a charging-station firmware upgrade screen that can update the MCU firmware, the Bluetooth
 * module firmware, or both in sequence. Intent extras decide which parts have a new version. The
 * start button checks the device state and puts it into OTA mode, then hands the work to two view
 * models. Their update flags (0 upgrading, 1 failed, 2 succeeded, 4 update available, -1 already
 * newest) are mirrored into versionViewModel and drive updateViewForFlag. In the combined case,
 * `step` and `waitingReboot` hold the Bluetooth stage back until the MCU succeeds and the device
 * reconnects. MQTT events arriving through EventBus can start a one-second version poll, and a
 * matching reported version finishes the upgrade.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaVersionBinding
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaBluetoothVersionModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 充电桩升级页面
 *
 */
@Route(path = "/control_center/activities/ChargingNebulaVersionActivity", extras = 2, name = "充电桩升级页面")
class ChargingNebulaVersionActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Bound in onInitView; every UI access goes through ?. so calls made before binding change
     * nothing.
     */
    private var binding: ActivityChargingNebulaVersionBinding? = null
    private var mOtaBitmap: Bitmap? = null
    /**
     * Kept so cancelPolling can dispose the running poll; it is replaced each time startPolling
     * runs.
     */
    private var pollObserver: DisposableObserver<Long>? = null

    /** MCU 升级成功后，是否正在等待设备重启 */
    private var waitingReboot = false
    /**
     * Set through setStep: 1 when the MCU update starts, 2 while waiting for the reboot after MCU
     * success, 3 when the Bluetooth download starts. Only the update-flag observer reads it.
     */
    private var step = 0
    private val logTag = "ChargingNebulaVersionActivity"
    override fun getLayoutId() = R.layout.activity_charging_nebula_version
    override fun getView(): BaseView<Any>? = null

    /** 网络在线状态变化回调，当前无处理 */
    fun onNetStatusChanged(statusCode: Int) {
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the already inflated layout, so the layout must contain a view with id
        // root_view.
        binding = ActivityChargingNebulaVersionBinding.bind(findViewById(R.id.root_view))
    }

    /**
     * Registers every listener and observer first and calls initData last, so the initial flags
     * and texts are set after all observers exist.
     */
    override fun onEvent() {
        binding?.toolbar?.setOnBackClickListener {
            // Flag 0 means an upgrade is running, so leaving needs confirmation through the
            // dialog; the dialog's callback finishes the activity.
            if (versionViewModel.getUpdateFlag() == 0) {
                BasePopWindowManager.showFullContentSinglePopup(
                    this,
                    resources.getString(R.string.str_is_exit),
                    resources.getString(R.string.str_upgrading),
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_confirm)
                ) { finish() }
            } else if (versionViewModel.getUpdateFlag() == 2) {
                // After success, the caller gets RESULT_CANCELED, and an "ota_success_flag" string
                // event goes out on EventBus before the screen closes.
                EventBus.getDefault().post("ota_success_flag")
                setResult(Activity.RESULT_CANCELED)
                finish()
            } else {
                finish()
            }
        }
        binding?.tvButton?.setTriggerClick {
            // The button's tag, set by updateViewForFlag or showUpgradeResult, chooses the action:
            // "back" leaves the screen, and any other tag starts an upgrade.
            if (it.tag == "back") {
                if (versionViewModel.getUpdateFlag() == 2) {
                    setResult(Activity.RESULT_CANCELED)
                    EventBus.getDefault().post("ota_success_flag")
                }
                finish()
                return@setTriggerClick
            }

            // A non-zero charging status blocks the upgrade until charging stops.
            if (DeviceInfoModule.getInstance().chargingStationChargingStatus != 0) {
                toastShow(R.string.pull_out_to_charging)
                return@setTriggerClick
            }
            // Device status 2 is required here; the toast asks the user to keep the Bluetooth
            // connection.
            if (versionViewModel.getDevice()?.status != 2) {
                toastShow(resources.getString(R.string.str_keep_ble_connect_to_upgrade))
                return@setTriggerClick
            }
            if (versionViewModel.getDevice()?.status == 2) {
                // The BLE session and OTA mode are switched on before either update path starts;
                // onDestroy switches OTA mode off.
                bluetoothViewModel.startBleSession()
                Ble.getApi()
                    .setOtaMode(versionViewModel.getDevice()?.sn, true)
                if (updateType == UpdateType.BLUETOOTH_AND_MCU || updateType == UpdateType.MCU) {
                    // If startFirmwareUpdate returns false, `step` stays unchanged and only the
                    // parse-error toast shows.
                    if (versionViewModel.startFirmwareUpdate(lifecycle)) {
                        setStep(1)
                    } else {
                        toastShow(getString(R.string.parse_the_exception))
                    }
                } else if (updateType == UpdateType.BLUETOOTH) {
                    // 仅蓝牙升级
                    setStep(3)
                    // The Bluetooth-only path skips steps 1 and 2.
                    bluetoothViewModel.startDownload()
                }
            } else {
                if (updateType == UpdateType.BLUETOOTH) {
                    toastShow(resources.getString(R.string.str_keep_ble_connect_to_upgrade))
                    return@setTriggerClick
                }
                versionViewModel.getFirmwareInfo()?.downloadUrl
                versionViewModel.setUpdateFlag(0)
                versionViewModel.sendDownloadUrl()
                versionViewModel.scheduleTimeOut(600000L) { versionViewModel.setUpdateFlag(1) }
            }
        }

        versionViewModel.getUpdateFlagLiveData().observe(this) {
            Logger.d("$logTag mUpdateFlagLiveData it = $it, mViewModel.mUpdateFlag = ${versionViewModel.getUpdateFlag()}")
            // 检测状态变化 继续升级蓝牙
            if (versionViewModel.getUpdateFlag() == 2 && updateType == UpdateType.BLUETOOTH_AND_MCU && step == 1) {
                // In the combined case, MCU success does not show the result screen. It moves to
                // step 2 and waits for the device to come back online.
                Logger.d("$logTag mUpdateFlagLiveData mcu 升级成功，等待重启")
                setStep(2)
                waitingReboot = true
            } else {
                // Reads the current flag from the view model rather than the emitted value.
                updateViewForFlag(versionViewModel.getUpdateFlag())
            }
        }

        versionViewModel.getConnectStateLiveData().observe(this) {
            Logger.d("$logTag mConnectStatusLiveData state = $it")
            // State 2 is treated as back online. While waiting for the reboot, queryVersion(true)
            // is called, and the outcome is handled by the finishedLiveData observer, which only
            // acts while waitingReboot is set.
            if (it == 2) {
                // 设备已重新上线，执行升级成功后的逻辑
                if (waitingReboot) {
                    versionViewModel.queryVersion(true)
                }
            } else {
                if (!waitingReboot) {
                    // Any other state refreshes the flag only when no reboot is awaited, so the
                    // expected disconnect during the reboot leaves the flag alone.
                    versionViewModel.updateFlagState()
                }
            }
        }

        // MCU 升级进度回调
        versionViewModel.progressData.observe(this) { updateProgress(it) }

        // MCU 升级完成回调
        versionViewModel.finishedLiveData.observe(this) { flag ->
            if (waitingReboot) {
                // Cleared first, so later finished events are ignored. True starts the Bluetooth
                // stage, and false shows the failure screen.
                waitingReboot = false
                if (flag) {
                    // 进入蓝牙升级阶段
                    setStep(3)
                    bluetoothViewModel.startDownload()
                } else {
                    updateViewForFlag(1)
                }
            }
        }

        // 蓝牙升级状态同步到 versionViewModel，用于统一 UI 展示
        bluetoothViewModel.getUpdateFlagLiveData().observe(this) {
            // Mirrors the BLE flag into versionViewModel.getUpdateFlag(). The back button and back key
            // check only that flag.
            versionViewModel.setUpdateFlag(bluetoothViewModel.getUpdateFlag())
        }

        // BLE 升级进度：同时升级时与 MCU 进度叠加，统一在 50%-100% 区间显示
        bluetoothViewModel.progressLiveData.observe(this) {
            Logger.d("$logTag mProgressLiveData = ${it}")
            // BLE progress is shifted by 100, and updateProgress halves it in the combined case.
            // For example, BLE 40 becomes 140 and shows as 70%, while MCU progress 0 to 100 shows
            // as 0 to 50%.
            if (updateType == UpdateType.BLUETOOTH_AND_MCU) updateProgress(it + 100) else updateProgress(it)
        }

        initData()
    }

    private fun initData() {
        // Both view models work on the same current device from DeviceInfoModule.
        versionViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        bluetoothViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)

        // A missing extra gives -1. A value of 4 marks that part as having a new version, so the
        // initial flag is 4 if either part has one, and -1 otherwise.
        newVersionFlag = intent.getIntExtra("new_version_flag", DEFAULT_VERSION)
        bluetoothNewVersionFlag = intent.getIntExtra("bluetooth_new_version_flag", DEFAULT_VERSION)
        versionViewModel.setUpdateFlag(if (newVersionFlag == 4
            || bluetoothNewVersionFlag == 4
        ) 4 else -1)

        // Must run before setUpgradeNotice and before any progress update, because both read
        // updateType.
        updateType = computeUpdateType()
        Logger.d("$logTag mUpdateType = $updateType")
        versionViewModel.setVersionName(intent.getStringExtra("current_version_flag"))
        intent.getSerializableExtra("version_info_flag")?.let {
            // The extra is cast directly, so a serializable of another type throws
            // ClassCastException.
            versionViewModel.setFirmwareInfo(it as FirmwareInfoBean)
        }
        bluetoothViewModel.setVersionName(intent.getStringExtra("bluetooth_ota_info"))
        intent.getSerializableExtra("bluetooth_version_info_flag")?.let {
            bluetoothViewModel.setFirmwareInfo(it as FirmwareInfoBean)
        }

        // Reads updateType. updateVersionTexts then reads the version names and firmware info set
        // above.
        setUpgradeNotice()
        updateVersionTexts()
        // The receiver gets both view models so broadcasts can reach either upgrade path.
        ScentBleBroadcastReceiver(
            this,
            versionViewModel,
            bluetoothViewModel
        ).register()
        loadOtaPicture()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        // A null payload or a null parsed list is skipped; otherwise every parsed action is
        // handled in order on the main thread.
        mqttData.hexData?.let { data ->
            (ChargingNebulaDataResolveManager.parseActionList(data))?.forEach { item -> handleNebulaAction(item) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // The status code is written both to the view model's device and to the module-wide
        // current device.
        versionViewModel.getDevice()?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        onNetStatusChanged(statusBean.statusCode)
    }

    /**
     * 每秒轮询一次并更新升级进度，每 5 次查询一次版本，共轮询 600 次
     */
    fun startPolling() {
        // 600 ticks at pollInterval (1000 ms) give roughly ten minutes before the poll completes
        // and is treated as failure.
        val timeout = 600
        val period = 5
        pollObserver = object : DisposableObserver<Long>() {
            override fun onNext(time: Long) {
                Logger.d("$logTag 第${time}s轮询")
                // Ticks start at 0, so the version is queried on the 5th, 10th, 15th tick, and so
                // on.
                if ((time + 1) % period == 0L) {
                    versionViewModel.queryVersionOnce()
                }
                // 按轮询秒数估算升级进度
                runOnUiThread{
                    // Ticks arrive on a computation thread, hence runOnUiThread. Progress grows by
                    // 0.165 per tick, so the 600th tick shows 99.0, or 49.5 in the combined case.
                    updateProgress(0.165f.toDouble() * (time + 1))
                }
            }

            override fun onError(e: Throwable) {
                // RxJava 的 take() 操作符的行为  take(600) 只会保留前 600 个元素，当达到数量限制后，Observer 会收到 onComplete()
                Logger.d("$logTag internalReqVersion onError")
                // postValue is used because these callbacks run off the main thread. A poll that
                // ends without cancelPolling is reported as failure (flag 1).
                versionViewModel.getUpdateFlagLiveData().postValue(1)
            }

            override fun onComplete() {
                Logger.d("$logTag internalReqVersion onComplete")
                versionViewModel.getUpdateFlagLiveData().postValue(1)
            }
        }

        // Bound to the DESTROY event, so the interval stops with the activity.
        Observable
            .interval(pollInterval, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY)) //生命周期管理
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .take(timeout.toLong())
            .subscribe(pollObserver!!)
    }

    // 根据升级状态刷新界面

    fun updateViewForFlag(flag: Int) {
        // Maps a flag to one of three groups. 0 shows the upgrading group, 1 and 2 show the result
        // screen, 3 and 4 show version info with a start button, and -1 shows the result group
        // with a back button.
        when (flag) {
            0 -> {
                binding?.versionInfoGroup?.visibility = View.GONE
                binding?.resultGroup?.visibility = View.GONE
                binding?.upgradingGroup?.visibility = View.VISIBLE
                binding?.upgradeState?.setImageResource(R.mipmap.ic_charging_upgrading)
                binding?.tvButton?.visibility = View.GONE
            }

            1 -> {
                showUpgradeResult(false)
            }

            2 -> {
                showUpgradeResult(true)
            }

            // Unlike 4, this leaves the button's visibility unchanged and disables it.
            3 -> {
                binding?.versionInfoGroup?.visibility = View.VISIBLE
                binding?.upgradingGroup?.visibility = View.GONE
                binding?.resultGroup?.visibility = View.GONE
                binding?.tvUpgradeState?.text = resources.getString(R.string.is_newest_version)
                binding?.tvButton?.text = resources.getString(R.string.start_update)
                binding?.tvButton?.tag = "start"
                binding?.tvButton?.isEnabled = false
            }

            -1 -> {
                binding?.versionInfoGroup?.visibility = View.GONE
                binding?.upgradingGroup?.visibility = View.GONE
                binding?.resultGroup?.visibility = View.VISIBLE
                binding?.tvUpgradeState?.text = resources.getString(R.string.is_newest_version)
                binding?.tvButton?.text = resources.getString(R.string.back_to_home)
                binding?.tvButton?.tag = "back"
                binding?.tvButton?.visibility = View.VISIBLE
                binding?.tvButton?.isEnabled = true
            }

            4 -> {
                binding?.upgradingGroup?.visibility = View.GONE
                binding?.resultGroup?.visibility = View.GONE
                binding?.versionInfoGroup?.visibility = View.VISIBLE
                binding?.tvUpgradeState?.text = resources.getString(R.string.is_newest_version)
                binding?.tvButton?.text = resources.getString(R.string.start_update)
                binding?.tvButton?.tag = "start"
                binding?.tvButton?.visibility = View.VISIBLE
                binding?.tvButton?.isEnabled = true
            }
        }
    }


    // --- Constants ---

    private val pollInterval = 1000L

    /**
     * DEFAULT_VERSION is neither 4 nor a valid update type, so missing extras lead to NO_UPDATE.
     */
    companion object {
        /** 未传入版本标志时的默认值 */
        private const val DEFAULT_VERSION = -1
    }

    /**
     * Both view models are scoped to this activity and created on first access.
     */
    private val versionViewModel: ChargingNebulaVersionViewModel by viewModels()
    private val bluetoothViewModel: ChargingNebulaBluetoothVersionModel by viewModels()

    /**
     * Stays NO_UPDATE until initData calls computeUpdateType.
     */
    private var updateType = UpdateType.NO_UPDATE
    private var newVersionFlag = DEFAULT_VERSION
    private var bluetoothNewVersionFlag = DEFAULT_VERSION

    /**
     * Only the value 4 counts as an update. For example, 4 and -1 give MCU, and 4 and 4 give
     * BLUETOOTH_AND_MCU.
     */
    fun computeUpdateType(): Int = when {
        newVersionFlag == 4 && bluetoothNewVersionFlag == 4 -> UpdateType.BLUETOOTH_AND_MCU
        newVersionFlag == 4 -> UpdateType.MCU
        bluetoothNewVersionFlag == 4 -> UpdateType.BLUETOOTH
        else -> UpdateType.NO_UPDATE
    }

    private fun updateVersionTexts() {
        // Skipped when the initial flag is -1, so version texts appear only when at least one part
        // has a new version. The new-version line shows the MCU firmware info only.
        if (versionViewModel.getUpdateFlag() != -1) {
            binding?.tvCurrentVersion?.text =
                "MCU:V${versionViewModel.getVersionName()}" + ", ${resources.getString(R.string.str_bluetooth)}:V${bluetoothViewModel.getVersionName()}"
            binding?.tvNewVersion?.text =
                resources.getString(R.string.new_version_num) + "V${versionViewModel.getFirmwareInfo()?.versionName}"
            binding?.tvVersionDetails?.text = versionViewModel.getUpgradeLogText()
            binding?.tvUpgradeTip?.text =
                ContextUtil.getAppContext().getString(R.string.str_charging_upgrade_tip)
        }
    }

    /**
     * 更新UI升级进度显示
     */
    private fun updateProgress(progress: Double) {
        var value = progress
        if (updateType == UpdateType.BLUETOOTH_AND_MCU) {
            // Progress is halved here, and the progress bar gets the truncated integer, so 49.5
            // shows as 49 on the bar and as "49.50%" in the text.
            value *= 0.5 // 同时升级时总进度折半显示
        }
        binding?.progressBar?.progress = value.toInt()
        binding?.tvProgress?.text = value.formatMoneyTwoDecimals() + "%"
    }

    fun loadOtaPicture() {
        // A null result from the cache leaves the device image as the layout defines it.
        mOtaBitmap = FileUtils.loadCachedBitmap(
            this, versionViewModel.getDevice()?.model, "charging_station_ota_pic.png"
        )
        mOtaBitmap?.let { binding?.device?.setImageBitmap(it) }
    }

    fun setUpgradeNotice() {
        //根据当前升级类型，设置升级升级提示语
        val noticeBuilder =
            StringBuilder(getString(R.string.charging_station_upgrading_notice))

        // The extra tip is appended on a new line whenever the Bluetooth module is part of the
        // upgrade.
        if (updateType == UpdateType.BLUETOOTH || updateType == UpdateType.BLUETOOTH_AND_MCU) {
            noticeBuilder.append("\n")
            noticeBuilder.append(getString(R.string.str_charging_update_tip))
        }
        binding?.tvUpgradeDes?.text = noticeBuilder.toString()
    }

    /**
     * The values match the flags from computeUpdateType. BLUETOOTH is 0, so comparisons must use
     * these names, not the raw flag numbers.
     */
    private object UpdateType {
        const val MCU = 1
        const val BLUETOOTH = 0
        const val BLUETOOTH_AND_MCU = 2
        const val NO_UPDATE = -1
    }

    fun setStep(step: Int) {
        this.step = step
    }

    /**
     * Sets the icon, texts and a "back" tag for the button. Only success posts "ota_success_flag".
     */
    fun showUpgradeResult(isSuccess: Boolean) {
        binding?.upgradeState?.setImageResource(
            if (isSuccess) R.mipmap.ic_charging_succes
            else R.mipmap.ic_charging_failegrading
        )
        binding?.tvUpgradeState?.text =
            resources.getString(if (isSuccess) R.string.upgrade_success else R.string.upgrade_failure)
        binding?.tvUpgradeResultTip?.text =
            resources.getString(if (isSuccess) R.string.disconnect_then_connect else R.string.str_retry_or_contact_service)
        binding?.versionInfoGroup?.visibility = View.GONE
        binding?.upgradingGroup?.visibility = View.GONE
        binding?.resultGroup?.visibility = View.VISIBLE
        binding?.tvButton?.text = resources.getString(R.string.back_to_home)
        binding?.tvButton?.tag = "back"
        binding?.tvButton?.visibility = View.VISIBLE
        binding?.tvButton?.isEnabled = true
        if (isSuccess) EventBus.getDefault().post("ota_success_flag")
    }

    /**
     * Disposing stops the ticks, so onComplete never runs and the failure flag is not posted.
     */
    fun cancelPolling() = pollObserver?.dispose()

    override fun onDestroy() {
        super.onDestroy()
        // Clears the module-wide OTA marker, turns device OTA mode off and cancels the Bluetooth
        // view model's timeout, whatever state the upgrade reached.
        DeviceInfoModule.getInstance().isOta = false
        Ble.getApi().setOtaMode(versionViewModel.getDevice()?.sn, false)
        bluetoothViewModel.cancelTimeout3()
    }

    /**
     * 软件返回键/物理返回键回调
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 当在升级时禁止用户使用返回键操作
        if (versionViewModel.getUpdateFlag() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallows the back key only while flag 0 (upgrading) is set; every other state keeps
            // the default behavior.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun handleNebulaAction(item: NebulaActionBean?) {
        item ?: run {
            Logger.d("$logTag resolveData item is null")
            return
        }

        // Code "1E" with action "02" reports whether the download URL was delivered. State "01"
        // starts polling, and "00" sets failure.
        when (item.code) {
            "1E" -> {
                // 开启轮询查询升级结果
                if (item.action == "02") {
                    if (item.state == "01") {
                        startPolling()//开启轮询查询
                        Logger.d("ota url send success")
                    } else if (item.state == "00") {
                        versionViewModel.setUpdateFlag(1)
                        Logger.d("ota url send fail")
                    }
                }
            }

            "02" -> {
                if (item.action == "01" && !TextUtils.isEmpty(item.value)) {
                    // toInt(16) throws NumberFormatException for a non-hex value. For "1203"
                    // (4611), the low byte gives "03", bits from 12 up give 1 and bits 8 to 11
                    // give 2, so version2 is "1.2.03".
                    val data = item.value!!.toInt(16)
                    val version1 = "%02d".format(data.and(0xff))
                    val version2 = data.shr(4 * 3).toString() + "." +
                            data.shr(4 * 2).and(0x0f) + "." +
                            version1

                    // A version equal to the expected firmware's versionName ends the upgrade. It
                    // sets 100%, stops the timeout and the poll, sets flag 2 and notifies
                    // subscribers.
                    if (version2 == versionViewModel.getFirmwareInfo()?.versionName) {
                        updateProgress(100.0)
                        versionViewModel.cancelTimeOut()
                        cancelPolling()
                        versionViewModel.setUpdateFlag(2)
                        EventBus.getDefault().post("ota_success_flag")
                    }
                }
            }
        }
    }
}
