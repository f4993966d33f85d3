/*
 * Runs the settings screen for the currently selected earphone: it renames, unbinds or
 * factory-resets the device, offers firmware upgrades and opens related pages. On start it reads
 * the device from DeviceInfoModule, fills the views and sends a batch of query commands through
 * the view model, repeating the version query until OTA info arrives. Device replies come back by
 * two routes: local broadcasts handled by actionReceiver, and DistributionNetBean events handled
 * by receiveBleResponseMsg. Both routes drop anything whose serial number differs from the current
 * device, then show or hide rows and set switches from the two status characters after the
 * four-character reply prefix. Shared state such as otaInfo, deviceVersion, doubleConnect and
 * hasNewVersion is written by these handlers and read later when the user opens the upgrade or
 * call-number pages.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.getClassSimpleName
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceLocalCacheDataManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.Utils
import com.valvodex.ble.api.BleApi
import io.reactivex.rxjava3.core.Flowable
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarphoneSettingV2Binding
import com.ralbenia.intelligent.service.AiRecordForegroundService
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.widget.ScheduledShutdownPopWindow
import com.ralbenia.intelligent.view.adapter.ColorSelectBean
import com.ralbenia.intelligent.view.callback.IEarPhoneSettingCallBack
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindowV2
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.fragment.sversion.SVersionManager
import com.ralbenia.intelligent.view.manager.TuyaManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPhoneSettingImpl
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.substringSafe

/**
 * ARouter opens this screen by the path below, so other modules depend on that exact string.
 */
@Route(
    path = "/control_center/activities/headphones/EarPhoneSettingV2Activity",
    name = "耳机设置页"
)
/**
 * Passes no real view to the base presenter (getView returns null); all device traffic goes
 * through headViewModel and the injected ARouter services.
 */
