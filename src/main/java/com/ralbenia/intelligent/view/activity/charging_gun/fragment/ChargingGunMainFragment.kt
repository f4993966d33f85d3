/*
 * Shows a charging gun's live state on one screen: readings, charging status, warnings, grounding
 * and any booked charging appointment. The shared view model publishes each value through its own
 * LiveData, and each observer writes it to a view and restores the normal text colour. The
 * isOffline flag shapes nearly every handler. A connection change re-runs refreshViews, which
 * blanks all readings and locks the appointment button while offline. orderData is built from the
 * order, rated current and voltage updates, and is handed to the order screens when the
 * appointment views are tapped.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.TimeUtils
import com.base.module_common.widget.ContentWithUnitTextView
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_gun.constant.ChargingGunStatus
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunMainFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import java.io.File

class ChargingGunMainFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the host activity, so every fragment of that activity using activityViewModels
     * gets this same instance.
     */
    private val viewModel: ChargingGunMainFragmentViewModel by activityViewModels()

    private lateinit var deviceNoticeLayout: LinearLayout
    private lateinit var noticeIcon: ImageView
    private lateinit var noticeText: TextView
    private lateinit var productImage: ImageView
    private lateinit var chargingStatusImage: ImageView
    private lateinit var chargingDataLayout: LinearLayout
    private lateinit var amountChargedView: TextView
    private lateinit var amountChargedLabel: TextView
    private lateinit var chargingDurationView: TextView
    private lateinit var chargingDurationLabel: TextView
    private lateinit var basicDataLayout: LinearLayout
    private lateinit var powerView: ContentWithUnitTextView
    private lateinit var powerLabel: TextView
    private lateinit var plugTemperatureView: ContentWithUnitTextView
    private lateinit var plugTemperatureLabel: TextView
    private lateinit var currentView: ContentWithUnitTextView
    private lateinit var currentLabel: TextView
    private lateinit var gunTemperatureView: ContentWithUnitTextView
    private lateinit var gunTemperatureLabel: TextView
    private lateinit var voltageView: ContentWithUnitTextView
    private lateinit var voltageLabel: TextView
    private lateinit var groundingStatusView: TextView
    private lateinit var groundingStatusLabel: TextView
    private lateinit var makeAppointmentView: TextView
    private lateinit var makeAppointmentStartLayout: LinearLayout
    private lateinit var makeAppointmentStartView: TextView
    private lateinit var countDownHourView: TextView
    private lateinit var countDownMinuteView: TextView

    /**
     * Any connectState other than 2 counts as offline; nearly every handler below checks this
     * flag.
     */
    private var isOffline = false
    /**
     * Set by updateAppointmentVisibility and cleared when the device goes offline.
     */
    private var hasAppointment = false
    /**
     * Blocks both appointment click handlers in onEvent.
     */
    private var hasDeviceError = false
    /**
     * Order handed to the appointment screens; replaced by each orderDataWrap update, reset to a
     * fresh instance offline, and patched with rated current and voltage.
     */
    private var orderData = OrderChargingData()

    /**
     * Every lateinit view field is set here, so this must run before any other method touches a
     * view.
     */
    private fun bindViews() {
        deviceNoticeLayout = rootView.findViewById(R.id.ll_device_notice)
        noticeIcon = rootView.findViewById(R.id.iv_notice)
        noticeText = rootView.findViewById(R.id.tv_notice)
        productImage = rootView.findViewById(R.id.iv_product_show)
        chargingStatusImage = rootView.findViewById(R.id.iv_charging_status)
        chargingDataLayout = rootView.findViewById(R.id.ll_charging_data)
        amountChargedView = rootView.findViewById(R.id.tv_amount_charged_data)
        amountChargedLabel = rootView.findViewById(R.id.tv_amount_charged_label)
        chargingDurationView = rootView.findViewById(R.id.tv_charging_duration_data)
        chargingDurationLabel = rootView.findViewById(R.id.tv_charging_duration_label)
        basicDataLayout = rootView.findViewById(R.id.ll_basic_data)
        powerView = rootView.findViewById(R.id.tv_power)
        powerLabel = rootView.findViewById(R.id.tv_power_label)
        plugTemperatureView = rootView.findViewById(R.id.tv_plug_temperature)
        plugTemperatureLabel = rootView.findViewById(R.id.tv_plug_temperature_label)
        currentView = rootView.findViewById(R.id.tv_current)
        currentLabel = rootView.findViewById(R.id.tv_current_label)
        gunTemperatureView = rootView.findViewById(R.id.tv_charge_gun_temperature)
        gunTemperatureLabel = rootView.findViewById(R.id.tv_charge_gun_temperature_label)
        voltageView = rootView.findViewById(R.id.tv_voltage)
        voltageLabel = rootView.findViewById(R.id.tv_voltage_label)
        groundingStatusView = rootView.findViewById(R.id.tv_grounding_status)
        groundingStatusLabel = rootView.findViewById(R.id.tv_grounding_status_label)
        makeAppointmentView = rootView.findViewById(R.id.tv_make_appointment)
        makeAppointmentStartLayout = rootView.findViewById(R.id.ll_make_appointment_start)
        makeAppointmentStartView = rootView.findViewById(R.id.tv_make_appointment_start)
        countDownHourView = rootView.findViewById(R.id.tv_count_down_hour)
        countDownMinuteView = rootView.findViewById(R.id.tv_count_down_minute)
    }

    private fun observeViewModel() {
        // A connection change recomputes isOffline and then repaints everything through
        // refreshViews, so readings show as placeholders until fresh values arrive.
        getChargingViewModel().getConnectStateLiveData().observe(this) {
            isOffline = getChargingViewModel().connectState != 2
            refreshViews()
        }

        getChargingViewModel().gunStatusWrap.liveData.observe(this) {
            showChargingStatus(it)
        }

        // Each reading observer replaces the grey placeholder from refreshViews with the value and
        // switches back to the normal text colour.
        getChargingViewModel().amountChargedWrap.liveData.observe(this) {
            amountChargedView.text = it.toString()
            applyNormalTextColor(amountChargedView)
        }

        getChargingViewModel().chargedTimeWrap.liveData.observe(this) {
            chargingDurationView.text = it
            applyNormalTextColor(chargingDurationView)
        }

        getChargingViewModel().powerWrap.liveData.observe(this) {
            powerView.setTvContent(it.toString())
            applyNormalTextColor(powerView)
        }

        getChargingViewModel().currentWrap.liveData.observe(this) {
            currentView.setTvContent(it.toString())
            applyNormalTextColor(currentView)
        }

        // Rated current is never displayed; it is only stored on the order for the appointment
        // screens.
        getChargingViewModel().ratedCurrentWrap.liveData.observe(this) {
            orderData.orderCurrent = it.toFloat()
        }

        getChargingViewModel().voltageWrap.liveData.observe(this) {
            voltageView.setTvContent(it.toString())
            applyNormalTextColor(voltageView)
            // Voltage is both shown and copied into the order.
            orderData.orderVoltage = it
        }

        getChargingViewModel().plugTemperatureWrap.liveData.observe(this) {
            plugTemperatureView.setTvContent(it.toString())
            applyNormalTextColor(plugTemperatureView)
        }

        getChargingViewModel().gunTemperatureWrap.liveData.observe(this) {
            gunTemperatureView.setTvContent(it.toString())
            applyNormalTextColor(gunTemperatureView)
        }

        getChargingViewModel().warningListWrap.liveData.observe(this) { errorList ->
            // warning code 3 marks a missing ground connection
            if (errorList.contains(3)) {
                groundingStatusView.text = resources.getString(R.string.unearthed)
                groundingStatusView.setTextColor(resources.getColor(R.color.c_feb72c))
            } else {
                groundingStatusView.text = resources.getString(R.string.good_grounding)
                groundingStatusView.setTextColor(resources.getColor(R.color.c_17c46d))
            }
            // The notice strip shows for any warning at all, including grounding-only.
            // While offline, refreshViews keeps the strip showing the offline notice.
            if (!isOffline) deviceNoticeLayout.setVisibility(if (errorList.isNotEmpty()) View.VISIBLE else View.GONE)

            // Only warnings other than code 3 count as a device error, e.g. [3] gives false, [3,
            // 5] gives true, and [] gives false.
            hasDeviceError = if (errorList.size == 1 && errorList.contains(3)) {
                false
            } else {
                errorList.isNotEmpty()
            }
            // While online, every warning update sets the device-error text.
            if (!isOffline) noticeText.text = resources.getString(R.string.device_error)
        }

        getChargingViewModel().orderDataWrap.liveData.observe(this) {
            // Must be assigned before updateCountDown, because refreshCountDown reads orderType
            // and orderTime from this field.
            orderData = it
            // ORDER_DEFINE appends a full-width comma and the weekday name of orderTime to its
            // label; any other type, such as ORDER_NULL, gives an empty label.
            val typeText = when (it.orderType) {
                OrderType.ORDER_START_TIME -> {
                    resources.getString(R.string.appointment_start)
                }

                OrderType.ORDER_END_TIME -> {
                    resources.getString(R.string.appointment_end)
                }

                OrderType.ORDER_DEFINE -> {
                    resources.getString(R.string.order_start) + "，" + TimeUtils.getWeekdayName(it.orderTime)
                }

                else -> ""
            }
            updateCountDown(it.orderTime)
            makeAppointmentStartView.text = typeText
            updateAppointmentVisibility(it)
        }
    }

    /**
     * Builds the path app root dir / device model / charging_gun_main_pic.png. The image is loaded
     * without cache only when that file exists; otherwise the layout's default image stays.
     */
    private fun loadProductImage() {
        val imagePath = FileUtils.getAppRootDir(context) + File.separator +
                (getChargingViewModel() as? BleViewModelV2)?.deviceDto?.model + File.separator +
                "charging_gun_main_pic.png"
        val file = File(imagePath)
        if (file.exists()) {
            GlideUtil.loadWithoutCache(context, imagePath, productImage)
        }
    }

    /**
     * Blanks every reading and the grounding text first, so stale values never stay on screen
     * across a connection change.
     */
    private fun refreshViews() {
        setPlaceholderText(amountChargedView)
        setPlaceholderText(chargingDurationView)
        setPlaceholderContent(powerView)
        setPlaceholderContent(currentView)
        setPlaceholderContent(voltageView)
        setPlaceholderContent(plugTemperatureView)
        setPlaceholderContent(gunTemperatureView)
        setPlaceholderText(groundingStatusView)

        // Offline, the notice strip shows the offline text and the appointment button is visible
        // but grey. The booked-appointment row is hidden and the order is discarded, so a later
        // tap starts from an empty order.
        if (isOffline) {
            noticeText.text = resources.getString(R.string.nrg_offline)
            makeAppointmentView.background = resources.getDrawable(R.drawable.shape_r10_f8f8f8)
            makeAppointmentView.visibility = View.VISIBLE
            context?.let { makeAppointmentView.setTextColor(it.getColor(R.color.c_b6b8c0)) }
            makeAppointmentStartLayout.visibility = View.GONE
            if (hasAppointment) {
                hasAppointment = false
            }
            orderData = OrderChargingData()
        } else {
            // Online, it requests fresh data with sendQueryCmd; the observers then repaint
            // whatever values the view model publishes.
            getChargingViewModel().sendQueryCmd()
            makeAppointmentView.background = resources.getDrawable(R.drawable.btn_shape_charging)
            context?.let { makeAppointmentView.setTextColor(it.getColor(R.color.c_111113)) }
        }
        // Online, the strip is hidden here even if warnings existed; the warnings observer shows
        // it again on its next update.
        deviceNoticeLayout.visibility = if (isOffline) View.VISIBLE else View.GONE
        chargingStatusImage.visibility = if (isOffline) View.GONE else View.VISIBLE
        makeAppointmentView.isEnabled = !isOffline
    }

    /**
     * While offline this does nothing, so the status image stays hidden as refreshViews left it.
     */
    fun showChargingStatus(status: ChargingGunStatus) {
        if (isOffline) return
        when (status) {
            ChargingGunStatus.CHARGING -> {
                // CHARGING and FULL both lock the appointment button and set the shared charging
                // flag. They differ only in the image: an animated GIF versus a static full icon.
                GlideUtil.loadGifFromResource(
                    context,
                    R.mipmap.iv_charging_gun_charging_animation,
                    chargingStatusImage
                )
                setAppointmentButtonState(true)
                DeviceInfoModule.getInstance().chargingGunIsCharging = true
            }

            ChargingGunStatus.FULL -> {
                chargingStatusImage.setImageResource(R.mipmap.iv_charging_full_icon)
                setAppointmentButtonState(true)
                DeviceInfoModule.getInstance().chargingGunIsCharging = true
            }

            else -> {
                // Any other status clears the image, unlocks the button and clears the shared
                // charging flag.
                chargingStatusImage.setImageResource(0)
                setAppointmentButtonState(false)
                DeviceInfoModule.getInstance().chargingGunIsCharging = false
            }
        }
    }

    fun getChargingViewModel(): ChargingGunMainFragmentViewModel {
        return viewModel
    }

    /**
     * True means charging: the button gets the grey style and is disabled. False gives the active
     * style and enables it.
     */
    fun setAppointmentButtonState(isCharging: Boolean) {
        if (isCharging) {
            makeAppointmentView.background = resources.getDrawable(R.drawable.shape_r10_f8f8f8)
            context?.let { makeAppointmentView.setTextColor(it.getColor(R.color.c_b6b8c0)) }
        } else {
            makeAppointmentView.background = resources.getDrawable(R.drawable.btn_shape_charging)
            context?.let { makeAppointmentView.setTextColor(it.getColor(R.color.c_111113)) }
        }
        makeAppointmentView.isEnabled = !isCharging
    }

    /**
     * Any order type other than ORDER_NULL swaps the appointment button for the booked-appointment
     * row.
     */
    fun updateAppointmentVisibility(orderChargingData: OrderChargingData) {
        if (orderChargingData.orderType != OrderType.ORDER_NULL) {
            makeAppointmentView.visibility = View.GONE
            makeAppointmentStartLayout.visibility = View.VISIBLE
            hasAppointment = true
        } else {
            makeAppointmentView.visibility = View.VISIBLE
            makeAppointmentStartLayout.visibility = View.GONE
            hasAppointment = false
        }
    }

    /**
     * A TextView gets the resolved colour directly; a ContentWithUnitTextView gets the colour
     * resource id through setTvTextColor.
     */
    fun applyNormalTextColor(tv: View) {
        if (tv is TextView) {
            tv.setTextColor(resources.getColor(R.color.c_111113))
        } else if (tv is ContentWithUnitTextView) {
            tv.setTvTextColor(R.color.c_111113)
        }
    }

    /**
     * Copies the latest rated current and voltage into the order, but only values above zero; zero
     * or negative readings keep what the order already holds.
     */
    fun syncLiveValuesToOrder() {
        if (orderData != null) {
            if (getChargingViewModel().ratedCurrentWrap.data > 0) {
                orderData.orderCurrent = getChargingViewModel().ratedCurrentWrap.data.toFloat()
            }

            if (getChargingViewModel().voltageWrap.data > 0) {
                orderData.orderVoltage = getChargingViewModel().voltageWrap.data
            }
        }
    }

    fun updateCountDown(countDownTime: Long) {
        refreshCountDown(countDownTime)
    }

    /**
     * For ORDER_DEFINE the time argument is ignored. orderTime is formatted as hour and minute and
     * split at ":", so "07:30" gives hour "07" and minute "30"; text without ":" leaves both
     * empty. Other types derive hours and rounded-up minutes from the argument.
     */
    fun refreshCountDown(time: Long?) {
        var hour = ""
        var minute = ""
        if (orderData.orderType == OrderType.ORDER_DEFINE) {
            val timeText = TimeUtils.formatTime(
                orderData.orderTime,
                TimeUtils.getHourMinutePattern()
            )
            if (timeText != null && timeText.contains(":")) {
                val list = timeText.split(":")
                if (list.size >= 2) {
                    hour = list[0]
                    minute = list[1]
                }
            }
        } else {
            hour = time?.let { TimeUtils.formatHours(it) }.toString()
            minute = time?.let { TimeUtils.formatMinutesCeil(it) }.toString()
        }
        countDownHourView.text = hour
        countDownMinuteView.text = minute
    }

    /**
     * Grey "-" marks a reading with no value yet; the matching observer undoes both the colour and
     * the text.
     */
    fun setPlaceholderText(tv: TextView) {
        tv.setTextColor(resources.getColor(R.color.c_cdcdcd))
        tv.text = "-"
    }

    /**
     * Same placeholder idea for unit views, using empty content instead of "-".
     */
    fun setPlaceholderContent(tv: ContentWithUnitTextView) {
        tv.setTvTextColor(R.color.c_cdcdcd)
        tv.setTvContent("")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_gun_main
    }

    /**
     * The order matters: views are bound first, and isOffline is read before refreshViews so the
     * first paint matches the connection state. Observers are registered last, and LiveData
     * delivers any value it already holds once the fragment is active, so current values replace
     * the placeholders.
     */
    override fun onInitView(bundle: Bundle?) {
        bindViews()
        isOffline = getChargingViewModel().connectState != 2
        loadProductImage()
        refreshViews()
        observeViewModel()
        // In right-to-left layouts the status image is mirrored horizontally.
        if (AppState.isRtl()) {
            chargingStatusImage.scaleX = -1f
        }
    }

    override fun onEvent() {
        // The notice strip opens a web page: offline help when offline, otherwise an exception
        // page built from the view model's current warning text.
        deviceNoticeLayout.setOnClickListener {
            if (isOffline) {
                ARouter.getInstance()
                    .build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit",
                        ContextCompatUtils.getString2(R.string.scent_offline)
                    )
                    .withString(
                        "p_webview_url",
                        H5LinkUtil.chargingGunOfflineUrl()
                    )
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit",
                        ContextCompatUtils.getString2(R.string.device_error)
                    )
                    .withString(
                        "p_webview_url",
                        H5LinkUtil.chargingGunExceptionUrl(getChargingViewModel().getWarningText())
                    )
                    .navigation()
            }
        }

        // A device error stops navigation with a toast. Otherwise the live rated current and
        // voltage are synced into the order first, then the order is sent to the type chooser with
        // request code 6.
        makeAppointmentView.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
                return@setOnClickListener
            }
            syncLiveValuesToOrder()
            ARouter.getInstance().build("/control_center/activities/OrderChargingTypeChooseActivity")
                .withSerializable("order_charging_data", orderData)
                .navigation(activity, 6)
        }

        // Opens the existing appointment's task screen with the same order and request code, also
        // blocked by a device error.
        makeAppointmentStartLayout.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
                return@setOnClickListener
            }
            ARouter.getInstance().build("/control_center/activities/ChargingGunOrderTaskActivity")
                .withSerializable("order_charging_data", orderData)
                .navigation(activity, 6)
        }
    }

    /**
     * Left empty; data reaches this screen only through the observers registered in onInitView.
     */
    override fun lazyFetchData() {

    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }
}
