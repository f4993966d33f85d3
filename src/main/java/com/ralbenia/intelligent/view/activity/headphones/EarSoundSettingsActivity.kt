/*
 * Shows a device's sound-related settings as a list, sends each toggle or level change to the
 * headphones, and reflects the device's replies back into the list and the popups. Replies arrive
 * either as broadcasts or as EventBus events and are passed to viewModel.parseResponse. Results
 * that the view model delivers through resultCallback are then dispatched by their reply code.
 * Each set request follows the same cycle: show the loading dialog, record the request code in
 * pendingCommand, and post timeoutRunnable for six seconds. A matching set reply, or a disconnect,
 * cancels the timeout. If none arrives, onDeviceUnresponsive reports pendingCommand with "FF".
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarSoundSettingsBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.EarSoundSettingsAdapter
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.EarSoundSettingViewModel
import com.ralbenia.intelligent.view.activity.headphones.widget.BassEnhancementPopWindowV2
import com.ralbenia.intelligent.view.activity.headphones.widget.HearingProtectionPopWindow
import com.ralbenia.intelligent.view.activity.headphones.widget.SoundBalanceProgressPopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.widget.CommonBottomPopWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseHexInt
import unnamed.substringSafe
import unnamed.toPaddedHex

@Route(path = "/control_center/activities/headphones/EarSoundSettingsActivity", name = "音效设置")
class EarSoundSettingsActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivityEarSoundSettingsBinding? = null
    private var adapter: EarSoundSettingsAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var hearingProtectionPopup: HearingProtectionPopWindow? = null
    private var commonBottomPopup: CommonBottomPopWindow? = null
    private var soundBalancePopup: SoundBalanceProgressPopWindow? = null
    private var bassEnhancementPopup: BassEnhancementPopWindowV2? = null
    /**
     * Starts true and is cleared only by the disconnect broadcast. Every user-initiated send
     * method returns early while it is false.
     */
    private var connected = true
    /**
     * Set from the AA42 query: any result other than "00" counts as on. It is read only when
     * enabling the battery toggle on one particular model.
     */
    private var featureEnabled = false
    /**
     * Marks that a battery-enhance enable is waiting for the AA43 close reply before it can be
     * sent.
     */
    private var pendingSwitch = false
    /**
     * Set when battery enhance is disabled. It is consumed by the AA6D success reply only on one
     * model, and cleared on timeout.
     */
    private var pendingModeChange = false
    private val viewModel by viewModels<EarSoundSettingViewModel>()
    /**
     * Last raw AA93 data. It is replayed into the hearing protection popup when the popup opens,
     * so the popup shows the device state without a new query.
     */
    private var hearingProtectionData = ""
    /**
     * Last raw AA53 data, replayed into the bass popup in the same way.
     */
    private var bassBoostData = ""
    /**
     * Request code reported by onDeviceUnresponsive. It holds whichever request most recently set
     * it.
     */
    private var pendingCommand = ""
    /**
     * Item type passed to filterItems and addIfNotPresent so that item can be left out. It stays
     * -1 when the launching intent has no such extra.
     */
    private var hiddenItemType = -1

    /**
     * A single shared instance, so removeCallbacks with this reference cancels any pending timeout
     * that was posted with it.
     */
    private val timeoutRunnable = Runnable { onDeviceUnresponsive() }

    companion object {
        /**
         * Time in milliseconds a set request waits for its reply before the device is treated as
         * unresponsive.
         */
        private const val TIMEOUT_MS = 6000L
    }

    @Suppress("DEPRECATION")
    private var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall {
                if (device == null || DeviceInfoModule.getInstance().isUnbind) return@safeCall

                val action = intent.action ?: return@safeCall
                val serialNumber = intent.getStringExtra("device_sn")
                // A missing device_sn extra gives null, which matches only when the current
                // device's sn is also null.
                if (serialNumber != device?.sn) return@safeCall

                when (action) {
                    "send_disConnect_state" -> {
                        connected = false
                        adapter?.setItemsEnabled(false)
                        hearingProtectionPopup?.setEnabledState(false)
                        bassEnhancementPopup?.applyEnabled(false)
                        // Cancels the timeout before dismissing the dialog, so a request cut off
                        // by the disconnect does not also raise the unresponsive toast and report.
                        getMainHandler().removeCallbacks(timeoutRunnable)
                        dismissDialog()
                    }
                    "send_connect_state" -> {
                        connected = true
                        adapter?.setItemsEnabled(true)
                        hearingProtectionPopup?.setEnabledState(true)
                        bassEnhancementPopup?.applyEnabled(true)

                        // Repeats the initial request from onInitView, so the list is refreshed
                        // after reconnecting.
                        viewModel.sendRawCommand(device?.sn, device?.model)
                    }
                    "model_query_action" -> {
                        // Kotlin's toString on a null String? gives the text "null", so a missing
                        // extra still reaches parseResponse as a four-character string.
                        val response = intent.getStringExtra("model_query_key").toString()
                        viewModel.parseResponse(response)
                    }
                    "model_set_action" -> {
                        val response = intent.getStringExtra("model_set_key").toString()
                        viewModel.parseResponse(response)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ear_sound_settings

    override fun getPageName(): String = QtConstant.QtPageCode.soundSettings

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        enableDialog = false
        binding = ActivityEarSoundSettingsBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice

        // Registered before the first request below, so replies to it are not missed.
        registerStateReceiver()

        // 获取隐藏条目参数
        hiddenItemType = intent?.getIntExtra("need_to_hide_item", -1) ?: -1

        // 初始化列表
        viewModel.initItems()
        initRecyclerView()

        // Initial request. Its replies fill in the query-code branches of resultCallback.
        viewModel.sendRawCommand(device?.sn, device?.model)

        // 数据埋点
        device?.let {
            StatSDKWrapper.init(this).logEventWithExtra(it.model, it.sn, CommonEvent(System.currentTimeMillis(), "app_sound_settings"))
        }
    }

    private fun initRecyclerView() {
        binding?.functionList?.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }

        adapter = EarSoundSettingsAdapter()
        binding?.functionList?.adapter = adapter

        // 填充数据
        adapter?.setNewData(viewModel.filterItems(device?.model, hiddenItemType))

        // 设置点击监听
        adapter?.setOnItemClickListener { position, item ->
            when (item.type) {
                1 -> sendEqualizerCommand(!item.isCheck)
                2 -> showBassEnhancementPopup()
                3 -> sendToggleCommand24(!item.isCheck)
                4 -> onToggleChanged(!item.isCheck)
                5 -> ARouter.getInstance().build("/control_center/activities/headphones/LdacSettingActivity").navigation()
                6 -> showHearingProtectionPopup()
                7 -> showSoundBalancePopup()
                8 -> sendToggleCommand4C(!item.isCheck)
            }
        }

        // 设置帮助点击监听
        adapter?.setOnHelpClickListener { _, _ ->
            showBatteryTipPopup()
        }
    }

    override fun onEvent() {
        binding?.backImage?.setOnClickListener { finish() }

        // Query codes (AA6C, AA23, AA53, AA4B, AA74, AA93, AA7A) add the item if it is missing and
        // update its state. Set codes end the loading cycle, and failures open EarSetFailedUtil's
        // popup.
        viewModel.resultCallback = { resultBean ->
            when (resultBean.code) {
                "AA6C" -> { // 声音模式查询
                    // The callback gets a non-null list only when the view model returns one. In
                    // that case the whole adapter data is replaced before the item for this type
                    // is updated.
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        adapter?.updateItemByType(resultBean.type, resultBean.result == "01")
                    }
                }
                "AA94" -> { // 听力保护设置结果
                    // On success the list is left unchanged. The popup already holds the chosen
                    // value.
                    dismissLoadingAndTimeout()
                    if (resultBean.result != "01") {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }

                // ================= 全景声 ====================
                "AA42" -> { // 全景声状态查询
                    featureEnabled = resultBean.result != "00"
                }
                "AA43" -> { // 全景声开关设置结果
                    dismissLoadingAndTimeout()
                    // On success with a pending switch, the battery-enhance request deferred by
                    // onToggleConfirmed is sent now. It always asks for true, because only the
                    // enable path sets pendingSwitch.
                    if (resultBean.result == "01") {
                        if (pendingSwitch) {
                            pendingSwitch = false
                            pendingCommand = "BA6D"
                            viewModel.setBatteryEnhance(true, device?.sn, device?.model)
                        }
                    } else {
                        pendingSwitch = false
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }

                "AA23" -> {
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        adapter?.updateItemByType(resultBean.type, resultBean.result == "01")
                    }
                }
                "AA24" -> {
                    dismissLoadingAndTimeout()
                    if (resultBean.result == "01") {
                        // toggleCheckByType flips the current check rather than setting a value,
                        // so it relies on each tap having requested the opposite state.
                        adapter?.toggleCheckByType(resultBean.type)
                    } else {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }
                "AA53" -> { // 超重低音查询
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        // The level is read from hex characters 6 to 8 of the raw data. For
                        // example, "03" gives level 3.
                        val level = resultBean.data.substringSafe(6, 8).parseHexInt()
                        adapter?.updateItemByType(resultBean.type, resultBean.result == "01", level)
                        updateBassBoostData(resultBean.data)
                    }
                }
                "AA54" -> { // 超重低音设置/重置
                    dismissLoadingAndTimeout()
                    getMainHandler().removeCallbacks(timeoutRunnable)
                    if (resultBean.result == "01") {
                        // Only type 1 (the list switch) toggles its check. Level changes from the
                        // bass popup leave the check as it is.
                        if (resultBean.type == 1) {
                            adapter?.toggleCheckByType(resultBean.type)
                        }
                    } else {
                        // On failure a reset is sent before the failure popup is shown.
                        viewModel.sendResetCommand(device?.model, device?.sn)
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }

                // ================= 通话增强 ====================
                "AA4B" -> { // 通话增强查询
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        adapter?.updateItemByType(resultBean.type, resultBean.result == "01")
                    }
                }
                "AA4C" -> { // 通话增强设置
                    dismissLoadingAndTimeout()
                    getMainHandler().removeCallbacks(timeoutRunnable)
                    if (resultBean.result == "01") {
                        adapter?.toggleCheckByType(resultBean.type)
                    } else {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }

                "AA74" -> {
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        // Unlike the other queries, the on state here comes from data characters 4
                        // to 6 rather than from result.
                        adapter?.updateItemByType(resultBean.type, resultBean.data.substringSafe(4, 6) == "01")
                    }
                }

                // ================= 声音模式 ====================
                "AA6D" -> { // 声音模式设置
                    dismissLoadingAndTimeout()
                    if (resultBean.result == "01") {
                        adapter?.toggleCheckByType(resultBean.type)
                        // Completes the disable path of onToggleChanged: on this model, after a
                        // successful battery-enhance change, the panoramic sound state is synced.
                        if (device?.model == "Valvodex Inspire XP1") {
                            if (pendingModeChange) {
                                pendingModeChange = false
                                viewModel.syncPanoramicSound(device?.sn, device?.model)
                            }
                        }
                    } else {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }

                // ================= 听力保护 ====================
                "AA93" -> { // 听力保护状态查询
                    // The item is hidden only when the UI language is Chinese and the model is
                    // marked restricted. Otherwise it is added and updated.
                    if (!LanguageUtils.isChinese() || !DeviceManager.isHearingProtectionRestricted(device?.model)) {
                        viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                            list?.let { adapter?.setNewData(it) }
                            val enabled = resultBean.data.substringSafe(4, 6) == "01"
                            val level = resultBean.data.substringSafe(6, 8).parseHexInt()
                            adapter?.updateItemByType(resultBean.type, enabled, level)
                            updateHearingProtectionData(resultBean.data)
                        }
                    }
                }

                // ================= 声音平衡 ====================
                "AA7A" -> { // 声音平衡查询
                    viewModel.addIfNotPresent(resultBean.type, hiddenItemType) { list ->
                        list?.let { adapter?.setNewData(it) }
                        // The device sends balance offset by 100. Hex "64" (100) becomes 0, and
                        // "78" (120) becomes +20 in both the list and the popup.
                        val balance = resultBean.data.substringSafe(4, 6).parseHexInt()
                        adapter?.updateItemByType(resultBean.type, false, balance - 100)
                        soundBalancePopup?.updateProgress(balance - 100)
                    }
                }
                "AA7B" -> { // 声音平衡设置
                    dismissLoadingAndTimeout()
                    if (resultBean.result != "01") {
                        // On failure the same request issued when the balance popup opens is sent
                        // again, so the shown value can be refreshed from the device.
                        viewModel.sendValueCommand(device?.sn, device?.model)
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this, device?.model, device?.sn,
                            resultBean.code, resultBean.result
                        )
                    }
                }
            }
        }
    }

    /**
     * A null intensity sends only the on/off state. Nothing is sent while disconnected, and the
     * reply comes back as AA54.
     */
    fun sendEqualizerCommand(
        enabled: Boolean,
        intensity: String? = null
    ) {
        if (!connected) return
        showDialog()
        pendingCommand = "BA54"
        getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
        viewModel.setBassEnhance(enabled, intensity, device?.sn, device?.model)
    }

    fun showBassEnhancementPopup() {
        if (bassEnhancementPopup == null) {
            val maxLevel = DeviceManager.getBassBoostMaxLevel(device?.model)
            bassEnhancementPopup = BassEnhancementPopWindowV2(this, maxLevel) { level, enabled ->
                // -1 表示不携带强度等级
                sendEqualizerCommand(enabled, if (level != -1) level.toPaddedHex(2) else null)
                DeviceInfoModule.getInstance().bassBoostLevel = level
            }
        }
        // The popup is created once and reused. Each time it opens, it is filled from the cached
        // AA53 data.
        if (bassEnhancementPopup?.isShowing() == false) {
            bassEnhancementPopup?.showPopup()
            bassEnhancementPopup?.applySettingData(bassBoostData)
        }
    }

    /**
     * Called from the AA53 branch. It refreshes an open popup immediately, and a closed one picks
     * the data up on its next show.
     */
    fun updateBassBoostData(data: String) {
        bassBoostData = data
        if (bassEnhancementPopup?.isShowing() == true) {
            bassEnhancementPopup?.applySettingData(bassBoostData)
        }
    }

    /**
     * The help text is chosen per model when the popup is first built. Unknown models get an empty
     * string.
     */
    private fun showBatteryTipPopup() {
        if (commonBottomPopup == null) {
            commonBottomPopup = CommonBottomPopWindow(this).also {
                it.setTitleRes(R.string.str_enhanced_battery)
                    ?.setContent(getEnhancedBatteryHelpTip(device?.model))
            }
        }
        if (commonBottomPopup?.isShowing == false) {
            commonBottomPopup?.showPopupWindow()
        }
    }

    fun showHearingProtectionPopup() {
        if (hearingProtectionPopup == null) {
            // The popup callback follows the standard request cycle and expects an AA94 reply.
            // Clicks are ignored while disconnected.
            hearingProtectionPopup = HearingProtectionPopWindow(this, viewModel.getNoiseOptions(device?.model)) { rangeValue ->
                if (!connected) return@HearingProtectionPopWindow
                showDialog()
                pendingCommand = "BA94"
                getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
                viewModel.setHearingProtection(rangeValue.isOpen == true, rangeValue.value, device?.sn, device?.model)
            }
        }
        if (hearingProtectionPopup?.isPopupShowing() == false) {
            hearingProtectionPopup?.showPopup()
            hearingProtectionPopup?.applyStatus(hearingProtectionData)
        }
    }

    fun updateHearingProtectionData(data: String) {
        hearingProtectionData = data
        if (hearingProtectionPopup?.isPopupShowing() == true) {
            hearingProtectionPopup?.applyStatus(hearingProtectionData)
        }
    }

    /**
     * A balance request is sent every time this runs, even when the popup is already showing. The
     * AA7A reply then updates it. Values from the popup are shifted up by 100, so -20 is sent as
     * 80.
     */
    fun showSoundBalancePopup() {
        if (soundBalancePopup == null) {
            soundBalancePopup = SoundBalanceProgressPopWindow(this) { value ->
                viewModel.setBalance(device?.sn, device?.model, value + 100)
            }
        }
        if (soundBalancePopup?.isShow == false) {
            soundBalancePopup?.show()
        }
        viewModel.sendValueCommand(device?.sn, device?.model)
    }

    /**
     * The four actions listed here are exactly the ones stateReceiver handles.
     */
    private fun registerStateReceiver() {
        val filter = IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
            addAction("model_query_action")
            addAction("model_set_action")
        }
        // The receiver is nulled in onDestroy, so this does nothing if called after that.
        stateReceiver?.let { receiver ->
            ContextCompatUtils.registerReceiverCompat(this, receiver, filter, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        safeCall {
            // Removes any pending timeout, so onDeviceUnresponsive cannot run after the activity
            // is gone.
            getMainHandler().removeCallbacks(timeoutRunnable)
            stateReceiver?.let {
                unregisterReceiver(it)
                stateReceiver = null
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(event: DistributionNetBean) {
        // Passes data on only when a device is loaded, the serial matches ignoring case, and the
        // data is longer than four characters.
        val response = event.data.takeIf { device != null && device?.sn.equals(event.sn, true) && it.length > 4 }
        response?.let(viewModel::parseResponse)
    }

    /**
     * Runs only after the user confirms the enable prompt. On one model with panoramic sound on,
     * that feature is closed first, and the AA43 reply sends the battery request. Otherwise the
     * battery request goes out at once.
     */
    private fun onToggleConfirmed(enabled: Boolean) {
        showDialog()
        getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
        if (device?.model == "Valvodex Inspire XP1") {
            if (featureEnabled) {
                pendingSwitch = true
                viewModel.closePanoramicSound(device?.sn, device?.model)
            } else {
                pendingCommand = "BA6D"
                viewModel.setBatteryEnhance(enabled, device?.sn, device?.model)
            }
        } else {
            pendingCommand = "BA6D"
            viewModel.setBatteryEnhance(enabled, device?.sn, device?.model)
        }
    }

    /**
     * Resets both pending flags so a late reply does not trigger a follow-up request. It then
     * reports pendingCommand with result "FF".
     */
    private fun onDeviceUnresponsive() {
        pendingSwitch = false
        pendingModeChange = false
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, pendingCommand, "FF")
    }

    /**
     * Confirmation prompt text. Models other than the two listed get an empty string.
     */
    private fun getEnhancedBatteryTip(model: String?): String {
        return when (model) {
            "Valvodex Inspire XC1" -> resources.getString(R.string.str_enhanced_battery_tip)
            "Valvodex Inspire XP1" -> resources.getString(R.string.str_enhanced_battery_tip_1)
            else -> ""
        }
    }

    private fun getEnhancedBatteryHelpTip(model: String?): String {
        return when (model) {
            "Valvodex Inspire XC1" -> resources.getString(R.string.str_enhanced_battery_help_tip)
            "Valvodex Inspire XP1" -> resources.getString(R.string.str_enhanced_battery_help_tip_1)
            else -> ""
        }
    }

    /**
     * Enabling asks for confirmation first and continues in onToggleConfirmed. Disabling is sent
     * at once and sets pendingModeChange for the AA6D handler.
     */
    fun onToggleChanged(enabled: Boolean) {
        if (!connected) return
        if (enabled) {
            BasePopWindowManager.showFullContentSmallerPopup(
                this,
                getEnhancedBatteryTip(device?.model),
                null,
                this.getString(R.string.str_cancel),
                this.getString(R.string.str_confirm)
            ) { onToggleConfirmed(enabled) }
            return
        }
        showDialog()
        pendingCommand = "BA6D"
        getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
        pendingModeChange = true
        viewModel.setBatteryEnhance(enabled, device?.sn, device?.model)
    }

    /**
     * Every set-reply branch calls this, so the dialog and timeout always end together.
     */
    fun dismissLoadingAndTimeout() {
        dismissDialog()
        getMainHandler().removeCallbacks(timeoutRunnable)
    }

    /**
     * Expects an AA24 reply, which toggles the item on success.
     */
    fun sendToggleCommand24(enabled: Boolean) {
        if (!connected) return
        showDialog()
        pendingCommand = "BA24"
        getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
        viewModel.setMode(enabled, device?.sn, device?.model)
    }

    /**
     * The request is sent only when the device serial is known. The tracking event is logged
     * either way.
     */
    fun sendToggleCommand4C(enabled: Boolean) {
        if (!connected) return
        showDialog()
        pendingCommand = "BA4C"
        getMainHandler().postDelayed(timeoutRunnable, TIMEOUT_MS)
        device?.sn?.let { viewModel.setCallEnhance(enabled, it, device?.model) }
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.callEnhanceSwitch())
    }
}
