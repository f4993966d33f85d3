/*
 * Runs the earbuds main screen for the device that DeviceInfoModule holds as current. onInitView
 * binds the layout and fills jumpHandlers with one handler per function type. It then lets
 * EarFunctionManager2 pick the model's functions, builds the jump list and the AI grid, writes an
 * opening command and starts the firmware, product-property and model-parameter requests. A
 * jump-list row runs the handler stored under its type; those handlers reach the inner Setting,
 * whose members write a switch command, open a route or show a not-supported toast.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.ControlApi
import com.base.baseus.base.BaseView
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.transformer.DefaultTransformer
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ProductPropertyBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarpodNewBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AICommonAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.AIData
import com.ralbenia.intelligent.view.activity.headphones.manager.EarFunctionManager2
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.XMLYViewModel
import com.ralbenia.intelligent.view.activity.headphones.widget.EarUpgradeNoticePopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel

/**
 * The earbuds main screen: name, battery (asked on opening), the AI entries, the model's function
 * rows that EarFunctionManager2 lists, the EQ modes and the firmware-upgrade notice.
 */
@Route(path = "/control_center/activities/EarPodNewActivity")
class EarPodNewActivity : BaseEarActivity() {

    /** Injected by EarPodNewActivity$$ARouter$$Autowired. */
    var mControlServices: ControlServices? = null

    /**
     * Read once when the activity is constructed, so a later change of DeviceInfoModule's current
     * device does not reach this screen; every serial-number check and command uses this snapshot.
     */
    val device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice

    /**
     * Lazy because the activity's ViewModel store cannot be used while the activity is still being
     * constructed; the first access after creation builds the ViewModel, which is scoped to this
     * activity.
     */
    val headSetViewModel by lazy { ViewModelProvider(this)[EarHeadSetViewModel::class.java] }

    private val xmlyViewModel by lazy { ViewModelProvider(this)[XMLYViewModel::class.java] }

    var upgradePopWindow: EarUpgradeNoticePopWindow? = null

    /** Set once the upgrade notice has been shown, so other popups keep out of its way. */
    var isRecordingBusy = false

    var firmwareInfo: FirmwareInfoBean? = null

    /** Whether the server firmware is newer than the headset's. */
    var isConnecting = false

    /** The headset's firmware version as shown, without the "V". */
    var statusText: String? = null

    var region2: String? = null

    var productProperty: ProductPropertyBean? = null

    var functionManager: EarFunctionManager2? = null

    /**
     * Null until onInitView binds it, so every use goes through ?. and does nothing before that.
     */
    private var binding: ActivityEarpodNewBinding? = null
    private var eqRegulation: EqRegulationBean? = null
    /**
     * A single Setting instance; every handler registered in jumpHandlers holds this same object.
     */
    private val setting = Setting()
    /**
     * Maps a function type to the action its row runs; the Boolean is the checked state passed on
     * to Setting. A type with no entry does nothing when clicked.
     */
    private val jumpHandlers = mutableMapOf<Int, (Boolean) -> Any?>()
    /**
     * One list instance shared with AICommonAdapter and the listeners made in setupAiList; it is
     * cleared and refilled in place so they keep seeing its current contents.
     */
    private val aiList = ArrayList<AIData>()

    /**
     * Returns false when no upgrade popup has been created yet.
     */
    fun isUpgradeDialogShowing(): Boolean = upgradePopWindow?.isShowing() == true

    override fun getLayoutId(): Int = R.layout.activity_earpod_new

    override fun getView(): BaseView<*>? = null

    override fun isNeedBluetoothReceiver(): Boolean = true

    override fun setPersonalSwitch(state: Boolean) {}

    override fun updateUiState(uiState: Int) {}

