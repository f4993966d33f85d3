/*
 * Runs the settings page for the current earphone, which is read from DeviceInfoModule, and fills
 * its rows from device replies that arrive as hex strings. Those replies come through @Subscribe
 * event handlers (DistributionNetBean) and through a broadcast receiver keyed by device sn. On
 * entry, queryEarStatus sends BLE queries through EarHeadSetViewModel, and startPolling resends
 * one of them until OTA data arrives. The first valid OTA broadcast fixes the displayed version
 * and starts a server firmware request; its LiveData result decides whether the upgrade dot shows.
 * Clicks open other pages through ARouter, and request codes 1, 2 and 5 come back in
 * onActivityResult. Unbinding calls a share or an unbind service, then clears per-device MMKV keys
 * and finishes with RESULT_OK.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import android.app.Activity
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
import androidx.core.content.ContextCompat
import com.base.valvodex.utils.ContextCompatUtils
import io.reactivex.rxjava3.core.Flowable
import androidx.core.view.isVisible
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
import com.base.baseus.widget.bar.ComToolBar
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
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.adapter.ColorSelectBean
import com.ralbenia.intelligent.view.callback.IEarPhoneSettingCallBack
import com.ralbenia.intelligent.view.fragment.sversion.SVersionManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPhoneSettingImpl
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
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
 * Registered under this ARouter path so other pages can open it by path. The base presenter is
 * fixed to BasePresenter with no view, and getView returns null, so the page drives itself through
 * the view model, its event handlers and a broadcast receiver.
 */
