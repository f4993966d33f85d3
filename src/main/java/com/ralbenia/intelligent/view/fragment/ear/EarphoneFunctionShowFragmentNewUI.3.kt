package com.ralbenia.intelligent.view.fragment.ear

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.dialog.BottomNoticePopWindow
import com.base.module_common.manager.DeviceLocalCacheDataManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ProductPropertyBean
import com.valvodex.model.control.QuestionActivityBean
import com.valvodex.model.control.UpgradeNoticeBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.activity.EarPhoneActivity
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>(),
    IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {
    var enabled: Boolean = false
    private lateinit var viewBindings: FragmentEarphoneFunctionShowNewBinding
    var device: HomeAllBean.DevicesDTO? = null
    private val tag = "EarphoneFunctionShowFragment"

    private val batteryManager by lazy { BatteryManger() }
    val callManager by lazy { CallManager() }
    val functionManager by lazy { FunctionManager() }
    val sleepHelperManager by lazy { SleepHelperManager { switchToType6() } }

    private var batteryHolder: BatteryHolder? = null
    private var callFindDialog: CallFindDialog1? = null
    private lateinit var query: Query

    private var disposable: Disposable? = null

    private var dualBassEnabled = false

    private var bindShown = false

    private var questionBean: QuestionActivityBean? = null
    private var productProperty: ProductPropertyBean? = null

    private var isFirstLoad = false

    private var defaultCode: String? = null

    private var currentVersion: String? = null

    /**
     * 根据电量信息同步耳机连接状态
     */
    private fun syncEarConnectState() {
        // A null holder matches no branch, so the flags keep their previous values. Type0 and
        // Type1 count a battery of zero or below as disconnected.
        when (batteryHolder) {
            is BatteryHolder.Type0 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = (batteryHolder as BatteryHolder.Type0).earBattery > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = (batteryHolder as BatteryHolder.Type0).earBattery <= 0
            }

            is BatteryHolder.Type1 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = (batteryHolder as BatteryHolder.Type1).earBattery > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = (batteryHolder as BatteryHolder.Type1).earBattery <= 0
            }

            is BatteryHolder.Type2 -> {
                // Here these two fields hold whether the left and right sides report battery above
                // zero. They are posted as the second and third EarConnectDataBean values.
                isFirstLoad = (batteryHolder as BatteryHolder.Type2).leftBattery > 0
                dualBassEnabled = (batteryHolder as BatteryHolder.Type2).rightBattery > 0
                DeviceInfoModule.getInstance().isDoubleEarConnect =
                    (batteryHolder as BatteryHolder.Type2).leftBattery > 0 && (batteryHolder as BatteryHolder.Type2).rightBattery > 0
                // Disconnected only when both sides report zero or below. One side alone still
                // counts as connected.
                DeviceInfoModule.getInstance().isEarpodDisconnect =
                    (batteryHolder as BatteryHolder.Type2).leftBattery <= 0 && (batteryHolder as BatteryHolder.Type2).rightBattery <= 0
            }
        }
        // Throws if no device has been set.
        EventBus.getDefault().post(
            EarConnectDataBean(
                device!!.model,
                isFirstLoad,
                dualBassEnabled,
                DeviceInfoModule.getInstance().isEarpodDisconnect
            )
        )
        // This extra event is posted only on disconnect, never on connect.
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            EventBus.getDefault().post("e8_connect_state")
        }
        setFunctionsEnabled(
            !DeviceInfoModule.getInstance().isEarpodDisconnect
        )
        // Refresh the call dialog only if it is already open. It is never opened from here.
        if (callFindDialog != null && callFindDialog!!.isShowing) {
            callManager.showCallDialog(callFindDialog!!, this)
        }
    }

    private fun setFunctionsEnabled(flag: Boolean) {
        // Rebind the battery view on every state change before the controls are toggled.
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

            // On disable, every switch is deselected. Each map value must be a
            // SwitchFunctionHolder, or the cast throws.
            functionManager.switchFunctions.forEach { (_, value) ->
                (value as SwitchFunctionHolder).setSelected(false)
            }
            functionManager.setDarkMode(false)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
            functionManager.switchRecyclerManager.adapter.notifyDataSetChanged()

        }
        Logger.d("$tag === enabled isEnabled:$enabled")
        // The question activity is requested only while enabled and only when isShowBindDialog3
        // allows it.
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
        // Record the shown state under a key per model, for example "bli_bind_<model>".
        MMKVUtils.putBoolean("bli_bind_${device?.model}", true)
        postActivity()
    }

    private fun startMtuStatusPolling() {
        // 启动轮询
        device?.let { device ->
            disposable?.dispose()
            // Cancel any earlier poll first so only one interval runs at a time.
            disposable = null
            var count = 0
            // 每 100ms 检查一次 MTU 状态，就绪、超过 20 次或设备无需等待时开始查询
            disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    val dataMap = DeviceInfoModule.getInstance().mtuStatus
                    // The MTU map is keyed by serial number. A missing entry or false counts as
                    // not ready.
                    val hasRequestMtu = dataMap[this.device?.sn]
                    Logger.d("$tag checkQueryType === hasRequestMtu = $hasRequestMtu")
                    count++
                    if (hasRequestMtu == true || count > 20 || DeviceManager.isMtuNotRequired(
                            device.model
                        )
                    ) {

                        // Refresh the device before querying so the queries use the current
                        // device.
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

                            // Only an exact match on this model string triggers the extra query.
                            if (this.device?.model != null && this.device?.model.equals("Valvodex Bass 1+")) {
                                query.queryBassOnePlus()
                            }

                        } else {
                            queryCommonFunctions()
                            Logger.d("$tag checkQueryType === hasRequestMtu 03= $hasRequestMtu")
                        }
                        // Stop polling after the first query round so the queries are not sent
                        // again on later ticks.
                        disposable?.dispose()
                    }
                }
        }

    }

    private fun showUpgradeNotice(firmwareInfoBean: FirmwareInfoBean) {
        // A null or empty version name never shows a notice.
        if (firmwareInfoBean.versionName.isNullOrEmpty()) return
        val flag = earHeadSetViewModel.isUpgradeAvailable(
            firmwareInfoBean.versionName, currentVersion
        )
        if (flag) {
            // This flag is also passed as new_version_flag to the upgrade screen.
            bindShown = true
            EventBus.getDefault().post(UpgradeNoticeBean(bindShown))
            // The notice shows at most once per model and serial pair. The mark is saved right
            // after it is shown.
            if (!DeviceLocalCacheDataManager.getInstance()
                    .isNoticeMarked(device!!.model, device!!.sn)
            ) {
                val bottomNoticeWindow = BottomNoticePopWindow(context)
                bottomNoticeWindow.setOtaVersion(firmwareInfoBean.versionName)
                val upgradeLog = earHeadSetViewModel.formatUpgradeLog(
                    firmwareInfoBean.upgradeLog
                )
                upgradeLog?.let { bottomNoticeWindow.setUpgradeContent(it) }
                bottomNoticeWindow.setOnBottomBtnClickListener(object :
                    BottomNoticePopWindow.OnBottomBtnClickListener {
                    override fun clickRight() {
                        // Turn off auto connect before leaving for the OTA screen.
                        Ble.getInstance().setAutoConnect(false)
                        // 上报 OTA 开始
                        BuriedPointUtils.reportDeviceOta(device?.model!!)
                        // A supported model takes precedence over the Storm 1 check. Any other
                        // model uses the public upgrade route.
                        val routePath = if (earViewModel.isSupportedModel(
                                device?.model
                            )
                        ) {
                            "/control_center/activities/EarPublicVersion1Activity1"
                        } else if ("Valvodex Storm 1" == device?.model) {
                            "/control_center/activities/EarBesUpgradeActivity1"
                        } else {
                            "/control_center/activities/EarPublicVersionActivity"
                        }
                        // Request code 1 is used so the result from the upgrade screen comes back
                        // to the activity.
                        ARouter.getInstance().build(routePath).withSerializable(
                            "version_info_flag", firmwareInfo
                        ).withBoolean(
                            "new_version_flag", bindShown
                        ).withString(
                            "current_version_flag", "V" + targetVersion
                        ).withString(
                            "ota_info",
                            localVersion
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
                DeviceLocalCacheDataManager.getInstance()
                    .saveNoticeMark(device?.model!!, device?.sn!!, true)
            }
        }
    }

    companion object {
        /**
         * Handler for the popup's dismiss button, which takes no action.
         */
        private fun doNothing() {}

        private fun openQuestionWebView(ui: EarphoneFunctionShowFragmentNewUI) {
            // The web view opens with an empty title. The URL comes from the loaded question
            // activity and may be null.
            val postcard: Postcard = ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", "")
            postcard.withString("p_webview_url", ui.questionBean?.url).navigation()
        }
    }
}