    override fun onInitView(savedInstanceState: Bundle?) {
        // Runs ARouter's autowiring before anything else, so injected fields are set before the
        // rest of setup reads them.
        ARouter.getInstance().inject(this)
        // Binds to the first child of the content frame instead of inflating a new view, so the
        // binding wraps the layout already on screen.
        binding = ActivityEarpodNewBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        super.onInitView(savedInstanceState)
        binding?.tvDeviceName?.text = device?.name
        statusText = device?.softVersion
        // Handlers are registered before the jump list is built, because row clicks look them up
        // by type.
        registerJumpHandlers()
        // With no model, setup stops here. Name, version and handlers are already set, but there
        // is no function manager, no AI grid, no device write and no network request.
        val model = device?.model ?: return
        functionManager = EarFunctionManager2(this, device).also { it.setupFunctionsForModel(model) }
        refreshFunctionList()
        setupAiList()
        // Sends one of two opening commands, chosen by DeviceManager.isNewModel, to this serial
        // number. When the device has no serial number nothing is sent.
        device?.sn?.let { BluetoothDataWriteManager.write(model, if (DeviceManager.isNewModel(model)) "BA01" else "BA02", it) }
        // The firmware answer arrives through LiveData tied to this activity's lifecycle and is
        // handled by onFirmwareInfo.
        headSetViewModel.getRequest().firmwareLiveData.observe(this) { info -> onFirmwareInfo(info) }
        // A missing software version is sent as an empty string rather than null.
        headSetViewModel.requestVersion(model, statusText ?: "")
        val api = NetWorkManager.getInstance().builder(ControlApi::class.java)
        // bindToLifecycle ties each request to this activity, so its result is not delivered once
        // the activity is gone; both subscribers receive this activity.
        api.getProductProperty(model).compose(DefaultTransformer()).compose(bindToLifecycle())
            .subscribe(GetProductPropertySubscriber(this))
        device?.let { dto ->
            api.getModelParams(model).compose(DefaultTransformer()).compose(bindToLifecycle())
                .subscribe(DictNamesSubscriber(dto, this))
        }
    }

    /**
     * The settings icon goes through Setting, so it opens the same V2 settings route as the
     * matching jump row.
     */
    override fun onEvent() {
        binding?.ivBack?.setOnClickListener { finish() }
        binding?.ivEarSetting?.setOnClickListener { setting.jumpToSettingPage(true) }
    }

    /**
     * Returns a new list on each call holding the single action name send_device_msg.
     */
    override fun getMoreActions(): MutableList<String> = mutableListOf("send_device_msg")

    /** The battery the earbuds report ("left-right"), shown for each bud; a bud with battery is linked. */
    override fun receiveBroadCastMsg(intent: Intent) {
        // Drops broadcasts meant for any other serial number.
        if (intent.getStringExtra("device_sn") != device?.sn) return
        val battery = intent.getStringExtra("device_battery")?.split("-") ?: return
        // Counts a bud as empty when its value is missing, non-numeric or at most 0. For example,
        // "80-0" gives false and "0-0" gives true. Both labels then show the raw text: "80-0"
        // becomes 80% and 0%, and a single value such as "55" fills both labels.
        DeviceInfoModule.getInstance().isEarpodDisconnect = battery.all { (it.toIntOrNull() ?: 0) <= 0 }
        binding?.tvBatteryLeft?.text = "${battery[0]}%"
        binding?.tvBatteryRight?.text = "${battery.last()}%"
    }

    /**
     * A null answer is ignored and leaves any earlier firmwareInfo in place; otherwise the
     * server's versionName is compared with statusText, and the notice is shown only when it is
     * newer.
     */
    private fun onFirmwareInfo(info: FirmwareInfoBean?) {
        if (info == null) return
        firmwareInfo = info
        isConnecting = headSetViewModel.isUpgradeAvailable(info.versionName, statusText)
        if (isConnecting) showUpgradeNotice(this, info)
    }

    /** Keeps the EQ modes the server gave for this model. */
    fun updateEqRegulation(bean: EqRegulationBean) {
        eqRegulation = bean
    }

    /**
     * Passes the event code straight to QtBuriedPointManager.
     */
    fun trackCustomEvent(code: String) {
        QtBuriedPointManager.trackEventMap(code)
    }

