/*
 * Displays live readings from a connected BLE device: voltage, current and power for two ports (C1
 * and C2), a cycle count, and per-cell voltage, current and status for six cells. bindViews caches
 * every widget once, initView seeds the connected flag from the BLE manager, and observeViewModel
 * routes each LiveData of the activity-scoped StatisticsFragmentViewModel to a handler that
 * updates widgets. The connected flag is the only mutable state; updateVisibility reads it to swap
 * the no-data and content layouts and blanks both ports each time. Port readings are shown only
 * while the view model's discharge or charge bits are non-zero, and those same bits choose the
 * reading colours.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.widget.ContentWithUnitTextView
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.mobilepower.MobilePowerUtil
import com.ralbenia.intelligent.view.activity.mobilepower.bean.CellStatueBean
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.StatisticsFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.CellInformationLayout
import com.orhanobut.logger.Logger

/**
 * getViewImp returns null and lazyFetchData does nothing, so every reading shown here reaches the
 * fragment through the view model observers.
 */
class MobilePowerStatisticsFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val logTag = "MobilePowerStatisticsFragment"
    /**
     * activityViewModels() shares one StatisticsFragmentViewModel instance with the host activity
     * and its other fragments, created lazily on first access through getViewModel().
     */
    private val viewModelLazy: StatisticsFragmentViewModel by activityViewModels()

    /**
     * True only when the last connect state seen was 2, or when initView found the current
     * device's serial connected in the BLE manager; updateVisibility reads it.
     */
    private var connected = false

    private lateinit var layoutNoData: ConstraintLayout
    private lateinit var layoutContent: LinearLayout

    // C1 相关
    private lateinit var ivChargingIcon: ImageView
    private lateinit var tvTypeC1Type: TextView
    private lateinit var tvPowerC1: ContentWithUnitTextView
    private lateinit var tvCurrentC1: ContentWithUnitTextView
    private lateinit var tvVoltageC1: ContentWithUnitTextView

    // C2 相关
    private lateinit var ivChargingIconC2: ImageView
    private lateinit var tvTypeC2Type: TextView
    private lateinit var tvPowerC2: ContentWithUnitTextView
    private lateinit var tvCurrentC2: ContentWithUnitTextView
    private lateinit var tvVoltageC2: ContentWithUnitTextView

    // 标题和状态
    private lateinit var tvTitle: TextView
    private lateinit var layoutTemperature: ConstraintLayout
    private lateinit var tvCirculateNum: TextView
    private lateinit var tvCirculateUtil: TextView
    private lateinit var tvCirculate: TextView

    // 电芯数据相关
    private lateinit var layoutCell: LinearLayout
    /**
     * Cells one to six match index 0 to 5 of decodeStatusBits and cellNum 1 to 6 of the cell
     * beans.
     */
    private lateinit var layoutCellOne: CellInformationLayout
    private lateinit var layoutCellTwo: CellInformationLayout
    private lateinit var layoutCellThree: CellInformationLayout
    private lateinit var layoutCellFour: CellInformationLayout
    private lateinit var layoutCellFive: CellInformationLayout
    private lateinit var layoutCellSix: CellInformationLayout
    private lateinit var tvRepair: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_mobile_power_statistics
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }



    override fun lazyFetchData() {}

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // bindViews must run before initView, because initView calls updateVisibility, which
        // touches lateinit views and would throw UninitializedPropertyAccessException if they were
        // still unset.
        bindViews()
        initView()
    }

    override fun onEvent() {
        observeViewModel()
    }

    // 绑定所有视图
    private fun bindViews() {
        // 数据监控区域
        layoutNoData = rootView.findViewById(R.id.layout_no_data)
        // Each lookup assumes the ID exists in the layout from getLayoutId with the declared
        // widget type.
        layoutContent = rootView.findViewById(R.id.layout_content)

        // C1 设备
        ivChargingIcon = rootView.findViewById(R.id.iv_charging_icon)
        tvTypeC1Type = rootView.findViewById(R.id.tv_type_c1_type)
        tvPowerC1 = rootView.findViewById(R.id.tv_power_c1)
        tvCurrentC1 = rootView.findViewById(R.id.tv_current_c1)
        tvVoltageC1 = rootView.findViewById(R.id.tv_voltage_c1)

        // C2 设备
        ivChargingIconC2 = rootView.findViewById(R.id.iv_charging_icon_c2)
        tvTypeC2Type = rootView.findViewById(R.id.tv_type_c2_type)
        tvPowerC2 = rootView.findViewById(R.id.tv_power_c2)
        tvCurrentC2 = rootView.findViewById(R.id.tv_current_c2)
        tvVoltageC2 = rootView.findViewById(R.id.tv_voltage_c2)

        // 标题和状态
        tvTitle = rootView.findViewById(R.id.tv_title)
        layoutTemperature = rootView.findViewById(R.id.layout_temperature)
        tvCirculateNum = rootView.findViewById(R.id.tv_circulate_num)
        tvCirculateUtil = rootView.findViewById(R.id.tv_circulate_util)
        tvCirculate = rootView.findViewById(R.id.tv_circulate)

        // 电芯数据
        layoutCell = rootView.findViewById(R.id.layout_cell)
        layoutCellOne = rootView.findViewById(R.id.layout_cell_one)
        layoutCellTwo = rootView.findViewById(R.id.layout_cell_two)
        layoutCellThree = rootView.findViewById(R.id.layout_cell_three)
        layoutCellFour = rootView.findViewById(R.id.layout_cell_four)
        layoutCellFive = rootView.findViewById(R.id.layout_cell_five)
        layoutCellSix = rootView.findViewById(R.id.layout_cell_six)
        tvRepair = rootView.findViewById(R.id.tv_repair)
    }

    // 观察ViewModel
    private fun observeViewModel() {
        // 连接状态观察
        getViewModel().getConnectStateLiveData().observe(viewLifecycleOwner) { state ->
            onConnectStatusChanged(state)
        }

        // 端口状态观察
        getViewModel().portStatus.liveData().observe(this, Observer { value ->
            onPortStatusChanged(value)
        })

        // 协议观察
        getViewModel().portProtocol.liveData().observe(this, Observer { value ->
            onPortProtocolChanged(value)
        })

        // C1 设备数据观察
        getViewModel().typec_01_discharge_v.liveData().observe(this, Observer { value ->
            onC1DischargeVoltageChanged(value)
        })
        // The connection observer is tied to viewLifecycleOwner, while this and the other data
        // observers use the fragment itself as lifecycle owner.
        getViewModel().typec_01_discharge_a.liveData().observe(this, Observer { value ->
            onC1DischargeCurrentChanged(value)
        })
        getViewModel().typec_01_discharge_w.liveData().observe(this, Observer { value ->
            onC1DischargePowerChanged(value)
        })
        getViewModel().typec_01_charge_v.liveData().observe(this, Observer { value ->
            onC1ChargeVoltageChanged(value)
        })
        getViewModel().typec_01_charge_a.liveData().observe(this, Observer { value ->
            onC1ChargeCurrentChanged(value)
        })
        getViewModel().typec_01_charge_w.liveData().observe(this, Observer { value ->
            onC1ChargePowerChanged(value)
        })

        // C2 设备数据观察
        getViewModel().typec_02_discharge_v.liveData().observe(this, Observer { value ->
            onC2DischargeVoltageChanged(value)
        })
        getViewModel().typec_02_discharge_a.liveData().observe(this, Observer { value ->
            onC2DischargeCurrentChanged(value)
        })
        getViewModel().typec_02_discharge_w.liveData().observe(this, Observer { value ->
            onC2DischargePowerChanged(value)
        })
        getViewModel().typec_02_charge_v.liveData().observe(this, Observer { value ->
            onC2ChargeVoltageChanged(value)
        })
        getViewModel().typec_02_charge_a.liveData().observe(this, Observer { value ->
            onC2ChargeCurrentChanged(value)
        })
        getViewModel().typec_02_charge_w.liveData().observe(this, Observer { value ->
            onC2ChargePowerChanged(value)
        })

        // 循环次数
        getViewModel().cycles_num.liveData().observe(this, Observer { value ->
            onCirculateNumChanged(value)
        })

        // 电芯数据观察
        getViewModel().cell_v.liveData().observe(this, Observer { value ->
            onCellVoltageBeanChanged(value)
        })
        // Each bean names one cell by cellNum; voltage and current arrive on separate streams and
        // are routed to the matching cell layout.
        getViewModel().cell_a.liveData().observe(this, Observer { value ->
            onCellCurrentBeanChanged(value)
        })
    }

    // C1 设备数据更新方法
    private fun onC1DischargeVoltageChanged(value: Float) {
        // Discharge and charge handlers for C1 write into the same three widgets, so whichever
        // value arrives last is what is shown; all of them pass through updateC1Value, which gates
        // on the discharge bits.
        Logger.d("$logTag mTypeC1DischargeV value $value")
        updateC1Value(tvVoltageC1, value)
    }

    private fun onC1DischargeCurrentChanged(value: Float) {
        Logger.d("$logTag mTypeC1DischargeA value $value")
        updateC1Value(tvCurrentC1, value)
    }

    private fun onC1DischargePowerChanged(value: Float) {
        Logger.d("$logTag mTypeC1DischargeW value $value")
        updateC1Value(tvPowerC1, value)
    }

    private fun onC1ChargeVoltageChanged(value: Float) {
        Logger.d("$logTag mTypeC1chargeV value $value")
        updateC1Value(tvVoltageC1, value)
    }

    private fun onC1ChargeCurrentChanged(value: Float) {
        Logger.d("$logTag mTypeC1chargeA value $value")
        updateC1Value(tvCurrentC1, value)
    }

    private fun onC1ChargePowerChanged(value: Float) {
        Logger.d("$logTag mTypeC1chargeW value $value")
        updateC1Value(tvPowerC1, value)
    }

    // C2 设备数据更新方法
    private fun onC2DischargeVoltageChanged(value: Float) {
        // As with C1, discharge and charge values for C2 share the same widgets, and all go
        // through updateC2Value, which gates on the charge bits.
        Logger.d("$logTag mTypeC2DischargeV value $value")
        updateC2Value(tvVoltageC2, value)
    }

    private fun onC2DischargeCurrentChanged(value: Float) {
        Logger.d("$logTag mTypeC2DischargeA value $value")
        updateC2Value(tvCurrentC2, value)
    }

    private fun onC2DischargePowerChanged(value: Float) {
        Logger.d("$logTag mTypeC2DischargeW value $value")
        updateC2Value(tvPowerC2, value)
    }

    private fun onC2ChargeVoltageChanged(value: Float) {
        Logger.d("$logTag mTypeC2chargeV value $value")
        updateC2Value(tvVoltageC2, value)
    }

    private fun onC2ChargeCurrentChanged(value: Float) {
        Logger.d("$logTag mTypeC2chargeA value $value")
        updateC2Value(tvCurrentC2, value)
    }

    private fun onC2ChargePowerChanged(value: Float) {
        Logger.d("$logTag mTypeC2chargeW value $value")
        updateC2Value(tvPowerC2, value)
    }

    // 状态更新方法
    private fun onConnectStatusChanged(connectState: Int) {
        Logger.d("$logTag ===mConnectStatusLiveData connect statue = $connectState")
        // 2 表示已连接
        connected = connectState == 2
        // updateVisibility also blanks both ports, so readings stay empty after each state change
        // until new values arrive.
        updateVisibility()
    }

    private fun onPortStatusChanged(value: Int) {
        Logger.d("$logTag mPortStatus value $value")
        updateColors()
        // Cell fault markers are refreshed only when the device model equals this exact string;
        // for other models, port status changes leave the cell layouts untouched.
        if (getViewModel().deviceDto?.model == "Blade 2-140") {
            updateCellStatus()
        }
    }

    private fun onPortProtocolChanged(value: Int) {
        Logger.d("$logTag mPortProtocol value $value")
        // The received value is only logged; updateTypeText re-reads the current protocol from the
        // view model.
        updateTypeText()
    }

    private fun onCirculateNumChanged(value: Int) {
        Logger.d("$logTag mCyclesNum value $value")
        // Shown as a plain integer, so 120 becomes "120".
        tvCirculateNum.text = value.toString()
    }

    private fun onCellVoltageBeanChanged(cellVoltageBean: CellStatueBean) {
        updateCellVoltage(cellVoltageBean)
    }

    private fun onCellCurrentBeanChanged(cellCurrentBean: CellStatueBean) {
        updateCellCurrent(cellCurrentBean)
    }

    /**
     * Writes one C1 reading unless the discharge bits are 0, in which case the widget is blanked
     * instead; a null widget is skipped. Example: bits 1 and value 5.0f show "5.0", while bits 0
     * show nothing whatever the value.
     */
    fun updateC1Value(textView: ContentWithUnitTextView?, value: Float) {
        textView?.let {
            if (getViewModel().currentDischargeBits() == 0) {
                it.setTvContent(null)
                return
            }
            it.setTvContent(value.toString())
        }
    }

    /**
     * Same as updateC1Value but gated on the charge bits, so C2 readings stay blank while those
     * bits are 0.
     */
    fun updateC2Value(textView: ContentWithUnitTextView?, value: Float) {
        textView?.let {
            if (getViewModel().currentChargeBits() == 0) {
                it.setTvContent(null)
                return
            }
            it.setTvContent(value.toString())
        }
    }

    private fun initView() {
        // Seeds the flag from the BLE manager for the current device's serial, so the layouts are
        // set before the first connect-state update arrives.
        connected = Ble.getInstance().isConnected(
            DeviceInfoModule.getInstance().currentDevice.sn
        )
        updateVisibility()
    }

    // 工具方法
    fun getViewModel(): StatisticsFragmentViewModel {
        return viewModelLazy
    }

    /**
     * Maps a port status to a colour resource ID: 2 and 1 each get their own colour, while 0 and
     * any other value share a third. The result is a resource ID, not a resolved colour value.
     */
    fun getStatusColor(statue: Int): Int {
        return when (statue) {
            2 -> R.color.c_00d357
            1 -> R.color.c_FCA235
            0 -> R.color.c_b6b8bf
            else -> R.color.c_b6b8bf
        }
    }

    /**
     * Every call blanks both ports. For the one model with cell data, it also shows the title,
     * temperature and cell sections while connected and always hides the repair notice, which
     * updateCellStatus can show again.
     */
    fun updateVisibility() {
        layoutNoData.visibility = if (connected) View.GONE else View.VISIBLE
        layoutContent.visibility = if (connected) View.VISIBLE else View.GONE
        clearContents()

        if (getViewModel().deviceDto?.model == "Blade 2-140") {
            tvTitle.visibility = if (connected) View.VISIBLE else View.GONE

            layoutTemperature.visibility = if (connected) View.VISIBLE else View.GONE

            layoutCell.visibility = if (!connected) View.GONE else View.VISIBLE

            tvRepair.visibility = View.GONE
        }
    }

    fun clearContents() {
        clearC1Values()
        clearC2Values()
    }

    fun updateCellStatus() {
        // Expects at least six entries, one per cell in order; a shorter array throws
        // ArrayIndexOutOfBoundsException on the first missing index.
        val errorPositions: Array<Int> = getViewModel().decodeStatusBits()
        layoutCellOne.setCellStatue(errorPositions[0])
        layoutCellTwo.setCellStatue(errorPositions[1])
        layoutCellThree.setCellStatue(errorPositions[2])
        layoutCellFour.setCellStatue(errorPositions[3])
        layoutCellFive.setCellStatue(errorPositions[4])
        layoutCellSix.setCellStatue(errorPositions[5])

        // Any status above 0 shows the repair notice. Example: [0, 0, 3, 0, 0, 0] gives cell three
        // the status 3 and makes tvRepair visible; all zeros hide it.
        var hasError = false
        for (status in errorPositions) {
            if (status > 0) {
                hasError = true
                break
            }
        }

        tvRepair.visibility = if (hasError) View.VISIBLE else View.GONE
    }

    fun updateColors() {
        // C1 widgets take their colour from the discharge bits and C2 widgets from the charge
        // bits. Example: discharge bits 1 colour all three C1 readings with c_FCA235.
        val dischargeColor = getStatusColor(getViewModel().currentDischargeBits())
        tvPowerC1.setContentColor(dischargeColor)
        tvCurrentC1.setContentColor(dischargeColor)
        tvVoltageC1.setContentColor(dischargeColor)

        val chargeColor = getStatusColor(getViewModel().currentChargeBits())
        tvPowerC2.setContentColor(chargeColor)
        tvCurrentC2.setContentColor(chargeColor)
        tvVoltageC2.setContentColor(chargeColor)

        // A port whose bits are 0 is blanked here as well, matching the gate in updateC1Value and
        // updateC2Value, so stale numbers do not stay visible.
        if (getViewModel().currentDischargeBits() == 0) {
            clearC1Values()
        }
        if (getViewModel().currentChargeBits() == 0) {
            clearC2Values()
        }
    }

    fun updateTypeText() {
        // Reads the protocol's current value instead of the observed one; the cast to Number
        // requires that value to be non-null and numeric, or it throws.
        val type = (getViewModel().portProtocol.currentValue() as Number).toInt()

        val typeTextC1 = MobilePowerUtil.getC1TypeText(getViewModel().deviceDto?.model, type)
        // A null or empty label hides both the charging icon and the type text for that port,
        // because TextUtils.isEmpty treats null and "" alike.
        ivChargingIcon.visibility = if (!TextUtils.isEmpty(typeTextC1)) View.VISIBLE else View.GONE
        tvTypeC1Type.visibility = if (!TextUtils.isEmpty(typeTextC1)) View.VISIBLE else View.GONE
        tvTypeC1Type.text = typeTextC1

        val typeTextC2 = MobilePowerUtil.getC2TypeText(getViewModel().deviceDto?.model, type)
        ivChargingIconC2.visibility = if (!TextUtils.isEmpty(typeTextC2)) View.VISIBLE else View.GONE
        tvTypeC2Type.visibility = if (!TextUtils.isEmpty(typeTextC2)) View.VISIBLE else View.GONE
        tvTypeC2Type.text = typeTextC2
    }

    fun clearC1Values() {
        // Blanks all three C1 readings; called on every visibility change and whenever the
        // discharge bits are 0.
        tvPowerC1.setTvContent(null)
        tvCurrentC1.setTvContent(null)
        tvVoltageC1.setTvContent(null)
    }

    fun clearC2Values() {
        tvPowerC2.setTvContent(null)
        tvCurrentC2.setTvContent(null)
        tvVoltageC2.setTvContent(null)
    }

    fun updateCellCurrent(cellCurrentBean: CellStatueBean?) {
        // A null bean is ignored, as is any cellNum outside 1 to 6; the value is shown in its
        // toString form.
        cellCurrentBean?.let {
            when (it.cellNum) {
                1 -> layoutCellOne.setCellCurrent(it.value.toString())
                2 -> layoutCellTwo.setCellCurrent(it.value.toString())
                3 -> layoutCellThree.setCellCurrent(it.value.toString())
                4 -> layoutCellFour.setCellCurrent(it.value.toString())
                5 -> layoutCellFive.setCellCurrent(it.value.toString())
                6 -> layoutCellSix.setCellCurrent(it.value.toString())
            }
        }
    }

    fun updateCellVoltage(cellVoltageBean: CellStatueBean?) {
        // Same routing as updateCellCurrent but writes voltage; each bean updates a single cell
        // and leaves the others as they were.
        cellVoltageBean?.let {
            when (it.cellNum) {
                1 -> layoutCellOne.setCellVoltage(it.value.toString())
                2 -> layoutCellTwo.setCellVoltage(it.value.toString())
                3 -> layoutCellThree.setCellVoltage(it.value.toString())
                4 -> layoutCellFour.setCellVoltage(it.value.toString())
                5 -> layoutCellFive.setCellVoltage(it.value.toString())
                6 -> layoutCellSix.setCellVoltage(it.value.toString())
            }
        }
    }
}
