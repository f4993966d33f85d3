/*
 * Runs the earphone home screen. It loads the current device, asks it for its state over
 * Bluetooth, and turns the replies into battery text, jump and switch rows, the spatial sound
 * selection and popups. onInitView binds the views and registers for EventBus. onEvent then loads
 * the device, builds the battery holder, registers the broadcast receiver and starts MTU polling,
 * and queries go out only once polling finishes. Replies arrive as broadcasts decoded by
 * connectionReceiver or as DistributionNetBean events routed by onGetData, and both end in
 * ResultHandle. Setting sends switch commands behind a loading dialog and a timeout that
 * ResultHandle cancels when the answer arrives.
 */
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
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.dialog.BottomNoticePopWindow
import com.base.module_common.manager.DeviceLocalCacheDataManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.UpgradeNoticeBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.EarPhoneActivity
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.baseus.api.NetWorkApi
import com.base.valvodex.utils.AppMarketUtils
import com.base.baseus.utils.Utils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.ralbenia.intelligent.utils.AppInstalledUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.lxj.xpopup.core.BasePopupView
import kotlin.jvm.JvmField
import android.util.Log
import com.base.baseus.model.EmptyBean
import com.base.valvodex.utils.FileUtils
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.view.presenter.EarFunctionShowPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import com.base.valvodex.utils.StatSDKWrapper
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.ResDownloadStateBean
import com.ralbenia.intelligent.view.activity.SleepHelperActivity
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityNewUi
import kotlin.jvm.internal.Ref
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import unnamed.substringSafe
import com.ralbenia.intelligent.utils.GestureBleManager
import kotlin.random.Random
import com.ralbenia.intelligent.BuildConfig
import com.ralbenia.intelligent.view.fragment.ear.bean.JumpFunctionHolder
import io.reactivex.rxjava3.core.Flowable

/**
 * The fragment is also its own call dialog listener: onEvent passes this to setBtnClickListener,
 * and onCallStateChange and onFindRequested below answer the dialog's buttons.
 */