@Route(path = "/control_center/activities/headphones/EarPhoneSettingActivity", name = "耳机设置页")
class EarPhoneSettingActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolBar: ComToolBar
    /**
     * Taken from DeviceInfoModule in onInitView before initData runs; when it is null, initData
     * stops after clearing the texts and most handlers compare against or skip on its sn.
     */
    private var device: DevicesDTO? = null
    private var bleApi: BleApi? = null
    /**
     * Created in initData as EarPhoneSettingImpl. It maps call names to display text, judges OTA
     * and battery strings for the double-connect flag, and receives the device pair in
     * onDeviceChanged.
     */
    private var callBack: IEarPhoneSettingCallBack? = null
    lateinit var scrollView: ScrollView
    //型号
    lateinit var modelRl: RelativeLayout
    lateinit var modelText: TextView

    lateinit var modelNameDivider: LinearLayout

    //名字-title
    lateinit var nameRl: RelativeLayout
    lateinit var nameTitle: TextView

    //名字
    lateinit var nameText: TextView
    //编辑入口

    lateinit var editIcon: ImageView
    //通话设置
    var callSwitchOn: Boolean = false
    /**
     * Stays hidden until an "AA44" reply arrives, and is hidden again by updateSwitchButtonState
     * when the earpod reports disconnected.
     */
    lateinit var callLayout: LinearLayout
    lateinit var callStateText: TextView
    //版本
    lateinit var versionRl: RelativeLayout //点击出现红点和弹出升级
    lateinit var versionText: TextView
    /**
     * Red dot shown by showUpgradeHint and hidden again in onActivityResult after a successful
     * upgrade.
     */
    lateinit var ovealIcon: ImageView //显示隐藏红点
    lateinit var arrowIcon: ImageView //显示隐藏下一页箭头
    //恢复出厂
    lateinit var restoreFactoryRl: RelativeLayout

    //恢复出厂文字
    lateinit var restoreFactoryText: TextView

    //恢复出厂icon
    lateinit var restoreFactoryIcon: ImageView
    //帮助与反馈
    lateinit var helpFeedRl: RelativeLayout

    //帮助与反馈文字
    lateinit var helpFeedText: TextView
    //产品说明书
    lateinit var productSpecRl: RelativeLayout

    //产品说明书文字
    lateinit var productSpecText: TextView

    //产品说明书icon
    lateinit var productSpecIcon: ImageView

    //解绑控件
    lateinit var unbindRl: RelativeLayout
    //解绑文字
    lateinit var unbindText: TextView
    //解绑箭头icon
    lateinit var unbindArrow: ImageView
    // 打开video跳转
    lateinit var guideRl: RelativeLayout
    lateinit var sVersionRl: RelativeLayout
    /**
     * Activity-scoped view model that writes BLE commands, parses version strings and exposes the
     * firmware and error LiveData observed in observeViewModel.
     */
    private val headViewModel: EarHeadSetViewModel by viewModels()
    /**
     * Created on first use; onInitView binds it to the scroll view together with sVersionInfo.
     */
    val sVersionManager: SVersionManager by lazy { SVersionManager() }
    /**
     * Created on first use; it is bound to the sVersionRl row again on each "AA70" reply, with the
     * latest sVersionInfo.
     */
    val headVersionManager: HeadVersionManager by lazy { HeadVersionManager() }
    private val logTag = "EarPhoneSettingActivity"
    lateinit var wallpaperRl: RelativeLayout
    /**
     * Raw OTA string from the "hard_upgrad_action" broadcast. Once it is non-empty, startPolling
     * stops resending its query, and it is forwarded to the upgrade page.
     */
    var otaInfo:String =""
    /**
     * True until the first OTA broadcast that passes the length check. Later broadcasts are
     * ignored, so the version row and the firmware request are set up once per activity instance.
     */
    private var otaPending = true
    /**
     * Set only by showUpgradeHint and cleared after a successful upgrade; the version row click
     * returns early with a toast while it is false.
     */
    private var hasNewVersion:Boolean = false
    /**
     * Pair of (resource version, wallpaper index) parsed from an "AA59" reply; the wallpaper click
     * sends -1 for each part while it holds no value.
     */
    private var wallPaperInfo = MutableLiveData<kotlin.Pair<Short, Byte>>()
    /**
     * A fresh DevicesDTO handed to callBack.onDeviceChanged along with the real device in
     * initData.
     */
    var tempDevice:DevicesDTO?=null
    //颜色
    lateinit var colorRl:RelativeLayout
    lateinit var colorText:TextView
    // 版本号
    var deviceVersion: String =""
    /**
     * Shows the dot only when the server reports a non-empty versionName and the view model judges
     * it an upgrade over latestVersion; it never clears the flag, that happens only in
     * onActivityResult.
     */
    private fun showUpgradeHint(bean: FirmwareInfoBean) {
        if(!TextUtils.isEmpty(bean.versionName) && headViewModel.isUpgradeAvailable(bean.versionName,latestVersion)){
            hasNewVersion = true
            ovealIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Version code extracted from otaInfo by the view model; it is null until the first valid OTA
     * broadcast arrives.
     */
    var latestVersion:String? = null
    /**
     * Passed unchanged to sVersionManager.bindView together with sVersionInfo.
     */
    private var versionPair: Pair<String, String>? = null
    /**
     * Pair of (new, current) values parsed from an "AA70" reply. Both version managers observe the
     * same instance, so setting its value reaches both.
     */
    private  var sVersionInfo: MutableLiveData<kotlin.Pair<Number, Number>?> = MutableLiveData()
    /**
     * Last firmware bean delivered by firmwareLiveData; it is passed to the upgrade page and its
     * versionName is shown after a successful upgrade.
     */
    var firmwareInfo: FirmwareInfoBean? = null
    // 是否是双连接状态
    private var doubleConnect = false

    /**
     * Filled by ARouter.inject in onInitView. While it is null, the ?. chains in loadQuickGuide
     * and unBindDevice end without subscribing, so nothing happens.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    /**
     * Dispatches device replies by their four-character prefix. It acts only for the current
     * device, with the sn compared ignoring case, and updates rows on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBleResponseMsg(bean: DistributionNetBean) {
        if (device?.sn?.equals(bean.sn, true) == true) {
            Log.e(logTag, "receiveBleResponseMsg data = ${bean.data}")
            // For an "AA36" reply, the restore-factory row is only ever shown here, when
            // BleCommandUtil.parseSwitchOn returns true; it is never hidden here.
            if (bean.data.startsWith("AA36")) {
                if (BleCommandUtil.parseSwitchOn(bean.data)) {
                    restoreFactoryRl.visibility = View.VISIBLE
                }
            } else if (bean.data.startsWith("AA44")) {
                // 通话设置
                callLayout.visibility = View.VISIBLE
                // The call switch counts as on when the status byte after "AA44" is "01", so
                // "AA4401" and "AA440100" are on, while "AA4400" is off.
                if (bean.data.length >= 6) {
                    val callSet = bean.data.substring(4, 6)
                    if (callSet == "01") {
                        // When the switch is on, a "BA46" query is sent; the call text is then
                        // filled by the "AA46" branch below instead of being set to off.
                        callSwitchOn = true  //通话设置可以用
                        // 获取通话状态
                        headViewModel.writeRawData("BA46", device?.sn!!, device?.model!!)
                    } else {
                        callSwitchOn = false
                        callStateText.text = resources.getString(R.string.time_off)
                    }
                }
            }else if(bean.data.startsWith("AA46")){
                // Everything after the four-character prefix is passed to callBack.getValue, and
                // null maps to "". For example "AA46xyz" looks up "xyz", and the result is kept
                // for the CallNumSettingActivity launch.
                if(bean.data.length>4){
                    val callName = bean.data.substring(4)
                    callPhoneNum = callBack?.getValue(callName) ?:""
                    callStateText.text = callPhoneNum
                }
            } else if (bean.data.startsWith("AA59")) {
                // Only a reply of exactly 10 characters is parsed, with both fields read in base
                // 10. For example "AA59001203" gives resource version "0012" → 12 and index "03" →
                // 3, so wallPaperInfo becomes (12, 3).
                if(bean.data.length == 10){
                    val resPos = bean.data.substring(4,8)
                    val resVersionParam:Short
                    resVersionParam = resPos.toShort()
                    val wallPaperIndex = bean.data.substring(8,10).toByte()
                    wallPaperInfo.value = resVersionParam to wallPaperIndex
                    Log.d(logTag, "data:返回壁纸信息 wallPaperInfo.value = ${wallPaperInfo.value}")
                    //S伦-壁纸页面
                    wallpaperRl.isVisible =
                        wallPaperInfo.value != null && DeviceManager.isWallpaperSupported(
                            device?.model!!
                        )
                }

            }else if (bean.data.startsWith("AA70") &&(bean.data.length == 12)){
                Log.d(logTag, "data:返回仓版本")
                val newV = bean.data.substring(4,8)
                val newVersion = newV.toShort()
                val curV = bean.data.substring(8,12)
                val curVersion = curV.toShort()
                sVersionInfo.value = newVersion to curVersion
                Log.d(logTag, "sVersionInfo.value: ${sVersionInfo.value}")
                headVersionManager.bindView(DeviceInfoModule.getInstance().currentDevice, sVersionRl, sVersionInfo, null, this)
            }
        }
    }
    /**
     * Firmware results close the loading dialog and may show the upgrade dot, but only after the
     * model/version compatibility check passes. Errors close the dialog and show a toast with the
     * message.
     */
    private fun observeViewModel() {
            headViewModel.getRequest().firmwareLiveData.observe(this) { bean ->
                if (bean != null) {
                    firmwareInfo = bean
                    dismissDialog()

                    if (headViewModel.isVersionCompatible(device?.model, firmwareInfo?.versionName,latestVersion)){
                        showUpgradeHint(firmwareInfo!!)
                    }
                }
            }
        headViewModel.getRequest().errorLiveData.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }
    /**
     * Name recorded in initData; a rename result updates the device only when it differs from this
     * value, ignoring case.
     */
    var deviceName :String  ? = null
    /**
     * Call text last decoded from an "AA46" reply, handed to the call-number page so that page can
     * show the current value.
     */
    var callPhoneNum: String = ""
    /**
     * Subscribes actionReceiver to the listed actions. From API 33 it registers with
     * RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered; onDestroy
     * unregisters it.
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
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(actionReceiver, filter, RECEIVER_NOT_EXPORTED)
        }else{
            ContextCompatUtils.registerReceiverCompat(this, actionReceiver, filter, false)
        }
    }
    /**
     * Main-looper handler created in initData. Before that it is null, and the ?. calls on it then
     * do nothing, including posting the reset timeout.
     */
    var handler: Handler? = null
    /**
     * Posted 6000 ms after the factory-reset command. If no restoration broadcast cancels it
     * first, it closes the dialog and reports code "AA37" with state "FF" as the result.
     */
    private val timeoutRunnable = Runnable {
        dismissDialog()
        reportEarSetResult("AA37", "FF")
    }

    /**
     * 耳机设置结果上报
     */
    private fun reportEarSetResult(code: String, state: String) {
        // Sends the model, sn, code and state of a setting attempt to EarSetFailedUtil for
        // reporting.
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model,device?.sn,code,state)
    }
    /**
     * Every action is ignored unless its "device_sn" extra equals the current device's sn; a
     * missing extra is read as "".
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val sn = intent.getStringExtra("device_sn") ?: ""
            if (sn != device?.sn) return
            action ?: return
            when (action) {
                "hard_upgrad_action" -> {
                    // safeCall wraps the parsing, and the data needs at least 14 characters. Only
                    // the first such broadcast, while otaPending is set, reveals the version row
                    // and fixes latestVersion and deviceVersion.
                    safeCall {
                        otaInfo = intent.getStringExtra("hard_upgrad_data").orEmpty()
                        if (!TextUtils.isEmpty(otaInfo) && otaInfo.length >= 14 ) {
                            if (otaPending) {
                                otaPending = false
                                versionRl.visibility = View.VISIBLE
                                latestVersion = headViewModel.extractVersionCode(otaInfo)
                                deviceVersion = headViewModel.formatVersion("" + latestVersion).toString().trim()
                                versionText.text = "V$deviceVersion"
                                // The double-connect flag is the negation of callBack.isValid on
                                // the OTA string, and the !! throws if callBack is null.
                                doubleConnect = !callBack?.isValid(otaInfo)!!
                                // Starts the server lookup; its result arrives later through
                                // firmwareLiveData.
                                syncFirmwareVersion("" + latestVersion)
                            }
                        }
                    }
                }
                "send_device_msg" -> {
                    // The battery payload decides the double-connect flag through
                    // callBack.isChecked; a null callBack makes the !! throw.
                    val data = intent.getStringExtra("device_battery")
                    Logger.d(getClassSimpleName() + data)
                    if(sn == device?.sn){
                        doubleConnect = callBack?.isChecked(data)!!
                    }
                    Logger.d(getClassSimpleName() + "isDoubleConnect1:" + doubleConnect)
                }
                "send_disConnect_state" -> {
                    // A disconnect for this device clears the flag, so a later upgrade launch
                    // passes false unless the model's check in the version click refreshes it.
                    if(sn  == device?.sn){
                        doubleConnect = false
                    }
                    Logger.d(getClassSimpleName() + "isDoubleConnect2:" + doubleConnect)
                }
                "ear_factory_restoration_action" -> {
                    // The timeout is removed first so it cannot also report a failure; the dialog
                    // closes even when the payload is then rejected.
                    handler?.removeCallbacks(timeoutRunnable)
                    dismissDialog()
                    val info = intent.getStringExtra("ear_factory_restoration_set_key")
                    info ?: return
                    // Payloads of five characters or fewer are dropped. opCode is characters 4–5,
                    // so "AA3700" gives "00", and the failure popup then gets state "AA37" and
                    // opCode "00"; "AA3701" shows nothing.
                    val set = info.takeIf { it.length > 5 }
                    set ?: return
                    val opCode = set.substringSafe(4, 6)
                    if (opCode != "01") {
                        val state = info.takeIf { it.length > 3 }?.substring(0, 4)
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this@EarPhoneSettingActivity,
                            device?.model,
                            device?.sn,
                            state,
                            opCode
                        )
                    }
                }
            }
        }
    }

    /**
     * Holds the OTA polling subscription from startPolling, which replaces it on each call;
     * onDestroy disposes it.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Returns null, so the base class gets no presenter view.
     */
    override fun getView(): BaseView<Any>? = null

    /**
     * Filled by ARouter.inject; when it is null, unbindSharedDevice subscribes to nothing.
     */
    @JvmField
    @Autowired
    var deviceShareServices: DeviceShareServices? = null

    /**
     * RESULT_OK lets the calling page know that the device was unbound before this page closes.
     */
    private fun finishActivity() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_earphone_setting

    override fun onInitView(savedInstanceState: Bundle?) {
        Logger.d(logTag + "onInitView")
        init()
        ARouter.getInstance().inject(this)

        //版本
        versionRl.visibility = View.GONE
        device = DeviceInfoModule.getInstance().currentDevice
        initData()
        registerActionReceiver()
        observeViewModel()
        // Binds the case-version UI to the shared sVersionInfo LiveData, which is later filled by
        // "AA70" replies.
        sVersionManager.bindView(DeviceInfoModule.getInstance().currentDevice, scrollView, sVersionInfo, versionPair, this)
        // Sends the wallpaper query only for models that support wallpaper; the reply, if any, is
        // handled by the "AA59" branch.
        if(device?.model?.let{DeviceManager.isWallpaperSupported(it)} == true) device?.let { WallpaperModel.run { it.queryWallpaperData() } }
        //查询仓版本
        if(device?.model?.let { DeviceManager.supportsSVersion(it)} == true) device?.let { WallpaperModel.run { it.queryVersion() } }
        Logger.d("$logTag sVersionManager.init")
    }

    /**
     * Binds every lateinit view. Reading any of those fields before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun init() {
        toolBar = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.scrollView)
        modelRl = findViewById(R.id.rl_model)
        modelText = findViewById(R.id.model)
        modelNameDivider = findViewById(R.id.model_name_divider)
        nameRl = findViewById(R.id.rl_name)
        nameTitle = findViewById(R.id.name_title)
        nameText = findViewById(R.id.name)
        editIcon = findViewById(R.id.edit)
        callLayout = findViewById(R.id.rl_call)
        callStateText = findViewById(R.id.tv_call_state)
        versionRl = findViewById(R.id.version_rl)
        versionText = findViewById(R.id.version)
        ovealIcon = findViewById(R.id.oveal)
        arrowIcon = findViewById(R.id.arrow)
        restoreFactoryRl = findViewById(R.id.rl_restore_factory)
        restoreFactoryText = findViewById(R.id.tv_restore_factory)
        restoreFactoryIcon = findViewById(R.id.iv_restore_factory)
        helpFeedRl = findViewById(R.id.rl_help_and_feed)
        helpFeedText = findViewById(R.id.tv_help_and_feed)
        productSpecRl = findViewById(R.id.rl_product_specification)
        productSpecText = findViewById(R.id.tv_product_specification)
        productSpecIcon = findViewById(R.id.iv_product_specification)
        unbindRl = findViewById(R.id.rl_unbind)
        unbindText = findViewById(R.id.unbind_device)
        unbindArrow = findViewById(R.id.unbind_arrow)
        sVersionRl = findViewById(R.id.sversion_rl)
        wallpaperRl = findViewById(R.id.wallpaper_rl)
        colorRl = findViewById(R.id.color_rl)
        colorText = findViewById(R.id.tv_color)
        guideRl = findViewById(R.id.guide_rl)

    }

    /**
     * Results without data are ignored. Code 1 is the upgrade page, 2 the rename page and 5 the
     * call-number page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("$logTag onSubScribeActivityResult------")
        data ?: return
        when (requestCode) {
            1 -> {
                //升级成功后更新版本信息
                Logger.d("升级成功返回：onActivityResult")
                // On a reported upgrade success the dot goes away and the version row shows the
                // firmware bean's version; the page then closes whatever the flag said.
                if (data.getBooleanExtra("is_ungrade_success_flag",false)) {
                    hasNewVersion = false
                    ovealIcon.visibility = View.GONE
                    firmwareInfo?.let {
                        versionText.text = "V${it.versionName}";
                    }
                }
                finish()
            }
            2 -> {
                //设置新别名
                val name = data.getStringExtra("device_name")
                Logger.d("名称修改返回：" + name)
                // deviceName holds the last recorded name and is updated on each rename, so each
                // rename is compared with the current name.
                if (!deviceName .equals(name, ignoreCase = true)) {
                    deviceName = name
                    DeviceInfoModule.getInstance().currentDevice.name = name
                    BuriedPointUtils.reportDeviceNameEdit()
                    nameText.text = name
                }
                // ResetNameBean is posted for any non-null name, even an unchanged one, so
                // subscribers such as resetNickName still refresh.
                name?.let {
                    EventBus.getDefault().post(ResetNameBean(name))
                }
            }

            5 -> {
                // The call-number page returns display text, which replaces the call row text as
                // it is.
                val callNumStr = data.getStringExtra("call_num_set_result_code")
                callNumStr?.let {
                    callStateText.text = it
                }
            }
        }
    }
    /**
     * The timeout callback is removed before teardown. An exception from unregistering or
     * disposing is caught and ignored, so destruction always reaches super.onDestroy.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(timeoutRunnable)
        try {
            unregisterReceiver(actionReceiver)
            timerDisposable?.dispose()
            timerDisposable = null
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Some models need both earbuds connected, checked through
     * DeviceInfoModule.isDoubleEarConnect; otherwise a toast is shown and no popup opens. On
     * confirm, the page shows the loading dialog, sends "BA37", and arms the 6 s timeout that the
     * restoration broadcast is meant to cancel.
     */
    private fun showRestoreFactoryPopup() {
        if (!DeviceInfoModule.getInstance().isDoubleEarConnect){
            if (DeviceManager.requiresDoubleEarConnect(device?.model)) {
                toastShow(R.string.double_connect_can_set)
                return
            }
        }
        // A second gate applies only to one model whose version, per SupportDeviceUtils, needs
        // both earbuds.
        if (!DeviceInfoModule.getInstance().isDoubleEarConnect
            && SupportDeviceUtils.isBowieW04Supported(device?.model, deviceVersion)
        ) {
            if(device?.model == "Bowie W04"){
                toastShow(R.string.double_connect_can_set)
                return
            }
        }
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnPopWindow(
                getString(R.string.restore_default_operation_settings_tit),
                "",
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                { popup -> popup.dismiss() },
                { popup ->
                    showDialog()
                    headViewModel.writeRawData("BA37", device?.sn!!, device?.model!!)
                    handler?.postDelayed(timeoutRunnable, 6000)
                    popup.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopWindow()
    }

    /**
     * Wires every click to its route or popup. Routes opened with navigation(this, n) report back
     * through onActivityResult with codes 1, 2 and 5.
     */
    override fun onEvent() {
        toolBar.setBackClickListener {
            finish()
        }

        // When no "AA59" reply has arrived yet, both extras are sent as "-1".
        wallpaperRl.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/WallpaperSettingActivity")
                .withString("wallPaperIndex","${wallPaperInfo.value?.second?.toInt() ?: -1}")
                .withString("resVersionParam","${wallPaperInfo.value?.first?.toInt() ?: -1}")
                .navigation()
        }

        // When device.shared == 1, the popup title and the confirm action use the share path;
        // every other value uses the normal unbind.
        unbindRl.setTriggerClick {
            val title = if (device?.shared == 1) {
                resources.getString(R.string.str_delete_device)
            } else {
                resources.getString(R.string.str_unbind_device)
            }
            ValvoDexNewUIPopWindow(
                this,
                PopWindowType.FullContentBtnPopWindow(
                    title,
                    "",
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_sure),
                    { popup -> popup.dismiss() },
                    { popup ->
                        showDialog()
                        if (device != null && device!!.shared == 1) {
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
        versionRl.setTriggerClick {
            // Auto-connect is turned off and the OTA event is reported before the hasNewVersion
            // check, so both happen even when only the "newest version" toast follows.
            Ble.getInstance().setAutoConnect(false)
            BuriedPointUtils.reportDeviceOta(device?.model!!) //设备ota

            // The upgrade page depends on the model: view-model-supported models, one named model,
            // and everything else.
            val jumpPath = if (headViewModel.isSupportedModel(device?.model)){
                "/control_center/activities/headphones/SingleEarUpgradeActivity"
            }else if ("Valvodex Storm 1" == device?.model){
                "/control_center/activities/EarBesUpgradeActivity1"
            }else{
                "/control_center/activities/EarPublicVersionActivity"
            }
            if (!hasNewVersion) {
                toastShow(R.string.cur_newest_version)
                return@setTriggerClick
            }
            Log.e(logTag, "jumpPath = $jumpPath")
            // For models that need it, the double-connect flag is refreshed from DeviceInfoModule
            // just before it is passed to the upgrade page.
            if (DeviceManager.isDoubleConnectCheckRequired(device?.model)) {
                doubleConnect = DeviceInfoModule.getInstance().isDoubleEarConnect
            }
            // Opened with request code 1, so a successful upgrade hides the dot and closes this
            // page.
            ARouter.getInstance().build(jumpPath).withSerializable("version_info_flag", firmwareInfo)
                .withBoolean("new_version_flag", hasNewVersion)
                .withString("current_version_flag", versionText.text.toString())
                .withString("ota_info", otaInfo)
                .withBoolean("double_connect", doubleConnect)
                .navigation(this, 1)
        }
        // The edit icon and the name text open the same rename page with request code 2, prefilled
        // with the shown name and the device's uniqSn.
        editIcon.setOnClickListener { //名字编辑
            ARouter.getInstance().build("/my/activities/ModifyNicknameNewActivity").withInt("modify_name", 1)
                .withString("device_name", nameText.text.toString())
                .withString("device_sn", device?.uniqSn)
                .withString("device_model", device?.model)
                .navigation(this, 2)
        }
        nameText.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ModifyNicknameNewActivity").withInt("modify_name", 1)
                .withString("device_name", nameText.text.toString())
                .withString("device_sn", device?.uniqSn)
                .withString("device_model", device?.model)
                .navigation(this, 2)
        }

        restoreFactoryRl.setOnClickListener {
            showRestoreFactoryPopup()
        }

        productSpecRl.setTriggerClick {
            // Chinese locales get the PDF viewer URL followed by device.des; other locales get a
            // model-based URL.
            val url = if (LanguageUtils.isChinese()) {
                H5LinkUtil.manualPdfViewerUrl() + device?.des
            } else {
                H5LinkUtil.useInfomationUrl(device?.model)
            }
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.product_manual))
                .withString("p_webview_url", url).navigation()
        }

        helpFeedRl.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(device)).navigation()
        }

        // Sends the current switch state and call text; the result comes back as request code 5.
        callLayout.setOnClickListener {
            ARouter.getInstance().build("/control_center/activities/CallNumSettingActivity")
                .withBoolean("call_num_switch_sate", callSwitchOn)
                .withString("call_phone_num", callPhoneNum)
                .navigation(this,5)
        }
        colorRl.setOnClickListener {
            ARouter.getInstance().build("/control_center/activities/ColorSettingActivity").navigation()
        }
        guideRl.setOnClickListener {
            openQuickGuide()
        }
    }

    /**
     * Creates the BLE API, the callback and the main handler before anything uses them, then
     * clears both texts. With no device it stops there. Otherwise it fills the rows, sends the
     * initial BLE queries, adapts the layout for shared devices, and loads the colour and
     * quick-guide rows.
     */
    fun initData() {
        bleApi = Ble.getBleApi()
        callBack = EarPhoneSettingImpl()
        handler = Handler(Looper.getMainLooper())
        modelText.text = ""
        nameText.text = ""
        var dev = device ?: return
        nameText.text = dev.name
        modelText.text = dev.model
        deviceName = dev.name
        tempDevice = DevicesDTO()

        callBack?.onDeviceChanged(tempDevice,device)
        queryEarStatus()
        if (dev.shared == 1) {
            unbindText.text = getString(R.string.delete_device)
            nameRl.visibility = View.GONE
            modelNameDivider.visibility = View.GONE
            modelRl.setBackgroundResource(R.drawable.ear_set_item_bg_all)
        }

        // The manual row shows only when des is non-empty, and the feedback row only when feedback
        // == 0.
        productSpecRl.isVisible = !TextUtils.isEmpty(dev.des)
        helpFeedRl.isVisible = dev.feedback == 0

        //显示耳机颜色彩
        refreshEarColor(dev)
        loadQuickGuide()
    }

    /**
     * Caches the model's parameters in DeviceInfoModule.quickGuideData, keyed by model, and
     * reveals the guide row, but only when operate_guidepage is non-empty. Errors leave the row
     * hidden; bindToLifecycle ties the subscription to this activity.
     */
    fun loadQuickGuide() {
        (mControlServices?.getModelParams(device?.model) as Flowable<EqRegulationBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EqRegulationBean>() {
                override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                    eqRegulationBean ?: return
                    if (eqRegulationBean.operate_guidepage.isNullOrEmpty()) {
                        return
                    }
                    DeviceInfoModule.getInstance().quickGuideData[device?.model] = eqRegulationBean
                    guideRl.visibility = View.VISIBLE
                }

                override fun onError(ex: ResponseThrowable) {
                }
            })
    }
    /**
     * Answers the share with acceptState 1 for this shareId. On success it marks the device
     * unbound, posts UnBindBean, clears the per-device MMKV keys and closes the page. The loading
     * dialog is closed only inside the device != null block.
     */
    fun unbindSharedDevice() {
        device ?: return
        val request = ShareDealRequest()
        request.acceptState = 1
        request.ids = "${device?.shareId}"
        (deviceShareServices?.getShareInfo(GsonUtils.toJson(request)) as Flowable<Any>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onSuccess(o: Any?) {
                    DeviceInfoModule.getInstance().isUnbind = true
                    val dto = UnBindBean()
                    dto.tag = "unbind_tag"
                    dto.sn = device?.sn
                    MMKVUtils.putBoolean(device?.model + "-" + device?.sn,false)
                    EventBus.getDefault().post(dto)
                    if (device != null) {
                        BluetoothDataWriteManager.connect(device?.model, device?.sn)
                        // 上报解绑
                        BuriedPointUtils.reportUnbindDevice(device?.model + "_" + UserLoginData.getLoginInfo()?.accountInfo?.account)
                        dismissDialog()
                    }
                    if (DeviceManager.isSupportAi(device?.model)) {

                        // Each key joins model, sn and a suffix, with null parts replaced by "".
                        // For example model "M1" and sn "S1" give "M1S1ai_guide_key".
                        val aiGuideKey = "${device?.model?:""}${device?.sn?:""}ai_guide_key"
                        MMKVUtils.remove(aiGuideKey)

                        val aiGuideFaceKey = "${device?.model?:""}${device?.sn?:""}ai_face_to_face_guide_key"
                        MMKVUtils.remove(aiGuideFaceKey)

                        val aiGuideKey2 = "${device?.model?:""}${device?.sn?:""}ai_simultaneous_guide_key"
                        MMKVUtils.remove(aiGuideKey2)

                        val aiFaceToFaceModelKey = "${device?.model?:""}${device?.sn?:""}ai_face_to_face_model"
                        MMKVUtils.remove(aiFaceToFaceModelKey)
                    }
                    MMKVUtils.remove("${device?.model}-${device?.sn}")
                    MMKVUtils.remove(Utils.concatThree(device?.sn, device?.model, "gesture_data_json_v2"))
                    DeviceLocalCacheDataManager.getInstance().clearNotShowAgain(device?.model, device?.sn)
                    finishActivity()
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }
            })
    }

    /**
     * Does nothing unless loadQuickGuide has stored a non-null entry for this model; otherwise it
     * opens the guide page in view-only mode.
     */
    fun openQuickGuide() {
        val guideDataMap = DeviceInfoModule.getInstance().quickGuideData ?: return
        if (guideDataMap.containsKey(device?.model).not() || guideDataMap[device?.model] == null) {
            return
        }
        ARouter.getInstance().build("/control_center/activities/headphones/QuickGuideActivityV2")
            .withSerializable("guide_video_v2", guideDataMap[device?.model])
            .withString("guide_device_model_v2", device?.model)
            .withBoolean("guide_just_show", true)
            .withString("guide_device_sn_v2", device?.sn).navigation()
    }

    /**
     * 解绑设备
     */
    fun unBindDevice() {
        (mControlServices?.unbindDeviceClearingData(device?.uniqSn, device?.model) as Flowable<Any>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<Any?>() {
                // Runs the same clean-up as the shared path, but closes the dialog unconditionally
                // before finishing with RESULT_OK.
                override fun onSuccess(o: Any?) {
                    DeviceInfoModule.getInstance().isUnbind = true
                    val dto = UnBindBean()
                    dto.tag = "unbind_tag"
                    dto.sn = device?.sn
                    MMKVUtils.putBoolean(device?.model + "-" + device?.sn,false)
                    EventBus.getDefault().post(dto)
                    BluetoothDataWriteManager.connect(device?.model, device?.sn)
                    // 上报解绑
                    BuriedPointUtils.reportUnbindDevice(device?.model + "_" + UserLoginData.getLoginInfo().accountInfo.account)
                    if (DeviceManager.isSupportAi(device?.model)) {

                        val aiGuideKey = "${device?.model?:""}${device?.sn?:""}ai_guide_key"
                        MMKVUtils.remove(aiGuideKey)

                        val aiGuideFaceKey = "${device?.model?:""}${device?.sn?:""}ai_face_to_face_guide_key"
                        MMKVUtils.remove(aiGuideFaceKey)

                        val aiGuideKey2 = "${device?.model?:""}${device?.sn?:""}ai_simultaneous_guide_key"
                        MMKVUtils.remove(aiGuideKey2)

                        val aiFaceToFaceModelKey = "${device?.model?:""}${device?.sn?:""}ai_face_to_face_model"
                        MMKVUtils.remove(aiFaceToFaceModelKey)

                    }
                    MMKVUtils.remove("${device?.model}-${device?.sn}")
                    MMKVUtils.remove(Utils.concatThree(device?.sn, device?.model, "gesture_data_json_v2"))
                    DeviceLocalCacheDataManager.getInstance().clearNotShowAgain(device?.model, device?.sn)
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
     * The event's colour is only logged; the row is refreshed from the cached MMKV value through
     * refreshEarColor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeEarColor(colorSelectBean: ColorSelectBean) {
        Logger.d(logTag + " changeEarColor color_key value : " + colorSelectBean.color + " isSelect " + colorSelectBean.isSelect)
        device?.let { refreshEarColor(it) }
    }

    /**
     * Only the "restory_finish_flag" string closes the dialog; every other String event is ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeDialog(flag: String) {
        if ("restory_finish_flag" == flag) {
            dismissDialog()
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Shows the posted name without changing deviceName or the current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        nameText.text = resetNameBean.name
    }


    /**
     * Continues only when parseFirstDigit gives a value of 0 or more and the device has a model.
     * The request uses the formatted deviceVersion, not the raw argument.
     */
    private fun syncFirmwareVersion(version: String) {
        headViewModel.parseFirstDigit(version).takeIf { it >= 0 }?.also {
            Logger.d("${logTag}--获取固件信息-->$it")
            device?.let { dev ->
                dev.model?.let { model ->
                    headViewModel.requestVersion(model,deviceVersion)
                }
            }
        }
    }
    /**
     * Needs BLE enabled and a device with a non-null sn. It restarts the OTA poll, then sends the
     * "BA19", "BA36" and "BA44" queries in that order.
     */
    fun queryEarStatus() {
        if (bleApi?.isBleEnable() == true && device != null) {
            val sn = device?.sn ?: return
            startPolling()
            headViewModel.writeBa19(sn, device?.model)
            headViewModel.writeRawData("BA36", sn, device?.model!!)
            headViewModel.writeRawData("BA44", sn, device?.model!!)
        }
    }

    /**
     * The first tick comes at 5 s, then one every 10 s. Ticks at 5, 15 and 25 s resend "BA19"
     * while otaInfo is empty, and the tick at 35 s disposes the timer; any tick after otaInfo
     * fills also disposes it. Calling this again disposes the old timer, and the new one starts
     * its count at 0.
     */
    fun startPolling() {
        var pollCount = 0
        timerDisposable?.dispose()
        timerDisposable = null
        // 未收到OTA信息时最多重查3次
        timerDisposable = Observable.interval(5, 10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!TextUtils.isEmpty(otaInfo) || pollCount >= 3) {
                    timerDisposable?.dispose()
                    timerDisposable = null
                } else {
                    pollCount++
                    device?.let {
                        headViewModel.writeBa19(it.sn, it.model)
                    }
                }
            }
    }

    /**
     * For the "e8_connect_state" event, a disconnected earpod hides the call row; otherwise all
     * status queries are sent again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(str: String) {
        if ("e8_connect_state" == str) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                callLayout.visibility = View.GONE
                return
            }
            queryEarStatus()
        }
    }

    /**
     * Works only for colour-query models with the earpod connected and smallColor outside
     * 0x01..0x0B. For example, 0 or 12 pass and 5 does not. A cached JSON colour always shows the
     * row. Without a cache, the first earColorList entry for the model with children is used, and
     * the row shows only when it has more than one child. Any exception is logged and leaves the
     * views as they were.
     */
    fun refreshEarColor(device: DevicesDTO){
        //显示耳机颜色彩
        try{
            var earColor = 0x00
            val colorCodeValid = device.smallColor !in 0x01..0x0B
            // 获取耳机颜色缓存
            if (DeviceManager.isColorQueryDevice(device.model) && !DeviceInfoModule.getInstance().isEarpodDisconnect && colorCodeValid) {
                var colorString = MMKVUtils.getString("ear_color_${device.sn}")
                if (null == colorString){
                    //没有颜色 获取可显示颜色的第一个
                    val earColorListBean = DeviceInfoModule.getInstance().earColorList?.firstOrNull(){
                        (it.model == device.model &&(it.child != null))
                    }
                    // If no entry matches, or it has one child, earColor stays 0x00 and that value
                    // is still sent to getColorName.
                    if (null != earColorListBean){
                        if (null != earColorListBean.child && earColorListBean.child!!.size > 1){
                            //可以显示
                            earColor = earColorListBean.child!![0].color
                            colorRl.visibility = View.VISIBLE
                        }
                        Logger.d(logTag+" color_key: 0001")
                    }
                } else {
                    //设置了颜色
                    colorRl.visibility = View.VISIBLE
                    val colorSelectBean = Gson().fromJson(colorString,ColorSelectBean::class.java)
                    earColor = colorSelectBean.color
                    Logger.d(logTag+" color_key: 0002 colorCode "+earColor)
                }
                Logger.d("$logTag color_key:ear_color_${device.sn} colorCode "+earColor)
                colorText.text = EarDataResolveManager.getColorName(earColor)
            }

        }catch (e :Exception){
            Logger.d("$logTag getEarColorString Exception e: "+e.message)
        }
    }

    /**
     * Page code used by the base activity for page tracking.
     */
    override fun getPageName(): String {
        return QtConstant.QtPageCode.earPhoneSettingPage()
    }
}
