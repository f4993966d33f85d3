/*
 * Runs the over-ear headphone main screen for the device that DeviceInfoModule holds as current.
 * onInitView binds the layout and fills cache with the switch handlers. EarFunctionManager then
 * builds the function lists, shows the other-functions rows and marks the Bluetooth connection
 * state. The firmware request offers the upgrade notice when the server version is newer, and
 * Bluetooth state broadcasts for the same serial number refresh the rows. The inner Setting holds
 * what each handler finally does, and the companion's static accessors expose private state to
 * other classes.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.ControlApi
import com.base.baseus.base.BaseView
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.transformer.DefaultTransformer
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.module_common.manager.BluetoothDataWriteManager
import com.orhanobut.logger.Logger
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.activity.headphones.manager.EarFunctionManager
import com.ralbenia.intelligent.view.activity.headphones.widget.EarUpgradeNoticePopWindow
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.ralbenia.intelligent.utils.GestureBleManager

/**
 * The headphone (over-ear) main screen: battery, the function rows that EarFunctionManager builds
 * for the model, and the firmware-upgrade notice. Each row's switch runs the handler registered
 * under its type in [cache].
 */
@Route(path = "/control_center/activities/headphones/HeadPhoneMainActivity")
class HeadPhoneMainActivity : BaseEarActivity() {

    /** Injected by HeadPhoneMainActivity$$ARouter$$Autowired. */
    var mControlServices: ControlServices? = null

    /**
     * Read once when the activity is constructed; every serial-number check and command uses this
     * snapshot.
     */
    val device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice

    /** Switch handlers by function type; EarFunctionManager looks them up when a row is clicked. */
    val cache: MutableMap<Int, Any> = mutableMapOf()

    /** Rows of the "other functions" list, as EarFunctionManager filled them. */
    val functionListExtra: MutableList<SwitchFunctionHolder> = mutableListOf()

    /**
     * Filled by EarFunctionManager.setupFunctionLists; in this class it is used only there.
     */
    private val functionList: MutableList<Int> = mutableListOf()
    /**
     * Starts as false and is handed to setupFunctionLists along with the two lists.
     */
    private val spatialSoundHolder = SpatialSoundHolder(false)
    private var binding: ActivityHeadPhoneMainBinding? = null
    private var functionManager: EarFunctionManager? = null
    private var upgradeNoticePopWindow: EarUpgradeNoticePopWindow? = null
    private var firmwareInfo: FirmwareInfoBean? = null
    /**
     * True when the last firmware answer was newer than currentVersion, which is exactly when the
     * upgrade notice was shown.
     */
    private var clearAlertShown = false
    /**
     * The headset's software version as the device record gave it, used for the upgrade
     * comparison.
     */
    private var currentVersion: String? = null
    private var otaInfo: String? = null
    /**
     * Lazy because the activity's ViewModel store cannot be used while the activity is still being
     * constructed.
     */
    private val earHeadSetViewModel by lazy { ViewModelProvider(this)[EarHeadSetViewModel::class.java] }
    private val setting = Setting()

    /** True while the upgrade notice is on screen; audio refreshes wait until it closes. */
    val isUpgradeDialogShowing: Boolean
        get() = upgradeNoticePopWindow?.isShowing() == true

    override fun getLayoutId(): Int = R.layout.activity_head_phone_main

    override fun getView(): BaseView<*>? = null

    override fun isNeedBluetoothReceiver(): Boolean = true

    override fun setPersonalSwitch(state: Boolean) {}

    override fun updateUiState(uiState: Int) {}

    /**
     * The order matters: autowiring, then binding, then the base setup, then the handlers. The
     * handlers must exist before EarFunctionManager builds rows that look them up. With no model,
     * setup stops after the handlers, with no function manager and no firmware request.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        binding = ActivityHeadPhoneMainBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        super.onInitView(savedInstanceState)
        currentVersion = device?.softVersion
        registerSwitchHandlers()
        val model = device?.model ?: return
        functionManager = EarFunctionManager(this, device).also { manager ->
            manager.setupFunctionLists(functionList, functionListExtra, spatialSoundHolder, model, resources, this)
            binding?.let { manager.showOtherFunctions(it, functionListExtra) }
            // Shows the connection state as Ble reports it at startup; later changes arrive
            // through receiveBluetoothState.
            manager.updateConnectionState(isDeviceConnected(), binding)
        }
        fetchFirmwareInfo(model)
    }

    override fun onEvent() {
        binding?.ivBack?.setOnClickListener { finish() }
    }

    /**
     * The base handling runs first. Changes for any other serial number are ignored. A disconnect
     * only updates the rows, while a connect also asks for the audio state refresh.
     */
    override fun receiveBluetoothState(isConnect: Boolean, sn: String?) {
        super.receiveBluetoothState(isConnect, sn)
        if (sn == device?.sn) {
            functionManager?.updateConnectionState(isConnect, binding)
            if (isConnect) refreshAudioStateWhenIdle(this)
        }
    }