class EarPhoneSettingV2Activity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityEarphoneSettingV2Binding? = null

    private lateinit var scrollView: ScrollView
    private lateinit var rlModel: RelativeLayout
    private lateinit var model: TextView
    private lateinit var rlName: RelativeLayout
    private lateinit var nameTitle: TextView
    private lateinit var name: TextView
    private lateinit var edit: ImageView
    private lateinit var rlCall: LinearLayout
    private lateinit var tvCallState: TextView
    private lateinit var versionRl: RelativeLayout
    private lateinit var version: TextView
    private lateinit var oveal: ImageView
    private lateinit var arrow: ImageView
    private lateinit var rlRestoreFactory: RelativeLayout
    private lateinit var tvRestoreFactory: TextView
    private lateinit var ivRestoreFactory: ImageView
    private lateinit var rlHelpAndFeed: RelativeLayout
    private lateinit var tvHelpAndFeed: TextView
    private lateinit var rlProductSpecification: RelativeLayout
    private lateinit var tvProductSpecification: TextView
    private lateinit var ivProductSpecification: ImageView
    private lateinit var rlUnbind: RelativeLayout
    private lateinit var unbindDeviceText: TextView
    private lateinit var unbindArrow: ImageView
    private lateinit var sversionRl: RelativeLayout
    private lateinit var wallpaperRl: RelativeLayout
    private lateinit var colorRl: RelativeLayout
    private lateinit var tvColor: TextView
    private lateinit var rlFindEar: RelativeLayout
    /**
     * Main-looper handler, created in initData, that schedules the factory-reset timeout; it is
     * null until then, so postDelayed and removeCallbacks before initData do nothing.
     */
    var handler: Handler? = null
    private lateinit var guideRl: RelativeLayout
    private lateinit var clLeftRightAdapter: ConstraintLayout
    private lateinit var sbLeftRightAdapter: DisTouchAbleSwitchButton
    private lateinit var clEarCheck: ConstraintLayout
    private lateinit var sbEarCheckTitle: DisTouchAbleSwitchButton
    /**
     * Snapshot of DeviceInfoModule's current device taken in onInitView; every serial-number
     * filter and command in this screen uses it.
     */
    private var device: DevicesDTO? = null
    private var bleApi: BleApi? = null
    private var callBack: IEarPhoneSettingCallBack? = null
    /**
     * Set only by updateFirmwareHint and cleared after a successful upgrade; while false, tapping
     * the version row shows a toast and does not navigate.
     */
    private var hasNewVersion = false
    /**
     * Taken from the AA44 reply and passed to the call-number page as its initial switch state.
     */
    private var callSwitchOn = false
    private var tempDevice: DevicesDTO? = null
    private var currentVersion: String? = null
    private var firmwareInfo: FirmwareInfoBean? = null
    private var versionPair: Pair<String, String>? = null

    /**
     * Filled by ARouter.getInstance().inject in onInitView; it stays null before that, and the
     * safe calls then skip the request.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    @Autowired
    @JvmField
    var deviceShareServices: DeviceShareServices? = null
    /**
     * Tracks whether both earbuds are connected, from battery and disconnect broadcasts and the
     * OTA info; it is forwarded to the upgrade page.
     */
    private var doubleConnect = false

    /**
     * Handle of the version-query polling in startPolling; it is disposed before a new poll
     * starts, when polling ends and in onDestroy.
     */
    private var timerDisposable: Disposable? = null

    private var scheduledShutdownPopup: ScheduledShutdownPopWindow? = null

    private var renamePopup: CenterWithEditPopWindowV2? = null

    private val logTag = "EarPhoneSettingActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_earphone_setting_v2
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.earPhoneSettingPage()
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * The views are looked up first because every later step touches the lateinit fields; device
     * must be read before initData, which fills the views from it and starts the device queries.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        // Bound to the layout's root_view only for the views not cached as fields, such as
        // clEarShutdown.
        binding = ActivityEarphoneSettingV2Binding.bind(findViewById(R.id.root_view))
        Logger.d(logTag + "onInitView")
        initViews()
        enableDialog = false
        // Injects the @Autowired services; loadQuickGuide and the click handlers rely on
        // mControlServices being set by this call.
        ARouter.getInstance().inject(this)
        // The version row stays hidden until handleHardUpgrade receives usable OTA info.
        versionRl.visibility = View.GONE
        device = DeviceInfoModule.getInstance().currentDevice
        initData()
        registerActionReceiver()
        observeViewModel()
        initEvent()
        // Hands the current device, scroll view and sVersionLiveData to sVersionManager; later
        // AA70 replies post new values into the same live data.
        sVersionManager.bindView(
            DeviceInfoModule.getInstance().currentDevice,
            scrollView,
            sVersionLiveData,
            versionPair,
            this
        )
        // Asks for wallpaper data only for models that DeviceManager reports as wallpaper-capable;
        // the AA59 reply then reveals wallpaperRl.
        if (device?.model?.let { DeviceManager.isWallpaperSupported(it) } == true) {
            device?.let {
                WallpaperModel.run { it.queryWallpaperData() }
            }
        }
        // Queries the S-version only for models that DeviceManager reports support it; the AA70
        // reply handled in receiveBleResponseMsg consumes the answer.
        device?.model?.let {
            if (DeviceManager.supportsSVersion(it)) {
                device?.let {
                    WallpaperModel.run { it.queryVersion() }
                }
            }
        }
        // Fetches guide data from the network; the guide row becomes visible only if the server
        // returns guide pages.
        loadQuickGuide()
        Logger.d(logTag + " sVersionManager.init")
    }

    /**
     * Pair of resource version and wallpaper index, taken from the ten-character AA59 reply,
     * forwarded to the wallpaper page.
     */
    private val wallpaperValue = MutableLiveData<Pair<Short, Byte>>()

    /**
     * Wires every row click; most rows only navigate, while unbind, version, restore and rename
     * first check device state or ask for confirmation.
     */
    override fun onEvent() {
        findViewById<ImageView>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }

        // Before any AA59 reply arrives, both values are missing and the page receives "-1" for
        // each.
        wallpaperRl.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/WallpaperSettingActivity")
                .withString("wallPaperIndex", "${wallpaperValue.value?.second?.toInt() ?: -1}")
                .withString("resVersionParam", "${wallpaperValue.value?.first?.toInt() ?: -1}")
                .navigation()
        }

        // A shared device (shared == 1) is removed from the user's share list instead of unbound,
        // so the confirmation text and the request differ.
        rlUnbind.setTriggerClick {
            val str = if (device?.shared == 1) {
                resources.getString(R.string.str_delete_device)
            } else {
                resources.getString(R.string.str_unbind_device)
            }
            ValvoDexNewUIPopWindow(
                this,
                PopWindowType.FullContentBtnNewStylePopWindow(
                    str,
                    "",
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_sure),
                    { popup ->
                        popup.dismiss()
                    },
                    { popup ->
                        showDialog()
                        // showDialog runs before either request; each request's success or error
                        // callback dismisses the dialog.
                        if (device?.shared == 1) {
                            unbindSharedDevice()
                        } else {
                            unBindDevice()
                        }
                        popup.dismiss()
                    },
                    PopWindowPar(Gravity.CENTER, false, false),
                    null
                )
            ).showPopWindow()

        }
        // Turns off automatic reconnect before leaving for an upgrade page, then picks the page by
        // model.
        versionRl.setTriggerClick {
            // Autoconnect is switched off before it is known whether a newer version exists, so it
            // is also off after the "already newest" toast.
            Ble.getInstance().setAutoConnect(false)
            BuriedPointUtils.reportDeviceOta(device?.model!!)
            // Models the view model accepts go to the single-ear upgrade page; two named models
            // have their own pages; all others use the public version page.
            val jumpPath = if (headViewModel.isSupportedModel(device?.model)) {
                "/control_center/activities/headphones/SingleEarUpgradeActivity"
            } else if ("Valvodex Storm 1" == device?.model) {
                "/control_center/activities/EarBesUpgradeActivity1"
            } else if ("Valvodex Inspire XP1" == device?.model) {
                "/control_center/activities/EarBesUpgradeActivity2"
            } else {
                "/control_center/activities/EarPublicVersionActivity"
            }

            // hasNewVersion comes from updateFirmwareHint; without it the user only sees a toast
            // and no navigation happens.
            if (!hasNewVersion) {
                toastShow(R.string.cur_newest_version)
            } else {
                Log.e(logTag, "jumpPath = ${jumpPath}")
                // For models that need the check, doubleConnect is refreshed from DeviceInfoModule
                // just before launch rather than relying on the broadcast-driven value.
                if (DeviceManager.isDoubleConnectCheckRequired(device?.model)) {
                    doubleConnect = DeviceInfoModule.getInstance().isDoubleEarConnect
                }
                // Request code 1 makes onActivityResult read the upgrade result; the displayed
                // version text and raw otaInfo go along with the firmware info.
                ARouter.getInstance().build(jumpPath)
                    .withSerializable("version_info_flag", firmwareInfo)
                    .withBoolean("new_version_flag", hasNewVersion)
                    .withString("current_version_flag", version.text.toString())
                    .withString("ota_info", otaInfo)
                    .withBoolean("double_connect", doubleConnect)
                    .navigation(this@EarPhoneSettingV2Activity, 1)
            }

        }

        edit.setOnClickListener { showRenameDialog() }

        name.setOnClickListener { showRenameDialog() }
        // Restoring defaults is refused with a toast when both earbuds are not connected and the
        // model requires it; Bowie W04 gets the same check when its version is supported.
        rlRestoreFactory.setOnClickListener {
            if (!DeviceInfoModule.getInstance().isDoubleEarConnect && DeviceManager.requiresDoubleEarConnect(
                    device?.model
                )
            ) {
                toastShow(R.string.double_connect_can_set)
                return@setOnClickListener
            }
            if (!DeviceInfoModule.getInstance().isDoubleEarConnect && SupportDeviceUtils.isBowieW04Supported(
                    device?.model,
                    deviceVersion
                ) && device?.model == "Bowie W04"
            ) {
                toastShow(R.string.double_connect_can_set)
                return@setOnClickListener
            }
            ValvoDexNewUIPopWindow(
                this,
                PopWindowType.FullContentBtnPopWindow(
                    getString(R.string.restore_default_operation_settings_tit),
                    "",
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    { popup ->
                        popup.dismiss()
                    },
                    { popup ->
                        showDialog()
                        // Sends BA37 and arms a 6000 ms timeout; if no factory-restoration
                        // broadcast cancels it in time, timeoutRunnable dismisses the dialog and
                        // reports a failure.
                        headViewModel.writeRawData("BA37", device?.sn!!, device?.model!!)
                        handler?.postDelayed(timeoutRunnable, 6000)
                        popup.dismiss()
                    },
                    PopWindowPar(Gravity.CENTER, false, false),
                    null
                )
            ).showPopWindow()

        }
        // Chinese locales open the manual PDF viewer with the device's des appended; other locales
        // use the model-based info URL.
        rlProductSpecification.setTriggerClick {
            var url: String
            if (LanguageUtils.isChinese()) {
                url = H5LinkUtil.manualPdfViewerUrl() + device?.des
            } else {
                url = H5LinkUtil.useInfomationUrl(device?.model)
            }
            ARouter.getInstance()
                .build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.product_manual))
                .withString("p_webview_url", url)
                .navigation()
        }
        rlHelpAndFeed.setOnClickListener {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(device))
                .navigation()
        }
        // Request code 5 lets onActivityResult show the result text returned by the call-number
        // page.
        rlCall.setOnClickListener {
            ARouter.getInstance()
                .build("/control_center/activities/CallNumSettingActivity")
                .withBoolean("call_num_switch_sate", callSwitchOn)
                .withString("call_phone_num", callPhoneNum)
                .navigation(this@EarPhoneSettingV2Activity, 5)
        }
        colorRl.setOnClickListener {
            ARouter.getInstance()
                .build("/control_center/activities/ColorSettingActivity")
                .navigation()
        }
        rlFindEar.setOnClickListener {
            ARouter.getInstance()
                .build("/control_center/activities/headphones/FindEarPhoneActivity")
                .navigation()
        }
        guideRl.setOnClickListener { openQuickGuide() }
        binding?.clEarShutdown?.setTriggerClick {
            scheduledShutdownPopup?.showPopup()
        }
    }

    /**
     * Firmware info is stored and, when the view model finds it compatible with the model and
     * current version, shown as an upgrade hint; any error string becomes a toast.
     */
    private fun observeViewModel() {
        headViewModel.getRequest().firmwareLiveData.observe(this) { data: FirmwareInfoBean? ->
            if (data != null) {
                firmwareInfo = data
                dismissDialog()
                if (headViewModel.isVersionCompatible(
                        device?.model,
                        firmwareInfo?.versionName,
                        currentVersion
                    )
                ) {
                    updateFirmwareHint(firmwareInfo!!)
                }
            }
        }
        // Every error also dismisses the progress dialog opened by the request that failed.
        headViewModel.getRequest().errorLiveData.observe(this) { s: String ->
            dismissDialog()
            toastShow(s)
        }
    }

    /**
     * Removes a device that was shared to this user; on success it posts an UnBindBean, clears
     * local caches, stops AI recording and finishes with RESULT_OK.
     */
    private fun unbindSharedDevice() {
        if (device == null) return
        // acceptState 1 and the share id as a string form the body sent through getShareInfo.
        val request = ShareDealRequest().apply {
            acceptState = 1
            ids = device?.shareId.toString()
        }

        (this.deviceShareServices
            ?.getShareInfo(GsonUtils.toJson(request)) as Flowable<Any>?)
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }

                // isUnbind is set on DeviceInfoModule before the event is posted, so receivers of
                // UnBindBean can already read it.
                override fun onSuccess(o: Any?) {
                    DeviceInfoModule.getInstance().isUnbind = true
                    EventBus.getDefault().post(UnBindBean().apply {
                        tag = "unbind_tag"
                        sn = device?.sn
                    })

                    if (device != null) {
                        releaseBleConnection()
                        dismissDialog()
                    }

                    if (DeviceManager.isSupportAi(device?.model)) {
                        clearAiLocalCache()
                    }
                    clearGestureCache()
                    clearOtherCache()
                    stopAiRecording()
                    finishActivity()
                }
            })
    }

    /**
     * Unbinds an owned device through mControlServices, then posts the unbind event, clears
     * caches, removes the Tuya device if the model has one, and finishes.
     */
    private fun unBindDevice() {
        (mControlServices?.unbindDeviceClearingData(device?.uniqSn, device?.model) as Flowable<Any>?)
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                // Performs inline the same cleanup as the shared-device path, plus the Tuya
                // removal step.
                override fun onSuccess(`object`: Any?) {
                    DeviceInfoModule.getInstance().isUnbind = true
                    val unBindBean = UnBindBean()
                    unBindBean.tag = "unbind_tag"
                    unBindBean.sn = device?.sn
                    EventBus.getDefault().post(unBindBean)
                    BluetoothDataWriteManager.connect(device?.model, device?.sn)
                    BuriedPointUtils.reportUnbindDevice(device?.model + "_" + UserLoginData.getLoginInfo().accountInfo.account)
                    if (DeviceManager.isSupportAi(device?.model)) {
                        clearAiLocalCache()
                    }
                    // Same gesture cache key as clearGestureCache: serial, model and suffix joined
                    // by Utils.concatThree.
                    MMKVUtils.removeKey(Utils.concatThree(device?.sn, device?.model, "gesture_data_json_v2"))
                    DeviceLocalCacheDataManager.getInstance()
                        .clearNotShowAgain(device?.model, device?.sn)
                    if (TuyaManager.isTuyaSupportDevice(device?.model)) {
                        TuyaManager.removeDevice(TuyaManager.getDevice())
                    }
                    stopAiRecording()
                    dismissDialog()
                    finishActivity()
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }
            })
    }

    /**
     * Loads per-model parameters; only a response with non-empty operate_guidepage is cached and
     * makes the guide row visible.
     */
    private fun loadQuickGuide() {
        (mControlServices?.getModelParams(device?.model) as Flowable<EqRegulationBean>?)
            ?.compose(bindToLifecycle<EqRegulationBean>())
            ?.subscribe(object : RxSubscriber<EqRegulationBean?>() {
                override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                    // With a null bean or an empty guide list the row stays hidden and nothing is
                    // cached.
                    if (eqRegulationBean == null || eqRegulationBean.operate_guidepage.isNullOrEmpty()) return
                    val quickGuideData =
                        DeviceInfoModule.getInstance().quickGuideData
                    quickGuideData.put(
                        device?.model, eqRegulationBean
                    )
                    guideRl.visibility = View.VISIBLE
                }

                override fun onError(ex: ResponseThrowable) {}
            })
    }

    /**
     * Opens the guide only when loadQuickGuide has cached a non-null bean for this model in the
     * shared map.
     */
    private fun openQuickGuide() {
        val quickGuideDataBeans = DeviceInfoModule.getInstance().quickGuideData
        if (quickGuideDataBeans.isNullOrEmpty() || !quickGuideDataBeans.containsKey(device?.model) || quickGuideDataBeans[device?.model] == null) {
            return
        }
        ARouter.getInstance()
            .build("/control_center/activities/headphones/QuickGuideActivityV2")
            .withSerializable("guide_video_v2", quickGuideDataBeans[device?.model])
            .withString("guide_device_model_v2", device?.model)
            .withBoolean("guide_just_show", true)
            .withString("guide_device_sn_v2", device?.sn)
            .navigation()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The pending factory-reset timeout is removed first so it cannot fire on a destroyed
     * activity.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(timeoutRunnable)
        // Exceptions from unregistering, such as when the receiver is not registered, are
        // swallowed.
        try {
            unregisterReceiver(actionReceiver)
            timerDisposable?.dispose()
            timerDisposable = null
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Returns with null data are ignored completely, so none of the request-code branches run for
     * them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(logTag + " onSubScribeActivityResult------")
        if (data == null) return
        when (requestCode) {
            // Any return from the upgrade page with data finishes this screen, whether or not the
            // upgrade succeeded; success only updates the visible version first.
            1 -> {
                Logger.d("升级成功返回：onActivityResult")
                if (data.getBooleanExtra("is_ungrade_success_flag", false)) {
                    hasNewVersion = false
                    oveal.visibility = View.GONE
                    //升级成功后，更新当前版本信息
                    if (firmwareInfo != null) {
                        version.text = ("V" + firmwareInfo!!.versionName)
                    }
                }
                finish()
            }

            // Compares the returned name with deviceName ignoring case; a different name updates
            // the current device and the label, and a ResetNameBean is posted whenever the name is
            // non-null.
            2 -> {
                val nick = data.getStringExtra("device_name")
                Logger.d("名称修改返回：" + nick)
                if (!deviceName.equals(nick, ignoreCase = true)) {
                    DeviceInfoModule
                        .getInstance()
                        .currentDevice
                        .setName(nick)
                    BuriedPointUtils.reportDeviceNameEdit()
                    name.text = nick
                }

                if (nick != null) {
                    EventBus.getDefault().post(ResetNameBean(nick))
                }
            }

            // Shows the call-number page's result text unchanged; a missing extra leaves the label
            // as it was.
            5 -> {
                val result =
                    data.getStringExtra("call_num_set_result_code")
                if (result != null) {
                    tvCallState.text = (result)
                }
            }
        }
    }

    /**
     * Registers actionReceiver for the device broadcasts it handles; it is unregistered in
     * onDestroy.
     */
    private fun registerActionReceiver() {
        val filter = IntentFilter().apply {
            addAction("hard_upgrad_action")
            addAction("send_device_msg")
            addAction("send_disConnect_state")
            addAction("ear_detection_switch_query_action")
            addAction("ear_detection_switch_set_action")
            addAction("model_query_action")
            addAction("model_set_action")
            addAction("ear_factory_restoration_action")
        }
        // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so the receiver is not exported to
        // other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(actionReceiver, filter)
        }
    }

    /**
     * Raw OTA string from the last hard-upgrade broadcast; startPolling stops once it is
     * non-empty, and it is passed to the upgrade page.
     */
    private var otaInfo: String = ""
    /**
     * Lets only the first valid OTA broadcast update the version row and request firmware info;
     * later ones only overwrite otaInfo.
     */
    private var awaitingOtaInfo = true

    /**
     * Each broadcast overwrites otaInfo, even with a short or empty value, but the version is
     * parsed only from a string of at least 14 characters while awaitingOtaInfo is still true.
     */
    private fun handleHardUpgrade(intent: Intent) {
        otaInfo = intent.getStringExtra("hard_upgrad_data") ?: ""
        if (!TextUtils.isEmpty(otaInfo) && otaInfo.length >= 14 && awaitingOtaInfo) {
            awaitingOtaInfo = false
            versionRl.visibility = View.VISIBLE
            // currentVersion is the raw code for comparisons; deviceVersion is the formatted form
            // that is shown and sent with the firmware request.
            currentVersion = headViewModel.extractVersionCode(otaInfo)
            deviceVersion = headViewModel.formatVersion("$currentVersion").toString().trim()
            version.text = ("V$deviceVersion")
            doubleConnect = !callBack!!.isValid(otaInfo)
            checkFirmwareVersion("$currentVersion")
        }
    }

    /**
     * Fires 6 seconds after BA37 is sent unless a factory-restoration broadcast removes it first;
     * it reports AA37 with result FF.
     */
    private val timeoutRunnable = Runnable {
        dismissDialog()
        reportEarSetResult("AA37", "FF")
    }

    /**
     * Dispatches device broadcasts by action after checking that the device_sn extra matches the
     * current device.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var sn = intent.getStringExtra("device_sn") ?: ""
            val action = intent.action
            // Broadcasts for another serial number or with no action are dropped before any branch
            // runs.
            if (sn != device?.sn || action == null) return

            when (action) {
                "hard_upgrad_action" -> safeCall {
                    handleHardUpgrade(intent)
                }

                "send_device_msg" -> {
                    val msg = intent.getStringExtra("device_battery")
                    Logger.d(this.getClassSimpleName() + msg)
                    if (sn == device?.sn) {
                        doubleConnect = callBack?.isChecked(msg)!!
                    }
                    Logger.d(this.getClassSimpleName() + "isDoubleConnect1:" + doubleConnect)
                }

                "send_disConnect_state" -> {
                    if (sn == device?.sn) {
                        doubleConnect = false
                    }
                    Logger.d(this.getClassSimpleName() + "isDoubleConnect2:" + doubleConnect)
                }

                "ear_detection_switch_query_action" -> {
                    val data = intent.getStringExtra("ear_detection_switch_query_key") ?: ""
                    handleEarDetectionQuery(data)
                }

                "ear_detection_switch_set_action" -> {
                    val data = intent.getStringExtra("ear_detection_switch_set_key") ?: ""
                    handleEarDetectionSetting(data)
                }

                "ear_factory_restoration_action" -> {
                    handler?.removeCallbacks(timeoutRunnable)
                    dismissDialog()
                    val data = intent.getStringExtra("ear_factory_restoration_set_key")
                    data?.takeIf { it.length >= 6 }?.let {
                        val isv = it.substringSafe(4, 6)
                        if (isv != "01") {
                            val errorCode = it.takeIf { it.length >= 4 }?.substring(0, 4)
                            EarSetFailedUtil.showSetFailedPopWindow(
                                this@EarPhoneSettingV2Activity,
                                device?.model,
                                device?.sn,
                                errorCode,
                                isv
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits a reply into the first four characters (code) and characters 4 to 6 (status); only
     * status "01" counts as success, for example "AA4A01", while "AA4A00" shows the failure popup
     * with code "AA4A" and status "00". Shorter inputs give null parts and count as failure.
     */
    private fun parseEarSetResultData(
        data: String,
        onSuccess: () -> Unit,
        onFailure: (String?, String?) -> Unit
    ) {
        data.let {
            val isv = if (it.length >= 6) it.substring(4, 6) else null
            val errorCode = if (it.length >= 4) it.substring(0, 4) else null
            if (isv == "01") {
                onSuccess()
            } else {
                EarSetFailedUtil.showSetFailedPopWindow(
                    this,
                    device?.model,
                    device?.sn,
                    errorCode,
                    isv
                )
                onFailure(errorCode, isv)
            }
        }
    }

    /**
     * Shows or hides the ear-detection row by model, then checks the switch only when the status
     * pair is "01"; a reply shorter than six characters unchecks it.
     */
    fun handleEarDetectionQuery(data: String) {
        Debug.logDebug("onGetEarCheckQueryData= $data")
        val isv = if (data.length >= 6) data.substring(4, 6) else null
        if (DeviceManager.isEarCheckHidden(device?.model)) {
            clEarCheck.visibility = View.GONE
        } else {
            clEarCheck.visibility = View.VISIBLE
        }
        sbEarCheckTitle.isChecked = (isv == "01")
    }

    /**
     * A successful set re-sends the gesture query through writeGestureData; a failure shows the
     * popup inside parseEarSetResultData and the empty lambda does nothing more.
     */
    fun handleEarDetectionSetting(data: String) {
        Debug.logDebug("onGetEarCheckSettingData= $data")
        parseEarSetResultData(data, {
            device?.sn?.let {
                headViewModel.writeGestureData(it, device?.model)
            }
        }, { _, _ -> })
    }

    /**
     * Handles replies delivered by EventBus on the main thread, keyed by their four-character
     * prefix, after matching the serial number ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBleResponseMsg(distributionNetBean: DistributionNetBean) {
        // Without a current serial number, every reply is ignored.
        val sn = device?.sn ?: return
        if (!sn.equals(distributionNetBean.sn, true)) return
        Log.e(logTag, "receiveBleResponseMsg data = ${distributionNetBean.data}")
        when {
            // The restore row appears only when the AA36 payload parses as switched on; it is
            // never hidden here.
            distributionNetBean.data.startsWith("AA36") -> {
                if (BleCommandUtil.parseSwitchOn(distributionNetBean.data)) {
                    rlRestoreFactory.visibility = View.VISIBLE
                }
            }

            distributionNetBean.data.startsWith("AA44") -> {
                // The status byte after the first 4 characters is compared to "01", so "AA4401"
                // and a longer payload such as "AA440100" turn the call switch on.
                if (distributionNetBean.data.length >= 6) {
                    val str = distributionNetBean.data.substring(4, 6)
                    if (str == "01") {
                        callSwitchOn = true
                        // Sends BA46 while the switch is on; AA46 replies, handled below, set
                        // callPhoneNum and the call label.
                        headViewModel.writeRawData("BA46", device?.sn!!, device?.model!!)
                    } else {
                        callSwitchOn = false
                        tvCallState.text = (resources.getString(R.string.time_off))
                    }
                }
            }

            // Everything after the four-character prefix goes through callBack.getValue; a null
            // result leaves callPhoneNum empty.
            distributionNetBean.data.startsWith("AA46") -> {
                if (distributionNetBean.data.length > 4) {
                    val callNum = distributionNetBean.data.substring(4)
                    callPhoneNum = callBack?.getValue(callNum) ?: ""
                    tvCallState.text = (callPhoneNum)
                }
            }

            // Needs exactly 10 characters, read as decimal text: "AA59012303" gives resource
            // version 123 and index 3.
            distributionNetBean.data.startsWith("AA59") -> {
                if (distributionNetBean.data.length == 10) {
                    wallpaperValue.value =
                        distributionNetBean.data.substring(4, 8).toShort() to
                                distributionNetBean.data.substring(8, 10).toByte()
                    wallpaperRl.visibility =
                        if (wallpaperValue.value != null && DeviceManager.isWallpaperSupported(device?.model!!)
                        ) View.VISIBLE else View.GONE
                }
            }

            // Needs exactly 12 characters: "AA7000120034" gives the pair (12, 34), which is posted
            // to sVersionLiveData and bound to sversionRl through headVersionManager.
            distributionNetBean.data.startsWith("AA70") -> {
                if (distributionNetBean.data.length == 12) {
                    sVersionLiveData.value =
                        distributionNetBean.data.substring(4, 8).toShort() to distributionNetBean.data.substring(
                            8,
                            12
                        ).toShort()
                    headVersionManager.bindView(
                        DeviceInfoModule.getInstance().currentDevice,
                        sversionRl,
                        sVersionLiveData,
                        null,
                        this
                    )
                }
            }

            // AA3F replies report the left-right adaptive state; AA4A replies answer a set
            // request.
            distributionNetBean.data.startsWith("AA3F") -> {
                handleEarAdaptiveStatus(distributionNetBean.data)
            }

            distributionNetBean.data.startsWith("AA4A") -> {
                handleEarAdaptiveSetting(distributionNetBean.data)
            }

            distributionNetBean.data.startsWith("AA9A") -> {

            }

            distributionNetBean.data.startsWith("AA9B") -> {

            }
        }
    }

    /**
     * RESULT_OK tells the caller that the device was removed.
     */
    private fun finishActivity() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Forwards the command code and result text, together with this device's model and serial, to
     * EarSetFailedUtil.
     */
    private fun reportEarSetResult(code: String, rst: String) {
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, code, rst)
    }

    /**
     * Key built by Utils.concatThree from the serial, the model and "gesture_data_json_v2".
     */
    private fun clearGestureCache() {
        MMKVUtils.removeKey(Utils.concatThree(device?.sn, device?.model, "gesture_data_json_v2"))
    }

    /**清除AI语言缓存*/
    private fun clearAiLocalCache() {
        // Each key is model, then serial, then suffix, with a missing model or serial replaced by
        // nothing.
        MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}${"ai_guide_key"}")  //清除智能助手数据缓存
        MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}${"ai_face_to_face_guide_key"}")   //清除AI面对面翻译缓存
        MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}${"ai_simultaneous_guide_key"}")  //清除AI同声传译缓存
        MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}${"ai_face_to_face_model"}") //清除AI面对面翻译模式记录
    }

    /**
     * Calls BluetoothDataWriteManager.connect for this device and reports the unbind together with
     * the logged-in account.
     */
    private fun releaseBleConnection() {
        BluetoothDataWriteManager.connect(device?.model, device?.sn)
        BuriedPointUtils.reportUnbindDevice(device?.model + "_" + UserLoginData.getLoginInfo()?.accountInfo?.account)
    }

    private fun clearOtherCache() {
        DeviceLocalCacheDataManager.getInstance().clearNotShowAgain(device?.model, device?.sn)
    }

    /**
     * Stops recording and its foreground service only when the shared recorder is recording for
     * this model and serial.
     */
    fun stopAiRecording() {
        val single = AiRecordBaseVmSingle.instance
        if (single.isRecording(device?.model, device?.sn)) {
            single.stopRecording()
            AiRecordForegroundService.stopService(this)
        }
    }

    /**
     * Marks an upgrade only when the server version is non-empty and newer than currentVersion; it
     * never clears the flag itself.
     */
    private fun updateFirmwareHint(bean: FirmwareInfoBean) {
        if (!TextUtils.isEmpty(bean.versionName) && headViewModel.isUpgradeAvailable(
                bean.versionName,
                currentVersion
            )
        ) {
            hasNewVersion = true
            oveal.visibility = View.VISIBLE
        }
    }

    /**
     * Any AA3F reply makes the adaptive row visible; the switch is checked only for status "01".
     */
    private fun handleEarAdaptiveStatus(data: String) {
        Debug.logDebug("onEarsAdaptive= $data")
        val isv = if (data.length >= 6) data.substring(4, 6) else null
        clLeftRightAdapter.visibility = View.VISIBLE
        sbLeftRightAdapter.isChecked = (isv == "01")
    }

    /**
     * Success re-sends the BA3F query so that the AA3F reply refreshes the switch; any other
     * status shows the failure popup with the first four characters as code.
     */
    private fun handleEarAdaptiveSetting(data: String) {
        Debug.logDebug("onEarsAdaptive= $data")
        val isv = if (data.length >= 6) data.substring(4, 6) else null
        if (isv == "01") {
            device?.sn?.let { headViewModel.writeBa3f(it, device?.model) }
            return
        }
        val errorCode = if (data.length >= 4) data.substring(0, 4) else null
        EarSetFailedUtil.showSetFailedPopWindow(this, device?.model, device?.sn, errorCode, isv)
    }

    /**
     * Creates the BLE handle, callback and handler before any device query, because
     * syncDeviceStatus and the factory-reset timeout depend on them.
     */
    fun initData() {
        bleApi = Ble.getInstance()
        callBack = EarPhoneSettingImpl()
        val model = ""
        val deviceName = ""
        handler = Handler(Looper.getMainLooper())
        // Labels are cleared first, so they stay blank when there is no current device.
        this.model.text = model
        name.text = deviceName
        //更新设备信息
        if (device != null) {
            name.text = (device?.name)
            this.model.text = (device?.model)
            this.deviceName = device?.name ?: ""
            // A fresh DevicesDTO goes to callBack.onDeviceChanged together with the current
            // device.
            tempDevice = DevicesDTO()
            tempDevice?.let { callBack?.onDeviceChanged(it, device) }
            syncDeviceStatus()
            // Shared devices show the delete label, hide the rename row and restyle the model row
            // as a standalone item.
            if (device?.shared == 1) {
                unbindDeviceText.text =
                    (getString(R.string.delete_device))
                rlName.visibility = View.GONE
                rlModel.setBackgroundResource(R.drawable.ear_set_item_bg_all)
            }
            rlProductSpecification.visibility =
                if (device?.des == null || device?.des?.isEmpty() == true) View.GONE
                else View.VISIBLE
            // Help and feedback is shown only when feedback equals 0.
            rlHelpAndFeed.visibility = if (device?.feedback == 0) View.VISIBLE else View.GONE
            refreshEarColor(device!!)
        }
    }

    /**
     * Updates the name label from any ResetNameBean, including the ones this screen posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        name.text = resetNameBean.name
    }

    /**
     * On "e8_connect_state" the call row is hidden while the earbuds are disconnected; otherwise
     * all status queries are sent again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(eventStr: String) {
        if ("e8_connect_state" == eventStr) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                rlCall.visibility = View.GONE
            } else {
                syncDeviceStatus()
            }
        }
    }

    /**
     * Does nothing unless BLE is enabled and the device has a serial; then it starts version
     * polling and sends the status queries, two of them only for models that support them.
     */
    private fun syncDeviceStatus() {
        if (bleApi?.isBleEnable() != true) return
        if (device == null) return
        val sn = device?.sn ?: return
        startPolling()
        headViewModel.writeBa19(sn, device?.model)
        headViewModel.writeRawData("BA36", sn, device?.model!!)
        if (DeviceManager.isBa9aSupported(device?.model)) {
            headViewModel.writeBa9a(sn, device?.model)
        }
        if (DeviceManager.isEarAdaptiveSupported(device?.model)) {
            headViewModel.writeBa3f(sn, device?.model)
        }
        headViewModel.writeRawData("BA44", sn, device?.model!!)
        headViewModel.writeGestureData(sn, device?.model)
    }

    /**
     * Any earlier poll is disposed first, so repeated calls from syncDeviceStatus never leave two
     * timers running.
     */
    private fun startPolling() {
        var count = 0
        timerDisposable?.dispose()
        timerDisposable = null

        // retry the version query up to 3 times until OTA info arrives
        timerDisposable = Observable.interval(5, 10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With a 5-second delay and 10-second period, ticks come at 5, 15, 25 and 35
                // seconds: the first three re-send BA19 while otaInfo is empty, and the fourth
                // disposes the timer; any tick after otaInfo arrives stops it at once.
                if (TextUtils.isEmpty(otaInfo) && count < 3) {
                    count++
                    device?.let { dev ->
                        headViewModel.writeBa19(dev.sn, dev.model)
                    }
                } else {
                    timerDisposable?.dispose()
                    timerDisposable = null
                }
            }
    }

    /**
     * Recomputes the color label from the current device when a color selection event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeEarColor(selectBean: ColorSelectBean) {
        Logger.d(logTag + " changeEarColor" + " color_key value : ${selectBean.color} isSelect ${selectBean.isSelect}")
        device?.let { refreshEarColor(it) }
    }

    /**
     * Runs only for color-query models while the earbuds are connected and smallColor lies outside
     * 1..11; a stored selection wins, otherwise the first color of the model's list is used when
     * the list has more than one entry.
     */
    private fun refreshEarColor(device: DevicesDTO) {
        try {
            val validColorCode = device.smallColor
            val isSmallColorOutOfRange = validColorCode !in 1..11
            if (DeviceManager.isColorQueryDevice(device.model) && !DeviceInfoModule.getInstance().isEarpodDisconnect && isSmallColorOutOfRange) {
                // The stored value is a ColorSelectBean in JSON; a malformed value throws and is
                // logged by the catch below.
                val colorKey = MMKVUtils.getString("ear_color_${device.sn}")
                var colorCode = 0
                if (colorKey == null) {
                    val earColorList = DeviceInfoModule.getInstance().earColorList
                    val earColorListBean = earColorList?.find {
                        it.model == device.model && it.child != null
                    }
                    if (earColorListBean != null && earColorListBean.child != null) {
                        // With one or no colors the code stays 0 and the color row stays hidden.
                        if (earColorListBean.child!!.size > 1) {
                            colorCode = earColorListBean.child!!.get(0).color
                            colorRl.visibility = View.VISIBLE
                        }
                        Logger.d(logTag + " color_key: 0001")
                    }
                } else {
                    colorRl.visibility = View.VISIBLE
                    colorCode = Gson().fromJson(colorKey, ColorSelectBean::class.java).color
                    Logger.d(logTag + " color_key: 0002 colorCode " + colorCode)
                }
                Logger.d(logTag + " color_key:ear_color_${device.sn} colorCode " + colorCode)
                tvColor.text =
                    EarDataResolveManager.getColorName(colorCode)
            }
        } catch (e: Exception) {
            Logger.d(logTag + " getEarColorString" + " Exception e: ${e.message}")
        }
    }

    /**
     * Requests firmware info only when parseFirstDigit gives a value of 0 or more; the request
     * uses deviceVersion, not the argument.
     */
    private fun checkFirmwareVersion(version: String) {
        val i = headViewModel.parseFirstDigit(version)
        if (i >= 0) {
            Logger.d(logTag + "--获取固件信息-->" + i)
            device?.model?.let {
                headViewModel.requestVersion(it, deviceVersion)
            }
        }
    }

    /**
     * Only the "restory_finish_flag" string closes the progress dialog; other string events are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeDialog(finishFlag: String) {
        if ("restory_finish_flag" == finishFlag) {
            dismissDialog()
        }
    }

    /**
     * Last known device name, compared ignoring case to skip renames that change nothing.
     */
    private var deviceName: String = ""

    /**
     * Formatted firmware version from the OTA info, empty until handleHardUpgrade runs; it is used
     * for the Bowie W04 check and the firmware request.
     */
    private var deviceVersion: String = ""

    private var callPhoneNum: String = ""

    /**
     * ViewModel
     */
    private val headViewModel: EarHeadSetViewModel by viewModels()
    private val sVersionManager: SVersionManager by lazy {
        SVersionManager()
    }
    private val headVersionManager: HeadVersionManager by lazy {
        HeadVersionManager()
    }
    /**
     * Holds the two S-version numbers from AA70 replies; both version managers observe it.
     */
    private val sVersionLiveData = MutableLiveData<Pair<Number, Number>?>()

    /**
     * Must run before anything that touches the lateinit view fields, or those accesses throw.
     */
    private fun initViews() {
        scrollView = findViewById(R.id.scrollView)
        rlModel = findViewById(R.id.rl_model)
        model = findViewById(R.id.model)
        rlName = findViewById(R.id.rl_name)
        nameTitle = findViewById(R.id.name_title)
        name = findViewById(R.id.name)
        edit = findViewById(R.id.edit)
        rlCall = findViewById(R.id.rl_call)
        tvCallState = findViewById(R.id.tv_call_state)
        versionRl = findViewById(R.id.version_rl)
        version = findViewById(R.id.version)
        oveal = findViewById(R.id.oveal)
        arrow = findViewById(R.id.arrow)
        rlRestoreFactory = findViewById(R.id.rl_restore_factory)
        tvRestoreFactory = findViewById(R.id.tv_restore_factory)
        ivRestoreFactory = findViewById(R.id.iv_restore_factory)
        rlHelpAndFeed = findViewById(R.id.rl_help_and_feed)
        tvHelpAndFeed = findViewById(R.id.tv_help_and_feed)
        rlProductSpecification = findViewById(R.id.rl_product_specification)
        tvProductSpecification = findViewById(R.id.tv_product_specification)
        ivProductSpecification = findViewById(R.id.iv_product_specification)
        rlUnbind = findViewById(R.id.rl_unbind)
        unbindDeviceText = findViewById(R.id.unbind_device)
        unbindArrow = findViewById(R.id.unbind_arrow)
        sversionRl = findViewById(R.id.sversion_rl)
        wallpaperRl = findViewById(R.id.wallpaper_rl)
        colorRl = findViewById(R.id.color_rl)
        tvColor = findViewById(R.id.tv_color)
        rlFindEar = findViewById(R.id.rl_find_ear)
        clLeftRightAdapter = findViewById(R.id.cl_left_right_adapter)
        sbLeftRightAdapter = findViewById(R.id.sb_left_right_adapter)
        clEarCheck = findViewById(R.id.cl_ear_check)
        sbEarCheckTitle = findViewById(R.id.sb_ear_check_title)
        guideRl = findViewById(R.id.guide_rl)
    }

    /**
     * Each switch sends the opposite of its current checked state and ignores taps while the
     * earbuds are disconnected; the switches are set again only by device replies.
     */
    private fun initEvent() {
        sbLeftRightAdapter.setOnCheck {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) return@setOnCheck
            // A checked switch sends "BA4A00" and an unchecked one sends "BA4A01".
            val desFlag = !sbLeftRightAdapter.isChecked
            val value = if (desFlag) "BA4A01" else "BA4A00"
            Logger.d("$logTag desFlag $desFlag value $value")
            device?.let { device ->
                device.sn?.let {
                    headViewModel.writeCommand(
                        it, device.model, value
                    )
                }
            }
        }
        // Passes the inverted checked state to setGestureEnabled; ear-detection replies then set
        // the switch.
        sbEarCheckTitle.setOnCheck {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) return@setOnCheck
            val desFlag = !sbEarCheckTitle.isChecked
            Logger.d("$logTag desFlag $desFlag desFlag $desFlag")
            device?.let { device ->
                device.sn?.let {
                    headViewModel.setGestureEnabled(
                        it, device.model, desFlag
                    )
                }
            }
        }
    }

    /**
     * The popup is built once and reused, but its title and text are reset from the current name
     * label on each open.
     */
    private fun showRenameDialog() {
        if (renamePopup == null) {
            renamePopup = CenterWithEditPopWindowV2(this).apply {
                setRtRight(getString(R.string.str_save))
                setRtLeft(getString(R.string.str_cancel))
                setOnRightBtnClickListener { nickname ->
                    Logger.d("nickname = $nickname")
                    modifyNickName(nickname!!)
                }
            }
        }
        renamePopup?.setTitle(getString(R.string.str_rename))
        renamePopup?.setEditContent(name.text.toString())
        // 安全地检查和操作 renamePopup
        renamePopup?.let {
            if (!it.isShow) {
                it.show()
            }
        }
    }

    /**
     * Empty names show an inline error and names equal to deviceName, ignoring case, just close
     * the popup; only other names reach the server.
     */
    fun modifyNickName(nickName: String) {
        if (TextUtils.isEmpty(nickName)) {
            renamePopup?.showError(getString(R.string.self_define_name_is_not_empty))
            return
        } else if (deviceName.equals(nickName, ignoreCase = true)) {
            renamePopup?.dismiss()
            return
        }
        showDialog()
        (mControlServices?.renameDevice(device?.sn, nickName, device?.model) as Flowable<Any>?)
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                // On success the name is stored locally and on the shared current device, and both
                // rename events are posted so other screens refresh.
                override fun onSuccess(o: Any?) {
                    dismissDialog()
                    renamePopup?.dismiss()
                    EventBus.getDefault().post(DeviceRenameEvent(true))
                    deviceName = nickName
                    name.text = nickName
                    DeviceInfoModule.getInstance().currentDevice.name = nickName
                    BuriedPointUtils.reportDeviceNameEdit()
                    EventBus.getDefault().post(ResetNameBean(nickName))
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }
            })
    }
}