    /** Function types of the jump list and the Setting member each one runs. */
    private fun registerJumpHandlers() {
        jumpHandlers[0] = SettingSwitchFunctionMap4(setting)
        jumpHandlers[101] = JumpToGesturePageSwitch(setting)
        jumpHandlers[102] = SettingSwitchFunctionMap2(setting)
        jumpHandlers[103] = SettingSwitchFunctionMap3(setting)
        jumpHandlers[104] = SettingSwitchFunctionMap8(setting)
        jumpHandlers[105] = SettingSwitchFunctionMap9(setting)
        jumpHandlers[106] = SettingSwitchFunctionMap5(setting)
        jumpHandlers[107] = SettingSwitchFunctionMap7(setting)
        jumpHandlers[997] = SettingSwitchFunctionMap6(setting)
        jumpHandlers[994] = JumpEqSwitch(setting)
        jumpHandlers[1] = SetEachConnectSwitch(setting)
        jumpHandlers[2] = SetLowFrequencyEnhancementSwitch(setting)
        jumpHandlers[3] = SetBassBoostSwitch(setting)
        jumpHandlers[4] = SetAntiWindNoiseSwitch(setting)
        jumpHandlers[6] = SetRapidModeSwitch(setting)
        jumpHandlers[7] = SetDelayModeSwitch(setting)
        jumpHandlers[8] = SetDeskTopModeSwitch(setting)
        jumpHandlers[10] = SetEnhancedBatterySwitch(setting)
        jumpHandlers[110] = SettingSwitchFunctionMap19(setting)
        jumpHandlers[111] = SettingSwitchFunctionMap20(setting)
        jumpHandlers[112] = SettingSwitchFunctionMap21(setting)
        jumpHandlers[113] = SettingSwitchFunctionMap22(setting)
        jumpHandlers[114] = SettingSwitchFunctionMap23(setting)
    }