    /**
     * Counts a device with no serial number as disconnected.
     */
    private fun isDeviceConnected(): Boolean =
        device?.sn?.let { Ble.getInstance().isConnected(it) } ?: false

    /** Each function type runs the Setting member its switch class names. */
    private fun registerSwitchHandlers() {
        cache[0] = SleepHelperSwitch(setting)
        cache[1] = HeadPhoneMainActivitySwitchFunctionMap6(setting)
        cache[2] = HeadPhoneMainActivitySwitchFunctionMap5(setting)
        cache[3] = HeadPhoneMainActivitySwitchFunctionMap7(setting)
        cache[5] = GestureHeadTapSwitch(setting)
        cache[6] = HeadPhoneMainActivitySwitchFunctionMap4(setting)
        cache[7] = HeadPhoneMainActivitySwitchFunctionMap3(setting)
        cache[8] = HeadPhoneMainActivitySwitchFunctionMap2(setting)
        cache[9] = Ba4cSwitch(setting)
        cache[101] = HeadPhoneMainActivitySwitchFunctionMap8(setting)
        cache[102] = HeadPhoneMainActivitySwitchFunctionMap9(setting)
        cache[103] = EarPhoneSettingsSwitch(setting)
        cache[104] = EarFunctionSwitch(setting)
        cache[105] = SoundEffectSwitch(setting)
        cache[106] = LdacSettingsSwitch(setting)
        cache[107] = SmartConnectSwitch(setting)
        cache[108] = EarCleanHintSwitch(setting)
        cache[109] = AiTextToImageSwitch(setting)
    }

