/*
 * Runs the settings screen for one device: name, phone ring choice, alarm switches, three
 * no-disturb time-and-area rows, and unbind or delete. initData copies the current device out of
 * DeviceInfoModule through a Gson round trip, fills the views and may create default no-disturb
 * rows. Clicks and switches change the copy's params in place. saveSettings builds params from the
 * switches and sends them through ControlServices; on success it writes them back to the shared
 * device, saves the enabled fences, posts a FenceEvent and sends a BLE command. Nickname and
 * no-disturb editor results come back as sticky EventBus events.
 */
package com.ralbenia.intelligent.view.fragment

import io.reactivex.rxjava3.core.Flowable
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.manager.RingPlayManager
import com.base.valvodex.map.CommonDistanceUtil
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.map.receiver.FenceEvent
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.fragment_back.FragmentBackHandler
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.parseLocaleNumber
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.event.AntiLostActivityResultEvent
import com.valvodex.model.event.FromSettingToOtherEvent
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.valvodex.model.home.HomeAllBean.ParamsDevice
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.DoNoDisturbLogicUtils
import com.ralbenia.intelligent.view.callback.IBoplostSettingCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.BoplostSettingImpl
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment handles its own clicks, checked changes and back presses, so onClick and
 * onCheckedChanged tell the sender apart by comparing it with the bound view fields. getViewImp
 * returns null, so no presenter view is wired and all network work goes through the injected
 * services.
 */
class AntiLostDeviceSettingFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, FragmentBackHandler {
    private val requestCode = 0x57
    private val needInit = true
    private lateinit var toolbar: ComToolBar
    private var deviceShareServices: DeviceShareServices? = null
    private var boplostCallBack:IBoplostSettingCallBack ?= null
    /**
     * Filled by ARouter's inject in onInitView. Every call on it uses ?., so until injection
     * succeeds the update and unbind requests do nothing at all, not even showing an error.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    /**
     * A separate object built by the Gson round trip in initData. Edits to it reach
     * DeviceInfoModule's current device only after a successful save, except the params object
     * that showNoDisturbRows puts there when it creates defaults.
     */
    private var device: DevicesDTO? = null
    /**
     * An empty DevicesDTO handed to the callback together with device in initData, and handed
     * again to checkParams when saving.
     */
    var tempDevice: DevicesDTO? = null
    private lateinit var scrollView: ScrollView
    private lateinit var modelText: TextView
    private lateinit var nameLayout: RelativeLayout
    private lateinit var nameText: TextView
    private lateinit var editIcon: ImageView
    private lateinit var phoneAlarmLayout: RelativeLayout
    private lateinit var phoneAlarmSwitch: SwitchButton
    private lateinit var phoneAlarmTypeLayout: LinearLayout
    private lateinit var defaultRingLabel: TextView
    private lateinit var defaultRingCheck: CheckBox
    private lateinit var electronRingLabel: TextView
    private lateinit var electronRingCheck: CheckBox
    private lateinit var cleanRingLabel: TextView
    private lateinit var cleanRingCheck: CheckBox
    private lateinit var bopAlarmLayout: RelativeLayout
    private lateinit var deviceAlarmSwitch: SwitchButton
    private lateinit var bopDisturbLayout: RelativeLayout
    private lateinit var disturbTitleText: TextView
    private lateinit var disturbSwitch: SwitchButton
    private lateinit var bopAlarmContainer: LinearLayout
    private lateinit var homeLayout: RelativeLayout
    private lateinit var homeCheck: CheckBox
    private lateinit var homeIcon: ImageView
    private lateinit var homePlaceText: TextView
    private lateinit var homeTimeText: TextView
    private lateinit var companyLayout: RelativeLayout
    private lateinit var companyCheck: CheckBox
    private lateinit var companyIcon: ImageView
    private lateinit var companyPlaceText: TextView
    private lateinit var companyTimeText: TextView
    private lateinit var thirdLayout: RelativeLayout
    private lateinit var undisturbCheck: CheckBox
    private lateinit var undisturbIcon: ImageView
    private lateinit var undisturbPlaceText: TextView
    private lateinit var thirdTimeText: TextView
    private lateinit var helpFeedText: TextView
    private lateinit var productSpecText: TextView
    private lateinit var earCheckLayout: RelativeLayout
    private lateinit var earCheckTopText: TextView
    private lateinit var earCheckBottomText: TextView
    private lateinit var earCheckSwitch: SwitchButton
    private lateinit var locationLayout: RelativeLayout
    private lateinit var locationRightText: TextView
    private lateinit var locationArrowIcon: ImageView
    private lateinit var unbindDeviceText: TextView
    private var selectedNoDisturbIndex: Int = 0
    /**
     * The ring type: 1, 2 or 3 matches the default, electron and clean check boxes. 0 means none
     * chosen yet, and saveSettings replaces 0 before sending. loadAlarmType sets it first from
     * local storage.
     */
    private var alarmType: Int = 0
    private var bleApi: BleApi? = null
    /**
     * The name shown when the screen opened. It is compared case-insensitively with the saved name
     * so that a name edit is reported only when the name really changed. For example, "Bag" to
     * "bag" is not reported.
     */
    private var originalName: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_anti_lost_device_setting
    }

    /**
     * Binds every view first, then injects the ARouter fields, then runs initData. initData must
     * come last because it writes into the views and sets up the callback used by later saves.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = rootView.findViewById(R.id.toolbar)
        scrollView = rootView.findViewById(R.id.scrollView)
        modelText = rootView.findViewById(R.id.model)
        nameLayout = rootView.findViewById(R.id.rl_name)
        nameText = rootView.findViewById(R.id.name)
        editIcon = rootView.findViewById(R.id.edit)
        phoneAlarmLayout = rootView.findViewById(R.id.phone_alert_rl)
        phoneAlarmSwitch = rootView.findViewById(R.id.phone_alerm_btn)
        phoneAlarmTypeLayout = rootView.findViewById(R.id.phone_alerm_type_ll)
        defaultRingLabel = rootView.findViewById(R.id.tv_default_ring)
        defaultRingCheck = rootView.findViewById(R.id.default_ring)
        electronRingLabel = rootView.findViewById(R.id.tv_electron_ring)
        electronRingCheck = rootView.findViewById(R.id.electron_ring)
        cleanRingLabel = rootView.findViewById(R.id.tv_clean_ring)
        cleanRingCheck = rootView.findViewById(R.id.clean_ring)
        bopAlarmLayout = rootView.findViewById(R.id.bop_alerm_rl)
        deviceAlarmSwitch = rootView.findViewById(R.id.sb_device)
        bopDisturbLayout = rootView.findViewById(R.id.bop_disturb_rl)
        disturbTitleText = rootView.findViewById(R.id.tv_disturb_tit)
        disturbSwitch = rootView.findViewById(R.id.sb_disturb)
        bopAlarmContainer = rootView.findViewById(R.id.bop_alerm_ll)
        homeLayout = rootView.findViewById(R.id.rl_home)
        homeCheck = rootView.findViewById(R.id.home)
        homeIcon = rootView.findViewById(R.id.home_iv)
        homePlaceText = rootView.findViewById(R.id.place_home)
        homeTimeText = rootView.findViewById(R.id.tv_time_home)
        companyLayout = rootView.findViewById(R.id.rl_company)
        companyCheck = rootView.findViewById(R.id.company)
        companyIcon = rootView.findViewById(R.id.company_iv)
        companyPlaceText = rootView.findViewById(R.id.place_company)
        companyTimeText = rootView.findViewById(R.id.tv_time_company)
        thirdLayout = rootView.findViewById(R.id.rl_third)
        undisturbCheck = rootView.findViewById(R.id.undisturb)
        undisturbIcon = rootView.findViewById(R.id.undisturb_iv)
        undisturbPlaceText = rootView.findViewById(R.id.place_undisturb)
        thirdTimeText = rootView.findViewById(R.id.tv_time_third)
        helpFeedText = rootView.findViewById(R.id.tv_help_and_feed)
        productSpecText = rootView.findViewById(R.id.tv_product_specification)
        earCheckLayout = rootView.findViewById(R.id.rl_ear_check)
        earCheckTopText = rootView.findViewById(R.id.tv_ear_check_top)
        earCheckBottomText = rootView.findViewById(R.id.tv_ear_check_bottom)
        earCheckSwitch = rootView.findViewById(R.id.sb_ear_check)
        locationLayout = rootView.findViewById(R.id.rl_location)
        locationRightText = rootView.findViewById(R.id.tv_location_right)
        locationArrowIcon = rootView.findViewById(R.id.iv_location_arrow)
        unbindDeviceText = rootView.findViewById(R.id.unbind_device)

        ARouter.getInstance().inject(this)

        initData()
    }

    private fun initData() {
        bleApi = Ble.getApi()
        deviceShareServices = DeviceShareImpl()
        phoneAlarmTypeLayout.visibility = View.GONE
        bopAlarmContainer.visibility = View.GONE
        boplostCallBack = BoplostSettingImpl()
        // Serializing and parsing gives a new DevicesDTO tree. If DeviceInfoModule has no current
        // device, the result is null and the else branch only clears the two text fields.
        device = GsonUtils.fromJson(GsonUtils.toJsonString(DeviceInfoModule.getInstance().currentDevice), DevicesDTO::class.java)
        if (device != null) {
            modelText.text = device?.model
            nameText.text = device?.name
            originalName = device?.name
            tempDevice = DevicesDTO()
            boplostCallBack?.onDeviceChanged(tempDevice,device)
            val params = device?.params
            // Only devices of type 1 get the title, the no-disturb rows, the switches and the ring
            // UI. Other types keep the layout defaults, with both sub-panels hidden by the lines
            // above.
            if (device?.deviceType == 1) {
                toolbar.setTitleText(getString(R.string.setting))
                // This must run before restoreSwitchStates and updateMobileAlarmUi. When there are
                // no fences, it sets deviceAlarm, antiLostAlarm and mobileAlarm to "1", and those
                // two methods then read those defaults.
                showNoDisturbRows(params)
                restoreSwitchStates()
                updateMobileAlarmUi()
            }
            // The manual link shows only when des is non-empty, because des is appended to the PDF
            // viewer URL. The help entry shows only when feedback is 0.
            productSpecText.visibility = if (device?.des.isNullOrEmpty()) View.GONE else View.VISIBLE
            helpFeedText.visibility = if (device?.feedback == 0) View.VISIBLE else View.GONE
        } else {
            modelText.text = ""
            nameText.text = ""
        }
    }

    /**
     * Fills the three no-disturb rows from params.noDisturb. When the list is null or empty, it
     * first turns on all three alarms and creates three default fences. These are built around the
     * current location, or around 0.0/0.0 when no location is known.
     */
    fun showNoDisturbRows(params: ParamsDevice?) {
        if (params == null) {
            return
        }
        // The defaults are made only when the list is empty or null. A server list with one fence
        // is shown as it stands and leaves the other two rows with their layout text.
        val fences = if (params.noDisturb != null && params.noDisturb.size > 0) {
            params.noDisturb
        } else {
            params.deviceAlarm = "1"
            params.antiLostAlarm = "1"
            params.mobileAlarm = "1"
            val generated = ArrayList<ParamsDevice.NoDisturbDTO>()
            val lat = DeviceInfoModule.mCurrentLatLng?.latitude ?: 0.0
            val lng = DeviceInfoModule.mCurrentLatLng?.longitude ?: 0.0
            for (index in 0 until 3) {
                val fence = DoNoDisturbLogicUtils.buildNoDisturbDto(lat, lng, index)
                generated.add(fence)
            }
            params.noDisturb = generated
            // Stores the same params object on the shared current device. Later in-place edits to
            // device.params, such as toggling a fence, are therefore visible there too until a
            // save replaces them.
            DeviceInfoModule.getInstance().currentDevice.params = params
            generated
        }
        // Only indices 0, 1 and 2 map to the home, company and third rows. Extra entries are
        // ignored.
        fences.forEachIndexed { index, fence ->
            val name = fence.name
            val address = describeNoDisturbLocation(fence)
            val timeText = java.lang.String.format(
                getString(R.string.start_time_2_end_time),
                fence.startTime,
                fence.endTime
            )
            // Only the exact string "1" counts as enabled. null, "0" or any other value leaves the
            // row unchecked and its texts disabled.
            val enabled = "1" == fence.checked
            when (index) {
                0 -> {
                    bindNoDisturbRow(name, address, timeText, homeCheck, homePlaceText, homeTimeText)
                    setNoDisturbRowEnabled(enabled, homeCheck)
                }
                1 -> {
                    bindNoDisturbRow(name, address, timeText, companyCheck, companyPlaceText, companyTimeText)
                    setNoDisturbRowEnabled(enabled, companyCheck)
                }
                2 -> {
                    bindNoDisturbRow(name, address, timeText, undisturbCheck, undisturbPlaceText, thirdTimeText)
                    setNoDisturbRowEnabled(enabled, undisturbCheck)
                }
            }
        }
    }

    /**
     * Builds the row's place text from position, or "---" when position is empty. A positive
     * radius is appended in whole meters. For example, position "Park" with radius "150" gives
     * "Park(150m)". Radius "0" or an empty radius gives just "Park".
     */
    fun describeNoDisturbLocation(fence: ParamsDevice.NoDisturbDTO): String {
        var address = StringUtils.firstNonEmpty(fence.position, "---")
        if (TextUtils.isEmpty(fence.radius)) {
            return address
        }
        val radius = fence.radius.parseLocaleNumber().toInt()
        if (radius > 0) {
            address = "$address(${radius}m)"
        }
        return address
    }

    /**
     * Decides the phone alarm UI. alarmType first takes the locally saved ring. If mobileAlarm is
     * a non-zero number, that number wins and ticks its box, and the switch and ring list are
     * shown. Otherwise both are off. For example, mobileAlarm "2" gives alarmType 2 with the
     * electron box ticked, and "0" hides the list.
     */
    fun updateMobileAlarmUi() {
        val params = device?.params
        var mobileAlarmEnabled = true
        loadAlarmType()
        if (params != null) {
            val mobileAlarm = params.mobileAlarm
            if (!TextUtils.isEmpty(mobileAlarm) && mobileAlarm.toInt() != 0) {
                alarmType = mobileAlarm.toInt()
                applyMobileAlarmType(alarmType)
            } else {
                mobileAlarmEnabled = false
            }
        }
        // alarmType starts from the ring saved locally for this sn, defaulting to 1, and takes the
        // server's mobileAlarm value when the phone alarm is on, matching the check boxes.
        phoneAlarmTypeLayout.visibility = if (mobileAlarmEnabled) View.VISIBLE else View.GONE
        phoneAlarmSwitch.setChecked(mobileAlarmEnabled)
    }

    /**
     * The saved ring types are a map keyed by device sn. A missing map, a missing sn or a value
     * that is not an Int all fall back to ring 1.
     */
    fun loadAlarmType() {
        val alarmTypeMap = DoNoDisturbLogicUtils.loadRingTypes()
        alarmType = alarmTypeMap?.get(device?.sn) as? Int ?: 1
    }

    /**
     * Values outside 1 to 3 leave the check boxes exactly as they are.
     */
    fun applyMobileAlarmType(mobileAlarm: Int) {
        when (mobileAlarm) {
            1 -> selectRingType(true, false, false)
            2 -> selectRingType(false, true, false)
            3 -> selectRingType(false, false, true)
            else -> {}
        }
    }

    /**
     * Only ever turns switches on, never off, so anything not "1" keeps the layout's initial
     * state. An empty deviceAlarm follows the anti-lost switch. For example, antiLostAlarm "1"
     * with deviceAlarm "" turns both switches on and shows the fence container.
     */
    fun restoreSwitchStates() {
        if (device?.params == null) {
            return
        }
        val antiLostEnabled = device?.params?.antiLostAlarm
        val deviceAlarmEnabled = device?.params?.deviceAlarm
        if (!TextUtils.isEmpty(antiLostEnabled) && "1" == antiLostEnabled) {
            disturbSwitch.setChecked(true)
            bopAlarmContainer.visibility = View.VISIBLE
        }
        if ((!TextUtils.isEmpty(deviceAlarmEnabled) && "1" == deviceAlarmEnabled) || (TextUtils.isEmpty(deviceAlarmEnabled) && disturbSwitch.isChecked)) {
            deviceAlarmSwitch.setChecked(true)
        }
    }

    /**
     * True when at least one fence is checked, the current time is inside its start/end window and
     * the current location is inside its area. Because of the == true comparison, a null from
     * either helper counts as not active, and so does a null or empty list.
     */
    fun isNoDisturbActive(arg: ParamsDevice?): Boolean {
        val groups = arg?.noDisturb
        if (groups != null && groups.size > 0) {
            for (fence in groups) {
                if ("1" == fence.checked && DateTimeUtil.isNowBetween(fence.startTime, fence.endTime) == true && isWithinNoDisturbArea(fence) == true) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Measures from DeviceInfoModule's current location to the fence center. It returns null when
     * the radius is not a number or when no distance comes back. A radius of 0 is treated as 100
     * m. For example, radius "0" at 80 m gives true, and radius "50" at 80 m gives false.
     */
    fun isWithinNoDisturbArea(noDisturbDTO: ParamsDevice.NoDisturbDTO): Boolean? {
        val distance = CommonDistanceUtil.getDistance(
            DeviceInfoModule.mCurrentLatLng,
            CommonLatLng(noDisturbDTO.latitude.toDoubleOrNull(), noDisturbDTO.longitude.toDoubleOrNull())
        )
        val noDisturbRadius = noDisturbDTO.radius.toDoubleOrNull()
        if (distance != null && noDisturbRadius != null) {
            return distance <= if (noDisturbRadius == 0.0) 100.0 else noDisturbRadius
        }
        return null
    }

    /**
     * Empty because all data is loaded synchronously in initData from DeviceInfoModule, not
     * fetched later.
     */
    override fun lazyFetchData() {}

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Always consumes the back press. The screen closes only through finishIfNeeded after a save,
     * a rejected checkParams or the user choosing exit on a save error. An empty name therefore
     * keeps the user on the screen with a toast.
     */
    override fun onBackPressed(): Boolean {
        saveSettings(true)
        return true
    }

    /**
     * Wires every interactive view to this fragment, and the toolbar back arrow goes through the
     * same save-and-finish path as the system back.
     */
    override fun onEvent() {
        toolbar.setOnBackClickListener {
            saveSettings(true)
        }
        unbindDeviceText.setOnClickListener(this)
        phoneAlarmSwitch.setOnCheckedChangeListener(this)
        disturbSwitch.setOnCheckedChangeListener(this)
        defaultRingCheck.setOnClickListener(this)
        electronRingCheck.setOnClickListener(this)
        cleanRingCheck.setOnClickListener(this)
        homeCheck.setOnClickListener(this)
        companyCheck.setOnClickListener(this)
        undisturbCheck.setOnClickListener(this)
        homeLayout.setOnClickListener(this)
        companyLayout.setOnClickListener(this)
        thirdLayout.setOnClickListener(this)
        editIcon.setOnClickListener(this)
        nameText.setOnClickListener(this)
        // The product manual opens in the web view with the device's des appended to the manual
        // viewer base URL.
        productSpecText.setTriggerClick {
            val url = H5LinkUtil.manualPdfViewerUrl() + device?.des
            ARouter.getInstance().build("/my/activities/WebViewActivity").withString("p_webview_tit", getString(R.string.product_manual)).withString("p_webview_url", url).navigation()
        }
        helpFeedText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // A device with shared == 1 gets the delete wording and goes through deleteDevice. Any
            // other device is unbound through the server. Only the right button acts. The loading
            // dialog shown here is dismissed by the request callbacks.
            unbindDeviceText -> {
                var str = resources.getString(R.string.str_unbind_device)
                if (device != null && device?.shared == 1) {
                    str = resources.getString(R.string.str_delete_device)
                }
                PopWindowUtils.showContentWithTwoBtns(activity, resources.getString(R.string.str_no), resources.getString(R.string.str_yes), str,
                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                        override fun onLeftBtnClick() {
                        }

                        override fun onRightBtnClick() {
                            showDialog()
                            if (device != null && device?.shared == 1) {
                                deleteDevice()
                            } else {
                                unbindDevice()
                            }

                        }
                    })
            }
            // Each ring box ticks itself, unticks the other two, records the type and plays that
            // ring as a preview. onFragmentPause stops the preview.
            defaultRingCheck -> {
                selectRingType(true, false, false)
                alarmType = 1
                RingPlayManager.getInstance().play(alarmType, false)
            }
            electronRingCheck -> {
                selectRingType(false, true, false)
                alarmType = 2
                RingPlayManager.getInstance().play(alarmType, false)
            }
            cleanRingCheck -> {
                selectRingType(false, false, true)
                alarmType = 3
                RingPlayManager.getInstance().play(alarmType, false)
            }
            // The click has already toggled the box, so isChecked is the new state. It is applied
            // to the row's texts and written into the matching fence's checked flag in
            // device.params, and sent only on the next save.
            homeCheck -> {
                var checked = homeCheck.isChecked
                setNoDisturbRowEnabled(checked, homeCheck)
                toggleNoDisturbItem(0, homeCheck.isChecked())
                selectedNoDisturbIndex = 0
            }
            companyCheck -> {
                var checked = companyCheck.isChecked
                setNoDisturbRowEnabled(checked, companyCheck)
                toggleNoDisturbItem(1, companyCheck.isChecked())
                selectedNoDisturbIndex = 1;
            }
            undisturbCheck -> {
                var checked = undisturbCheck.isChecked
                setNoDisturbRowEnabled(checked, undisturbCheck)
                toggleNoDisturbItem(2, undisturbCheck.isChecked())
                selectedNoDisturbIndex = 2
            }
            // Tapping a row opens the fence editor for that index. Without a device only a toast
            // is shown.
            homeLayout -> {
                if (device == null) {
                    toastShow(R.string.device_unconnect)
                } else {
                    openNoDisturbEditor(0,homeCheck)
                }
            }
            companyLayout -> {
                if (device == null) {
                    toastShow(R.string.device_unconnect)
                } else {
                    openNoDisturbEditor(1,companyCheck)
                }
            }
            thirdLayout -> {
                if (device == null) {
                    toastShow(R.string.device_unconnect)
                } else {
                    openNoDisturbEditor(2,undisturbCheck)
                }
            }
            // Opens nickname editing with request code 0x02. The new name comes back through the
            // 0x02 branch of onSubScribeActivityResult, not through onActivityResult here.
            editIcon,
            nameText -> {
                ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                    .withInt("modify_name", 1)
                    .withString("device_name", nameText.text.toString())
                    .withString("device_sn", device?.sn)
                    .withString("device_model", device?.model)
                    .navigation(activity, 0x02)

            }
            helpFeedText -> {
                ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", getString(R.string.app_feedback))
                    .withString("p_webview_url", NetWorkApi.buildServiceUrl(device))
                    .navigation()
            }
        }
    }

    /**
     * Chooses the row by the check box's view id, greys or enables its place and time texts, and
     * then sets the box itself. A null box or an unknown id changes no text.
     */
    fun setNoDisturbRowEnabled(enabled: Boolean, noDisturbCheck: CheckBox?) {
        when (noDisturbCheck?.id) {
            R.id.home -> {
                homePlaceText.setEnabled(enabled)
                homeTimeText.setEnabled(enabled)
            }
            R.id.company -> {
                companyPlaceText.setEnabled(enabled)
                companyTimeText.setEnabled(enabled)
            }
            R.id.undisturb -> {
                undisturbPlaceText.setEnabled(enabled)
                thirdTimeText.setEnabled(enabled)
            }
        }
        noDisturbCheck?.setChecked(enabled)
    }

    /**
     * Opens the fence editor with request code 0, which matches the 0 branch of the sticky result
     * handler. The fence at index must exist. When they are generated, showNoDisturbRows creates
     * exactly three.
     */
    fun openNoDisturbEditor(index: Int, nameRadio: CheckBox?) {
        if (device?.params == null) return
        val noDisturbDTOS = device!!.params.noDisturb
        var you: ParamsDevice.NoDisturbDTO? = noDisturbDTOS[index]
        // Coordinates that are missing, not numeric or zero fall back to DeviceInfoModule's stored
        // latitude and longitude, applied in the two checks below.
        var lat: Double = if (StringUtils.isNumeric(you?.latitude)) {
            you!!.latitude.toDouble()
        } else {
            0.0
        }
        var lon: Double = if (StringUtils.isNumeric(you?.longitude)) {
            you!!.longitude.toDouble()
        } else {
            0.0
        }
        var radius: Double = if (StringUtils.isNumeric(you?.radius)) {
            you!!.radius.parseLocaleNumber()
        } else {
            0.0
        }

        if (lat == 0.0) {
            lat = DeviceInfoModule.getInstance().latitue
        }
        if (lon == 0.0) {
            lon = DeviceInfoModule.getInstance().longtitude
        }
        // A missing or zero radius becomes 200. The value passed on is then raised to at least
        // 100. For example, radius "50" is sent as 100 and radius "" is sent as 200.
        if (radius == 0.0) {
            radius = 200.0
        }
        //打开修改 免打扰信息页面
        ARouter.getInstance().build("/control_center/activities/BoplostNoDisturbActivity")
            .withString("do_no_disturb_SN", device?.sn)
            .withString("do_no_disturb_start_time", you?.startTime)
            .withString("do_no_disturb_end_time", you?.endTime)
            .withInt("do_no_disturb_type", index)
            .withString("do_no_disturb_name", nameRadio?.text.toString())
            .withInt("do_no_disturb_is_area", radius.toInt().coerceAtLeast(100))
            .withDouble("do_no_disturb_latitude", lat)
            .withDouble("do_no_disturb_longitude", lon)
            .withString("do_no_disturb_location", you?.position)
            .navigation(activity, 0)
    }

    /**
     * Keeps each box's checked state and its label's selected state in step. Every caller passes
     * exactly one true.
     */
    fun selectRingType(defaultChecked: Boolean, electronChecked: Boolean, cleanChecked: Boolean) {
        defaultRingCheck.setChecked(defaultChecked)
        defaultRingLabel.setSelected(defaultChecked)
        electronRingCheck.setChecked(electronChecked)
        electronRingLabel.setSelected(electronChecked)
        cleanRingCheck.setChecked(cleanChecked)
        cleanRingLabel.setSelected(cleanChecked)
    }

    /**
     * Used when the phone alarm switch is turned on, so the boxes reflect the ring chosen earlier
     * even while the list was hidden.
     */
    fun applyCurrentRingType() {
        applyMobileAlarmType(alarmType)
    }

    /**
     * Saves alarmType locally under the device sn, where loadAlarmType reads it back. It does
     * nothing without an sn. It runs on pause, when the phone alarm is switched off and when
     * saving with the switch on.
     */
    fun persistAlarmType() {
        if (device != null && device?.sn != null) {
            DoNoDisturbLogicUtils.saveRingType(device?.sn, alarmType)
        }
    }

    /**
     * Writes "1" or "0" into the fence at index inside device.params. Because the list is changed
     * in place, the reassignment keeps the same list. The change reaches the server only on the
     * next save.
     */
    fun setNoDisturbChecked(index: Int, enabled: Boolean) {
        if (device == null || device?.params == null) {
            return
        }
        val fences = device?.params?.noDisturb
        fences!![index].checked = if (enabled) "1" else "0"
        device?.params?.noDisturb = fences
    }

    /**
     * The fence name becomes the check box's own text, which openNoDisturbEditor later reads back
     * as the name to edit.
     */
    fun bindNoDisturbRow(name: String?, addr: String?, time: String?, tvName: CheckBox?, tvAddress: TextView?, tvTime: TextView?) {
        tvName?.text = name
        tvAddress?.text = addr
        tvTime?.text = time
    }

    /**
     * Used after the fence editor returns OK. type -1 means the result carried no index. The fence
     * at type is replaced by DeviceInfoModule.mCurrentNoDisturbBean and its row texts are rebound.
     * The checked state and enabled texts are left as they were.
     */
    fun refreshNoDisturbItem(type: Int) {
        if (type == -1) return
        val params = device?.params ?: return
        val noDisturbDTOS = params.noDisturb
        if (noDisturbDTOS != null && noDisturbDTOS.isNotEmpty()) {
            noDisturbDTOS[type] = DeviceInfoModule.mCurrentNoDisturbBean
            params.noDisturb = noDisturbDTOS
            device?.params = params
            val noDisturbDTO = noDisturbDTOS[type]
            val name = noDisturbDTO.name
            val addr = describeNoDisturbLocation(noDisturbDTO)
            val log = String.format(
                getString(R.string.start_time_2_end_time),
                noDisturbDTO.startTime,
                noDisturbDTO.endTime
            )
            when (type) {
                0 -> bindNoDisturbRow(name, addr, log, homeCheck, homePlaceText, homeTimeText)
                1 -> bindNoDisturbRow(name, addr, log, companyCheck, companyPlaceText, companyTimeText)
                2 -> bindNoDisturbRow(name, addr, log, undisturbCheck, undisturbPlaceText, thirdTimeText)
            }
        }
    }

    fun toggleNoDisturbItem(index: Int, enabled: Boolean) {
        setNoDisturbChecked(index, enabled)
    }

    /**
     * Checks the name first: blank or whitespace gives a toast, and nothing is sent or closed.
     * Type 1 sends params rebuilt from the three switches. Type 2 sends the name only, with null
     * params. Any other type, or no device, sends nothing.
     */
    fun saveSettings(isNeedFinish: Boolean) {
        val nameStr = nameText.text.toString().trim()
        if (TextUtils.isEmpty(nameStr)) {
            toastShow(R.string.devices_name_cannot_be_empty)
            return
        }

        if (device == null) return

        if (device?.deviceType == 1) {
            // Missing params are replaced by a new ParamsDevice, so the switch values are still
            // sent.
            var params = device?.params
            if (params == null) {
                params = ParamsDevice()
            }
            // With the phone alarm on, the ring type is sent and also stored locally. With it off,
            // "0" is sent and the previously stored ring stays on the device for the next time it
            // is switched on.
            var str = if(phoneAlarmSwitch.isChecked) {
                // If no ring was chosen, the server's value is reused. For example, mobileAlarm
                // "3" gives 3, and "0" or an empty value gives 1.
                if (alarmType == 0) {
                    alarmType = if (TextUtils.isEmpty(params.mobileAlarm) || params.mobileAlarm == "0") 1 else params.mobileAlarm.toInt()
                }
                persistAlarmType()
                alarmType.toString()
            }else {
                "0"
            }

            params.mobileAlarm = str
            params.deviceAlarm = if (deviceAlarmSwitch.isChecked()) "1" else "0"
            params.antiLostAlarm = if (disturbSwitch.isChecked()) "1" else "0"

            requestUpdateParam(nameStr, params,isNeedFinish)
        }else if (device?.deviceType == 2) {
            requestUpdateParam(nameStr, null,isNeedFinish)
        }
    }

    override fun onFragmentResume() {
    }

    override fun onFragmentFirstVisible() {
    }

    /**
     * Leaving the screen keeps the ring choice locally even without a save and stops any preview
     * still playing.
     */
    override fun onFragmentPause() {
        persistAlarmType()
        RingPlayManager.getInstance().stop()

    }

    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        when (v) {
            // Turning the switch on shows the ring list and re-ticks the box for alarmType.
            // Turning it off hides the list and saves the current choice so it survives.
            phoneAlarmSwitch -> {
                if (isChecked) {
                    phoneAlarmTypeLayout.visibility = View.VISIBLE
                    applyCurrentRingType()
                } else {
                    phoneAlarmTypeLayout.visibility = View.GONE
                    persistAlarmType()
                }
            }

            // The fence rows are shown only while the anti-lost switch is on. Whether the enabled
            // fences are saved after a successful update depends on this switch.
            disturbSwitch -> {
                bopAlarmContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
            }

            // No listener is registered for this switch in onEvent, and its state is read only
            // when saving.
            deviceAlarmSwitch -> {
            }
        }
    }

    /**
     * Sends the update unless checkParams rejects it. In that case nothing is sent and the screen
     * still closes when asked. params is sent as JSON, or as an empty string for type 2 devices.
     * started defaults to 1 and model defaults to empty.
     */
    fun requestUpdateParam(name: String, params: ParamsDevice?,isNeedFinish: Boolean) {
        if (!boplostCallBack!!.checkParams(name, params, tempDevice)) {
            finishIfNeeded(isNeedFinish)
            return
        }
        showDialog()
        val paramsStr = if (params == null) "" else Gson().toJson(params)
        (mControlServices?.updateDeviceStatus(device?.sn,
            name,
            device?.started ?: 1,
            paramsStr,
            device?.model ?: "") as Flowable<EmptyBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                // On success, the shared current device gets the new name and, for type 1, the new
                // params. The later steps then rebuild the fence and alarm state from those
                // params.
                override fun onSuccess(emptyBean: EmptyBean?) {
                    dismissDialog()
                    DeviceInfoModule.getInstance().currentDevice.name = name
                    if (DeviceInfoModule.getInstance().currentDevice.deviceType == 1) {
                        DeviceInfoModule.getInstance().currentDevice.params = params
                        if (disturbSwitch.isChecked) {
                            val doFenceRequests = mutableListOf<ParamsDevice.NoDisturbDTO>()
                            params?.let {
                                // Only fences whose checked flag is "1" are kept for saving.
                                if (it.noDisturb != null) {
                                    // add personal no disturb time and area;
                                    for (noDisturbDTO in params.noDisturb) {
                                        if ("1" == noDisturbDTO.checked) {
                                            doFenceRequests.add(noDisturbDTO)
                                        }
                                    }
                                }
                            }
                            // With the anti-lost switch on, only the enabled fences are saved
                            // under the sn. With it off, null is saved. FenceEvent(0) is then
                            // posted so listeners can reload.
                            DoNoDisturbLogicUtils.saveFenceList(device?.sn, ArrayList(doFenceRequests))
                        } else {
                            DoNoDisturbLogicUtils.saveFenceList(device?.sn, null)
                        }

                        EventBus.getDefault().post(FenceEvent(0))
                        // The BLE command sent is chosen by whether a no-disturb fence is active
                        // right now, or by isCloseDeviceAlarm being true.
                        if (isNoDisturbActive(params) || (params != null && params.isCloseDeviceAlarm==true)) {
                            val api = Ble.getApi()
                            val fromHexString = BleUtils.hexToBytes("BA0401")
                            api.sendCommand(fromHexString, device?.sn)
                        } else {
                            val api = Ble.getApi()
                            val fromHexString = BleUtils.hexToBytes("BA0400")
                            api.sendCommand(fromHexString, device?.sn)
                        }

                        // antiLostFenceMap for this sn is set true when a fence is active now or
                        // isCloseMobileAlarm is true, and false otherwise.
                        if (isNoDisturbActive(params) || (params != null && params.isCloseMobileAlarm==true)) {
                            DeviceInfoModule.getInstance().antiLostFenceMap[device?.sn] = true
                        } else {
                            DeviceInfoModule.getInstance().antiLostFenceMap[device?.sn] = false
                        }
                    }

                    if (!originalName.equals(name, true)) {
                        BuriedPointUtils.reportDeviceNameEdit()
                    }
                    finishIfNeeded(isNeedFinish)
                }

                // Only a save that was meant to close the screen shows the exit/retry prompt. A
                // save started by FromSettingToOtherEvent fails quietly apart from hiding the
                // dialog.
                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    if (isNeedFinish) {
                        PopWindowUtils.showContentWithTwoBtns(activity, getString(R.string.str_exit), getString(
                                    R.string.str_retry),
                                    getString(R.string.save_fail),
                                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                                        override fun onLeftBtnClick() {
                                            finishIfNeeded(isNeedFinish)
                                        }

                                        override fun onRightBtnClick() {
                                            showDialog()
                                            // Retry repeats the request with the same name, params
                                            // and finish flag, so a retry success runs the same
                                            // onSuccess steps.
                                            requestUpdateParam(name, params, isNeedFinish)
                                        }
                                    }
                                )
                    }
                }
            })
    }

    fun finishIfNeeded(isNeedFinish: Boolean) {
        if (isNeedFinish) {
            activity?.finish()
        }
    }

    /**
     * Asks the server to unbind the sn. On success it marks the sn as being unbound, posts an
     * UnBindBean tagged "unbind_tag", and for type 1 devices sends a BLE command. One second later
     * it disconnects, reports the unbind and closes the screen. On error it only shows the server
     * message.
     */
    private fun unbindDevice() {
        if(device != null) {
            mControlServices?.unbindDevice(device?.sn, 1, device?.model ?: "")
                ?.let { it as Flowable<Any> }?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<Any>() {
                    override fun onSuccess(emptyBean: Any?) {
                        DeviceInfoModule.getInstance().currentUnbindSn = device?.sn
                        val unBindBean = UnBindBean()
                        unBindBean.setTag("unbind_tag")
                        unBindBean.setSn(device?.sn)
                        EventBus.getDefault().post(unBindBean)
                        if (device != null) {
                            if (device?.deviceType == 1) {
                                bleApi?.sendCommand(
                                    BleUtils.hexToBytes(
                                        "BA0501"
                                    ), device?.sn
                                )
                            }
                            // The disconnect runs one second after the command is handed to
                            // BleApi. The timer is bound to the lifecycle, so if the fragment goes
                            // away first, neither the disconnect nor the finish runs.
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Long> {
                                    override fun accept(l: Long) {
                                        if (bleApi != null) {
                                            var remoteDevice: BluetoothDevice? = null
                                            val adapter = bleApi?.getBluetoothAdapter()
                                            if (bleApi != null && adapter != null) {
                                                // The sn is used as the Bluetooth address when
                                                // asking the adapter for the remote device. Without
                                                // an adapter, null is passed to disconnect along
                                                // with the model.
                                                remoteDevice = adapter.getRemoteDevice(device?.sn)
                                            }
                                            bleApi?.disconnect(remoteDevice, device?.model)
                                        }
                                        // The report value is the model and the account name
                                        // joined by an underscore.
                                        BuriedPointUtils.reportUnbindDevice(StringBuilder().append(device?.model)
                                                .append("_")
                                                .append(UserLoginData.getLoginInfo().getAccountInfo()
                                                    .getAccount()).toString())
                                        dismissDialog()
                                        activity?.finish()
                                    }
                                })
                        }
                    }

                    override fun onError(ex: ResponseThrowable) {
                        dismissDialog()
                        toastShow(ex.errorMsg)
                    }
                })
        }
    }

    /**
     * Used for a device shared with this user. It sends a ShareDealRequest with accept state 1 and
     * the device's shareId to getShareInfo. On success it runs the same cleanup as unbindDevice:
     * the unbind marker, the UnBindBean, the BLE command for type 1, then the delayed disconnect,
     * report and finish.
     */
    private fun deleteDevice() {
        if (device != null) {
            //判断分享用户
            val request = ShareDealRequest()
            request.setAcceptState(1)
            request.setIds(device?.shareId.toString()+"")
            (deviceShareServices?.getShareInfo(GsonUtils.toJson(request)) as Flowable<Any>?)
                ?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<Any>() {
                    override fun onSuccess(data: Any?) {
                        DeviceInfoModule.getInstance().currentUnbindSn = device?.sn
                        // 设备解绑推送
                        val unBindBean = UnBindBean()
                        unBindBean.setTag("unbind_tag")
                        unBindBean.setSn(device?.sn)
                        EventBus.getDefault().post(unBindBean)
                        if (device != null) {
                            if (device?.deviceType == 1) {
                                // 设备解绑蓝牙断开
                                bleApi?.sendCommand(
                                    BleUtils.hexToBytes(
                                        "BA0501"
                                    ), device?.sn
                                )
                            }
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Long> {
                                    override fun accept(l: Long) {
                                        if (bleApi != null) {
                                            var remoteDevice: BluetoothDevice? = null
                                            val adapter = bleApi?.getBluetoothAdapter()
                                            if (bleApi != null && adapter != null) {
                                                remoteDevice = adapter.getRemoteDevice(device?.sn)
                                            }
                                            bleApi?.disconnect(remoteDevice, device?.model)
                                        }
                                        BuriedPointUtils.reportUnbindDevice(StringBuilder().append(device?.model)
                                                .append("_")
                                                .append(UserLoginData.getLoginInfo().getAccountInfo().getAccount())
                                                .toString())
                                        dismissDialog()
                                        activity?.finish()
                                    }
                                })
                        }
                    }

                    override fun onError(ex: ResponseThrowable) {
                        dismissDialog()
                        toastShow(ex.errorMsg)
                    }
                })
        }
    }
    /**
     * Sticky, so a result posted while this fragment was not registered is delivered when it
     * registers. Only RESULT_OK results with data are handled. Each handled result is removed from
     * the sticky store so it is not applied twice. Other results stay sticky.
     */
    @Subscribe(sticky = true)
    fun onSubScribeActivityResult(result: AntiLostActivityResultEvent) {
        Logger.d("--------------------------:  onSubScribeActivityResult")
        result.data?.let {
            if (Activity.RESULT_OK == result.resultCode) {
                when (result.requestCode) {
                    // Applies the new nickname to the shared device and to the screen, and reports
                    // an edit if it differs from originalName. originalName is then updated so a
                    // later save does not report the same edit again.
                    0x02 -> {
                        val stringExtra = result.data?.getStringExtra("device_name")
                        DeviceInfoModule.getInstance().currentDevice.name = stringExtra
                        if (!originalName.equals(stringExtra, true)) {
                            BuriedPointUtils.reportDeviceNameEdit()
                        }
                        originalName = stringExtra
                        nameText.text = stringExtra
                        EventBus.getDefault().removeStickyEvent(result)
                    }

                    // Refreshes the edited row only when the result carries the
                    // "no_disturb_result_ok" marker. A missing index becomes -1, which
                    // refreshNoDisturbItem ignores.
                    0 -> {
                        val typeData = result.data?.getStringExtra("no_disturb_result_ok")
                        val type = result.data?.getIntExtra("do_no_disturb_type", -1)
                        if ("no_disturb_result_ok" == typeData) {
                            val type = type ?: -1
                            refreshNoDisturbItem(type)
                        }
                        EventBus.getDefault().removeStickyEvent(result)
                    }
                }
            }
        }
    }

    /**
     * Saves without closing the screen when the user moves from settings to another page, so
     * changes are kept while the fragment stays open.
     */
    @Subscribe
    fun onSubscribeJumpToOther(event: FromSettingToOtherEvent) {
        saveSettings(false)
    }
}
