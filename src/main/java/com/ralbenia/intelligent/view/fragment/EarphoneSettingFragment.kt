/*
 * A settings screen for one paired earphone. On every resume it rebuilds the current device from
 * DeviceInfoModule, fills the name and model rows, and sends Bluetooth query commands through the
 * activity-scoped EarHeadSetViewModel. Replies come back two ways. Local broadcasts reach
 * upgradeReceiver with the firmware version, connection state and factory-reset status. EventBus
 * delivers DistributionNetBean switch and call-number replies, plus sticky
 * EarPhoneActivityResultEvent results from screens launched here. The first qualifying version
 * broadcast starts a server lookup, and its firmwareLiveData result may flag an upgrade that the
 * version row then opens. Unbinding or deleting a shared device goes through router-injected
 * services, then posts UnBindBean and finishes the activity.
 */
package com.ralbenia.intelligent.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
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
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.event.EarPhoneActivityResultEvent
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.EarPhoneActivity
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.callback.IEarPhoneSettingCallBack
import com.ralbenia.intelligent.view.fragment.sversion.SVersionManager
import com.ralbenia.intelligent.view.fragment.wallpaper.bindWallpaperView
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPhoneSettingImpl
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.substringSafe
import io.reactivex.rxjava3.core.Flowable

/**
 * 描述: 耳机设置页
 */
class EarphoneSettingFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Prepended to Logger messages with no separator, so onResume logs
     * "EarphoneSettingFragmentonResume".
     */
    private val logTag = "EarphoneSettingFragment"
    private lateinit var frameLayout: FrameLayout
    private lateinit var scrollView: ScrollView
    private lateinit var modelLayout: RelativeLayout
    private lateinit var modelText: TextView
    private lateinit var modelNameDivider: LinearLayout
    private lateinit var nameLayout: RelativeLayout
    private lateinit var nameTitleText: TextView
    private lateinit var nameText: TextView
    private lateinit var editIcon: ImageView
    private lateinit var callLayout: LinearLayout
    private lateinit var callStateText: TextView
    private lateinit var versionLayout: RelativeLayout
    private lateinit var versionText: TextView
    private lateinit var overlayIcon: ImageView
    private lateinit var arrowIcon: ImageView
    private lateinit var restoreFactoryLayout: RelativeLayout
    private lateinit var restoreFactoryText: TextView
    private lateinit var restoreFactoryIcon: ImageView
    private lateinit var helpAndFeedLayout: RelativeLayout
    private lateinit var helpAndFeedText: TextView
    private lateinit var productSpecLayout: RelativeLayout
    private lateinit var productSpecText: TextView
    private lateinit var productSpecIcon: ImageView
    private lateinit var unbindLayout: RelativeLayout
    private lateinit var unbindText: TextView
    private lateinit var unbindArrow: ImageView
    private lateinit var guideLayout: RelativeLayout

    /**
     * Binds every lateinit view field from rootView; touching any of them before this runs throws
     * UninitializedPropertyAccessException, so onInitView calls it first.
     */
    private fun initViews() {
        val root = rootView
        frameLayout = root.findViewById(R.id.fl)
        scrollView = root.findViewById(R.id.scrollView)
        modelLayout = root.findViewById(R.id.rl_model)
        modelText = root.findViewById(R.id.model)
        modelNameDivider = root.findViewById(R.id.model_name_divider)
        nameLayout = root.findViewById(R.id.rl_name)
        nameTitleText = root.findViewById(R.id.name_title)
        nameText = root.findViewById(R.id.name)
        editIcon = root.findViewById(R.id.edit)
        callLayout = root.findViewById(R.id.rl_call)
        callStateText = root.findViewById(R.id.tv_call_state)
        versionLayout = root.findViewById(R.id.version_rl)
        versionText = root.findViewById(R.id.version)
        overlayIcon = root.findViewById(R.id.oveal)
        arrowIcon = root.findViewById(R.id.arrow)
        restoreFactoryLayout = root.findViewById(R.id.rl_restore_factory)
        restoreFactoryText = root.findViewById(R.id.tv_restore_factory)
        restoreFactoryIcon = root.findViewById(R.id.iv_restore_factory)
        helpAndFeedLayout = root.findViewById(R.id.rl_help_and_feed)
        helpAndFeedText = root.findViewById(R.id.tv_help_and_feed)
        productSpecLayout = root.findViewById(R.id.rl_product_specification)
        productSpecText = root.findViewById(R.id.tv_product_specification)
        productSpecIcon = root.findViewById(R.id.iv_product_specification)
        unbindLayout = root.findViewById(R.id.rl_unbind)
        unbindText = root.findViewById(R.id.unbind_device)
        unbindArrow = root.findViewById(R.id.unbind_arrow)
        guideLayout = root.findViewById(R.id.guide_rl)
    }

    // 设备model
    private var device: HomeAllBean.DevicesDTO? = null

    // 蓝牙api
    private var bleApi: BleApi? = null

    // sVersion升级管理
    private val versionManagerLazy by lazy {
        // Created on first access, which happens in onInitView only when the host is
        // EarPhoneActivity and a current device exists.
        SVersionManager()
    }
    /**
     * Replaced by a new EarPhoneSettingImpl in initData on each resume; the receiver dereferences
     * it with !!, so it must be set before version or device-message broadcasts arrive.
     */
    private var callback: IEarPhoneSettingCallBack? = null

    // 是否升级
    private var hasNewVersion: Boolean = false

    /**
     * A fresh empty DevicesDTO made in initData and passed as the first argument to
     * callback.onDeviceChanged, with the real device as the second.
     */
    private var placeholderDevice: HomeAllBean.DevicesDTO? = null

    // 当前设备固件版本
    private var firmwareVersion: String? = null

    // 固件升级信息
    private var firmwareInfo: FirmwareInfoBean? = null
    /**
     * Raw hard_upgrad_data of the latest matching version broadcast, forwarded to the upgrade
     * screen as ota_info.
     */
    private var otaInfo = ""
    /**
     * Lets only the first qualifying version broadcast fill the version row and start the firmware
     * query; nothing sets it back to true, so later broadcasts only refresh otaInfo.
     */
    private var versionCheckPending = true
    /**
     * Formatted version without the "V" prefix; used for the server version request and the Bowie
     * W04 restore check.
     */
    private var currentVersion = ""

    // 是否双连接
    private var doubleConnect = false

    // 设备名称
    private var deviceName: String? = null
    /**
     * Scoped to the hosting activity, so the LiveData observed here and the Bluetooth writes are
     * shared with other fragments of that activity.
     */
    private val viewModelLazy by activityViewModels<EarHeadSetViewModel>()

    /**
     * Created on the first onResume and kept; the reset timeout is posted and removed through it.
     */
    var handler: Handler? = null

    /**
     * Filled from AA46 replies and passed to CallNumSettingActivity; stays empty until such a
     * reply arrives.
     */
    private var callPhoneNum = ""
    /**
     * Set from the AA44 status byte and passed to CallNumSettingActivity as the switch state.
     */
    private var callNumSwitchOn = false

    /**
     * Plain field so the generated injector can assign it; null until ARouter inject runs in
     * onInitView.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    /**
     * Used only by requestShareDeletion; injected the same way as mControlServices.
     */
    @JvmField
    @Autowired
    var deviceShareServices: DeviceShareServices? = null

    /**
     * Registered on the activity in onInitView and unregistered in onDestroy. Every intent whose
     * device_sn extra differs from device.sn is dropped, and a missing extra becomes "". While
     * device is still null (before initData finishes) even that "" fails to match null, so all
     * broadcasts are ignored.
     */
    private val upgradeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val deviceSn = intent.getStringExtra("device_sn") ?: ""
            if (deviceSn != device?.sn) return
            when (action) {
                "hard_upgrad_action" -> {
                    safeCall {
                        otaInfo = intent.getStringExtra("hard_upgrad_data").orEmpty()
                        // The length test needs at least 14 characters; a shorter payload is
                        // skipped without clearing versionCheckPending, so a later complete one
                        // can still fill the row.
                        if (!TextUtils.isEmpty(otaInfo) && otaInfo.length >= 14 && versionCheckPending) {
                            versionCheckPending = false
                            versionLayout.visibility = View.VISIBLE
                            // The view model extracts the version code from the payload, then
                            // formats it for display; for example a formatted "1.2.3" is shown as
                            // "V1.2.3" and kept in currentVersion.
                            firmwareVersion = viewModelLazy.extractVersionCode(otaInfo)
                            currentVersion = viewModelLazy.formatVersion(firmwareVersion.toString() + "").toString().trim()
                            versionText.text = "V$currentVersion"
                            //判断双连接
                            doubleConnect = !(callback?.isValid(otaInfo)!!)
                            queryFirmwareInfo(firmwareVersion.toString() + "")
                        }
                    }
                }
                "send_device_msg" -> {
                    // This local deviceName shadows the field and holds the device_battery extra,
                    // which callback.isChecked turns into the double-connect flag.
                    val deviceName = intent.getStringExtra("device_battery")
                    Logger.d(logTag + deviceName)
                    if (deviceSn == device?.sn) {
                        doubleConnect = callback?.isChecked(deviceName)!!
                    }
                    Logger.d(logTag + "isDoubleConnect1:" + doubleConnect)
                }
                "send_disConnect_state" -> {
                    if (deviceSn == device?.sn) {
                        doubleConnect = false
                    }
                    Logger.d(logTag + "isDoubleConnect2:" + doubleConnect)
                }
                "ear_factory_restoration_action" -> {
                    // The reply cancels the 6-second timeout posted by onRestoreFactoryClick, so
                    // timeoutRunnable does not also report an FF failure.
                    handler?.removeCallbacks(timeoutRunnable)
                    dismissDialog()
                    val feedbackData = intent.getStringExtra("ear_factory_restoration_set_key")
                    // The status is characters 4 and 5, hence the minimum length of 6; for example
                    // "AA370C" yields "0C".
                    if (feedbackData != null && !TextUtils.isEmpty(feedbackData) && feedbackData.length >= 6) {
                        when (feedbackData.substringSafe(4, 6)) {
                            "0C" -> {
                                //双连接不能设置
                                ToastUtils.show(R.string.double_connect_can_set)
                                reportSetFailure("AA37", "0C")

                                return
                            }

                            "0D" -> {
                                //通话中无法设置
                                ToastUtils.show(R.string.str_unable_set_on_call)
                                reportSetFailure("AA37", "0D")
                                return
                            }

                            "00" -> {
                                // Status "00" shows the failure pop-up and is reported like the
                                // other refusals; every other status ends here with only the
                                // dialog dismissed.
                                PopWindowUtils.showSetFieldPopWindow(requireContext())
                                reportSetFailure("AA37", "00")
                                return
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Navigates only when requestQuickGuideData has stored a non-null entry for this model;
     * otherwise the tap does nothing.
     */
    private fun jumpToQuickGuide() {
        val quickGuideData = DeviceInfoModule.getInstance().quickGuideData
        if (quickGuideData != null && quickGuideData.containsKey(device?.model)) {
            if (quickGuideData[device?.model] != null) {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/QuickGuideActivityV2")
                    .withSerializable("guide_video_v2", quickGuideData[device?.model])
                    .withString("guide_device_model_v2", device?.model)
                    .withBoolean("guide_just_show", true)
                    .withString("guide_device_sn_v2", device?.sn)
                    .navigation()
            }
        }
    }

    /**
     * Opens the rename screen with request code 2; onSubScribeActivityResult handles the returned
     * name under that code.
     */
    private fun onEditNameClick(view: View?) {
        ARouter.getInstance()
            .build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name", nameText.text.toString())
            .withString("device_sn", device?.uniqSn)
            .withString("device_model", device?.model)
            .navigation(activity, 2)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        Logger.d("${logTag}onInitView")
        initViews()
        // Fills mControlServices and deviceShareServices; it must run before initData on resume,
        // because the unbind, share-delete and quick-guide requests read those fields.
        ARouter.getInstance().inject(this)
        rootView.findViewById<View>(R.id.iv_right_icon).visibility = View.GONE
        // Hidden until the first version broadcast of at least 14 characters makes it visible.
        versionLayout.visibility = View.GONE
        registerUpgradeReceiver()
        observeLiveData()
        rootView.findViewById<View>(R.id.title_bar_underline).visibility = View.GONE
        // The wallpaper and version manager are bound only when hosted by EarPhoneActivity with a
        // current device; in any other case both are skipped.
        val activity = requireActivity() as? EarPhoneActivity
        if (activity != null && DeviceInfoModule.getInstance().currentDevice != null) {
            val rootView = this.rootView
            rootView.bindWallpaperView(
                activity.getStatusData(),
                DeviceInfoModule.getInstance().currentDevice,
                this
            )
            versionManagerLazy.bindView(
                DeviceInfoModule.getInstance().currentDevice,
                rootView,
                activity.getVersionInfo(),
                activity.getInfoPair(),
                this
            )
            Logger.d("$logTag sVersionManager.init")
        }
    }

    private fun observeLiveData() {
        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed.
        viewModelLazy.getRequest().firmwareLiveData.observe(this) { firmwareInfoBean ->
            onFirmwareInfoChanged(firmwareInfoBean)
        }
        viewModelLazy.getRequest().errorLiveData.observe(this) { msg ->
            showErrorToast(msg)
        }
    }

    /**
     * Null results are ignored. A non-null one is stored for the upgrade screen and closes the
     * loading dialog, and the upgrade marker appears only if the model-compatibility check and
     * showUpgradeAvailable both pass.
     */
    private fun onFirmwareInfoChanged(firmwareInfoBean: FirmwareInfoBean?) {
        if (firmwareInfoBean != null) {
            this.firmwareInfo = firmwareInfoBean
            dismissDialog()
            if (viewModelLazy.isVersionCompatible(
                    device?.model,
                    firmwareInfo?.versionName,
                    firmwareVersion
                )
            ) {
                showUpgradeAvailable(firmwareInfo!!)
            }
        }
    }

    /**
     * Server errors close the loading dialog before showing the message.
     */
    private fun showErrorToast(msg: String) {
        dismissDialog()
        toastShow(msg)
    }

    /**
     * Eight actions are registered, but onReceive acts only on four of them; the other four arrive
     * and fall through the when. On Android 13 and later the receiver is flagged not exported, so
     * other apps cannot deliver to it.
     */
    private fun registerUpgradeReceiver() {
        val upgradeFilter = IntentFilter()
        upgradeFilter.addAction("hard_upgrad_action")
        upgradeFilter.addAction("send_device_msg")
        upgradeFilter.addAction("send_disConnect_state")
        upgradeFilter.addAction("ear_detection_switch_query_action")
        upgradeFilter.addAction("ear_detection_switch_set_action")
        upgradeFilter.addAction("model_query_action")
        upgradeFilter.addAction("model_set_action")
        upgradeFilter.addAction("ear_factory_restoration_action")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(
                upgradeReceiver,
                upgradeFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            // With no attached activity nothing is registered; onDestroy's unregister then throws,
            // which its empty catch absorbs.
            activity?.let {
                it.registerReceiver(
                    upgradeReceiver,
                    upgradeFilter
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("${logTag}onResume")
        // Reloading here refreshes device data after returning from the rename, call-number or
        // upgrade screens.
        initData()
    }

    override fun onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which this try absorbs.
        try {
            activity?.unregisterReceiver(upgradeReceiver)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    private fun initData() {
        // callback is replaced on every resume; handler is created once and kept.
        bleApi = Ble.getApi()
        callback = EarPhoneSettingImpl()
        handler = handler ?: Handler(Looper.getMainLooper())

        lifecycleScope.launch(Dispatchers.Main) {
            // The device is rebuilt from the JSON of DeviceInfoModule's current device on a
            // background dispatcher, then the UI is updated back on Main.
            withContext(Dispatchers.Default) {
                val gson = Gson()
                val json = gson.toJson(DeviceInfoModule.getInstance().currentDevice)
                device = GsonUtils.fromJson(json, HomeAllBean.DevicesDTO::class.java)
            }
            // Cleared first so that a null device leaves blank rows instead of values from a
            // previous resume.
            modelText.text = ""
            nameText.text = ""
            device?.let {
                nameText.text = it.name
                modelText.text = it.model
                deviceName = it.name
                placeholderDevice = HomeAllBean.DevicesDTO()
                callback?.onDeviceChanged(placeholderDevice, device)
                queryDeviceSettings()
                setupTitleBar()
                // For a shared device (shared == 1) the unbind row reads as delete and the name
                // row and its divider are hidden; onUnbindClick picks the share-deletion request
                // for the same case.
                if (it.shared == 1) {
                    unbindText.text = getString(R.string.delete_device)
                    nameLayout.visibility = View.GONE
                    modelNameDivider.visibility = View.GONE
                    modelLayout.setBackgroundResource(R.drawable.ear_set_item_bg_all)
                }
                // The manual row needs a non-empty des, and the help row shows only when feedback
                // is 0.
                productSpecLayout.visibility =
                    if (it.des.isNullOrEmpty()) View.GONE else View.VISIBLE
                helpAndFeedLayout.visibility =
                    if (it.feedback == 0) View.VISIBLE else View.GONE

                requestQuickGuideData()
            }
        }
    }

    /**
     * Two gates run before the confirm dialog. If DeviceInfoModule does not report a double-ear
     * connection but the model needs one, the tap is refused. If the current version qualifies for
     * the Bowie W04 check and the model is exactly "Bowie W04", the tap is also refused.
     */
    private fun onRestoreFactoryClick(view: View?) {
        var isDoubleConnect = DeviceInfoModule.getInstance().isDoubleEarConnect
        if (!isDoubleConnect) {
            isDoubleConnect = DeviceManager.needDoubleEarConnect(device?.model)
            if (isDoubleConnect) {
                toastShow(R.string.double_connect_can_set)
                return
            }
        }

        isDoubleConnect = DeviceInfoModule.getInstance().isDoubleEarConnect
        if (!isDoubleConnect) {
            isDoubleConnect = SupportDeviceUtils.isBowieW04Supported(device?.model, currentVersion)
            if (isDoubleConnect && device?.model == "Bowie W04") {
                toastShow(R.string.double_connect_can_set)
                return
            }
        }
        ValvoDexNewUIPopWindow(
            requireContext(),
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
                    // Sends BA37; the !! on sn and model throws if device has not been loaded yet.
                    viewModelLazy.writeRawData(
                        "BA37",
                        device?.sn!!,
                        device?.model!!
                    )
                    // If no ear_factory_restoration_action broadcast arrives within 6000 ms,
                    // timeoutRunnable closes the dialog and reports state FF.
                    handler?.postDelayed(
                        timeoutRunnable,
                        6000L
                    )
                    popup.dismiss()
                },
                PopWindowPar(17, false, false),
                null
            )
        ).showPopWindow()
    }

    private fun onProductSpecClick(it: RelativeLayout) {
        // Chinese locales get the manual PDF viewer URL with des appended; others get the
        // use-information page for the model.
        val helpUrl = if (LanguageUtils.isChinese()) {
            H5LinkUtil.manualPdfViewerUrl() + device?.des
        } else {
            H5LinkUtil.useInfomationUrl(device?.model)
        }
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.product_manual))
            .withString("p_webview_url", helpUrl)
            .navigation()
    }

    /**
     * Wires every row to its handler; a few rows use setTriggerClick and the rest plain click
     * listeners.
     */
    override fun onEvent() {
        rootView.findViewById<ImageView>(R.id.iv_left_icon)
            .setTriggerClick(block = { view -> onBackClick(view) })
        unbindLayout.setTriggerClick(block = { view -> onUnbindClick(view) })
        versionLayout.setTriggerClick(block = { view -> onVersionClick(view) })
        editIcon.setOnClickListener { view ->
            onEditNameClick(view)
        }
        nameText.setOnClickListener { view ->
            onNameClick(
                view
            )
        }
        restoreFactoryLayout.setOnClickListener { view ->
            onRestoreFactoryClick(
                view
            )
        }
        productSpecLayout.setTriggerClick(block = { view -> onProductSpecClick(view) })
        helpAndFeedLayout.setOnClickListener { view ->
            onHelpAndFeedClick(
                view
            )
        }
        callLayout.setOnClickListener { view ->
            onCallSettingClick(
                view
            )
        }
        guideLayout.setOnClickListener {
            jumpToQuickGuide()
        }
    }

    /**
     * Posted only by onRestoreFactoryClick and removed when the reset reply arrives.
     */
    private val timeoutRunnable = Runnable {
        dismissDialog()
        reportSetFailure("AA37", "FF")
    }

    /**
     * Same navigation as the edit icon, so both feed request code 2.
     */
    private fun onNameClick(view: View?) {
        ARouter.getInstance()
            .build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name", nameText.text.toString())
            .withString("device_sn", device?.uniqSn)
            .withString("device_model", device?.model)
            .navigation(activity, 2)
    }

    /**
     * Every String posted on EventBus reaches this method and updateSwitchButtonState; only
     * "restory_finish_flag" matters here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeDialog(flag: String) {
        if ("restory_finish_flag" == flag) {
            dismissDialog()
        }
    }

    private fun onBackClick(view: ImageView) {
        activity?.finish()
    }

    private fun onUnbindClick(it: RelativeLayout) {
        // Shared devices (shared == 1) get the delete wording and, on confirm,
        // requestShareDeletion; all others are unbound.
        val tips =
            if (device?.shared == 1)
                resources.getString(R.string.str_delete_device)
            else
            resources.getString(R.string.str_unbind_device)
        ValvoDexNewUIPopWindow(
            requireContext(),
            PopWindowType.FullContentBtnPopWindow(
                tips,
                "",
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                { popup ->
                    popup.dismiss()
                },
                { popup ->
                    showDialog()
                    if (device?.shared == 1) {
                        requestShareDeletion()
                    } else {
                        unbindDevice()
                    }
                    popup.dismiss()
                },
                PopWindowPar(17, false, false),
                null
            )
        ).showPopWindow()
    }

    private fun unbindDevice() {
        // Without the injected service no request is made.
        mControlServices ?: return
        (mControlServices?.unbindDeviceClearingData(device?.uniqSn, device?.model) as Flowable<Any>?)?.compose(
            bindToLifecycle<Any>()
        )?.subscribe(object : RxSubscriber<Any?>() {
            override fun onError(t: ResponseThrowable) {
                dismissDialog()
                toastShow(t.errorMsg)
            }

            override fun onSuccess(o: Any?) {
                // On success the device is marked unbound and UnBindBean is posted, then its
                // write-queue entry and report follow. For AI-guide models the
                // "<model><sn>ai_guide_key" entry is removed, for example "X1123ai_guide_key" for
                // model X1 and sn 123.
                DeviceInfoModule.getInstance().isUnbind = true
                val unBindBean = UnBindBean()
                unBindBean.setTag("unbind_tag")
                unBindBean.setSn(device?.sn)
                EventBus.getDefault().post(unBindBean)
                BluetoothDataWriteManager.removeDevice(device?.model, device?.sn)
                BuriedPointUtils.reportUnbindDevice(
                    device?.model + "_" + UserLoginData.getLoginBean()
                        .accountInfo.account
                )
                if (DeviceManager.supportAiGuide(device?.model)) {
                    MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}ai_guide_key")
                }

                dismissDialog()
                // Closing the activity leaves the settings of a device that no longer exists.
                activity?.finish()
            }
        })
    }

    private fun reportSetFailure(code: String, state: String) {
        // Passes the command code and state through unchanged; callers use AA37 with 0C, 0D, 00 or
        // FF.
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, code, state)
    }

    private fun onCallSettingClick(view: View?) {
        // Opens call-number settings with request code 5, sending the current switch state and
        // number; the result text returns under that code.
        ARouter.getInstance()
            .build("/control_center/activities/CallNumSettingActivity")
            .withBoolean("call_num_switch_sate", callNumSwitchOn)
            .withString("call_phone_num", callPhoneNum)
            .navigation(activity, 5)
    }

    private fun onHelpAndFeedClick(view: View?) {
        ARouter.getInstance()
            .build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", getString(R.string.app_feedback))
            .withString("p_webview_url", NetWorkApi.buildUseInfoUrl(device))
            .navigation()
    }

    private fun onVersionClick(it: RelativeLayout) {
        // Auto-reconnect is turned off on every tap, including when only the "already newest"
        // toast is shown.
        Ble.getApi().setAutoReconnect(false)
        BuriedPointUtils.reportDeviceOta(device?.model!!)
        // Supported models use EarPublicVersion1Activity1, "Valvodex Storm 1" uses the BES upgrade
        // screen, and all other models use EarPublicVersionActivity.
        val jumpPath: String = if (viewModelLazy.isSupportedModel(device?.model)) {
            "/control_center/activities/EarPublicVersion1Activity1"
        } else {
            if ("Valvodex Storm 1" == device?.model) {
                "/control_center/activities/EarBesUpgradeActivity1"
            } else {
                "/control_center/activities/EarPublicVersionActivity"
            }
        }
        if (!hasNewVersion) {
            toastShow(R.string.cur_newest_version)
        } else {
            Log.e(logTag, "jumpPath = $jumpPath")
            // Only models that support double connect refresh the flag from DeviceInfoModule;
            // others send the value derived from broadcasts.
            if (DeviceManager.supportDoubleConnect(device?.model)) {
                doubleConnect = DeviceInfoModule.getInstance().isDoubleEarConnect
            }
            ARouter.getInstance()
                .build(jumpPath)
                .withSerializable("version_info_flag", firmwareInfo)
                .withBoolean("new_version_flag", hasNewVersion)
                .withString("current_version_flag", versionText.text.toString())
                .withString("ota_info", otaInfo)
                .withBoolean("double_connect", doubleConnect)
                .navigation(activity, 1)
        }
    }

    /**
     * Sticky, so a result posted while the fragment was not registered is still delivered once it
     * registers. Each handled request code removes the event afterwards to prevent redelivery;
     * results with other codes or non-OK status stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onSubScribeActivityResult(result: EarPhoneActivityResultEvent) {
        if (result.data != null && result.resultCode == Activity.RESULT_OK) {
            if (result.requestCode == 1) {
                Logger.d("升级成功返回：onActivityResult")
                // Only an explicit success flag clears the marker, and the row then shows the
                // fetched versionName.
                if (result.data!!.getBooleanExtra("is_ungrade_success_flag", false)) {
                    hasNewVersion = false
                    overlayIcon.visibility = View.GONE
                    firmwareInfo?.let {
                        versionText.text = "V${it.versionName}"
                    }
                }
                EventBus.getDefault().removeStickyEvent(result)
            } else if (result.requestCode == 2) {
                val name = result.data!!.getStringExtra("device_name")
                Logger.d("名称修改返回：$name")
                // The comparison ignores case, so "Buds" renamed to "buds" counts as unchanged and
                // is neither stored nor reported. ResetNameBean is still posted for any non-null
                // name, and resetNickName here also receives it.
                if (!deviceName.equals(name, ignoreCase = true)) {
                    DeviceInfoModule.getInstance().currentDevice.name = name
                    BuriedPointUtils.reportDeviceNameEdit()
                    nameText.text = name
                }
                EventBus.getDefault().removeStickyEvent(result)
                if (name != null) {
                    EventBus.getDefault().post(ResetNameBean(name))
                }
            } else if (result.requestCode == 5) {
                val callNumResult = result.data?.getStringExtra("call_num_set_result_code")
                if (callNumResult != null) {
                    // The result string is shown as given; a missing extra leaves the row text
                    // untouched.
                    callStateText.text = callNumResult
                }
                EventBus.getDefault().removeStickyEvent(result)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBleResponseMsg(bleResponseMsg: DistributionNetBean) {
        // Replies for other devices are ignored, and the serial comparison ignores case.
        if (device?.sn != null && device?.sn.equals(
                bleResponseMsg.sn,
                ignoreCase = true
            )
        ) {
            Log.e(logTag, "receiveBleResponseMsg data = " + bleResponseMsg.data)
            if (bleResponseMsg.data.startsWith("AA36")) {
                // The restore row is shown only when the switch parses as on; nothing here hides
                // it again.
                if (BleCommandUtil.parseSwitchOn(bleResponseMsg.data)) {
                    restoreFactoryLayout.visibility = View.VISIBLE
                }
            } else if (bleResponseMsg.data.startsWith("AA44")) {
                // Any AA44 reply reveals the call row. Status "01" then requests the number with
                // BA46, and any other status shows the off text.
                callLayout.visibility = View.VISIBLE
                if (bleResponseMsg.data.length >= 6) {
                    // Only the status byte after the prefix is compared; for example xxxx01 and
                    // xxxx0100 are both on.
                    val state = bleResponseMsg.data.substring(4, 6)
                    if (state == "01") {
                        callNumSwitchOn = true
                        viewModelLazy.writeRawData(
                            "BA46",
                            device?.sn!!,
                            device?.model!!
                        )
                    } else {
                        callNumSwitchOn = false
                        callStateText.text =
                            getResources().getString(R.string.time_off)
                    }
                }
            } else if (bleResponseMsg.data.startsWith("AA46")) {
                // The payload after the 4-character prefix is decoded by callback; a bare "AA46"
                // is skipped.
                if (bleResponseMsg.data.length > 4) {
                    val newName =
                        bleResponseMsg.data.substring(4)
                    callPhoneNum = callback?.getValue(newName) ?: ""
                    callStateText.text = callPhoneNum
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        // Also fed by this fragment's own post after a rename, which keeps the row in step with
        // the ResetNameBean value.
        nameText.text = resetNameBean.name
    }

    private fun setupTitleBar() {
        val titleText = rootView.findViewById<TextView>(R.id.tv_tit)
        titleText.textSize = 20f
        titleText.setTypeface(null, Typeface.BOLD)
        titleText.text = titleText.resources.getString(R.string.my_setting)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(str: String) {
        if ("e8_connect_state" == str) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                callLayout.visibility = View.GONE
            } else {
                queryDeviceSettings()
            }
        }
    }

    private fun queryDeviceSettings() {
        // Nothing is written while Bluetooth is off or bleApi is unset. The device info is set on
        // the view model before the writes. BA19 asks for the version that the version row shows,
        // as the settings screen EarPhoneSettingActivity does (reply AA19 through upgradeReceiver).
        bleApi?.isBleEnable()?.takeIf { it }?.let {
            val sn = device?.sn
            sn?.let {
                viewModelLazy.setDeviceInfo(sn, device?.model)
                viewModelLazy.writeBa19(sn, device?.model)
                viewModelLazy.writeRawData(
                    "BA36",
                    sn,
                    device?.model!!
                )
                viewModelLazy.writeRawData(
                    "BA44",
                    sn,
                    device?.model!!
                )
            }


        }
    }

    // 拉取快速指引数据，有指引页时显示入口
    private fun requestQuickGuideData() {
        (mControlServices?.getModelParams(device?.model) as Flowable<EqRegulationBean>?)
            ?.compose(bindToLifecycle<EqRegulationBean>())?.subscribe(object : RxSubscriber<EqRegulationBean>() {
                // The bean is cached in DeviceInfoModule's quickGuideData under the model, which
                // jumpToQuickGuide reads; without guide pages the row stays hidden.
                override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                    if (eqRegulationBean != null) {
                        val guidePages = eqRegulationBean.operate_guidepage
                        if (!guidePages.isNullOrEmpty()) {
                            DeviceInfoModule.getInstance().quickGuideData[device?.model] = eqRegulationBean
                            guideLayout.visibility = View.VISIBLE
                        }
                    }
                }

                // Errors are ignored, so the guide row keeps its current visibility.
                override fun onError(ex: ResponseThrowable) {
                }
            })
    }

    /**
     * Only sets the marker; it is cleared only by a successful upgrade result.
     */
    private fun showUpgradeAvailable(firmwareInfoBean: FirmwareInfoBean) {
        if (!TextUtils.isEmpty(
                firmwareInfoBean.versionName
            ) && viewModelLazy.isUpgradeAvailable(
                firmwareInfoBean.versionName,
                firmwareVersion
            )
        ) {
            hasNewVersion = true
            overlayIcon.visibility = View.VISIBLE
        }
    }

    private fun requestShareDeletion() {
        if (device != null) {
            // The share is answered with accept state 1 and the device's shareId as text; when
            // device is null no request is sent.
            val request = ShareDealRequest()
            request.setAcceptState(1)
            request.setIds(device?.shareId.toString())

            (deviceShareServices?.getShareInfo(GsonUtils.toJson(request)) as Flowable<Any>?)
                ?.compose(bindToLifecycle<Any>())?.subscribe(object : RxSubscriber<Any?>() {
                    // Success follows the same clean-up steps as unbindDevice, then finishes the
                    // activity.
                    override fun onSuccess(o: Any?) {
                        DeviceInfoModule.getInstance().isUnbind = true
                        val unBindBean = UnBindBean()
                        unBindBean.setTag("unbind_tag")
                        unBindBean.setSn(device?.sn)
                        EventBus.getDefault().post(unBindBean)

                        if (device != null) {
                            if (DeviceManager.supportAiGuide(device?.model)) {
                                MMKVUtils.removeKey("${device?.model ?: ""}${device?.sn ?: ""}ai_guide_key")
                            }
                            BluetoothDataWriteManager.removeDevice(
                                device?.model,
                                device?.sn
                            )
                            BuriedPointUtils.reportUnbindDevice(device?.model + "_" + UserLoginData.getLoginBean()?.accountInfo?.account)
                            dismissDialog()
                        }
                        activity?.finish()
                    }

                    override fun onError(t: ResponseThrowable) {
                        dismissDialog()
                        toastShow(t.errorMsg)
                    }
                })
        }
    }

    /**
     * The version argument only gates the request through its first digit, and a negative result
     * sends nothing. The server request itself uses currentVersion.
     */
    private fun queryFirmwareInfo(version: String) {
        val first = viewModelLazy.parseFirstDigit(version)
        if (first >= 0) {
            Logger.d("$logTag--获取固件信息-->$first")
            device?.model?.let {
                viewModelLazy.requestVersion(it, currentVersion)
            }
        }
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    /**
     * The lazy-loading hooks stay empty; all loading happens in onResume through initData.
     */
    override fun onFragmentPause() {
        // ignore
    }

    override fun onFragmentResume() {
        // ignore
    }

    override fun lazyFetchData() {
        // ignore
    }

    override fun getLayoutId(): Int = R.layout.fragment_earphone_setting

}
