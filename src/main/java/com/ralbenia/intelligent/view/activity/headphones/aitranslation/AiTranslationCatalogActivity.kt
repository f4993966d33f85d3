/*
 * Hosts the AI translation catalog screen for the current earphone, with face-to-face and
 * simultaneous translation, a VIP entry, record and help pages, and firmware upgrade prompts. On
 * start it writes a BA5D command and waits for an AA5D reply that arrives through EventBus. Bit 1
 * of the hex pair after the AA5D prefix decides whether choosing a feature writes BA19 or goes
 * through the AI rights check to the feature page. An OTA version drives a firmware request in the
 * view model, and its LiveData result may raise an upgrade popup that starts the upgrade page with
 * request code 1. pageJumpFlag lets onResume send the matching report.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.getClassSimpleName
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ai.UseTimeRecordParamBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationCatalogBinding
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.callback.IEarPhoneSettingCallBack
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPhoneSettingImpl
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@Desc: Ai翻译类型目录页
 */
@Route(path = "/control_center/activities/headphones/AiTranslationCatalogActivity", name = "AI翻译类型目录")
class AiTranslationCatalogActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Bound to root_view in onInitView and null until then, so every use is null-checked.
     */
    private var binding: ActivityAiTranslationCatalogBinding? = null
    /**
     * Read from DeviceInfoModule in onInitView. Its sn filters incoming BLE data and Bluetooth
     * state events, and its model and sn key every command, MMKV entry and report.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    private var settingCallBack: IEarPhoneSettingCallBack? = null
    /**
     * Version code extracted from the OTA string. It is compared with the server firmware version
     * to decide whether to offer an upgrade.
     */
    private var versionResult: String? = null
    private var tempDevice: HomeAllBean.DevicesDTO? = null
    private var popWindow: ValvoDexNewUIPopWindow? = null
    val viewModel by viewModels<EarHeadSetViewModel>()
    /**
     * Raw OTA string, passed unchanged to the upgrade page as ota_info.
     */
    private var otaInfo = ""
    private var currentVersion = ""
    /**
     * Set to the negation of settingCallBack.isValid(otaInfo). For double-ear models it is
     * replaced by the double-ear connection state before being sent as double_connect.
     */
    private var needsUpdate = false
    /**
     * Set when the server version is newer or when the AA5D wait times out. jumpToUpgrade refuses
     * to open the upgrade page while it is false.
     */
    private var hasNewVersion = false
    /**
     * Last chosen feature: 0 is face-to-face and 1 is simultaneous. The timeout replays it and the
     * upgrade popup picks its text from it. It is cleared on reconnect and on destroy so a stale
     * choice is not replayed.
     */
    private var featureType: Int? = null
    /**
     * Becomes true once an AA5D reply arrives, the wait times out, or the device is an AI record
     * model. Until then, selectFeature queries the earphone again instead of acting.
     */
    private var isDataReady = false
    /**
     * Comes from the AA5D reply (true when bit 1 is clear) or is forced true by the timeout. When
     * true, selecting a feature writes BA19 and firmware results are examined; when false, the
     * rights check and feature page follow.
     */
    private var aiTranslateEnabled = false
    private var firmwareInfo: FirmwareInfoBean? = null
    /**
     * Filled from the upgrade page's result. When true, showUpgradePopup skips the prompt and goes
     * straight to the chosen feature.
     */
    private var upgradeSuccess: Boolean? = false
    /**
     * 0 after opening the member page, 1 after opening face-to-face translation, 2 after opening
     * simultaneous translation. onResume reads it to pick a report, and the starting value -1
     * matches no branch.
     */
    private var pageJumpFlag: Int = -1

    /**
     * Main-looper handler created in initData; it only schedules and cancels timeoutRunnable.
     */
    private var handler: Handler? = null

    // 等待AA5D回复超时后的处理
    private val timeoutRunnable = Runnable { onConnectTimeout() }

    /**
     * Runs on the main thread for every DistributionNetBean posted to EventBus. Only data for this
     * device's sn, received while the earpods are connected and starting with AA5D, is processed.
     * The timeout is cancelled before parsing so onConnectTimeout cannot overwrite the parsed
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveBleData(data: DistributionNetBean) {
        Debug.logDebug("onReceiveBleData $data")
        if (data.sn == device?.sn) {
            // 耳机未连接时忽略蓝牙数据
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                Logger.d("Device is not connected, ignore ble data")
                return
            }
            data.data?.let { bleData ->
                if (bleData.startsWith("AA5D")) {
                    isDataReady = true
                    handler?.removeCallbacks(timeoutRunnable)
                    onReceiveAa5d(bleData)
                    dismissDialog()
                }
            }
        }
    }

    /**
     * Must run after device is set in onInitView. An empty DevicesDTO is passed as the first
     * argument to onDeviceChanged, with the current device as the second. AI record models skip
     * the BA5D query and are marked ready with translation disabled, so a selection goes straight
     * to the rights check.
     */
    private fun initData() {
        handler = Handler(Looper.getMainLooper())
        settingCallBack = EarPhoneSettingImpl()
        tempDevice = HomeAllBean.DevicesDTO()
        tempDevice?.let { temp -> device?.let { settingCallBack?.onDeviceChanged(temp, it) } }
        if (!DeviceManager.isAiRecordModel(device?.model)) {
            sendSetBa5dCommand()
        } else {
            isDataReady = true
            aiTranslateEnabled = false
        }
    }

    /**
     * AI record models get the record icon, whose click opens the record page. Other models get
     * the more icon, resized to 26dp, whose click toggles moreLayout. The second right icon is the
     * VIP logo and opens the member page.
     */
    private fun initToolbar() {
        binding?.toolbar?.let {
            val iconRes = if (DeviceManager.isAiRecordModel(device?.model)) {
                R.mipmap.ai_translation_record
            } else {
                R.mipmap.ic_ai_more
            }
            it.setRightIcon(ContextCompatUtils.getDrawable(iconRes))
                .setRightIconVisible(true).setOnBackClick { view: View -> onBackClicked(view) }
                .setOnRightIconClick { view: View -> onMoreClicked(view) }

            if (!DeviceManager.isAiRecordModel(device?.model)) {
                // 其他机型调整右侧图标的尺寸
                it.setRightIconSize(it.resources.getDimensionPixelSize(R.dimen.dp26), it.resources.getDimensionPixelSize(R.dimen.dp26))
            }

            it.secondRightIconIv?.scaleType = ImageView.ScaleType.CENTER
            it.mIvSecondRightIcon?.setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.ic_ai_vip_logo))
            it.setSecondRightIconVisible(true).setOnSecondRightIconClick { onVipClicked(it) }
            it.setSecondRightIconSize(it.resources.getDimensionPixelSize(R.dimen.dp26), it.resources.getDimensionPixelSize(R.dimen.dp26))
        }
    }

    /**
     * 检查AI翻译的权益信息
     */
    private fun checkAiRights(callBack: (() -> Unit?)? = null) {
        // The callback runs on both success and error, so a failed rights request still continues
        // to the feature page. Only a successful response is stored through BtHelper. onResume
        // calls this without a callback just to refresh the stored rights.
        BsAiImpl().checkAiRights(AiRightsParamBean(device?.model, device?.sn, 1, 1))
            .subscribe(object : RxSubscriber<AiRightsBean>() {
                override fun onSuccess(aiRightsBean: AiRightsBean?) {
                    Logger.d("${this.getClassSimpleName()} xsc checkAiRights success---$aiRightsBean")
                    BtHelper.setAiRightsInfo(device?.model, device?.sn, aiRightsBean)
                    callBack?.invoke()
                }

                override fun onError(ex: ResponseThrowable) {
                    callBack?.invoke()
                }
            })
    }

    /**
     * Skips when the server gives no version name or the earpods are disconnected. When
     * isUpgradeAvailable finds the server version newer than versionResult, hasNewVersion is set
     * and the popup text follows featureType. A featureType other than 0 or 1, including null,
     * shows no popup.
     */
    private fun checkFirmwareUpdate(firmwareInfoBean: FirmwareInfoBean) {
        if (!TextUtils.isEmpty(firmwareInfoBean.versionName)) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                Logger.d("Device disconnected, skip update check")
                return
            }
            if (viewModel.isUpgradeAvailable(firmwareInfoBean.versionName, versionResult)) {
                //进行固件版本的检查，如果是最新版本则不进行升级的提示
                hasNewVersion = true
                when (featureType) {
                    0 -> showUpgradePopup(R.string.str_ai_unlock_face_to_face_experience,R.string.str_ai_unlock_face_to_face_experience_content)
                    1 -> showUpgradePopup(R.string.str_ai_unlock_simultaneous_experience,R.string.str_ai_unlock_simultaneous_experience_content)
                }
            }
        }
    }

    /**
     * Stops when parseFirstDigit returns a negative value or the device has no model. Otherwise
     * the request is made with currentVersion, and its outcome arrives through the LiveData
     * observed in observeViewModel.
     */
    private fun fetchFirmwareInfo(version: String) {
        val digit = viewModel.parseFirstDigit(version)
        if (digit < 0) return
        Logger.d("${this.getClassSimpleName()}--获取固件信息-->$digit")
        val model = device?.model ?: return
        viewModel.requestVersion(model, currentVersion)
    }

    /**
     * Both observers are tied to this activity's lifecycle, so results are delivered only while it
     * is active and never after destroy.
     */
    private fun observeViewModel() {
        viewModel.getRequest().firmwareLiveData.observe(this) { onFirmwareInfoChanged(it) }
        viewModel.getRequest().errorLiveData.observe(this) { onFirmwareError(it) }
    }

    private fun onBackClicked(view: View) = finish()

    private fun onMoreClicked(view: View) {
        if (DeviceManager.isAiRecordModel(device?.model)) {
            ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationRecordActivity").navigation()
        } else {
            binding?.moreLayout?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        }
    }

    /**
     * Sets pageJumpFlag to 0 and records a start time, so the next onResume reports leaving the
     * payment page and refreshes rights. A missing model or sn is sent as an empty string.
     */
    private fun onVipClicked(view: View) {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiVipClickCode(), pageName = QtConstant.QtPageCode.aiTranslationCatalogPage())
        pageJumpFlag = 0
        AiTranslatedRightManager.setStartTime(System.currentTimeMillis())
        AiTranslatedRightManager.openMemberAlipayPage(device?.model ?: "", device?.sn ?: "")
    }

    /**
     * Both feature tiles end here. While no AA5D data is ready, it shows a dialog, resends BA5D
     * and arms a 2000 ms timeout that reruns this method with the stored featureType. Example: tap
     * face-to-face with no reply; after 2 s, onConnectTimeout sets ready and enabled and calls
     * selectFeature(0), which now writes BA19.
     */
    fun selectFeature(featureType: Int) {
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            toastShow(R.string.str_ai_keep_bluetooth_connect)
            return
        }
        this.featureType = featureType
        if (!isDataReady) {
            showDialog()
            sendSetBa5dCommand()
            handler?.postDelayed(timeoutRunnable, 2000)
            return
        }
        if (aiTranslateEnabled) {
            sendBa19Command()
        } else {
            navigateToFeature(featureType)
        }
    }

    /**
     * Written only when the device has an sn.
     */
    private fun sendBa19Command() {
        device?.sn?.let { BluetoothDataWriteManager.write(device?.model, "BA19", it) }
    }

    /**
     * Tests one bit of a byte, counting from the least significant bit. Example: 0x06 is 0b110, so
     * index 1 gives true and index 0 gives false. An index outside 0..7 throws
     * IllegalArgumentException.
     */
    fun isBitSet(b: Byte, index: Int): Boolean {
        require(index in 0..7) { "index 必须在 0~7 之间" }
        return ((b.toInt() shr index) and 1) == 1
    }

    /**
     * The rights check runs first, and the feature flow starts in its callback whether or not the
     * check succeeded.
     */
    fun navigateToFeature(featureType: Int) = checkAiRights { launchFeatureFlow(featureType) }

    private fun launchFeatureFlow(featureType: Int) {
        // Launching in lifecycleScope means the navigation is cancelled if the activity is
        // destroyed before it runs. Feature values other than 0 and 1 open nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            when (featureType) {
                0 -> navigateToFaceToFace()
                1 -> navigateToSimultaneous()
            }
        }
    }

    /**
     * The guide flag is read with default true, so the model selection page opens until false is
     * stored under this model+sn key. After that, the stored language mode picks the scene: 1
     * gives scene 1, any other value gives scene 2. pageJumpFlag 1 then makes onResume upload
     * face-to-face usage.
     */
    fun navigateToFaceToFace() {
        val key = "${device?.model}${device?.sn}ai_face_to_face_guide_key"
        val showGuide = MMKVUtils.getBoolean(key, true)
        if (!showGuide) {
            val lan = MMKVUtils.getInt("${device?.model}${device?.sn}ai_face_to_face_model")
            val scene = if (lan == 1) 1 else 2
            pageJumpFlag = 1
            ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationActivity")
                .withInt("scene_key", scene)
                .withInt("tran_type_key", 1)
                .navigation()
        } else {
            ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationModelActivity").navigation()
        }
    }

    /**
     * Same guide-key rule as face-to-face: the model selection page opens until false is stored.
     * Otherwise the simultaneous page opens and pageJumpFlag 2 makes onResume upload simultaneous
     * usage.
     */
    fun navigateToSimultaneous() {
        val key = "${device?.model}${device?.sn}ai_simultaneous_guide_key"
        val showGuide = MMKVUtils.getBoolean(key, true)
        if (!showGuide) {
            pageJumpFlag = 2
            Logger.d("${this.getClassSimpleName()} xsc navigateToSimultaneousMode pageJumpFlag=$pageJumpFlag")
            ARouter.getInstance().build("/control_center/activities/AISimultaneousActivity").navigation()
        } else {
            ARouter.getInstance().build("/control_center/activities/AISimultaneousModelActivity").navigation()
        }
    }

    /**
     * versionResult and currentVersion are both set before the firmware request, so they are in
     * place when the LiveData result is compared against them.
     */
    private fun onOtaVersionReceived(otaVersion: String) {
        otaInfo = otaVersion
        versionResult = viewModel.extractVersionCode(otaInfo)
        currentVersion = viewModel.formatVersion("$versionResult").toString().trim()
        needsUpdate = !settingCallBack?.isValid(otaInfo)!!
        fetchFirmwareInfo(versionResult.toString())
        dismissDialog()
    }

    /**
     * Results are ignored while aiTranslateEnabled is false, so a popup can appear only after an
     * AA5D reply with bit 1 clear or after a timeout. The version must also pass
     * isVersionCompatible for this model before the upgrade check runs.
     */
    private fun onFirmwareInfoChanged(firmware: FirmwareInfoBean?) {
        if (!aiTranslateEnabled) return
        firmware?.let {
            firmwareInfo = it
            dismissDialog()
            if (viewModel.isVersionCompatible(device?.model, firmwareInfo?.versionName, versionResult)) {
                checkFirmwareUpdate(it)
            }
        }
    }

    private fun onFirmwareError(msg: String) {
        dismissDialog()
        toastShow(msg)
    }

    /**
     * Reads the two hex characters after the AA5D prefix as one byte and sets aiTranslateEnabled
     * to the inverse of bit 1. Example: AA5D02 gives 0x02 with bit 1 set, so translation is
     * disabled. AA5D05 gives 0x05 (0b101) with bit 1 clear, so it is enabled. Shorter strings or
     * invalid hex leave the flag unchanged.
     */
    fun onReceiveAa5d(data: String) {
        if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
            Logger.d("Device disconnected, skip processing AA5D data")
            return
        }
        if (data.length >= 6) {
            try {
                val hexSubstring = data.substring(4, 6)
                // toUByte(16) accepts values up to FF, and toByte turns those into negative bytes.
                // isBitSet still reads bits 0..7 correctly.
                val byteValue = hexSubstring.toUByte(16).toByte()
                val bitSet = isBitSet(byteValue, 1)
                aiTranslateEnabled = !bitSet
                Logger.d("onReceiveBleData=AA5D $data, byteValue=$byteValue, bitSet=$bitSet, mIsAiTranslate=$aiTranslateEnabled")
            } catch (e: NumberFormatException) {
                // 捕获无效十六进制字符串导致的异常
                Logger.d("Failed to parse hex string: ${e.message}")
            }
        } else {
            Logger.i("AA5D data length is less than 6: $data")
        }
    }

    /**
     * Fires 2000 ms after a selection that got no AA5D reply. It assumes a new version and enabled
     * translation, then replays the stored selection, which therefore writes BA19. After a
     * reconnect featureType is null, so nothing is replayed.
     */
    private fun onConnectTimeout() {
        hasNewVersion = true
        isDataReady = true
        aiTranslateEnabled = true
        featureType?.let { selectFeature(it) }
        dismissDialog()
    }

    /**
     * Any missing device field ends the call silently. Write exceptions are caught and logged, so
     * callers never see a failure.
     */
    fun sendSetBa5dCommand() {
        try {
            val device = device ?: return
            val model = device.model ?: return
            val sn = device.sn ?: return
            BluetoothDataWriteManager.write(model, "BA5D", sn)
            Logger.d("Sent SET_BA5D command to device: $sn")
        } catch (e: Exception) {
            Logger.d("Failed to send SET_BA5D command: ${e.message}")
        }
    }

    /**
     * Returns early while a popup is showing, so repeated firmware results do not stack popups.
     * After a successful upgrade it skips the prompt and opens the chosen feature instead. Both
     * buttons dismiss and clear popWindow, and only the upgrade button continues to jumpToUpgrade.
     */
    fun showUpgradePopup(titleId: Int, contentId: Int) {
        if (popWindow != null && popWindow!!.isShowing()) return
        if (upgradeSuccess == true) {
            featureType?.let { navigateToFeature(it) }
            return
        }
        ValvoDexNewUIPopWindow(this, PopWindowType.FullContentBtnPopWindowV3(
            resources.getString(titleId),
            resources.getString(contentId),
            resources.getString(R.string.str_ai_cancel),
            R.color.c_eff0f2,
            resources.getString(R.string.str_ai_upgrade),
            R.color.c_fecc2b,
            { it.dismiss(); popWindow = null },
            {
                it.dismiss(); popWindow = null
                jumpToUpgrade()
            },
            PopWindowPar(Gravity.CENTER, true)
        )).also { popWindow = it }.showPopWindow()
    }

    /**
     * Auto-connect is turned off and the OTA report is sent before the version check. Supported
     * single-ear models and the two named models get their own upgrade pages; all other models use
     * the public version page. Request code 1 ties the result to onActivityResult.
     */
    fun jumpToUpgrade() {
        Ble.getInstance().setAutoConnect(false)
        val model = device?.model!!
        BuriedPointUtils.reportDeviceOta(model)
        val jumpPath = when {
            viewModel.isSupportedModel(model) -> "/control_center/activities/headphones/SingleEarUpgradeActivity"
            model == "Valvodex Storm 1" -> "/control_center/activities/EarBesUpgradeActivity1"
            model == "Valvodex Inspire XP1" -> "/control_center/activities/EarBesUpgradeActivity2"
            else -> "/control_center/activities/EarPublicVersionActivity"
        }
        if (!hasNewVersion) {
            toastShow(R.string.str_ai_cur_newest_version)
            return
        }
        Log.e(this.getClassSimpleName(), "jumpPath = $jumpPath")
        if (DeviceManager.isDoubleEarModel(model)) {
            needsUpdate = DeviceInfoModule.getInstance().isDoubleEarConnect
        }
        ARouter.getInstance().build(jumpPath)
            .withSerializable("version_info_flag", firmwareInfo)
            .withBoolean("new_version_flag", hasNewVersion)
            .withString("current_version_flag", currentVersion)
            .withString("ota_info", otaInfo)
            .withBoolean("double_connect", needsUpdate)
            .navigation(this, 1)
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_translation_catalog

    override fun getPageName(): String {
        return QtConstant.QtPageCode.aiTranslationCatalogPage()
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * Order matters here: device must be set before initToolbar and initData read its model and
     * sn.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTranslationCatalogBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        initToolbar()
        initData()
        observeViewModel()
        // The translate-page event is logged only when a current device exists.
        device?.let { StatSDKWrapper.init(this).logEventWithExtra(it.model, it.sn, CommonEvent(System.currentTimeMillis(), "app_device_translate")) }
    }

    private fun onFaceToFaceClicked(layout: LinearLayout) = selectFeature(0)

    private fun onSimultaneousClicked(layout: LinearLayout) = selectFeature(1)

    override fun receiveOtaVersion(otaVersion: String) {
        safeCall { onOtaVersionReceived(otaVersion) }
    }

    /**
     * Only events for this device's sn are handled. A disconnect changes nothing here. A reconnect
     * forgets the pending selection, so the timeout will not replay it, and then queries AA5D
     * again.
     */
    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        super.receiveBluetoothState(isConnect, sn)
        if (sn == device?.sn) {
            if (!isConnect) {
                Logger.d("Bluetooth disconnected, reset upgrade check state")
                return
            }

            featureType = null
            // 蓝牙重新连接时，重新发送BA5D命令
            sendSetBa5dCommand()
            Logger.d("Bluetooth reconnected")
        }
    }

    override fun onEvent() {
        binding?.let {
            it.conversationLayout.setTriggerClick { view -> onFaceToFaceClicked(view) }
            it.realLayout.setTriggerClick { view -> onSimultaneousClicked(view) }
            it.recordLayout.setOnClickListener { view -> openRecordPage(view) }
            it.helpLayout.setOnClickListener { view -> openHelpPage(view) }
        }
    }

    private fun openRecordPage(view: View) {
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationRecordActivity")
            .navigation()
    }

    private fun openHelpPage(view: View) {
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationHelpActivity")
            .navigation()
    }

    /**
     * Handles only request code 1 from jumpToUpgrade. RESULT_OK clears aiTranslateEnabled and
     * reads the success flag, which is false by default and null without an Intent. Any other
     * result sets upgradeSuccess to false, so the popup appears again next time.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                aiTranslateEnabled = false
                upgradeSuccess = data?.getBooleanExtra("is_ungrade_success_flag",false)
            } else {
                upgradeSuccess = false
            }

        }
    }

    override fun onDestroy() {
        popWindow?.dismiss()
        popWindow = null
        featureType = null
        // Cancelling timeoutRunnable stops a pending timeout from calling selectFeature and
        // navigating after the activity is gone.
        handler?.removeCallbacks(timeoutRunnable)
        super.onDestroy()
    }

    override fun isNeedBluetoothReceiver(): Boolean {
        return true
    }


    /**
     * Runs the follow-up for the page recorded in pageJumpFlag. For the member page it reports
     * leaving it and refreshes rights. For the feature pages it uploads usage time: type 2 for
     * face-to-face, type 3 for simultaneous.
     */
    override fun onResume() {
        super.onResume()
        Logger.d("${this.getClassSimpleName()} xsc onResume pageJumpFlag=${pageJumpFlag}")
        when (pageJumpFlag) {
            0 -> {
                AiTranslatedRightManager.reportPayPageStop(device?.model ?: "", device?.sn ?: "")
                checkAiRights()
            }
            1 -> asyncTranslateFreeUseTime()
            2 -> asyncRealTimeTranslateFreeUseTime()
        }
    }

    /**
     * ai翻译操作记录上报
     */
    fun asyncTime(aiUseTimeRecordParamBean: UseTimeRecordParamBean) {
        // Records with no positive time are not sent. The stored time is cleared before the
        // upload, and on failure the record is saved again for a later attempt. The upload is
        // bound to the activity lifecycle.
        if (aiUseTimeRecordParamBean.useTime <= 0L) {
            Logger.d("${this.getClassSimpleName()} xsc asyncAiTranslateUseTime no need sync---${aiUseTimeRecordParamBean.tranType}")
            return
        }
        AiTranslatedRightManager.clearUseTime(device?.model ?: "", device?.sn ?: "", aiUseTimeRecordParamBean.tranType)
        Logger.d("${this.getClassSimpleName()} xsc asyncTranslateFreeUseTime: ${aiUseTimeRecordParamBean.useTime}---${aiUseTimeRecordParamBean.tranType}")
        BsAiImpl().uploadUseTime(AiTranslatedRightManager.mapTranType(aiUseTimeRecordParamBean))
            .compose<EmptyBean>(bindToLifecycle<EmptyBean>()).subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("${this.getClassSimpleName()} xsc asyncAiTranslateUseTime success---${aiUseTimeRecordParamBean.tranType}")
                }

                override fun onError(ex: ResponseThrowable?) {
                    AiTranslatedRightManager.saveUseTimeRecord(aiUseTimeRecordParamBean) // 失败时缓存
                    Logger.d("${this.getClassSimpleName()} xsc asyncAiTranslateUseTime fail---${aiUseTimeRecordParamBean.tranType}")
                }
            })
    }

    /**
     * 面对面模式操作记录上报
     */
    fun asyncTranslateFreeUseTime() {
        Logger.d("${this.getClassSimpleName()} async TranslateFreeUseTime")
        // Type 2 holds face-to-face usage; when no record is stored, nothing is sent.
        AiTranslatedRightManager.getUseTimeRecord(
            device?.model ?: "", device?.sn ?: "", 2
        )?.let {
            asyncTime(it)
        }
    }

    /**
     * 同声传译模式操作记录上报
     */
    fun asyncRealTimeTranslateFreeUseTime() {
        Logger.d("${this.getClassSimpleName()} xsc async RealTimeTranslateFreeUseTime")
        // Type 3 holds simultaneous usage; when no record is stored, nothing is sent.
        AiTranslatedRightManager.getUseTimeRecord(
            device?.model ?: "", device?.sn ?: "", 3
        )?.let {
            asyncTime(it)
        }
    }
}