    /** Shows the jump list again after EarFunctionManager2 changed it. */
    fun refreshFunctionList() {
        val rv = binding?.rvJumpFunc ?: return
        val types = functionManager?.functionsJump?.toList() ?: emptyList()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_ear_jump_func, parent, false)) {}

            override fun getItemCount(): Int = types.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val type = types[position]
                // The row shows the numeric function type as its text.
                holder.itemView.findViewById<TextView>(R.id.tv_jump_func)?.text = type.toString()
                // A click always passes true; a type with no registered handler is ignored.
                holder.itemView.setOnClickListener { jumpHandlers[type]?.invoke(true) }
            }
        }
    }

    /**
     * Refills aiList and attaches a fresh adapter, click listener and grid layout on every call;
     * it returns without doing anything when the binding is not ready.
     */
    private fun setupAiList() {
        val rv = binding?.hpRecycle ?: return
        aiList.clear()
        // The Ximalaya entry is added only when productProperty is already set at the time this
        // runs; otherwise the grid stays empty.
        if (productProperty != null) aiList.add(AIData(getString(R.string.str_ximalaya), R.mipmap.ic_launcher, 2))
        val adapter = AICommonAdapter(this, aiList, device)
        adapter.setItemClickListener(AiItemClickListener(aiList, this))
        rv.layoutManager = GridLayoutManager(this, COLUMN_COUNT)
        rv.adapter = adapter
        // Adds a new global layout listener each time this runs, and the listener shares aiList
        // with the adapter.
        rv.viewTreeObserver.addOnGlobalLayoutListener(LayoutHeightListener(rv, aiList, this))
    }

    private fun open(path: String) {
        // Navigates with this activity as the context, so the new screen opens on top of this
        // task.
        ARouter.getInstance().build(path).navigation(this)
    }

    /**
     * Builds the command by adding "01" for on or "00" for off; for example, writeSwitch("BA52",
     * true) sends "BA5201". When the device has no serial number nothing is written.
     */
    private fun writeSwitch(cmd: String, checked: Boolean) {
        val sn = device?.sn ?: return
        BluetoothDataWriteManager.write(device?.model, cmd + if (checked) "01" else "00", sn)
    }

    /**
     * What each function row does. Rows with a command write it to the earbuds; rows for pages
     * open them. The tree gives no command for the desktop, delay, rapid, low-frequency, anti-wind
     * and battery switches, so those tell the user the device does not support them.
     */
    inner class Setting {
        fun setDeskTopMode(checked: Boolean) = unsupported()
        fun setDelayMode(checked: Boolean) = unsupported()
        fun setRapidMode(checked: Boolean) = unsupported()
        fun setLowFrequencyEnhancement(checked: Boolean) = unsupported()
        fun setAntiWindNoise(checked: Boolean) = unsupported()
        fun setEnhancedBattery(checked: Boolean) = unsupported()
        /**
         * Both this and setBassBoost write a command directly; unlike the popup rows, they use the
         * checked state.
         */
        fun setEachConnect(checked: Boolean) = writeSwitch("BA52", checked)
        fun setBassBoost(checked: Boolean) = writeSwitch("BA54", checked)

        /**
         * The checked state is ignored. The popup's chosen item value is passed on as a string,
         * for example a level of 3 becomes "3".
         */
        fun clickBassEnhancement(checked: Boolean) {
            functionManager?.showBassEnhancement { functionManager?.setBassValue(it.value.toString()) }
        }

        fun clickHearingProtection(checked: Boolean) {
            functionManager?.showHearingProtection { functionManager?.setHearingProtectionValue(it.value.toString()) }
        }

        /**
         * Unlike open, this passes the serial number and model as string extras and navigates
         * without this activity as the context.
         */
        fun clickXiMALAYA(checked: Boolean) {
            ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                .withString("sn", device?.sn)
                .withString("model", device?.model)
                .navigation()
        }

        fun jumpEq(checked: Boolean) = open("/control_center/activities/EarEqDefaultRegulationActivityV2")
        fun jumpToGesturePage(checked: Boolean) = open("/control_center/activities/GestureShowMainActivity")
        fun jumpToEarPhonePage(checked: Boolean) = open("/control_center/activities/headphones/FindEarPhoneActivity")
        fun jumpToSettingPage(checked: Boolean) = open("/control_center/activities/headphones/EarPhoneSettingV2Activity")
        fun jumpToLdacPage(checked: Boolean) = open("/control_center/activities/headphones/LdacSettingActivity")
        fun setSmartConnected(checked: Boolean) = open("/control_center/activities/headphones/SmartConnectActivity")
        /**
         * Does not navigate directly; it hands the decision to handleMimiStatus.
         */
        fun jumpToSoundFitPage(checked: Boolean) = handleMimiStatus()
        fun jumpToInspireCarePage(checked: Boolean) = open("/control_center/activities/headphones/EarCleanFunctionV2Activity")
        fun jumpToControlPhotographyPage(checked: Boolean) = open("/control_center/activities/headphones/ControlPhotographyActivity")
        fun jumpToQuickCallPage(checked: Boolean) = open("/control_center/activities/headphones/QuickCallSettingActivity")
        fun jumpToHearingHealthPage(checked: Boolean) = open("/control_center/activities/headphones/HearingHealthActivity")

        fun jumpToSleepHelperPage(checked: Boolean) {
            // Uses an explicit intent built from the class name held in HeadPhoneMainActivity.
            startActivity(Intent().setClassName(this@EarPodNewActivity, HeadPhoneMainActivity.SLEEP_HELPER_ACTIVITY))
        }

        private fun unsupported() {
            toastShow(R.string.device_not_support)
        }
    }

    companion object {
        /**
         * The AI grid's column count; getColumnCount returns it whatever activity is passed in.
         */
        private const val COLUMN_COUNT = 2

        @JvmStatic
        fun getColumnCount(activity: EarPodNewActivity): Int = COLUMN_COUNT

        @JvmStatic
        fun getViewModel(activity: EarPodNewActivity): XMLYViewModel = activity.xmlyViewModel

        @JvmStatic
        fun jumpToAiRecordPage(activity: EarPodNewActivity) {
            activity.openAiRecordPage()
        }

        @JvmStatic
        fun jumpToAiScenePage(activity: EarPodNewActivity) {
            // The companion can call the private open, so this navigates with the given activity
            // as the context.
            activity.open("/control_center/activities/headphones/AiConversationActivity")
        }
    }
}
