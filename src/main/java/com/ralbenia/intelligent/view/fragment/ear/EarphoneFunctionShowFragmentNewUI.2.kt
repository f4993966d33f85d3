package com.ralbenia.intelligent.view.fragment.ear

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ProductPropertyBean
import com.valvodex.model.control.QuestionActivityBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.ralbenia.intelligent.view.viewmodel.PanoramicSoundViewModel
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.disposables.Disposable

class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>()
    , IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {
    /**
     * The ControlImpl default is used unless router injection replaces it.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = ControlImpl()
    private val tag: String = "EarphoneFunctionShowFragmentNewUI"
    private val callManager by lazy { createCallManager() }
    private var device: HomeAllBean.DevicesDTO? = null
    private var batteryHolder: BatteryHolder? = null
    private val sleepHelperManager by lazy { createSleepHelperManager(this) }
    private val batteryManager by lazy { createBatteryManger() }
    private var enabled = false
    private var firmwareInfo: FirmwareInfoBean? = null
    private var bindShown = false
    private var disposable: Disposable? = null
    private var hasPendingRequest = false
    private var questionBean: QuestionActivityBean? = null
    private var productProperty: ProductPropertyBean? = null
    private var earCode: String? = null
    private var isFirstLoad = false
    private var dualBassEnabled = false

    private var binding: FragmentEarphoneFunctionShowNewBinding? = null
    private val funcManager by lazy { createFunctionManager() }
    private val spatialSoundManager by lazy { createSpatialSoundManager() }
    private var callFindDialog: CallFindDialog1? = null
    private val featureList by lazy { createList() }
    private val deviceManagerLazy by lazy { createEmptyList() }
    var presenterCallback: IEarFunctionShowCallBack.IPresenterCallback? = null
    private val spatialSoundHolder by lazy { createSpatialHolder() }
    private val query = Query()
    private val resultHandle = ResultHandle()
    private val setting = Setting()

    /**
     * Both view models are scoped to the host activity, so state is shared with other fragments of
     * that activity.
     */
    private val earHeadSetViewModel : EarHeadSetViewModel by activityViewModels()
    private val panoramicSoundViewModel : PanoramicSoundViewModel by activityViewModels()
    private var isInitialized = true

    private var currentVersion = ""
    private var firmwareVersion = ""
    private var defaultCode = "00"

    private val timeoutRunnable: Runnable = Runnable {
        handleDeviceUnresponsive(this)
    }
    private val mainHandlerLazy  by lazy {
        createNoiseReducePopWindow(this)
    }
    /**
     * The popup is built lazily on first use. requireActivity() at that point throws if the
     * fragment is not attached.
     */
    private val atmosphereSettingPopWindow by lazy {
        createAtmospherePopWindow(this)
    }

    private fun requestQueriesByModel() {
        query.run {
            // This leaves only the run block, so no query at all is issued while an OTA update is
            // in progress.
            if (DeviceInfoModule.getInstance().isOta) return@run
            // Models are matched by exact string. Any model not listed, including a null model,
            // takes the else branch.
            when (device?.model) {
                "Bowie W04" -> {
                    queryBattery()
                    queryNoiseReduce()
                    queryEqMode()
                    // The delay mode is queried only when the device reports a delayMode value.
                    // "Valvodex P1" below queries it unconditionally.
                    device?.delayMode?.let { queryDelayMode() }
                    queryFirmwareVersion()
                    queryEarCheck()
                    queryKeyFunction()
                    queryAirNoraFunction()
                    querySpatialSound()
                    querySleepHelper()
                }

                "Valvodex P1" -> {
                    queryBattery()
                    queryFirmwareVersion()
                    queryKeyFunction()
                    queryDelayMode()
                }
                else -> {
                    queryBattery()
                    queryFirmwareVersion()
                    queryEarCheck()
                    if (device?.model != null && device?.model != "AirGo AS01") {
                        queryNoiseReduce()
                    }
                    if (device?.model == "AeQur 30 Air") {
                        queryAeQurFunction()
                    }
                    if (DeviceManager.supportsExtendedFunction(device?.model)) {
                        queryExtendedFunction()
                    }
                    queryEqMode()
                    queryKeyFunction()
                    querySpatialSound()
                    queryFindEarphone()
                    device?.delayMode?.let { queryDelayMode() }
                    querySleepHelper()
                    queryDualConnection()
                    queryVolumeLimit()
                    queryAtmosphere()
                    queryNoiseReduce()
                    queryWindNoise()
                    // "AeQur 30 Air" is excluded because its AeQur query was already sent above.
                    // Without this, that model would get the same query twice.
                    if (SupportDeviceUtils.isAeQur30AirOrVo20(device?.model)
                        && device?.model != "AeQur 30 Air" && device?.model != null) {
                        queryAeQurFunction()
                    }
                    queryAirNoraFunction()
                }
            }
        }
    }

    private fun checkQueryType() {
        device?.let { dev ->
            if (dev.status == 2) {
                startMtuStatusPolling()
                Logger.d("$tag checkQueryType === hasRequestMtu = checkQueryType")
            } else {
                DeviceInfoModule.getInstance().isEarpodDisconnect = true
                Logger.d("$tag checkQueryType === hasRequestMtu = isEarpodDisconnect")
            }
        }
    }

    private fun requestQuestionActivity() {
        // bindToLifecycle ties the subscription to this fragment's lifecycle, so results are not
        // delivered after it ends.
        mControlServices!!.renameDevice(device!!.model, device!!.sn)
            .compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<QuestionActivityBean>(){
                override fun onSuccess(data: QuestionActivityBean?) {
                    Logger.d("$tag === questionActivity model:${data?.model},state:${data?.state} ,note:${data?.note},url:${questionBean?.url}")
                    questionBean = data
                    // The bind dialog needs a non-empty url and note and a state of 0. Any other
                    // combination only stores the bean.
                    if (!questionBean?.url.isNullOrEmpty() && !questionBean?.note.isNullOrEmpty()) {
                        if (questionBean!!.state?.toInt() == 0) {
                            showBindDialog()
                        }
                    }
                }

                // Failures are only logged. No dialog appears and questionBean keeps its previous
                // value.
                override fun onError(ex: ResponseThrowable) {
                    Logger.d("$tag === questionActivity onError : ${ex}")
                }

            })
    }

    private var connectionReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall(this) {
                // Broadcasts are ignored when no device is set or an unbind is in progress.
                if (getDevice() == null || DeviceInfoModule.getInstance()
                        .isUnbind
                ) return@safeCall
                val action = intent.action
                val deviceSn = intent.getStringExtra("device_sn")
                // Only broadcasts whose device_sn equals this device's sn are handled. Broadcasts
                // for other devices are dropped here.
                if (deviceSn != getDevice()!!.sn) return@safeCall
                if (action != null) {
                    // Unlisted actions are ignored. The ear-detection set and delay-mode results
                    // use toString(), so a missing extra reaches the handler as the text "null"
                    // rather than "".
                    when (action) {
                        "send_connect_state" -> resultHandle.onDeviceConnect(
                            deviceSn ?: ""
                        )

                        "send_disConnect_state" -> resultHandle.onDevicesDisconnect(
                            deviceSn ?: ""
                        )

                        "send_device_msg" -> resultHandle.onBatteryGet(
                            intent.getStringExtra(
                                "device_battery"
                            ) ?: "", deviceSn ?: ""
                        )

                        "ear_detection_switch_set_action" -> resultHandle.onEarCheckSettingResult(
                            intent.getStringExtra("ear_detection_switch_set_key").toString()
                        )
                        "ear_detection_switch_query_action" -> resultHandle.onEarCheckQueryData(
                            intent.getStringExtra("ear_detection_switch_query_key") ?: ""
                        )
                        "hard_upgrad_action" -> resultHandle.onLatestVersion(
                            intent.getStringExtra(
                                "hard_upgrad_data"
                            ) ?: ""
                        )
                        "model_query_action" -> resultHandle.handleDelayModeQuery(
                                intent.getStringExtra(
                                    "model_query_key")
                                    .toString())
                        "model_set_action" -> resultHandle.handleDelayModeSetting(
                                intent.getStringExtra(
                                    "model_set_key")
                                    .toString())
                    }
                }
            }
        }
    }
    private fun registerConnectionReceiver() {
        // Registration is skipped when the receiver reference is null. The filter comes from
        // presenterCallback.
        connectionReceiver?.let { receiver ->
            val filter = presenterCallback?.getIntentFilter()
            // The three-argument overload with an export flag exists from API 33 (TIRAMISU).
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older versions
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity?.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity?.registerReceiver(receiver, filter)
            }
        }
    }
    // Switch type -> handler in Setting
    private val switchFunctionMap = mutableMapOf(
        1 to setting::setNoiseReduceSwitch,
        2 to setting::setEarCheckSwitch,
        3 to setting::setDelayModeSwitch,
        4 to setting::setSpatialSoundSwitch,
        5 to setting::setSleepHelperSwitch,
        6 to setting::setDualConnectionSwitch,
        7 to setting::setFindEarphoneSwitch,
        8 to setting::setWindNoiseSwitch,
        9 to setting::setVolumeLimitSwitch,
        10 to setting::setAtmosphereSwitch
    )

    /**
     * These helpers take the fragment explicitly so callers can set or read its private state.
     */
    companion object {
        fun setVersionInfo(instance : EarphoneFunctionShowFragmentNewUI, version: String) {
            instance.firmwareVersion=version
        }
        fun setPendingValue(instance : EarphoneFunctionShowFragmentNewUI, value: String) {
            instance.earCode=value
        }

        // This returns the bass-version check result. It does not query the connection itself.
        fun isEarpodConnected(instance : EarphoneFunctionShowFragmentNewUI): Boolean {
            return instance.isBassVersionAbove2008()
        }

        // The only action here is showing the bind dialog.
        fun refreshDeviceState(instance : EarphoneFunctionShowFragmentNewUI) {
            instance.showBindDialog()
        }
        // Both callbacks are empty, so dismissal and progress updates from the popup have no
        // effect on the fragment.
        fun createAtmospherePopWindow(instance: EarphoneFunctionShowFragmentNewUI) = AtmosphereSettingPopWindow(
            getMainHandler(), instance.requireActivity(),
            object : AtmosphereSettingPopWindow.ACallback {
                override fun dismiss() {
                }
            }, object : AtmosphereSettingPopWindow.IUpdateProgress {
                override fun update(progress: Int) {

                }
            }
        )
    }

}