class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>()
    , IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {
    /**
     * Starts as a ControlImpl instance. The three network requests call it with !!, so it must not
     * be set to null.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = ControlImpl()

    private val tag: String = "EarphoneFunctionShowFragmentNewUI"
    /**
     * Loaded from DeviceInfoModule in onEvent. Query methods return null without sending while it
     * is null, and the !! uses elsewhere need it set.
     */
    private var device: HomeAllBean.DevicesDTO? = null

    /**
     * Created once in onEvent. updateBatteryLevels, the disconnect handler and the electric
     * quantity handler change its fields in place and then redraw through bindBattery.
     */
    private var batteryHolder: BatteryHolder? = null

    private val sleepHelperManager by lazy { createSleepHelperManager(this) }

    private val batteryManager by lazy { createBatteryManger() }

    /**
     * Whether the device counts as usable. onFunctionClick and most Setting methods (through
     * isSpatialEnabled) do nothing while it is false.
     */
    private var enabled = false

    private var firmwareInfo: FirmwareInfoBean? = null

    /**
     * Set to true once an upgrade is found. It is then posted in UpgradeNoticeBean and passed to
     * the OTA screen as new_version_flag.
     */
    private var bindShown = false

    private var disposable: Disposable? = null

    private var hasPendingRequest = false

    private var questionBean: QuestionActivityBean? = null

    private var productProperty: ProductPropertyBean? = null

    /**
     * Command code of the last setting request, written through setPendingValue or directly as
     * "BA43". handleDeviceUnresponsive reports it as the operation code.
     */
    private var earCode: String? = null

    /**
     * Holds whether the Type2 left reading is above zero. CallManager reads it through
     * isMovieEnabled for the side 0 dialog, and it is posted in EarConnectDataBean.
     */
    private var isFirstLoad = false

    /**
     * Holds whether the Type2 right reading is above zero. It is read through isDualBassEnabled
     * for the side 1 dialog.
     */
    private var dualBassEnabled = false

    private var binding: FragmentEarphoneFunctionShowNewBinding? = null

    /**
     * Built on first use. It loads, binds and enables the spatial sound selector.
     */
    private val spatialSoundManager by lazy { createSpatialSoundManager() }

    /**
     * The jump rows. They start empty, addJumpFunction adds a row type when the matching query
     * reply arrives, and onFunctionClick acts on those types.
     */
    private val featureList by lazy { createList() }

    /**
     * The switch rows, returned by getSpatialFunctionList. addSwitchFunction adds a row type the
     * first time its query reply arrives, and Setting handlers reach the rows through the function
     * map.
     */
    private val deviceManagerLazy by lazy { createEmptyList() }

    var presenterCallback: IEarFunctionShowCallBack.IPresenterCallback? = null

    /**
     * Starts disabled. onSpatialSoundData enables it, and tmpSelect holds a chosen position until
     * the device confirms it.
     */
    private val spatialSoundHolder by lazy { createSpatialHolder() }

    private val query = Query()

    private val resultHandle = ResultHandle()

    private val setting = Setting()

    private val earHeadSetViewModel : EarHeadSetViewModel by activityViewModels()

    private val panoramicSoundViewModel : PanoramicSoundViewModel by activityViewModels()

    /**
     * Lets onLatestVersion parse the version and run the upgrade and spatial steps for the first
     * valid reply only.
     */
    private var isInitialized = true

    private var currentVersion = ""
    /**
     * Set through setVersionInfo. The noise reduce popup and the gesture screen read it, and for
     * models that need a version the noise reduce row does nothing while it is empty.
     */
    private var firmwareVersion = ""
    /**
     * EQ channel code, "00" until an EQ channel reply replaces it with that reply's last two
     * characters. It is sent with requestByType and passed to the EQ screen as eq_channel.
     */
    private var defaultCode = "00"


    /**
     * Posted for 6 seconds by onSpatialSoundSelected and removed by onSpatialSoundSettingBack. If
     * it runs, it closes the loading dialog, shows the unresponsive toast and reports earCode with
     * error type "FF".
     */
    private val timeoutRunnable: Runnable = Runnable {
        handleDeviceUnresponsive()
    }

    /**
     * Built on first use because the factory calls requireActivity. onResume checks whether it is
     * showing, so it is created at the first resume at the latest.
     */
    private val atmosphereSettingPopWindow by lazy {
        createAtmospherePopWindow(this)
    }

    /**
     * Sends the per-model query set used when supportsFunctionQuery rejects the model. The first
     * two named models get fixed sets. Every other model gets the long default set, with a few
     * queries gated by model checks.
     */
    private fun requestQueriesByModel() {
        query.run {
            // return@run leaves the run block, which is the whole method body, so nothing is sent
            // while OTA is in progress.
            if (DeviceInfoModule.getInstance().isOta) return@run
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
                    // The null check is needed because device?.model != "..." is also true for a
                    // null model. This skips noise reduction for one named model and for a missing
                    // model.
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
                    queryWindNoise()
                    // This second AeQur call covers models that isAeQur30AirOrVo20 accepts other
                    // than the one handled just above, so no model gets queryAeQurFunction twice.
                    if (SupportDeviceUtils.isAeQur30AirOrVo20(device?.model)
                        && device?.model != "AeQur 30 Air" && device?.model != null) {
                        queryAeQurFunction()
                    }
                    queryAirNoraFunction()
                }
            }
        }
    }

    /**
     * Status 2 starts MTU polling, which sends the queries. Any other status marks the earpod side
     * disconnected and sends nothing, and a null device does nothing. onEvent and onDeviceConnect
     * both call it.
     */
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

    /**
     * Fetches the question activity, bound to the fragment lifecycle. The bind dialog is shown
     * only when url and note are both non-empty and state converts to 0. Errors are only logged.
     */
    private fun requestQuestionActivity() {
        (mControlServices!!.getQuestionActivity(device!!.model, device!!.sn) as Flowable<QuestionActivityBean>)
            .compose(bindToLifecycle<QuestionActivityBean>())
            .subscribe(object : RxSubscriber<QuestionActivityBean>(){
                override fun onSuccess(data: QuestionActivityBean?) {
                    Logger.d("$tag === questionActivity model:${data?.model},state:${data?.state} ,note:${data?.note},url:${questionBean?.url}")
                    // Stored before the checks, so openQuestionWebView and postActivity later read
                    // this reply's url and id.
                    questionBean = data
                    if (!questionBean?.url.isNullOrEmpty() && !questionBean?.note.isNullOrEmpty()) {
                        if (questionBean!!.state?.toInt() == 0) {
                            showBindDialog()
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    Logger.d("$tag === questionActivity onError : ${ex}")
                }

            })
    }

    /**
     * Registered in onEvent and unregistered in releaseResources, which also sets it to null.
     * Broadcasts are ignored while no device is loaded, while the device is unbound, or when
     * device_sn differs from the current serial. Otherwise the action picks the ResultHandle
     * method.
     */
    private var connectionReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall {
                if (device == null || DeviceInfoModule.getInstance()
                        .isUnbind
                ) return@safeCall
                val action = intent.action
                val deviceSn = intent.getStringExtra("device_sn")
                // A broadcast without a device_sn extra gives null here and passes only if the
                // loaded serial is also null.
                if (deviceSn != device!!.sn) return@safeCall
                if (action != null) {
                    // toString() on a missing extra passes the text "null" instead of an empty
                    // string. handleDelayModeQuery and handleDelayModeSetting then return, because
                    // "null" does not start with AA23 or AA24.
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

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps cannot send to
     * it. The filter comes from the presenter. Once releaseResources has set the receiver to null,
     * this does nothing.
     */
    private fun registerConnectionReceiver() {
        connectionReceiver?.let { receiver ->
            val filter = presenterCallback?.getIntentFilter()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity?.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity?.registerReceiver(receiver, filter)
            }
        }
    }

    // Switch type -> handler in Setting
    private val switchFunctionMap: MutableMap<Int, (Boolean) -> Unit> = mutableMapOf(
        1 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap1(setting),
        2 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap2(setting),
        3 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap3(setting),
        4 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap4(setting),
        5 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap5(setting),
        6 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap6(setting),
        7 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap7(setting),
        8 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap8(setting),
        9 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap9(setting),
        10 to EarphoneFunctionShowFragmentNewUISwitchFunctionMap10(setting)
    )

    /**
     * Static helpers that reach into an instance's private state. setPendingValue is how Setting
     * records the command code that handleDeviceUnresponsive reports.
     */
    companion object {
        fun setVersionInfo(instance : EarphoneFunctionShowFragmentNewUI, version: String) {
            instance.firmwareVersion=version
        }

        fun setPendingValue(instance : EarphoneFunctionShowFragmentNewUI, value: String) {
            instance.earCode=value
        }

        fun isEarpodConnected(instance : EarphoneFunctionShowFragmentNewUI): Boolean {
            return instance.isBassVersionAbove2008()
        }

        fun refreshDeviceState(instance : EarphoneFunctionShowFragmentNewUI) {
            instance.showBindDialog()
        }

        // The popup shows and closes the fragment's loading dialog around its requests.
        fun createAtmospherePopWindow(instance: EarphoneFunctionShowFragmentNewUI) = AtmosphereSettingPopWindow(
            getMainHandler(), instance.requireActivity(),
            EarphoneFunctionShowFragmentNewUIAtmosphereSettingPopWindow2_1(instance),
            EarphoneFunctionShowFragmentNewUIAtmosphereSettingPopWindow2_2(instance)
        )

        // The sleep helper row opens the sleep helper screen, as its jump function does.
        fun createSleepHelperManager(instance: EarphoneFunctionShowFragmentNewUI) =
            SleepHelperManager { instance.onFunctionClick(6) }

        private fun doNothing() {}

        // Opens the web view route with an empty title and the url of the stored question
        // activity.
        private fun openQuestionWebView(ui: EarphoneFunctionShowFragmentNewUI) {
            val postcard: Postcard = ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", "")
            postcard.withString("p_webview_url", ui.questionBean?.url).navigation()
        }

        // Request code of the EQ screen. onActivityResult compares against the literal 11, so the
        // two must stay equal.
        private const val ALARM_REQUEST = 11

        /**
         * 固件版本
         */
        const val  DEV_VERSION = "dev_version"


        @JvmStatic
        fun newInstance(): EarphoneFunctionShowFragmentNewUI {
            val view = EarphoneFunctionShowFragmentNewUI()
            return view
        }

    }

    /**
     * Set in onInitView. Every view update below needs onInitView to have run first, or the
     * lateinit access throws.
     */
    private lateinit var viewBindings: FragmentEarphoneFunctionShowNewBinding

    val callManager by lazy { CallManager() }

    val functionManager by lazy { FunctionManager() }

    /**
     * 根据电量信息同步耳机连接状态
     */
    private fun syncEarConnectState() {
        // Turns the holder's readings into the shared connection flags. Type0 uses right and Type1
        // uses main. Type2 needs both sides above zero for double connect and both at or below
        // zero for disconnect. For example, Type2 with left 80 and right 0 gives
        // isDoubleEarConnect false and isEarpodDisconnect false, so functions stay enabled. The
        // flags are then posted, the function state is set and an open call dialog is redrawn.
        when (batteryHolder) {
            is BatteryHolder.Type0 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = (batteryHolder as BatteryHolder.Type0).right > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = (batteryHolder as BatteryHolder.Type0).right <= 0
            }

            is BatteryHolder.Type1 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = (batteryHolder as BatteryHolder.Type1).main > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = (batteryHolder as BatteryHolder.Type1).main <= 0
            }

            is BatteryHolder.Type2 -> {
                isFirstLoad = (batteryHolder as BatteryHolder.Type2).left > 0
                dualBassEnabled = (batteryHolder as BatteryHolder.Type2).right > 0
                DeviceInfoModule.getInstance().isDoubleEarConnect =
                    (batteryHolder as BatteryHolder.Type2).left > 0 && (batteryHolder as BatteryHolder.Type2).right > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect =
                    (batteryHolder as BatteryHolder.Type2).left <= 0 && (batteryHolder as BatteryHolder.Type2).right <= 0
            }

            else -> {}
        }
        EventBus.getDefault().post(
            EarConnectDataBean(
                device!!.model,
                isFirstLoad,
                dualBassEnabled,
                DeviceInfoModule.getInstance().isEarpodDisconnect
            )
        )
        // Posted only when disconnected, as an extra plain string event next to
        // EarConnectDataBean.
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            EventBus.getDefault().post("e8_connect_state")
        }
        setFunctionsEnabled(
            !DeviceInfoModule.getInstance().isEarpodDisconnect
        )
        // An open call dialog is redrawn for its stored side, so its texts follow the new flags.
        if (callFindDialog != null && callFindDialog!!.isShowing) {
            callManager.showCallDialog(callFindDialog!!, this)
        }
    }

    /**
     * Redraws the battery, stores flag in enabled, and repaints the sleep helper, spatial sound
     * and both lists in the matching mode. Turning off deselects every switch row, so rows show
     * off until new replies set them again. When enabled and isShowBindDialog3 allows it, the
     * question activity is requested.
     */
    private fun setFunctionsEnabled(flag: Boolean) {
        if (batteryHolder != null) {
            batteryManager.bindBattery(viewBindings, batteryHolder!!, device?.model)
        }

        enabled = flag
        sleepHelperManager.setSleepHelperEnabled(viewBindings, enabled)
        if (flag) {
            spatialSoundManager.setSpatialSoundEnabled(true, viewBindings)
            functionManager.setDarkMode(true)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
            functionManager.switchRecyclerManager.adapter.notifyDataSetChanged()
        } else {
            spatialSoundManager.setSpatialSoundEnabled(false, viewBindings)

            // On disable, every switch is deselected.
            functionManager.switchFunctions.forEach { (_, value) ->
                value.isSelected = false
            }
            functionManager.setDarkMode(false)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
            functionManager.switchRecyclerManager.adapter.notifyDataSetChanged()

        }
        Logger.d("$tag === enabled isEnabled:$enabled")
        // isShowBindDialog3 turns false once showBindDialog has stored its flag, so the request
        // stops after the dialog has been shown once for the model.
        if (enabled && isShowBindDialog3()) {
            requestQuestionActivity()
        }
    }

    /**
     * 绑定弹框
     */
    private fun showBindDialog() {
        Logger.d("$tag === showBindDialog")
        BasePopWindowManager.showContentBtnIconPopup(
            activity,
            questionBean?.note,
            getString(R.string.str_click_join),
            { doNothing() },
            { openQuestionWebView(this) })
        MMKVUtils.putBoolean("bli_bind_${device?.model}", true)
        postActivity()
    }

    /**
     * Polls every 100 ms on the main thread until the serial's MTU entry is true, more than 20
     * ticks have passed (the 21st tick, about 2.1 s), or the model needs no MTU wait. It then
     * refreshes the device, sends the queries once and disposes itself. Models that
     * supportsFunctionQuery accepts get queryFunctions plus host, main host and one per-model
     * query. All others go through requestQueriesByModel.
     */
    private fun startMtuStatusPolling() {
        // 启动轮询
        device?.let { device ->
            disposable?.dispose()
            disposable = null
            var count = 0
            // 每 100ms 检查一次 MTU 状态，就绪、超过 20 次或设备无需等待时开始查询
            disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    val dataMap = DeviceInfoModule.getInstance().mtuStatus
                    // Reads the serial from the field each tick, while the model check below uses
                    // the device captured when polling started.
                    val hasRequestMtu = dataMap[this.device?.sn]
                    Logger.d("$tag checkQueryType === hasRequestMtu = $hasRequestMtu")
                    count++
                    if (hasRequestMtu == true || count > 20 || DeviceManager.isMtuNotRequired(
                            device.model
                        )
                    ) {

                        presenterCallback?.refreshDevice(this.device)

                        if (DeviceManager.supportsFunctionQuery(this.device?.model)) {
                            query.queryFunctions()
                            Logger.d("$tag checkQueryType === hasRequestMtu  01 = $hasRequestMtu")

                            if (this.device?.model != null && DeviceManager.isHostModel(this.device!!.model)) {
                                query.queryHost()
                                Logger.d("$tag checkQueryType === hasRequestMtu 02 = $hasRequestMtu")
                            }
                            if (this.device?.model != null && DeviceManager.isMainHostModel(this.device!!.model)) {
                                query.queryMainHost()
                                Logger.d("$tag checkQueryType === hasRequestMtu 02 = $hasRequestMtu")
                            }

                            if (this.device?.model != null && this.device?.model.equals("Valvodex Bass 1+")) {
                                query.queryBassOnePlus()
                            }

                        } else {
                            requestQueriesByModel()
                            Logger.d("$tag checkQueryType === hasRequestMtu 03= $hasRequestMtu")
                        }
                        // Disposing inside the callback stops further ticks, so the query set is
                        // sent once per polling run.
                        disposable?.dispose()
                    }
                }
        }

    }

    /**
     * Returns at once for an empty version name. When an upgrade is available, it always posts
     * UpgradeNoticeBean. Only the first time for this model and serial does it show the bottom
     * notice and mark it read, so later checks post the event without the popup.
     */
    private fun showUpgradeNotice(firmwareInfoBean: FirmwareInfoBean) {
        if (firmwareInfoBean.versionName.isNullOrEmpty()) return
        val flag = earHeadSetViewModel.isUpgradeAvailable(
            firmwareInfoBean.versionName, currentVersion
        )
        if (flag) {
            bindShown = true
            EventBus.getDefault().post(UpgradeNoticeBean(bindShown))
            if (!DeviceLocalCacheDataManager.getInstance()
                    .readNoticeMark(device!!.model, device!!.sn)
            ) {
                val bottomNoticeWindow = BottomNoticePopWindow(requireContext())
                bottomNoticeWindow.setOtaVersion(firmwareInfoBean.versionName)
                val upgradeLog = earHeadSetViewModel.formatUpgradeLog(
                    firmwareInfoBean.upgradeLog
                )
                upgradeLog?.let { bottomNoticeWindow.setUpgradeContent(it) }
                bottomNoticeWindow.setOnBottomBtnClickListener(object :
                    BottomNoticePopWindow.OnBottomBtnClickListener {
                    override fun clickRight() {
                        // Auto connect is turned off and the OTA start is reported before the
                        // upgrade screen opens.
                        Ble.getInstance().setAutoConnect(false)
                        // 上报 OTA 开始
                        BuriedPointUtils.reportDeviceOta(device?.model!!)
                        // Three routes: models that isSupportedModel accepts, one named model, and
                        // a default for everything else.
                        val routePath = if (earHeadSetViewModel.isSupportedModel(
                                device?.model
                            )
                        ) {
                            "/control_center/activities/EarPublicVersion1Activity1"
                        } else if ("Valvodex Storm 1" == device?.model) {
                            "/control_center/activities/EarBesUpgradeActivity1"
                        } else {
                            "/control_center/activities/EarPublicVersionActivity"
                        }
                        // The current version is sent with a "V" prefix, so an mVersionStr of
                        // "1.2.3" becomes "V1.2.3" and a null one becomes "Vnull". The result
                        // returns with request code 1.
                        ARouter.getInstance().build(routePath).withSerializable(
                            "version_info_flag", firmwareInfo
                        ).withBoolean(
                            "new_version_flag", bindShown
                        ).withString(
                            "current_version_flag", "V" + mVersionStr
                        ).withString(
                            "ota_info",
                            mVersionNum
                        )
                            .withBoolean(
                                "double_connect",
                                DeviceInfoModule.getInstance().isDoubleEarConnect
                            )
                            .navigation(activity, 1)
                    }
                })
                bottomNoticeWindow.showPopupWindow()
                (activity as EarPhoneActivity).pushDialog(bottomNoticeWindow)
                // Marked only after the popup is shown, so a failure before this point lets the
                // popup appear again at the next check.
                DeviceLocalCacheDataManager.getInstance()
                    .markOtaNotice(device?.model!!, device?.sn!!, true)
            }
        }
    }

    /**
     * The same object as device, set together with it in onEvent. The network, upgrade and failure
     * report helpers read this field.
     */
    private var devicesDTO: HomeAllBean.DevicesDTO? = null

    //电池level
    private fun updateBatteryLevels(batteryLevel: String) {
        if (TextUtils.isEmpty(batteryLevel)) {
            return
        }
        val arr = batteryLevel.split("-").toTypedArray()
        var mainPower = -1
        if (arr.isNotEmpty()){
            mainPower = arr[0].toInt()
        }
        var rightPower = -1
        if (arr.size > 1) rightPower = arr[1].toInt()
        when (batteryHolder) {
            is BatteryHolder.Type0 -> {
                (batteryHolder as BatteryHolder.Type0).right = rightPower
            }
            is BatteryHolder.Type1 -> {
                (batteryHolder as BatteryHolder.Type1).main = mainPower
            }
            is BatteryHolder.Type2 -> {
                (batteryHolder as BatteryHolder.Type2).left = mainPower
                (batteryHolder as BatteryHolder.Type2).right = rightPower
            }
            else -> {}
        }
        syncEarConnectState()
    }

    fun createSpatialHolder(): SpatialSoundHolder {
        return SpatialSoundHolder(false, null)
    }

    @JvmName("getBatteryManagerOf")
    private fun getBatteryManager(): BatteryManger {
        return batteryManager
    }

    fun createSpatialSoundManager(): SpatialSoundManger {
        return SpatialSoundManger()
    }

    fun createEmptyList(): MutableList<SwitchFunctionHolder> {
        return mutableListOf()
    }

    fun createList(): MutableList<JumpFunctionHolder> {
        return mutableListOf()
    }

    fun createBatteryManger(): BatteryManger {
        return BatteryManger()
    }

    private fun handleDeviceUnresponsive() {
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
        hasPendingRequest = false
        reportSetFailed(earCode, "FF")
    }

    /**
     * Starts the app through its package's launch intent in a new task. If the package has no
     * launch intent, nothing happens. Exceptions are printed and not rethrown.
     */
    private fun launchSportApp() {
        try {
            val intent = requireContext().packageManager
                .getLaunchIntentForPackage("com.ximalayaos.app.sport")
            if (intent != null) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The version argument only gates the request, which goes out when parseFirstDigit gives 0 or
     * more. The request itself carries firmwareVersion and needs a model on devicesDTO.
     */
    private fun checkFirmwareUpdate(version: String) {
        if (getEarHeadSetViewModel().parseFirstDigit(version) >= 0) {
            devicesDTO?.model?.let {
                getEarHeadSetViewModel().requestVersion(it, firmwareVersion)
            }
        }
    }

    fun createNoiseReducePopWindow(): NoiseReducePopWindow {
        return NoiseReducePopWindow(
            getMainHandler(),
            requireActivity(),
            EarphoneFunctionShowFragmentNewUINoiseReducePopWindow2_1(this),
            EarphoneFunctionShowFragmentNewUINoiseReducePopWindow2_2(this)
        )
    }

    /**
     * Unregisters the receiver and sets it to null, so a second call skips it, then stops any MTU
     * polling still running.
     */
    private fun releaseResources() {
        if (connectionReceiver != null) {
            activity?.unregisterReceiver(
                connectionReceiver!!)
            connectionReceiver = null
        }
        disposable?.dispose()
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    /**
     * Opens the service center with the device name as title and the device's use-info url.
     * Nothing happens while devicesDTO is null.
     */
    private fun onServiceCenterClick(view: View) {
        devicesDTO?.let {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", it.name)
                .withString("p_webview_url", NetWorkApi.buildUseInfoUrl(it))
                .navigation()
        }
    }

    /**
     * Shows a centred popup with the product tip. Cancel only dismisses it, confirm goes to
     * onOpenSportClick, and alignContentLeft left-aligns the popup's content text.
     */
    private fun showXimalayaPopup(view: View) {
        val popWindow = ValvoDexNewUIPopWindow(
            requireContext(),
            PopWindowType.FullContentBtnPopWindow(
                resources.getString(R.string.str_to_ximalaya),
                productProperty?.tip,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                { dismissPopup(it) },
                { onOpenSportClick(it) },
                PopWindowPar(Gravity.CENTER, false, false), null, { alignContentLeft(it) })
        )
        popWindow.showPopWindow()
    }

    fun dismissPopup(it: BasePopupView) {
        it.dismiss()
    }

    /**
     * Launches the installed app if either installed check finds the package. Otherwise it opens
     * xmlyUrl in a viewer. Any failure to parse or start is caught and only printed.
     */
    private fun onOpenSportClick(it: BasePopupView) {
        it.dismiss()
        if (AppInstalledUtil.isAppInstalled("com.ximalayaos.app.sport") || AppMarketUtils.isAppInstalled("com.ximalayaos.app.sport")) {
            launchSportApp()
        } else {
            try {
                val uri = Uri.parse(productProperty?.xmlyUrl)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun alignContentLeft(view: View) {
        view.findViewById<TextView>(R.id.tv_content)?.gravity = Gravity.LEFT
    }

    /**
     * Called from onLatestVersion for models that isBowieW04Supported accepts. The button becomes
     * visible only when both tip and xmlyUrl are non-empty, and its visibility is otherwise left
     * as it was.
     */
    private fun requestProductProperty() {
        (mControlServices!!.getDeviceStatus(devicesDTO?.model) as Flowable<ProductPropertyBean>)
            .compose(bindToLifecycle<ProductPropertyBean>())
            .subscribe(object : RxSubscriber<ProductPropertyBean>() {
                override fun onSuccess(bean: ProductPropertyBean?) {
                    Logger.d(
                        "$tag === getProductProperty model:${bean?.tip}" +
                                ",state:${bean?.xmlyUrl}"
                    )
                    productProperty = bean
                    if (productProperty?.tip != null && productProperty?.tip!!.isNotEmpty()) {
                        if (productProperty?.xmlyUrl != null && productProperty?.xmlyUrl!!.isNotEmpty()) {
                            viewBindings.ivXimalaya.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    Logger.d("$tag === getProductProperty onError : $ex")
                }
            })
    }

    /**
     * Observes with the fragment as owner. New firmware info goes to onFirmwareInfoChanged and
     * error text becomes a toast.
     */
    private fun observeLiveData() {
        getEarHeadSetViewModel().getRequest().firmwareLiveData.observe(this, Observer {
            onFirmwareInfoChanged(it)
        })
        getEarHeadSetViewModel().getRequest().errorLiveData.observe(this, Observer {
            showToastMessage(it)
        })
    }

    /**
     * Keeps the latest non-null info, which the OTA intent sends later. The notice is shown only
     * when isVersionCompatible accepts the model and versions.
     */
    fun onFirmwareInfoChanged(info: FirmwareInfoBean?) {
        if (info != null) {
            firmwareInfo = info
            if (getEarHeadSetViewModel().isVersionCompatible(devicesDTO?.model, firmwareInfo?.versionName, currentVersion)) {
                showUpgradeNotice(firmwareInfo!!)
            }
        }
    }

    fun showToastMessage(message: String) {
        toastShow(message)
    }

    /**
     * Takes a command or reply code and a two-character error type, for example ("AA54", "0C"),
     * and reports them with the device model and serial.
     */
    private fun reportSetFailed(operationCode: String?, errorType: String?) {
        EarSetFailedUtil.reportDeviceSettingEvent(
            devicesDTO?.model,
            devicesDTO?.sn,
            operationCode,
            errorType
        )
    }

    /**
     * True only when the device exists, its serial is not empty, the model supports binding,
     * binding is available, and bli_bind_<model> has not been stored. A null serial passes the
     * emptiness check because null == true is false.
     */
    private fun isShowBindDialog3(): Boolean {
        if (devicesDTO == null)
            return false
        if (devicesDTO?.sn?.isEmpty() == true)
            return false
        Logger.d("$tag === isShowBindDialog() model : ${devicesDTO?.model}" +
                " sn:${devicesDTO?.sn}")
        Logger.d("$tag === isShowBindDialog() !MMKVUtils.getBoolean(MMKVContsants.ELI_BING+devicesDTO?.model) : ${!MMKVUtils.getBoolean("bli_bind_" + devicesDTO?.model)}")
        if (!DeviceManager.isBindSupported(devicesDTO?.model) || !Utils.isBindAvailable())
            return false
        if (!MMKVUtils.getBoolean("bli_bind_" + devicesDTO?.model))
            return true
        return false
    }

    var moduleId: String? = null

    var powerType: String? = null

    private val logTag: String = this::class.java.simpleName

    /**
     * Initialized during construction, which also creates functionManager through its lazy getter.
     * onEvent puts the switch handlers into the map returned here.
     */
    private val functionMap = getFunctionManager().getFunctionMap()

    /**
     * Built on first use through requireActivity. onResume checks whether it is showing, so it is
     * also created at the first resume.
     */
    private val noiseReducePopWindow by lazy { createNoiseReducePopWindow() }

    /**
     * Submits the stored question activity id with the serial. Success and failure are only
     * logged.
     */
    private fun postActivity() {
        (mControlServices!!.submitQuestionActivity(questionBean?.id, device!!.sn) as Flowable<EmptyBean>)
            .compose(this.bindToLifecycle<EmptyBean>()).subscribe(object : RxSubscriber<EmptyBean?>() {
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: postActivity success")
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d(tag + ": postActivity error:" + ex?.ErrorMsg)
                }
            })
    }

    fun isBassVersionAbove2008(): Boolean {
        val versionStr = MMKVUtils.getString("dev_version" + device?.sn)
        Log.d(logTag, "showBass_one_plus_three_item version : $versionStr")
        if (TextUtils.isEmpty(versionStr)) {
            return false
        }
        var versionNumber = 0
        try {
            versionNumber = Integer.parseInt(versionStr!!)
            Log.d(logTag, "showBass_one_plus_three_item versionNumber : $versionNumber")
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return versionNumber > 2008
    }

    /**
     * title is a string resource id. onConfirm runs when the popup is confirmed.
     */
    fun showConfirmDialog(title: Int, onConfirm: () -> Unit) {
        BasePopWindowManager.showFullContentSinglePopup(
            activity, getString(title), null,
            getString(R.string.str_cancel), getString(R.string.str_sure)) { onConfirm() }
    }

    @JvmName("getAtmosphereSettingPopWindowOf")
    fun getAtmosphereSettingPopWindow(): AtmosphereSettingPopWindow {
        return atmosphereSettingPopWindow
    }

    @JvmName("getCallManagerOf")
    fun getCallManager(): CallManager {
        return callManager
    }

    @JvmName("getEarHeadSetViewModelOf")
    fun getEarHeadSetViewModel(): EarHeadSetViewModel {
        return earHeadSetViewModel
    }

    @JvmName("getFunctionManagerOf")
    fun getFunctionManager(): FunctionManager {
        return functionManager
    }

    fun getFunctionList(): MutableList<JumpFunctionHolder> {
        return featureList
    }

    @JvmName("getNoiseReducePopWindowOf")
    fun getNoiseReducePopWindow(): NoiseReducePopWindow {
        return noiseReducePopWindow
    }

    @JvmName("getSleepHelperManagerOf")
    fun getSleepHelperManager(): SleepHelperManager {
        return sleepHelperManager
    }

    @JvmName("getSpatialSoundHolderOf")
    fun getSpatialSoundHolder(): SpatialSoundHolder {
        return spatialSoundHolder
    }

    @JvmName("getSpatialSoundManagerOf")
    fun getSpatialSoundManager(): SpatialSoundManger {
        return spatialSoundManager
    }

    fun getSpatialFunctionList(): MutableList<SwitchFunctionHolder> {
        return deviceManagerLazy
    }

    fun getFunctionMap(): MutableMap<Int, (Boolean) -> Unit> {
        return functionMap
    }

    // Writes the call command for the side given by typeSide (0, 1 or -1)
    override fun onCallStateChange(isCalling: Boolean, typeSide: Int) {
        // Nothing is written when there is no device, when isCalling is false, or for any side
        // other than 0, 1 and -1.
        if (device == null || !isCalling) return
        when (typeSide) {
            0 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100000", device?.sn!!)
            }
            1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100100", device?.sn!!)
            }
            -1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100200", device?.sn!!)
            }
        }
    }

    // Writes the find command for the side given by typeSide (0, 1 or -1)
    override fun onFindRequested(typeSide: Int) {
        // Side values other than 0, 1 and -1 write nothing.
        if (device == null) return
        when(typeSide) {
            0 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100001", device?.sn!!)
            }
            1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100101", device?.sn!!)
            }
            -1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100201", device?.sn!!)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earphone_function_show_new
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    fun onDataCleared() {
    }

    /**
     * Reloads the spatial modes for the model, rebinds the selector and sets its listener again.
     * onEvent calls it once, and onLatestVersion calls it again whenever it flips showMovie.
     */
    fun initSpatialSound(showMovie: Boolean) {
        Log.d(logTag, "initSpatialSound------showMovie : $showMovie")
        getSpatialSoundManager().loadSpatialSounds(device!!.model, panoramicSoundViewModel, showMovie)
        getSpatialSoundManager().bindSpatialSound(viewBindings, getSpatialSoundHolder(), this)
        getSpatialSoundManager().setOnItemSelectedListener(EarphoneFunctionShowFragmentNewUIInitSpatialSound1(this))
    }

    /**
     * Returns the general enabled flag. Setting uses it as the gate for most switches, not only
     * for spatial sound.
     */
    fun isSpatialEnabled(): Boolean {
        return enabled
    }

    /**
     * Exposes the Type2 left-reading flag that CallManager uses for side 0.
     */
    fun isMovieEnabled(): Boolean {
        return isFirstLoad
    }

    override fun lazyFetchData() {
    }

    fun isDualBassEnabled(): Boolean {
        return dualBassEnabled
    }

    /**
     * onInitView registers with EventBus directly, and onDestroy unregisters.
     */
    override fun needRegisterEvent() = false

    /**
     * Request 11 is the EQ screen. When it returns, EQ, bass boost and sleep helper states are
     * queried again, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            query.reloadStatus()
            query.reloadSettings()
        }
    }

    /**
     * Releases the receiver and poller, then resets the shared DeviceInfoModule flags to
     * disconnected, because they outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeCall { releaseResources() }
        DeviceInfoModule.getInstance().isEarpodDisconnect = true
        DeviceInfoModule.getInstance().isDoubleEarConnect = false

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The order matters. Observers, the presenter, the device and the call dialog come first, and
     * everything after the null check needs a device. The holder exists before the receiver starts
     * passing battery broadcasts. The function map is filled before the lists are built, so switch
     * rows find their handlers. setFunctionsEnabled runs last, enabling the screen only for status
     * 1.
     */
    override fun onEvent() {
        observeLiveData()
        presenterCallback = EarFunctionShowPresenter()
        device = DeviceInfoModule.getInstance().currentDevice
        devicesDTO = device
        // The first EQ request uses defaultCode "00". A later EQ channel reply repeats the request
        // with the device's code.
        getEarHeadSetViewModel().requestByType(device?.model, device?.sn, defaultCode)
        viewBindings.singleEarIv.setImageBitmap(
            FileUtils.loadCachedBitmap(requireContext(), device?.model ?: "", "device_icon.png")
        )
        // Built even without a device, so the call dialog field is set whenever onEvent runs.
        callFindDialog = CallFindDialog1(mContext, device?.model)
        callFindDialog!!.setBtnClickListener(this)
        if (device == null) return
        resetNickName(ResetNameBean(device!!.name))
        batteryHolder = batteryManager.createBatteryHolder(device!!)
        registerConnectionReceiver()
        (presenterCallback as EarFunctionShowPresenter).attachView(device, getMainHandler(), this)
        // Status 2 starts MTU polling here. Any other status marks the earpod side disconnected,
        // and setFunctionsEnabled below then decides from status 1.
        checkQueryType()
        getCallManager().updateCustomerServiceVisibility(viewBindings)
        getCallManager().updateCallEarVisibility(viewBindings, device!!.model)
        getCallManager().bindCallListeners(viewBindings, callFindDialog!!, device!!.model, this)
        // The switches reach their Setting handlers through the manager's function map.
        getFunctionMap().putAll(switchFunctionMap)
        getFunctionManager().updateFunctionLists(getFunctionList(), getSpatialFunctionList(), getSpatialSoundHolder(), device!!.model, resources, this)
        
        // Only "Valvodex Bass 1+" with a stored version above 2008 loads spatial sounds with the
        // movie option. Every other model loads them without it.
        if (device?.model == "Valvodex Bass 1+") {
            Log.d(logTag, "Valvodex Bass 1+ ,show: ${isBassVersionAbove2008()}")
            if (isBassVersionAbove2008()) {
                initSpatialSound(true)
            } else {
                initSpatialSound(false)
            }
        } else {
            initSpatialSound(false)
        }

        getFunctionManager().setupJumpList(viewBindings, getFunctionList(), resources)
        getFunctionManager().setupSwitchList(viewBindings, getSpatialFunctionList(), resources)

        getSleepHelperManager().bindSleepHelper(device!!.model, viewBindings)

        // Status 1 starts the screen enabled. Battery replies later change this through
        // syncEarConnectState.
        setFunctionsEnabled(device!!.status == 1)
    }

    // Dispatches data of the current device by its four-character response code
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Events for another serial (compared ignoring case), or any event while no device is
        // loaded, become null and are dropped.
        var data: String? = bean.data
        data = if (device != null) {
            if (device!!.sn.equals(
                    bean.sn, ignoreCase = true
                )
            ) data else null
        } else {
            null
        }
        data?.let { it1 ->
            resultHandle.apply {
                // The data must be at least four characters for substring(0, 4). Codes not listed
                // below are ignored.
                Logger.d("$logTag checkQueryType === hasRequestMtu 04 1 onGetData=" + it1.substring(0,4) + " ")
                when (it1.substring(0,4)) {
                    "AA21" -> {
                        Logger.d("$logTag 单击/双击/长按/三击查询返回EvenBus it.data = ${it1} ")
                        onGestureData(it1)
                    }
                    "AA27" -> {
                        onElectricQuantityQueryData(it1)
                    }
                    "AA30" -> {
                        onEqQueryData(it1)
                    }
                    "AA33" -> {
                        onNoiseReduceData(it1)
                    }
                    "AA40" -> {
                        handleAtmosphereData(it1)
                    }
                    "AA49" -> {
                        onDeskTopSettingQueryData(it1)
                    }
                    "AA62" -> {
                        onTimeQueryBack(it1)
                    }
                    "AA78" -> {
                        onGetSleepHelper(it1)
                    }
                    "AA90" -> {
                        handleEqChannelQuery(it1)
                    }
                    "AA38" -> {
                        onDeskTopQueryData(it1)
                    }
                    "AA39" -> {
                        onDeskTopSettingResult(it1)
                    }
                    "AA42" -> {
                        onSpatialSoundData(it1)
                    }
                    "AA43" -> {
                        onSpatialSoundSettingBack(it1)
                    }
                    "AA50" -> {
                        onRapidSettingData(it1)
                    }
                    "AA51" -> {
                        handleAntiWindNoiseQuery(it1)
                    }
                    "AA52" -> {
                        handleAntiWindNoiseSetting(it1)
                    }
                    "AA53" -> {
                        handleBassBoostQuery(it1)
                    }
                    "AA54" -> {
                        handleBassBoostSetting(it1)
                    }
                    "AA55" -> {
                        onLowFrequencyQueryData(it1)
                    }
                    "AA56" -> {
                        onLowFrequencySettingResult(it1)
                    }
                    "AA57" -> {
                        onEachConnectQueryData(it1)
                    }
                    "AA58" -> {
                        onEachConnectSettingResult(it1)
                    }
                }
            }
        }
    }

    /**
     * Binds the views and registers with EventBus before onEvent uses viewBindings. The back,
     * service and popup buttons are wired here.
     */
    override fun onInitView(bundle: Bundle?) {
        viewBindings = FragmentEarphoneFunctionShowNewBinding.bind(rootView)
        EventBus.getDefault().register(this)

        viewBindings.ivBack.setOnClickListener { view -> onBackClick(view) }
        viewBindings.ivCustomerService.setOnClickListener { view -> onServiceCenterClick(view) }
        viewBindings.ivXimalaya.setOnClickListener { view -> showXimalayaPopup(view) }
    }

    /**
     * After returning to the screen, an open noise reduce popup asks for its state again and an
     * open atmosphere popup registers its connect callback again.
     */
    override fun onResume() {
        super.onResume()
        if (noiseReducePopWindow.isShowing()) {
            noiseReducePopWindow.queryNoiseReduceState()
        }
        if (atmosphereSettingPopWindow.isPopupShowing()) {
            atmosphereSettingPopWindow.registerConnectCallback()
        }
    }

    /**
     * Needs both ears connected, otherwise it only toasts. It sends the new mode, keeps the chosen
     * position in tmpSelect until an AA4301 reply applies it, records BA43 as earCode and arms the
     * 6 s timeout. onSpatialSoundSettingBack removes that timeout.
     */
    fun onSpatialSoundSelected(spatialSoundDataHolder: SpatialSoundDataHolder, position: Int) {
        if (DeviceInfoModule.getInstance().isDoubleEarConnect.not()) {
            toastShow(R.string.double_connect_can_set)
            return
        }
        hasPendingRequest = true
        isSetting = true
        val device = device!!
        panoramicSoundViewModel.setPanoramicSoundMode(device.sn, spatialSoundDataHolder.soundType)
        showDialog()
        spatialSoundHolder.tmpSelect = position
        earCode = "BA43"
        getMainHandler().postDelayed(timeoutRunnable, 6 * 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        // Reloads the cached device icon only when resources for this model have finished
        // downloading.
        if (resDownloadStateBean.model == device?.model) {
            viewBindings.singleEarIv.setImageBitmap(
                FileUtils.loadCachedBitmap(
                    requireContext(),
                    device?.model ?: "",
                    "device_icon.png"
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reset(data: Pair<String, String>) {
        if (device?.sn == data.first && data.second == "restory_finish_flag") {
            // Runs only for the restore-finished event of this device.
            noiseReducePopWindow.reload()
        }
    }

    /**
     * onEvent also calls this directly with the device's stored name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        viewBindings.tvDeviceName.text = resetNameBean.name
    }

    /**
     * True when any reading the holder shows is above zero. Type2 needs only one side here, while
     * syncEarConnectState needs both sides for double connect. Left 50 and right 0 gives true here
     * but false for double connect.
     */
    override fun isFunctionShown(): Boolean {
        return when (val holder = batteryHolder) {
            is BatteryHolder.Type0 -> holder.right > 0
            is BatteryHolder.Type1 -> holder.main > 0
            is BatteryHolder.Type2 -> holder.left > 0 || holder.right > 0
            else -> false
        }
    }

    /**
     * position is the jump row type added by ResultHandle: 1 EQ, 2 noise reduce, 3 gesture, 4 and
     * 5 atmosphere, and 6 sleep helper. Nothing happens while disabled.
     */
    fun onFunctionClick(position: Int) {
        if (enabled.not()) {
            return
        }
        when (position) {
            1 -> {
                val intent =
                    Intent(requireActivity(), EarEqDefaultRegulationActivityNewUi::class.java)
                if (DeviceManager.isSupportBassBoost(device?.model)) {
                    // Switch row type 8 decides the extra: 1 when that row exists and is selected,
                    // otherwise 0.
                    val hasBassBoost = getSpatialFunctionList().firstOrNull { it.type == 8 }
                        ?.takeIf { it.isSelected } != null
                    intent.putExtra("bass_boost_state", if (hasBassBoost) 1 else 0)
                }
                intent.putExtra("sleep_model_STATE", earHeadSetViewModel.isOpen())
                intent.putExtra("eq_channel", defaultCode)
                // The result returns to onActivityResult with request code 11, which queries the
                // EQ, bass boost and sleep states again.
                startActivityForResult(intent, ALARM_REQUEST)
            }

            2 -> {
                // For models that need a version, the popup does not open at all until
                // firmwareVersion is known.
                if (DeviceManager.isNoiseReduceNeedVersion(device!!.model)) {
                    if (firmwareVersion.isEmpty()) {
                        return
                    }
                    noiseReducePopWindow.setVersionStr(firmwareVersion)
                }
                noiseReducePopWindow.showPopup()
            }

            3 -> {
                BuriedPointUtils.reportGestureSettingEntrance()
                StatSDKWrapper.init(activity)
                    .logEventWithExtra(device?.model,
                        device?.sn,
                        CommonEvent(System.currentTimeMillis(), "app_gesture"))

                // Opens the gesture screen with the panoramic support flag and firmwareVersion,
                // using request code 1005.
                ARouter.getInstance()
                    .build("/control_center/activities/GestureShowMainActivity")
                    .withBoolean("param_isSupportPanoramicSound",
                        panoramicSoundViewModel.isPanoramicModel(device?.model))
                    .withString("current_version_flag", firmwareVersion)
                    .navigation(activity, 1005)
            }

            4 -> {
                atmosphereSettingPopWindow.displayPopup()
            }

            5 -> {
                atmosphereSettingPopWindow.displayPopup()
            }

            6 -> {
                startActivity(Intent(requireActivity(), SleepHelperActivity::class.java))
            }
        }
    }

    /**
     * Thin senders. Most methods return the device they used, or return null without sending while
     * no device is loaded. sendBa01 and sendBa02 instead need a device, because of their !! calls.
     */
    inner class Query {
        fun queryPanoramicSound(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            panoramicSoundViewModel.queryPanoramicSound(sn.sn, sn.model)
            return sn
        }

        fun queryEachConnect(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.queryEachConnect(sn.sn, sn.model)
            return sn
        }

        fun sendBa49(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa49(sn.sn, sn.model)
            return sn
        }

        fun sendBa01() {
            BluetoothDataWriteManager.write(device!!.model, "BA01", device!!.sn)
        }

        fun sendBa02() {
            BluetoothDataWriteManager.write(device!!.model, "BA02", device!!.sn)
        }

        fun syncGestureState(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.syncGestureState(sn.delayMode, sn.sn, sn.model)
            return sn
        }

        fun sendDeviceStatusQuery(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.queryDeviceStatus(sn.sn, sn.model)
            return sn
        }

        fun sendBa40(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa40(sn.sn, sn.model)
            return sn
        }

        fun sendBa51(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            // Reads the current device again for the command arguments
            earHeadSetViewModel.writeBa51(device?.sn!!, device?.model)
            return sn
        }

        fun sendBa19(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa19(sn.sn, sn.model)
            return sn
        }

        fun sendBa53(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa53(sn.sn, sn.model)
            return sn
        }

        fun writeGestureData(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeGestureData(sn.sn, sn.model)
            return sn
        }

        fun sendBa55(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa55(sn.sn, sn.model)
            return sn
        }

        fun sendBa90(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel.writeBa90(sn.sn, sn.model)
            return sn
        }

        fun registerReceiver() = presenterCallback?.registerReceiver()

        fun unregisterReceiver() = presenterCallback?.unregisterReceiver()

        fun hideFunction() = presenterCallback?.hide()

        fun showFunction() = presenterCallback?.show()

        /**
         * Models that isNewModel accepts are asked with BA01, all others with BA02.
         */
        fun queryBattery() {
            if (DeviceManager.isNewModel(device?.model)) sendBa01() else sendBa02()
        }

        fun queryNoiseReduce() = presenterCallback?.queryNoiseMode()

        fun queryEqMode() = presenterCallback?.queryEq()

        fun queryDelayMode() = syncGestureState()

        fun queryFirmwareVersion() = sendBa19()

        fun queryEarCheck() = writeGestureData()

        fun queryKeyFunction() = presenterCallback?.queryGestureConfig()

        fun querySpatialSound() = queryPanoramicSound()

        fun queryDualConnection() = queryEachConnect()

        fun queryAtmosphere() = sendBa40()

        fun queryWindNoise() = sendBa51()

        fun querySleepHelper() {
            val dev = device ?: return
            BluetoothDataWriteManager.write(dev.model, "BA78", dev.sn)
        }

        // The extra switches: rapid mode, bass boost and low frequency enhancement.
        fun queryExtendedFunction() {
            sendBa49()
            sendBa53()
            sendBa55()
        }

        // The tree gives no command for the queries below, so they send nothing.
        fun queryAeQurFunction() {
            Logger.d("$tag queryAeQurFunction: no command for ${device?.model}")
        }

        fun queryAirNoraFunction() {
            Logger.d("$tag queryAirNoraFunction: no command for ${device?.model}")
        }

        fun queryFindEarphone() {
            Logger.d("$tag queryFindEarphone: no command for ${device?.model}")
        }

        fun queryVolumeLimit() {
            Logger.d("$tag queryVolumeLimit: no command for ${device?.model}")
        }

        fun queryHost() {
            Logger.d("$tag queryHost: no command for ${device?.model}")
        }

        fun queryMainHost() {
            Logger.d("$tag queryMainHost: no command for ${device?.model}")
        }

        // Models that list their functions are asked with the info tracks.
        fun queryFunctions() = sendBleInfoOnConnect()

        fun queryBassOnePlus() = querySpatialSound()

        // After the EQ screen: its EQ, and the bass boost and sleep states it may have changed.
        fun reloadStatus() = queryEqMode()

        /**
         * Asks for bass boost and sleep helper again. reloadStatus covers EQ.
         */
        fun reloadSettings() {
            sendBa53()
            querySleepHelper()
        }

        /**
         * The track is not used: the answer depends only on the model, so either all tracks are
         * written or none are.
         */
        private fun isSupportQuery(track: String): Boolean = DeviceManager.supportsFunctionQuery(device?.model)

        internal fun query() {
            // The loading dialog opens only when isSet is false.
            // isSet is then cleared, so the next call can show it again.
            if (!isSet) {
                showDialog()
            }
            isSet = false
            presenterCallback?.queryEarLowFrequencyData()
            presenterCallback?.queryEarBattery()
            presenterCallback?.queryEq()
            presenterCallback?.zQueryEarDesktopData()
            presenterCallback?.zQueryEarEachConnect()
            presenterCallback?.zQueryEarCheck()
            presenterCallback?.queryGestureConfig()
        }

        init {
            if (device?.sn?.let { Ble.getInstance().isConnected(it) } == true) {
                sendBleInfoOnConnect()
            }
        }

        /**
         * The return inside let leaves the whole method, so nothing is written when the build flag
         * IS_SUPPORT_QUERY is false. Otherwise the nine tracks are written in list order for the
         * current serial.
         */
        private fun sendBleInfoOnConnect() {
            device?.sn?.let { sn ->
                if (!BuildConfig.IS_SUPPORT_QUERY) return
                val tracks =
                    listOf("AA16", "AA04", "AA03", "AA07", "AA05", "AA22", "AA51", "AA0F", "AA43")
                tracks.forEach { track ->
                    if (!isSupportQuery(track)) return@forEach
                    BluetoothDataWriteManager.write(device?.model, track, sn)
                }
            }
        }

    }

    /**
     * Reply handlers. Query replies add or update rows. Setting replies close the loading dialog,
     * cancel refreshTask, and either flip the row on success or show a failure and report it. A
     * success flips the current selection instead of reading a value, so the row must still show
     * the state from before the request.
     */
    inner class ResultHandle {
        fun onGetSleepHelper(data: String) {
            Debug.logDebug("onGetSleepHelper= $data")
            // Characters 4 and 5 carry the state: "AA7801" sets open and any other pair sets
            // closed. Replies shorter than six characters are ignored.
            val result = data.takeIf { it.length >= 6 }
            if (result != null) {
                earHeadSetViewModel.apply {
                    setOpen(result.substring(4, 6) == "01")
                }
            }
        }

        fun updateSpatialSelect(
            ui: EarphoneFunctionShowFragmentNewUI,
            ref: Ref.IntRef,
        ) {
            // Maps the mode code to its position in the loaded modes and selects that position.
            ui.viewBindings.spatialSoundSelector.setSelect(
                ui.spatialSoundManager.indexOfMode(ref.element))
        }

        //设备断开蓝牙连接
        fun onDevicesDisconnect(sn: String) {
            //根据sn区分是否是当前连接的设备
            Debug.logDebug("onDevicesDisconnect= $sn")
            Logger.d("$tag === onDevicesDisconnect sn = $sn")

            // Acts only for the current, still-bound device. It marks it disconnected, sets main
            // to -1, then feeds "0-0" through updateBatteryLevels. That zeroes left and right
            // (main for Type1, which ends at 0) and runs syncEarConnectState, which disables the
            // screen.
            if (sn==device?.sn&&!DeviceInfoModule.getInstance().isUnbind) {
                earHeadSetViewModel.setConnected(false)
                //设备断开连接
                //去掉电量显示
                when (batteryHolder) {
                   is BatteryHolder.Type0->{
                       (batteryHolder as BatteryHolder.Type0).main = -1

                    }
                  is   BatteryHolder.Type1->{
                      (batteryHolder as BatteryHolder.Type1).main = -1

                    }
                  is   BatteryHolder.Type2->{
                      (batteryHolder as BatteryHolder.Type2).main = -1

                    }
                    else -> {}
                }
                updateBatteryLevels("0-0")
            }

        }

        //设备连接上蓝牙连接
        fun onDeviceConnect(sn: String) {
            // Acts only for the current serial, and runs checkQueryType again, which polls and
            // queries again if status is 2.
            if(sn==device?.sn){
            Logger.d("$tag === onDeviceConnect sn = $sn")
            //使能推送数据接收
            checkQueryType()
            Debug.logDebug("onDeviceConnect= $sn")}
        }

        /**
         * 获取设备电量回调
         */
        fun onBatteryGet(batteryValue: String, sn: String) {
            Debug.logDebug("onBatteryGet= $batteryValue")
            // The serial was already matched by the receiver before this call.
            updateBatteryLevels(batteryValue)
        }

        fun onSpatialSoundData(data: String) {
            Debug.logDebug("onGetSpatialSoundData= $data")
            // Replies shorter than six characters are ignored.
            if(data.length < 6){
                return
            }
            val mode = panoramicSoundViewModel.parseSoundType(data)

            // The spatial row becomes visible with the first valid reply, and its label shows the
            // reported mode's name.
            getSpatialSoundManager().bindVisibility(viewBindings, spatialSoundHolder.apply { enable = true })

            //更新名字
            viewBindings.spitialSoundClose.text=panoramicSoundViewModel.getModeName(activity,mode,device?.model,device?.sn)


            // The selection is applied 100 ms later on the main handler, after the label update.
            getMainHandler().postDelayed(
                {
                    updateSpatialSelect(this@EarphoneFunctionShowFragmentNewUI, Ref.IntRef().apply { element = mode })
                },100)


        }

        /**
         * 查询当前版本号回调
         */
        fun onLatestVersion(versionInfo: String) {
            // Needs at least 14 characters. Every valid reply enables functions and updates an
            // open noise popup. Only the first one parses the version, checks for an upgrade and
            // runs the model-specific steps.
            if (!TextUtils.isEmpty(versionInfo)&&versionInfo.length>=14) {
              setFunctionsEnabled(true)
                if (getNoiseReducePopWindow().isShowing()){
                    getNoiseReducePopWindow().setVersionNum(versionInfo)
                }
                if (isInitialized) {
                    isInitialized = false
                    mVersionNum = earHeadSetViewModel.extractVersionCode(versionInfo).toString()
                    mVersionStr = earHeadSetViewModel.formatVersion(mVersionNum ?: "").toString().trim()
                    val number = mVersionStr?.replace(".", "")
                    Log.d(
                        tag,
                        "获取到最新版本号mVersionNum=$mVersionNum" +
                                " mVersionStr=$mVersionStr ,number = $number"
                    )
                    //传入版本号查看是否有最新包
                    checkFirmwareUpdate(mVersionNum ?: "")
                    if (SupportDeviceUtils.isBowieW04Supported(device?.model, mVersionStr)) {
                        Logger.d("$tag === 获取到最新版本号 请求喜马拉雅url")
                        requestProductProperty();
                        // Models that isBowieW04Supported accepts stop here, before the spatial
                        // sound and version storage steps.
                        return;
                    }
                    // For this single model, the dotless version decides whether spatial sound
                    // shows the movie option, and it is stored for isBassVersionAbove2008.
                    if (device?.model == "Valvodex Bass 1+") {
                        if (SupportDeviceUtils.isBass1PlusVersionSupported(
                                device?.model,
                                number
                            )
                        ) {
                            if (!showMovie) {
                                //显示3个item
                                showMovie = true;
                               initSpatialSound(showMovie)
                            } else {
                                Log.d(tag, "获取到最新版本号 已经显示3个item--------")
                            }
                        } else {
                            if (showMovie) {
                                showMovie = false;
                                initSpatialSound(showMovie)
                            } else {
                                Log.d(tag, "获取到最新版本号 已经显示2个item--------")
                            }
                        }
                        //存储版本号信息
                        MMKVUtils.putString(DEV_VERSION + device?.sn, number)
                    }
                }


            }
        }

        /**
         * An AA4301 reply applies tmpSelect to the selector and label. Other replies are shown
         * only while isSetting is set, which is then cleared. AA4300 shows the generic failure
         * popup. AA4302 and status 0A show the str_lhdc toast, 0B the str_ldac toast, 0C the
         * double connect toast and 0D the in-call toast. Each failure is reported as BA43 with its
         * code.
         */
        fun onSpatialSoundSettingBack(data: String) {
            Debug.logDebug("onSpatialSoundSettingBack= $data")
            dismissDialog()
            // Both timeouts are removed, the refreshTask posted by Setting and the timeoutRunnable
            // posted by onSpatialSoundSelected.
            getMainHandler().removeCallbacks(refreshTask)
            getMainHandler().removeCallbacks(timeoutRunnable)
            if (data.startsWith("AA4301")) {
                spatialSoundHolder.tmpSelect
                    ?.also {
                        viewBindings.spatialSoundSelector.setSelect(it)
                        viewBindings.spitialSoundClose.setText(panoramicSoundViewModel.getModeName(activity, getSpatialSoundManager().getModeAt(it), device?.model, device?.sn))
                    }
            } else {
                 if (isSetting) {
                    isSetting = false
                    if (data.startsWith("AA4300")) {
                        PopWindowUtils.showSetFieldPopWindow(requireContext())
                        reportSetFailed("BA43", "00")
                    } else if (data.startsWith("AA4302")) {
                        toastShow(getString(R.string.str_canot_setting_tip, getString(R.string.str_lhdc)))
                        reportSetFailed("BA43", "0A")
                    } else if (data.length >= 6 && data.substring(4, 6) == "0A") {
                        toastShow(
                            getString(
                                R.string.str_canot_setting_tip,
                                getString(R.string.str_lhdc)
                            )
                        )
                        reportSetFailed("BA43", "0A")
                    }
                    else if (data.length >= 6 && data.substring(4, 6) == "0B") {
                        toastShow(
                            getString(
                                R.string.str_canot_setting_tip,
                                getString(R.string.str_ldac)
                            )
                        )
                        reportSetFailed("BA43", "0B")
                    }else if (data.length >= 6 && data.substring(4, 6) == "0C") {
                        toastShow(R.string.double_connect_can_set)
                        reportSetFailed("BA43", "0C")
                    }else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                        toastShow(R.string.str_unable_set_on_call)
                        reportSetFailed("BA43", "0D")
                    }
                }
            }
        }

        fun onTimeQueryBack(data: String) {
            Debug.logDebug("onTimeQueryBack = $data")
            // Time sync runs only when the reply ends in 01 and a device is loaded.
            if (data.endsWith("01")) {
                device?.also {
                    with(WallpaperModel) { it.syncTime() }
                }
            }
        }

        fun handleEqChannelQuery(data: String) {
            Debug.logDebug("onEqChannelQueryBack = $data")
            // The reply's last two characters become defaultCode, and the EQ data is requested
            // again with it.
            defaultCode = data.substringSafe(data.length - 2, data.length)
            earHeadSetViewModel.requestByType(device?.model, device?.sn, defaultCode)
        }

        /**
         * Adds switch row 7 the first time, sets it from the last two characters (01 on, 00 off,
         * anything else unchanged) and redraws it.
         */
        fun handleAntiWindNoiseQuery(data: String) {
            Debug.logDebug("onGetAntiWindNoiseQueryData = $data")
            Log.d(logTag, "onGetAntiWindNoiseQueryData data : $data")

            functionManager.addSwitchFunction(getSpatialFunctionList(), 7)
            val holder = functionManager.switchFunctions[7]
            if (data.endsWith("01")) {
                holder?.isSelected = true
            } else if (data.endsWith("00")) {
                holder?.isSelected = false
            }

            functionManager.refreshSwitchItem(7, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * The status is in characters 4 and 5, and replies shorter than six characters count as
         * failures. 01 flips row 7. 0A and 0B on their matching models show a two-point popup
         * naming the codec and return. 0C and 0D show toasts. Anything else, including 0A or 0B on
         * other models, shows the generic failure popup. Every failure is reported under AA52.
         */
        fun handleAntiWindNoiseSetting(data: String) {
            Debug.logDebug("onGetAntiWindNoiseSettingData = $data")
            Log.d(logTag, "onGetAntiWindNoiseSettingData data : $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            var setData: String? = data
            if (data.length < 6) {
                setData = null
            }
            val status = setData?.substring(4, 6)
            if (status == "01") {
                val switchFunctionHolder = functionManager.switchFunctions[7]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
            } else {
                if (status == "0A") {
                    if (DeviceManager.isXDAirHp(device?.model)) {
                        val pop = "1、" + getString(
                            R.string.str_can_not_open_resistance_tip1,
                            "LHDC"
                        ) + "\n2、" + getString(
                            R.string.str_can_not_open_resistance_tip2,
                            "LHDC"
                        )
                        BasePopWindowManager.showSimpleContentPopup(
                            activity, getString(
                                R.string.str_can_not_open_resistance
                            ), pop, getString(R.string.str_confirm)
                        )
                        reportSetFailed("AA52", "0A")
                        functionManager.refreshSwitchItem(
                            7, this@EarphoneFunctionShowFragmentNewUI
                        )
                        return
                    }
                }
                if (status == "0B") {
                    if (DeviceManager.isMxs(device?.model)) {
                        val pop2 = "1、" + getString(
                            R.string.str_can_not_open_resistance_tip1,
                            "LDAC"
                        ) + "\n2、" + getString(
                            R.string.str_can_not_open_resistance_tip2,
                            "LDAC"
                        )
                        BasePopWindowManager.showSimpleContentPopup(
                            activity, getString(
                                R.string.str_can_not_open_resistance
                            ), pop2, getString(R.string.str_confirm)
                        )
                        reportSetFailed("AA52", "0B")
                        functionManager.refreshSwitchItem(
                            7, this@EarphoneFunctionShowFragmentNewUI
                        )
                        return
                    }
                }
                if (status == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSetFailed("AA52", "0C")
                } else if (status == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSetFailed("AA52", "0D")
                } else {
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSetFailed("AA52", "00")
                }
            }
            functionManager.refreshSwitchItem(7, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * TWS models with replies of at least eight characters get jump row 5, and everything else
         * gets row 4. Both rows open the same popup in onFunctionClick.
         */
        fun handleAtmosphereData(data: String) {
            Debug.logDebug("onGetAtmosphereData= $data")
            if (DeviceManager.isTWS(device?.model) && data.length >= 8) {
                functionManager.addJumpFunction(getFunctionList(), 5)
            } else {
                functionManager.addJumpFunction(getFunctionList(), 4)
            }
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
        }

        /**
         * Ignores empty replies and anything not starting with AA23. It adds switch row 3 the
         * first time and sets it from isFlagOn.
         */
        fun handleDelayModeQuery(data: String) {
            if (TextUtils.isEmpty(data)) return
            if (!data.startsWith("AA23")) return
            functionManager.addSwitchFunction(getSpatialFunctionList(), 3)
            Debug.logDebug("onGetDelayModeQueryData= $data")
            val switchFunctionHolder = functionManager.switchFunctions[3]
            switchFunctionHolder?.isSelected = earHeadSetViewModel.isFlagOn(data)
            functionManager.switchRecyclerManager.adapter.notifyItemChanged(
                getSpatialFunctionList().indexOf(functionManager.switchFunctions[3])
            )
        }

        /**
         * Ignores empty replies and anything not starting with AA24. An isFlagOn success flips row
         * 3. Otherwise status 0C shows the double connect toast, 0D the in-call toast, and
         * anything else, including short replies, the generic popup. Every failure is reported
         * under AA24.
         */
        fun handleDelayModeSetting(data: String) {
            if (TextUtils.isEmpty(data)) return
            if (!data.startsWith("AA24")) return
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            Debug.logDebug("onGetDelayModeSettingData 按键设置返回广播= $data")
            Log.d(logTag, "onGetDelayModeSettingData 按键设置返回广播= $data")
            if (earHeadSetViewModel.isFlagOn(data)) {
                val switchFunctionHolder = functionManager.switchFunctions[3]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
            } else if (data.length < 6 || data.substring(4, 6) != "0C") {
                if (data.length >= 6 && data.substring(4, 6) == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSetFailed("AA24", "0D")
                } else {
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSetFailed("AA24", "00")
                }
            } else {
                toastShow(R.string.double_connect_can_set)
                reportSetFailed("AA24", "0C")
            }
            functionManager.refreshSwitchItem(3, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Adds switch row 8 the first time and sets it from the last two characters (01 on, 00
         * off, anything else unchanged).
         */
        fun handleBassBoostQuery(data: String) {
            Debug.logDebug("onGetBassBoostQueryData = $data")
            functionManager.addSwitchFunction(getSpatialFunctionList(), 8)
            val holder = functionManager.switchFunctions[8]
            if (data.endsWith("01")) {
                holder?.isSelected = true
            } else if (data.endsWith("00")) {
                holder?.isSelected = false
            }
            functionManager.refreshSwitchItem(8, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Success (status 01) flips row 8. Failures are shown only while isSetting is set, and
         * isSetting is cleared first, so any later failure reply for the same request is silent.
         * Status 02 is reported as 0B. 0B shows its codec toast only on models that isT56 accepts,
         * and otherwise falls through to the generic popup.
         */
        fun handleBassBoostSetting(data: String) {
            Debug.logDebug("onGetBassBoostSettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            var setData: String? = data
            if (data.length < 6) {
                setData = null
            }
            val status = setData?.substring(4, 6)
            if (status == "01") {
                val switchFunctionHolder = functionManager.switchFunctions[8]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
                functionManager.refreshSwitchItem(
                    8, this@EarphoneFunctionShowFragmentNewUI
                )
            } else {
                if (!isSetting) {
                    return
                }
                isSetting = false
                if (status == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSetFailed("AA54", "0C")
                    return
                } else if (status == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSetFailed("AA54", "0D")
                    return
                }
                if (status == "02") {
                    toastShow(R.string.str_canot_open_cause_lhdc)
                    reportSetFailed("AA54", "0B")
                    return
                }
                if (status == "0B" && DeviceManager.isT56(device?.model)) {
                    val toastTxt = getString(
                        R.string.str_canot_setting_tip,
                        getString(R.string.str_ldac)
                    )
                    toastShow(toastTxt)
                    reportSetFailed("AA54", "0B")
                    return
                }
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailed("AA54", "00")
            }
        }

        fun onEarCheckQueryData(data: String) {
            Debug.logDebug("onGetEarCheckQueryData= $data")
            // Only models that isEarCheckSwitchModel accepts get row 1 added. For the others, a
            // row 1 already in the map is still updated.
            if (DeviceManager.isEarCheckSwitchModel(device?.model)) {
                functionManager.addSwitchFunction(
                    getSpatialFunctionList(),
                    1
                )
            }
            // Key 1 is the ear check switch. The query and setting handlers must use the same
            // keys: 1 ear check, 2 desktop, 4 emergency call, 5 low frequency, 6 each connect. A
            // missing key gives null, so the selection step is skipped.
            val earCheck =
                functionManager.switchFunctions[1]
            earCheck?.isSelected = earHeadSetViewModel.isStatusOn(data)
            functionManager.switchRecyclerManager.adapter.notifyItemChanged(getSpatialFunctionList().indexOf(functionManager.switchFunctions[1]))
        }

        /**
         * Adds the EQ jump row, stores the EQ name the presenter derives, and passes the raw reply
         * to the view model.
         */
        fun onEqQueryData(eqData: String) {
            Debug.logDebug("onGetEQQueryData= $eqData")
            functionManager.addJumpFunction(getFunctionList(), 1)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
            presenterCallback?.getEqName(device, eqData)?.let {
                earHeadSetViewModel.setEqValue(it)
            }
            earHeadSetViewModel.postReply(eqData)
        }

        /**
         * Characters 4 and 5 are hex: "AA2750" gives 0x50 = 80, which is then clamped and possibly
         * rounded by resolvePower. The value becomes main for Type0 and Type2, and Type2 also
         * copies it to device.electricQuantity. Type1 is left unchanged. A holder and a device
         * must exist, or the !! calls throw.
         */
        fun onElectricQuantityQueryData(electricQuantity: String) {
            Debug.logDebug("onGetElectricQuantityQueryData= $electricQuantity")
            val leftQueryElectric = electricQuantity.substring(4, 6).toInt(16)
            val leftConfirm = batteryManager.resolvePower(leftQueryElectric, earHeadSetViewModel, device!!.model)
            // holder赋值
            when (batteryHolder) {
                is BatteryHolder.Type0 -> {
                    (batteryHolder as BatteryHolder.Type0).main = leftConfirm
                }

                is BatteryHolder.Type1 -> {

                }

                is BatteryHolder.Type2 -> {
                    (batteryHolder as BatteryHolder.Type2).main = leftConfirm
                    device?.electricQuantity = leftConfirm
                }

                else -> {}
            }
            // view刷新
            batteryManager.bindBattery(viewBindings, batteryHolder!!, device?.model)
        }

        fun onNoiseReduceData(data: String) {
            Debug.logDebug("onGetNoiseReduce= $data")
            functionManager.addJumpFunction(getFunctionList(), 2)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
        }

        fun onGestureData(rspData: String) {
            Debug.logDebug("${tag} onGetGesture= $rspData")
            // Adds the gesture jump row. The adapter is refreshed by the next handler or
            // setFunctionsEnabled that notifies it.
            functionManager.addJumpFunction(getFunctionList(), 3)
        }

        /**
         * Sets switch row 2 from the AA3801 or AA3800 prefix. Any other reply only redraws.
         */
        fun onDeskTopQueryData(data: String) {
            Debug.logDebug("onGetDeskTopQueryData= $data")
            if (data.startsWith("AA3801")) {
                val desktopEntryIv = functionManager.switchFunctions[2]
                desktopEntryIv?.isSelected = true
            } else if (data.startsWith("AA3800")) {
                val desktopEntryIv = functionManager.switchFunctions[2]
                desktopEntryIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(2, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Sets switch row 4 from the last two characters. onRapidSettingData also flips row 4.
         */
        fun onDeskTopSettingQueryData(data: String) {
            Debug.logDebug("onGetDeskTopSettingData = $data")
            if (data.endsWith("01")) {
                val emergencyCallIv = functionManager.switchFunctions[4]
                emergencyCallIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val emergencyCallIv = functionManager.switchFunctions[4]
                emergencyCallIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(4, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Adds switch row 6 the first time and sets it from the last two characters.
         */
        fun onEachConnectQueryData(data: String) {
            Debug.logDebug("onGetEachConnectSetQueryData = $data")
            functionManager.addSwitchFunction(getSpatialFunctionList(), 6)
            if (data.endsWith("01")) {
                val doubleConnectIv = functionManager.switchFunctions[6]
                doubleConnectIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val doubleConnectIv = functionManager.switchFunctions[6]
                doubleConnectIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(6, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Adds switch row 5 the first time and sets it from the last two characters.
         */
        fun onLowFrequencyQueryData(data: String) {
            Debug.logDebug("onGetLowFrequencyQueryData = $data")
            functionManager.addSwitchFunction(getSpatialFunctionList(), 5)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[5]
                lowFrequencyIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val lowFrequencyIv = functionManager.switchFunctions[5]
                lowFrequencyIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(5, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * AA3901 flips row 2 and AA3900 reports a failure. Any other reply only redraws.
         */
        fun onDeskTopSettingResult(data: String) {
            Debug.logDebug("onGetDeskTopSettingData= $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (data.startsWith("AA3901")) {
                val deskTopSettingIv = functionManager.switchFunctions[2]
                deskTopSettingIv?.let {
                    it.isSelected = !it.isSelected
                }
            } else if (data.startsWith("AA3900")) {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailed("AA39", "00")
            }
            functionManager.refreshSwitchItem(2, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * A reply ending in 01 flips row 5. Status 0C or 0D shows its toast, and anything else
         * shows the generic popup. Every failure is reported under AA56.
         */
        fun onLowFrequencySettingResult(data: String) {
            Debug.logDebug("onGetLowFrequencySettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[5]
                lowFrequencyIv?.let {
                    it.isSelected = !it.isSelected
                }
            } else {
                if (data.length >= 6 && data.substring(4, 6) == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSetFailed("AA56", "0C")
                } else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSetFailed("AA56", "0D")
                }else{
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSetFailed("AA56", "00")
                }
            }
            functionManager.refreshSwitchItem(5, this@EarphoneFunctionShowFragmentNewUI)
        }

        /**
         * Only replies ending in 01 or 00 act. Any other reply neither redraws nor reports.
         */
        fun onEachConnectSettingResult(data: String) {
            Debug.logDebug("onGetEachConnectSettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[6]
                lowFrequencyIv?.let {
                    it.isSelected = !it.isSelected
                }
                functionManager.refreshSwitchItem(6, this@EarphoneFunctionShowFragmentNewUI)
            } else if (data.endsWith("00")) {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailed("AA58", "00")
            }
        }

        /**
         * An isStatusOn success flips row 1. Status 0C and 0D show their toasts, and anything else
         * shows the generic popup. Every failure is reported under AA26.
         */
        fun onEarCheckSettingResult(data: String) {
            Debug.logDebug("onGetEarCheckSettingData= $data")
            getMainHandler().removeCallbacks(refreshTask)
            dismissDialog()
            if (earHeadSetViewModel.isStatusOn(data)) {
                val earCheckIv = functionManager.switchFunctions[1]
                earCheckIv?.let {
                    it.isSelected = !it.isSelected
                }
                functionManager.refreshSwitchItem(1, this@EarphoneFunctionShowFragmentNewUI)
            } else if (data.length >= 6 && data.substring(4, 6) == "0C") {
                toastShow(R.string.double_connect_can_set)
                reportSetFailed("AA26", "0C")
            } else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                toastShow(R.string.str_unable_set_on_call)
                reportSetFailed("AA26", "0D")
            } else {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailed("AA26", "00")
            }
        }

        /**
         * A reply ending in 01 flips row 4 and one ending in 00 reports a failure. Any other reply
         * only redraws.
         */
        fun onRapidSettingData(value: String) {
            Debug.logDebug("onGetRapidSettingData = $value")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (value.endsWith("01")) {
                functionManager.switchFunctions[4]?.let {
                    val holder = it
                    holder.isSelected = !holder.isSelected
                }
            } else if (value.endsWith("00")) {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailed("AA50", "00")
            }
            functionManager.refreshSwitchItem(4, this@EarphoneFunctionShowFragmentNewUI)
        }

    }

    /**
     * Whether spatial sound currently shows the movie option, as far as onLatestVersion knows.
     * Only onLatestVersion changes it, and onEvent's own initSpatialSound call leaves it false.
     */
    private var showMovie: Boolean = false

    // Set while a bass boost, low frequency or spatial sound request waits for its answer.
    private var isSetting = false

    // Set while a switch request is out, so query() does not open a second loading dialog.
    private var isSet = false

    /**
     * Version code from the first valid version reply. It is sent to the OTA screen as ota_info.
     */
    private var mVersionNum: String? = null

    /**
     * Formatted, trimmed version text from that reply. Its dotless form drives the spatial and
     * support checks.
     */
    private var mVersionStr: String? = null

    // 空间音效设置的超时任务，收到设备回复后移除
    private val refreshTask: Runnable = Runnable { dismissDialog() }

    /**
     * Handlers that the switch rows reach through the function map. Most first check enabled and
     * Bluetooth. Then they show the loading dialog, arm refreshTask for 6 s, record the command
     * for failure reports and write it with 01 for on or 00 for off.
     */
    inner class Setting {
        fun setDeskTopSetting(checked: Boolean) {
            presenterCallback?.enableDeskTopSetting(checked)
        }

        fun setEarCheckOut(checked: Boolean) {
            presenterCallback?.setEarCheckOut(checked)
        }

        fun setEachConnect(checked: Boolean) {
            presenterCallback?.setEachConnect(checked)
        }

        fun setLowFrequency(checked: Boolean) {
            presenterCallback?.enableLowFrequency(checked)
        }

        /**
         * Shows a toast as a side effect when Bluetooth is off, so callers only need to return.
         */
        fun isBleEnabled(): Boolean {
            return if (Ble.getInstance().isBluetoothEnabled()) {
                true
            } else {
                toastShow(R.string.please_open_ble)
                false
            }
        }

        /**
         * Some models need both ears connected. Turning on where bass boost conflicts with EQ asks
         * for confirmation unless the EQ reply status is "00", and confirming always sends 01.
         * Turning off never asks.
         */
        fun setBassBoost(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isBowieBassBf1Model(model)) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            if (DeviceManager.isBassBoostMutexWithEq(device?.model) && isSelect) {
                if (earHeadSetViewModel.getReplyStatus() != "00") {
                    showConfirmDialog(R.string.str_mutex_bassboost_with_eq) {
                        sendCommandBa54("01")
                    }
                    return
                }
            }
            sendCommandBa54(if (isSelect) "01" else "00")
        }

        /**
         * Turning on where needCloseEq applies and the EQ reply status is not "00" asks to close
         * EQ first. Confirming sends BA5601, and turning off sends BA5600 directly.
         */
        fun setSwitchWithEqCheck(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            if (isSelect) {
                device?.sn?.let { sn ->
                    if (DeviceManager.needCloseEq(device?.model) && earHeadSetViewModel.getReplyStatus() != "00") {
                        BasePopWindowManager.showFullContentSinglePopup(
                            activity,
                            getString(R.string.str_close_eq),
                            null,
                            getString(R.string.str_cancel),
                            getString(R.string.str_sure)
                        ) {
                            sendCommandBa56(sn, "01")
                        }
                        return
                    }
                    sendCommandBa56(sn, "01")
                }
            } else {
                device?.sn?.let { sendCommandBa56(it, "00") }
            }
        }

        /**
         * Without a serial nothing happens, not even the dialog. Otherwise it sets isSetting so
         * that handleBassBoostSetting shows failures.
         */
        fun sendCommandBa54(mode: String) {
            device?.sn?.let { sn ->
                showDialog()
                getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA54)
                // Only the BA43, BA54 and BA56 paths set isSetting = true.
                isSetting = true
                BluetoothDataWriteManager.write(
                    device?.model,
                    "${CMD_BA54}$mode",
                    sn
                )
            }
        }

        /**
         * Some models need both ears connected. The dialog and timeout start before the serial
         * check, and the write needs a serial.
         */
        fun setDualConnectFunction(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isM2sUltraModel(model)) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            showDialog()
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA52)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA52}01" else "${CMD_BA52}00",
                    sn
                )
            }
        }

        /**
         * Asks for confirmation whenever switch row 9 is missing or off, and sends only after
         * confirming. Once the row is on, the change is sent directly. Both paths write the same
         * command.
         */
        fun setLdacEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return

            val holder = functionManager.switchFunctions[9]
            if (holder == null || !holder.isSelected) {
                showConfirmDialog(R.string.str_dialog_open_ldac) {
                    showDialog()
                    getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                    device?.sn?.let { sn ->
                        setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA75)
                        BluetoothDataWriteManager.write(
                            device?.model,
                            if (isSelect) "${CMD_BA75}01" else "${CMD_BA75}00",
                            sn
                        )
                    }
                }
                return
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA75)
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA75}01" else "${CMD_BA75}00",
                    sn
                )
            }
        }

        /**
         * Works like setLdacEnabled, but gated on switch row 10 with its own confirmation text and
         * command.
         */
        fun setLhdcEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val holder = functionManager.switchFunctions[10]
            if (holder == null || !holder.isSelected) {
                showConfirmDialog(R.string.str_dialog_open_lhdc) {
                    showDialog()
                    getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                    setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA77)
                    device?.sn?.let { sn ->
                        BluetoothDataWriteManager.write(
                            device?.model,
                            if (isSelect) "${CMD_BA77}01" else "${CMD_BA77}00",
                            sn
                        )
                    }
                }
                return
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA77)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA77}01" else "${CMD_BA77}00",
                    sn
                )
            }

        }

        /**
         * Some models need both ears connected. The mode is written through GestureBleManager, and
         * BA24 is recorded for failure reports.
         */
        fun setGestureEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isBowieEliSportModel(model)) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA24)
            GestureBleManager.getInstance().setMode(if (isSelect) "01" else "00", device?.sn,device?.model)
        }

        /**
         * Writes the in-ear detection state through GestureBleManager, recording BA26 for failure
         * reports.
         */
        fun setInEarModeEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA26)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            GestureBleManager.getInstance()
                .setInEarDetection(device?.sn, if (isSelect) "01" else "00",device?.model)
        }

        fun setBa50Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA50)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA50}01" else "${CMD_BA50}00",
                    sn
                )
            }
        }

        fun setBa39Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA39)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA39}01" else "${CMD_BA39}00",
                    sn
                )
            }
        }

        fun setBa58Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA58)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA58}01" else "${CMD_BA58}00",
                    sn
                )
            }
        }

        /**
         * The caller supplies the serial. It sets isSetting so that failure replies are shown.
         */
        fun sendCommandBa56(sn: String, mode: String) {
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            isSetting = true
            setPendingValue(this@EarphoneFunctionShowFragmentNewUI, CMD_BA56)
            BluetoothDataWriteManager.write(
                device?.model,
                "${CMD_BA56}$mode",
                sn
            )
        }

    }

    fun initContentView(): Int {
        return R.layout.fragment_earphone_function_show_new
    }

    /**
     * Command prefixes. A setting appends 01 or 00, so switching BA56 on writes "BA5601".
     */
    private val CMD_BA56 = "BA56"
    private val CMD_BA58 = "BA58"
    private val CMD_BA39 = "BA39"
    private val CMD_BA26 = "BA26"
    private val CMD_BA24 = "BA24"
    private val CMD_BA50 = "BA50"
    private val CMD_BA52 = "BA52"
    private val CMD_BA54 = "BA54"
    private val CMD_BA77 = "BA77"
    private val CMD_BA75 = "BA75"
    /**
     * Built in onEvent. syncEarConnectState redraws it while it is showing.
     */
    var callFindDialog: CallFindDialog1? = null

    fun updateSwitchItemRenameState(position: Int, renameAble: Boolean) {
    }
}