    /** Asks the server for the model's latest firmware and offers the upgrade when it is newer. */
    private fun fetchFirmwareInfo(model: String) {
        // Calls ControlApi directly instead of going through the ViewModel's LiveData, and ties
        // the call to this activity's lifecycle.
        NetWorkManager.getInstance().builder(ControlApi::class.java).getFirmwareInfo(model)
            .compose(DefaultTransformer())
            .compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<FirmwareInfoBean>() {
                override fun onSuccess(info: FirmwareInfoBean?) {
                    // A null answer is ignored and leaves any earlier firmwareInfo and
                    // clearAlertShown unchanged.
                    if (info == null) return
                    firmwareInfo = info
                    clearAlertShown = earHeadSetViewModel.isUpgradeAvailable(info.versionName, currentVersion)
                    if (clearAlertShown) showUpgradeNotice(this@HeadPhoneMainActivity, info)
                }

                override fun onError(e: ResponseThrowable?) {
                    // An error is only logged; there is no retry and nothing is shown to the user.
                    Logger.d("HeadPhoneMainActivity getFirmwareInfo onError : $e")
                }
            })
    }

    private fun writeSwitch(cmd: String, checked: Boolean) {
        // Adds "01" for on or "00" for off; for example, writeSwitch("BA54", false) sends
        // "BA5400". When the device has no serial number nothing is written.
        val sn = device?.sn ?: return
        BluetoothDataWriteManager.write(device?.model, cmd + if (checked) "01" else "00", sn)
    }

    private fun open(path: String) {
        ARouter.getInstance().build(path).navigation(this)
    }

    /**
     * What each function row does. Rows with a command write it to the headset; rows for pages
     * open them. The tree gives no command for the desktop, delay, rapid, low-frequency and call
     * enhancement switches, so those tell the user the device does not support them.
     */
    inner class Setting {
        fun setDeskTopMode(checked: Boolean) = unsupported()
        fun setDelayMode(checked: Boolean) = unsupported()
        fun setRapidMode(checked: Boolean) = unsupported()
        fun setLowFrequencyEnhancement(checked: Boolean) = unsupported()
        fun setEnhanceMode(checked: Boolean) = unsupported()
        fun setEachConnect(checked: Boolean) = writeSwitch("BA52", checked)
        fun setBassBoost(checked: Boolean) = writeSwitch("BA54", checked)
        /**
         * Writes the same command as setBassBoost.
         */
        fun clickBassEnhancement(checked: Boolean) = writeSwitch("BA54", checked)

        /**
         * Goes through GestureBleManager instead of BluetoothDataWriteManager and passes the state
         * as "01" or "00"; when the device has no serial number nothing is sent.
         */
        fun setEarCheck(checked: Boolean) {
            val sn = device?.sn ?: return
            GestureBleManager.getInstance().setInEarDetection(sn, if (checked) "01" else "00", device?.model)
        }

        fun clickHearingProtection(checked: Boolean) {
            // The checked state is ignored; the popup's chosen value is passed on as a string.
            functionManager?.showHearingProtectionPopup { functionManager?.setHearingProtectionValue(it.value.toString()) }
        }

        fun jumpToGesturePage(checked: Boolean) = open("/control_center/activities/GestureShowMainActivity")
        fun jumpToEarPhonePage(checked: Boolean) = open("/control_center/activities/headphones/FindEarPhoneActivity")
        /**
         * This screen opens EarPhoneSettingActivity, not the V2 route that EarPodNewActivity uses.
         */
        fun jumpToSettingPage(checked: Boolean) = open("/control_center/activities/headphones/EarPhoneSettingActivity")
        fun jumpToLdacPage(checked: Boolean) = open("/control_center/activities/headphones/LdacSettingActivity")
        fun setSmartConnected(checked: Boolean) = open("/control_center/activities/headphones/SmartConnectActivity")
        fun jumpToEarCapCleaningPage(checked: Boolean) = open("/control_center/activities/headphones/EarCapCleaningActivity")
        fun jumpToTextToImagePage(checked: Boolean) = open("/control_center/activities/headphones/AiTextToImageActivity")

        fun jumpToSleepHelperPage(checked: Boolean) {
            // Starts the activity from an explicit intent built from the class name below.
            startActivity(Intent().setClassName(this@HeadPhoneMainActivity, SLEEP_HELPER_ACTIVITY))
        }

        private fun unsupported() {
            toastShow(R.string.device_not_support)
        }
    }

    companion object {
        /** The sleep helper screen has no route; it is opened by its class name. */
        const val SLEEP_HELPER_ACTIVITY = "com.ralbenia.intelligent.view.activity.SleepHelperActivity"

        /**
         * The getters and setters below let static callers read and replace private state; each
         * one reads the field at the moment it is called.
         */
        @JvmStatic
        fun getUpgradeNoticePopWindow(activity: HeadPhoneMainActivity): EarUpgradeNoticePopWindow? =
            activity.upgradeNoticePopWindow

        @JvmStatic
        fun setUpgradeNoticePopWindow(activity: HeadPhoneMainActivity, window: EarUpgradeNoticePopWindow?) {
            activity.upgradeNoticePopWindow = window
        }

        @JvmStatic
        fun getEarHeadSetViewModel(activity: HeadPhoneMainActivity): EarHeadSetViewModel =
            activity.earHeadSetViewModel

        @JvmStatic
        fun getFirmwareInfo(activity: HeadPhoneMainActivity): FirmwareInfoBean? = activity.firmwareInfo

        @JvmStatic
        fun getClearAlertShown(activity: HeadPhoneMainActivity): Boolean = activity.clearAlertShown

        @JvmStatic
        fun getCurrentVersion(activity: HeadPhoneMainActivity): String? = activity.currentVersion

        @JvmStatic
        fun getOtaInfo(activity: HeadPhoneMainActivity): String? = activity.otaInfo

        /** Shows the headset's current connection state on the function rows again. */
        @JvmStatic
        fun refreshAudioState(activity: HeadPhoneMainActivity) {
            // Reads the Bluetooth state from Ble again instead of reusing the last broadcast
            // value; when the binding is not set yet, the manager receives null.
            activity.functionManager?.updateConnectionState(activity.isDeviceConnected(), activity.binding)
        }
    }
}
