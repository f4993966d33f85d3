/*
 * Shows a live two-axis chart of voltage and current or power for whichever input port of an
 * energy-storage device is active: Type-C, DC or AC. Port-status observers pick the port through
 * updatePortDisplay, which sets the shared workMode, the axis maxima, the icon and the label.
 * Value observers pass samples only for the current workMode, and setPendingVoltage and
 * setPendingCurrent pair them before addChartPoint adds them to a sliding window of 11 points. A
 * 400 ms timer asks the ViewModel to poll; it runs on resume and while the parent is visible, and
 * stops on pause or when the parent is hidden. EventBus brings BLE data in and sends out
 * RightIconEvent to say whether any port is active.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.module_common.widget.ChartView
import com.valvodex.model.MyPair
import com.valvodex.model.event.ErgStorageBleEvent
import com.valvodex.model.event.RightIconEvent
import com.valvodex.model.event.WaveParentVisibleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.lihang.ShadowLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Real-time power graph
 * (实时功率曲线)
 */
class NRGStorageWaveInputFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Bound in bindViews, which onInitView runs first, because initChart and updatePortDisplay use
     * these views right away.
     */
    private lateinit var chartView: ChartView
    private lateinit var usbOutputLayout: ShadowLayout
    private lateinit var usbOutputIcon: ImageView
    private lateinit var usbOutputText: TextView
    private lateinit var emptyChartText: TextView
    private lateinit var emptyChartGroup: Group

    /**
     * Polling timer; startChartRefresh replaces it, and onFragmentPause or a hidden parent
     * disposes it.
     */
    private var chartDisposable: Disposable? = null
    /**
     * Last visibility from WaveParentVisibleEvent; updateRightIcon posts RightIconEvent(true) only
     * while this is true.
     */
    private var parentVisible: Boolean = false
    /**
     * Index 0 is Type-C, 1 is DC and 2 is AC, as the status observers set them. It is reset to all
     * false when the connect state is not 2.
     */
    private var portActive = booleanArrayOf(false, false, false)

    // Activity-scoped ViewModel
    private val fragmentViewModel: NRGViewModel by activityViewModels()

    /**
     * Holds 11 labels, "1" to "11", which match the 11 slots of the chart window.
     */
    private val xLabels = arrayListOf<String>()
    private val yLabels = arrayListOf<String>()
    /**
     * Keys are 1-based positions as strings; currentMap uses the same keys, so both series line
     * up.
     */
    private val voltageMap = HashMap<String, Float>()
    private val currentMap = HashMap<String, Float>()
    /**
     * The window holds maxPoints + 1 = 11 points, not 10.
     */
    private val maxPoints = 10
    /**
     * Holds a half-received sample (voltage, current) until both parts are present.
     */
    private val pendingPair = MyPair<Float?, Float?>(null, null)

    override fun getLayoutId(): Int = R.layout.fragment_nrg_wave_input

    override fun getViewImp(): BaseView<*>? = null

    override fun onFragmentFirstVisible() {}

    override fun lazyFetchData() {}

    override fun needRegisterEvent(): Boolean = true

    /**
     * Sends the status, work-mode and settings queries, then registers the LiveData observers.
     */
    override fun onEvent() {
        fragmentViewModel.queryInStatusGroup()
        fragmentViewModel.dispatchByWorkMode()
        fragmentViewModel.querySettings()
        observeViewModel()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
        initChart()
        // Mode -1 matches no port branch: it shows the empty state and blocks every value observer
        // until a port turns active.
        updatePortDisplay(-1)
        // The port badge shows only when the device status is 2.
        usbOutputLayout.isVisible = fragmentViewModel.deviceDto?.status == 2
    }

    private fun bindViews() {
        chartView = rootView.findViewById(R.id.chartview)
        usbOutputLayout = rootView.findViewById(R.id.sl_usb_output)
        usbOutputIcon = rootView.findViewById(R.id.iv_usb_output)
        usbOutputText = rootView.findViewById(R.id.tv_usb_output)
        emptyChartText = rootView.findViewById(R.id.tv_empty_chart)
        emptyChartGroup = rootView.findViewById(R.id.group_empty_chart)
    }

    /**
     * True selects the CN AC config, icon and string; false selects the US ones.
     */
    private fun isAcMode(): Boolean = fragmentViewModel.isCnPlusStandard()

    fun getUsbIconRes(): Int {
        return if (isAcMode()) {
            R.mipmap.ic_ac_cn_unselect
        } else {
            R.mipmap.ic_ac_us_unselect
        }
    }

    private fun initChart() {
        // Initialize x-axis label range
        for (i in 0..maxPoints) {
            xLabels.add((i + 1).toString())
        }
        chartView.setxValue(xLabels)

        // Initialize default axis range
        chartView.setMaxLRYValue(
            fragmentViewModel.getConfig().waveConfig.typeC.voltagePair.max,
            fragmentViewModel.getConfig().waveConfig.typeC.currentPair.max
        )

        startChartRefresh()
    }

    fun startChartRefresh() {
        // Disposing first keeps repeated calls, from resume and from parent-visible, from stacking
        // timers.
        chartDisposable?.dispose()
        chartDisposable = Observable.interval(400, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe {
                // Skips the poll while a chart tip is shown or the fragment is hidden, so the
                // chart stays still during those times.
                if (chartView.isTipHidden() && isFragmentVisible) {
                    fragmentViewModel.dispatchByWorkMode()
                }
            }
    }

    private fun observeViewModel() {
        fragmentViewModel.typeC1InOutStatusLive.observe(this) { typec ->
            val active = typec == 2
            // Only activation switches the display. On deactivation only the flag is cleared, and
            // updateRightIcon resets to -1 once no port is active.
            if (active) updatePortDisplay(3)
            portActive[0] = active
            updateRightIcon()
        }
        fragmentViewModel.acInStatusLive.observe(this) { acState ->
            val active = acState == 1
            if (active) updatePortDisplay(8)
            portActive[2] = active
            updateRightIcon()
        }
        fragmentViewModel.dcInStatusLive.observe(this) { acDcState ->
            val active = acDcState == 1
            if (active) updatePortDisplay(5)
            portActive[1] = active
            updateRightIcon()
        }
        // Work modes are 3 for Type-C, 8 for AC and 5 for DC. Samples for a port not on display
        // are dropped.
        fragmentViewModel.typec1VoltageChargeLive.observe(this) { typec ->
            if (fragmentViewModel.workMode == 3) setPendingVoltage(typec as Float?)
        }
        fragmentViewModel.typec1CurrentChargeLive.observe(this) { typecC ->
            if (fragmentViewModel.workMode == 3) setPendingCurrent(typecC as Float?)
        }
        fragmentViewModel.acVoltageChargeLive.observe(this) { ac ->
            if (fragmentViewModel.workMode == 8) setPendingVoltage(ac as Float?)
        }
        fragmentViewModel.acCurrentChargeLive.observe(this) { ac ->
            if (fragmentViewModel.workMode == 8) setPendingCurrent(ac as Float?)
        }
        // In AC mode this and acCurrentChargeLive both write the second slot. Whichever wrote last
        // when the pair completes is the one plotted.
        fragmentViewModel.acInPowerLive.observe(this) { tenAcStepCurrent ->
            if (fragmentViewModel.workMode == 8) setPendingCurrent((tenAcStepCurrent as Int).toFloat())
        }
        fragmentViewModel.dcVoltageChargeLive.observe(this) { dc ->
            if (fragmentViewModel.workMode == 5) setPendingVoltage(dc as Float?)
        }
        fragmentViewModel.dcCurrentChargeLive.observe(this) { dc ->
            if (fragmentViewModel.workMode == 5) setPendingCurrent(dc as Float?)
        }
        // State 2 shows the chart and the badge. Any other state hides them, clears the icon and
        // forgets active ports, but leaves workMode as it is.
        fragmentViewModel.getConnectStateLiveData().observe(this) { usbOutputState ->
            updateEmptyState(usbOutputState == 2)
            usbOutputLayout.visibility = if (usbOutputState == 2) View.VISIBLE else View.GONE
            if (usbOutputState != 2) {
                EventBus.getDefault().post(RightIconEvent(false))
                portActive = booleanArrayOf(false, false, false)
            }
        }
        // Runs the same three queries again without registering the observers again.
        fragmentViewModel.refreshLive.observe(this) {
            fragmentViewModel.queryInStatusGroup()
            fragmentViewModel.dispatchByWorkMode()
            fragmentViewModel.querySettings()
        }
    }

    fun setPendingVoltage(voltage: Float?) {
        pendingPair.first = voltage
        flushPendingValues()
    }

    fun setPendingCurrent(current: Float?) {
        pendingPair.second = current
        flushPendingValues()
    }

    fun flushPendingValues() {
        // Example: voltage 12.0 arrives and is held; then current 1.5 arrives, the point (12.0,
        // 1.5) is plotted and both slots are cleared, so each value is used once.
        if (pendingPair.first != null && pendingPair.second != null) {
            addChartPoint(pendingPair.first!!, pendingPair.second!!)
            pendingPair.first = null
            pendingPair.second = null
        }
    }

    fun addChartPoint(voltage: Float, current: Float) {
        // When full, key "1" is dropped and keys 2..11 shift down to 1..10, leaving 10 entries so
        // the new point lands at "11".
        if (voltageMap.size == maxPoints + 1) {
            val tempMap = hashMapOf<String, Float>()
            for ((key, value) in voltageMap) {
                if (key == "1") continue
                tempMap[(key.toInt() - 1).toString()] = value
            }
            voltageMap.clear()
            voltageMap.putAll(tempMap)
            tempMap.clear()
        }

        if (currentMap.size == maxPoints + 1) {
            val tempMap = hashMapOf<String, Float>()
            for ((key, value) in currentMap) {
                if (key == "1") continue
                tempMap[(key.toInt() - 1).toString()] = value
            }
            currentMap.clear()
            currentMap.putAll(tempMap)
            tempMap.clear()
        }

        // Each call adds exactly one entry to each map, so time and timeLine stay equal.
        val time = voltageMap.size + 1
        val timeLine = currentMap.size + 1

        voltageMap[time.toString()] = voltage
        currentMap[timeLine.toString()] = current

        // The whole window is passed each time, not just the new point.
        chartView.setLRValue(voltageMap, currentMap)
    }

    fun updatePortDisplay(type: Int) {
        // The mode is set before the empty-state check because that check and every value observer
        // read it.
        fragmentViewModel.workMode = type
        // The chart shows only when a port is chosen and the connect state is 2; otherwise the
        // empty group shows.
        updateEmptyState(fragmentViewModel.workMode != -1 && fragmentViewModel.connectState == 2)
        when (type) {
            3 -> {
                val maxY = fragmentViewModel.getConfig().waveConfig.typeC.voltagePair.max
                val maxRY = fragmentViewModel.getConfig().waveConfig.typeC.currentPair.max
                updateChartAxes(maxY, maxRY, getString(R.string.str_type_c_input))
                usbOutputIcon.setImageResource(R.mipmap.ic_type_c)
                usbOutputText.text = getString(R.string.str_type_c)
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }

            8 -> {
                // The AC voltage maximum follows the region chosen by isAcMode.
                val maxY = if (isAcMode()) {
                    fragmentViewModel.getConfig().waveConfig.CNac.voltagePair.max
                } else {
                    fragmentViewModel.getConfig().waveConfig.USac.voltagePair.max
                }
                val maxRY = getMaxPowerValue()
                updateChartAxes(
                    maxY,
                    maxRY,
                    getString(if (isAcMode()) R.string.str_ac_cn_input else R.string.str_ac_us_input)
                )
                usbOutputIcon.setImageResource(getUsbIconRes())
                usbOutputText.text = getString(R.string.str_ac)
                // The AC right axis shows either current or power, as chosen by isProductionBatchOne.
                // Type-C and DC always show current.
                chartView.setRightYAxisTopText(getString(if (fragmentViewModel.isProductionBatchOne()) R.string.nrg_current_tit else R.string.nrg_power_tit))
                chartView.setIsShowCurrent(fragmentViewModel.isProductionBatchOne())
            }

            5 -> {
                val maxY = fragmentViewModel.getConfig().waveConfig.DC.voltagePair.max
                val maxRY = fragmentViewModel.getConfig().waveConfig.DC.currentPair.max
                updateChartAxes(maxY, maxRY, getString(R.string.str_dc_input))
                usbOutputIcon.setImageResource(R.mipmap.ic_dc)
                usbOutputText.text = getString(R.string.str_dc)
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }
        }
    }

    fun getMaxPowerValue(): Int {
        // On production batch 1, which polls AC current, the current maximum for the region is used. In any other mode,
        // the AC maximum power is used.
        return if (fragmentViewModel.isProductionBatchOne()) {
            if (isAcMode()) {
                fragmentViewModel.getConfig().waveConfig.CNac.currentPair.max
            } else {
                fragmentViewModel.getConfig().waveConfig.USac.currentPair.max
            }
        } else {
            fragmentViewModel.getMaxOutputPower()
        }
    }

    fun updateChartAxes(maxY: Int, maxRY: Int, tit: String) {
        // Left is the voltage maximum; right is the current or power maximum.
        chartView.setMaxLRYValue(maxY, maxRY)
    }

    fun updateRightIcon() {
        // If any port is active, the icon shows only while both the parent and this fragment are
        // visible. If none is active, the display resets to -1, which stops plotting, and the icon
        // is cleared no matter what.
        if (portActive.any { it }) {
            if (parentVisible && isFragmentVisible) {
                EventBus.getDefault().post(RightIconEvent(true))
            }
        } else {
            updatePortDisplay(-1)
            EventBus.getDefault().post(RightIconEvent(false))
        }
    }

    fun updateEmptyState(isOutput: Boolean) {
        // The chart and the empty placeholder are always shown in turn, never together.
        emptyChartGroup.visibility = if (isOutput) View.GONE else View.VISIBLE
        chartView.visibility = if (isOutput) View.VISIBLE else View.GONE
    }

    /**
     * Restarts polling. It may post false for a missing or disconnected device and then true if a
     * port is active, so the last post wins.
     */
    override fun onFragmentResume() {
        startChartRefresh()
        val devicesBean = fragmentViewModel.deviceDto
        if (devicesBean == null || (devicesBean.status != 2)) {
            EventBus.getDefault().post(RightIconEvent(false))
        }
        if (portActive.any { it }) {
            EventBus.getDefault().post(RightIconEvent(true))
        }
    }

    override fun onFragmentPause() {
        // Stops polling while the fragment is off screen.
        chartDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        // Hands the raw BLE payload to the ViewModel on the main thread.
        fragmentViewModel.processBleData(bean.data)
    }

    @Subscribe
    fun onSubscribeParentVisible(bean: WaveParentVisibleEvent) {
        // Ignored while the fragment is not attached. Showing the parent restarts polling and
        // restores the icon only if this fragment is visible; hiding the parent just stops
        // polling.
        if (this.isAdded) {
            this.parentVisible = bean.isVisible
            if (bean.isVisible) {
                if (isFragmentVisible) {
                    startChartRefresh()
                    if (portActive.any { it }) {
                        EventBus.getDefault().post(RightIconEvent(true))
                    }
                }
            } else {
                chartDisposable?.dispose()
            }
        }
    }
}
