/*
 * Shows a live voltage and current chart for one output port of an energy-storage device and lets
 * the user choose the port: USB, Type-C, DC or AC, with a second USB or Type-C interface when the
 * config has one. Button clicks set a wave state in the shared NRGViewModel, which picks the axis
 * limits, and a portType, which every LiveData observer checks so that only the chosen port's
 * readings and open state reach the chart. Voltage and current readings are paired in
 * pendingSample and then appended to a sliding window of points. While the fragment is visible, a
 * 300 ms interval calls dispatchByPortType on the view model, and BLE events are forwarded to
 * processBleData.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setInvisibleOrVisible
import com.base.module_common.extension.setVisibleState
import com.base.module_common.widget.ChartView
import com.valvodex.model.MyPair
import com.valvodex.model.control.Com400UsbStatus
import com.valvodex.model.event.ErgStorageBleEvent
import com.valvodex.model.event.WaveParentVisibleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundRelativeLayout
import com.lihang.ShadowLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Lazy fragment with no presenter view, since getViewImp returns null; state lives in the fields
 * below, in the choice lists' view tags and in the activity-scoped view model.
 */
class NRGStorageWaveOutputFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to the host activity, so portType, the wave state and all LiveData are shared with
     * the activity rather than owned by this fragment.
     */
    private val viewModelLazy: NRGViewModel by activityViewModels()
    private lateinit var slChartView: ShadowLayout
    private lateinit var chartView: ChartView
    private lateinit var groupEmptyChart: Group
    private lateinit var llUsbChoice: LinearLayout
    private lateinit var tvUsb1: TextView
    private lateinit var tvUsb2: TextView
    private lateinit var rllUsbOutput: RoundRelativeLayout
    private lateinit var ivUsbOutput: ImageView
    private lateinit var tvUsbOutput: TextView
    private lateinit var ivUsbDownArrow: ImageView
    private lateinit var llTypeCChoice: LinearLayout
    private lateinit var tvTypeC1: TextView
    private lateinit var tvTypeC2: TextView
    private lateinit var rllTypeCOutput: RoundRelativeLayout
    private lateinit var ivTypeCOutput: ImageView
    private lateinit var tvTypeCOutput: TextView
    private lateinit var ivTypeCArrow: ImageView
    private lateinit var rllDcOutput: RoundRelativeLayout
    private lateinit var ivDcOutput: ImageView
    private lateinit var tvDcOutput: TextView
    private lateinit var rllAcOutput: RoundRelativeLayout
    private lateinit var ivAcOutput: ImageView
    private lateinit var tvAcOutput: TextView
    private lateinit var groupOutBtn: Group
    private var refreshDisposable: Disposable? = null
    /**
     * X-axis labels, filled in initChart with one label per window slot.
     */
    private val xValues = ArrayList<String>()
    private val yValues = ArrayList<Any>()
    /**
     * Chart points keyed by position strings "1" upward; appendChartSample keeps the keys
     * contiguous, so a key's number is the point's x position.
     */
    private val voltageSamples = HashMap<String, Float>()
    private val currentSamples = HashMap<String, Float>()
    /**
     * The window holds maxSamples + 1 points, so 10 gives 11 points.
     */
    private val maxSamples = 10
    /**
     * Latest unpaired voltage (first) and current (second); a point is drawn only when both are
     * non-null.
     */
    private val pendingSample = MyPair<Float?, Float?>(null, null)
    /**
     * Open state of the two halves of a merged USB output; null means the half has not reported
     * yet, which selectUsbInterface uses to pick portType.
     */
    private var usbStatus = Com400UsbStatus(null, null)
    /**
     * Last USB1 and Type-C2 output states, -1 until reported. Each is stored only while its own
     * port is selected and is kept after switching away; isDualPortSample reads both.
     */
    private var lastOutputState = -1
    private var lastOutputState2 = -1


    /**
     * Binds the views first because every later step uses the lateinit fields. It then clears the
     * view model's wave data and shows the chart only when deviceDto status is 2, before the axes
     * are set up.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
        ivAcOutput.setImageResource(
            if (isCnRegion()) R.mipmap.ic_ac_cn_unselect
            else R.mipmap.ic_ac_us_unselect
        )
        viewModelLazy.resetWaveData()
        setChartVisible(viewModelLazy.deviceDto?.status == 2)
        initChart()
        // Without a second USB interface the button keeps this generic label, because
        // selectUsbInterface renames it only when hasUSB2 is set.
        if (!viewModelLazy.getConfig().outputConfig.hasUSB2){
            tvUsbOutput.text = getString(R.string.str_usb)
        }

    }

    override fun lazyFetchData() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_nrg_wave_ouput

    override fun needRegisterEvent(): Boolean = true

    /**
     * Each output button sets the wave state first, which refreshChartConfig and
     * refreshOutputSelection read. It then sets portType, which gates every observer registered in
     * bindViewModelObservers.
     */
    override fun onEvent() {
        rllUsbOutput.setOnClickListener {
            viewModelLazy.setWaveState(0)
            // Merged USB port: the click on tvUsb1 runs its listener, so selectUsbInterface(true)
            // applies the merged-port portType rules, and no choice list is shown.
            if (!viewModelLazy.getConfig().outputConfig.hasUSB2){
                tvUsb1.performClick()
                llUsbChoice.setVisibleState(false)
                llTypeCChoice.setVisibleState(false)
                return@setOnClickListener
            }
            // Reapplies the interface stored in the list's tag (true, meaning USB1, by default) so
            // portType and axes match the USB choice, then toggles the list open or closed.
            selectUsbInterface(readSelectedFlag(llUsbChoice))
            llUsbChoice.setVisibleState(llUsbChoice.isVisible.not())
            llTypeCChoice.setVisibleState(false)
        }
        tvUsb1.setOnClickListener {
            selectUsbInterface(isFirstInterface = true)
            llUsbChoice.setVisibleState(false)
        }
        tvUsb2.setOnClickListener {
            selectUsbInterface(isFirstInterface = false)
            llUsbChoice.setVisibleState(false)
        }
        rllTypeCOutput.setOnClickListener {
            viewModelLazy.setWaveState(1)
            // With a single Type-C interface, this acts as a click on tvTypeC1, which selects
            // portType 3.
            if (!viewModelLazy.getConfig().outputConfig.hasTypeC2){
                tvTypeC1.performClick()
                return@setOnClickListener
            }
            selectTypeCInterface(readSelectedFlag(llTypeCChoice))
            llUsbChoice.setVisibleState(false)
            llTypeCChoice.setVisibleState(llTypeCChoice.isVisible.not())
        }
        tvTypeC1.setOnClickListener {
            selectTypeCInterface(isFirstInterface = true)
            llTypeCChoice.setVisibleState(false)
        }
        tvTypeC2.setOnClickListener {
            selectTypeCInterface(isFirstInterface = false)
            llTypeCChoice.setVisibleState(false)
        }
        // setWaveState must come before refreshChartConfig, which picks the DC axis limits from
        // the wave state. resetWaveData then clears view-model data before portType switches to 6.
        rllDcOutput.setOnClickListener {
            hideChoiceLists()
            viewModelLazy.setWaveState(2)
            refreshChartConfig()
            viewModelLazy.resetWaveData()
            viewModelLazy.portType = 6
        }
        // Same order as DC, with wave state 4 and portType 9; the AC axis limits and right-axis
        // label depend on the region and on isProductionBatchOne.
        rllAcOutput.setOnClickListener {
            viewModelLazy.setWaveState(4)
            refreshChartConfig()
            viewModelLazy.resetWaveData()
            viewModelLazy.portType = 9
            llUsbChoice.setVisibleState(false)
            llTypeCChoice.setVisibleState(false)
        }
        bindViewModelObservers()
    }

    /**
     * Registers one observer per LiveData, with this fragment as owner. Status observers toggle
     * the empty-chart state, and reading observers feed addVoltageSample or addCurrentSample. Each
     * per-port observer returns early unless portType matches its port, so readings from other
     * ports are ignored.
     */
    private fun bindViewModelObservers() {
        // Arrow visibility depends only on the config, so it is refreshed on each device DTO
        // change.
        viewModelLazy.getDeviceDtoLiveData().observe(this) { devicesDTO ->
            refreshUsbArrows()
        }
        // Re-highlights the output buttons on every wave-state change, including those made by the
        // click handlers.
        viewModelLazy.waveStateProtectedLive.observe(this) {
            refreshOutputSelection()
        }
        viewModelLazy.usb1OutStatusLive.observe(this) {
            // type is true when USB is a merged port without a second interface. Both USB status
            // streams are then accepted while either USB portType, 1 or 2, is active.
            val type = !viewModelLazy.getConfig().outputConfig.hasUSB2
            if (type){
                if (viewModelLazy.portType != 1 && viewModelLazy.portType != 2) return@observe
                usbStatus.aIsOPen = it == 1
                setChartVisible(it == 1)
                // When half A closes, the chart is cleared and the selection moves to half B
                // (portType 2). The usb2 observer does the reverse, so on a merged port the chart
                // follows whichever half is still open.
                if (usbStatus.aIsOPen == false){
                    clearChartData()
                    viewModelLazy.resetWaveData()
                    viewModelLazy.portType = 2
                }
            }else{
                if (viewModelLazy.portType != 1) return@observe
                setChartVisible(it == 1)
                // Stored for isDualPortSample, only while USB1 is the selected port.
                lastOutputState = it as Int
            }
        }
        viewModelLazy.usb2OutStatusLive.observe(this) {
            val type = !viewModelLazy.getConfig().outputConfig.hasUSB2
            if (type){
                if (viewModelLazy.portType != 1 && viewModelLazy.portType != 2) return@observe
                usbStatus.bIsOPen = it == 1
                setChartVisible(it == 1)
                if (usbStatus.bIsOPen == false){
                    clearChartData()
                    viewModelLazy.resetWaveData()
                    viewModelLazy.portType = 1
                }
            }else{
                if (viewModelLazy.portType != 2) return@observe
                setChartVisible(it == 1)
            }
        }
        // Type-C1 is drawn from its in/out status and its charge voltage and current streams,
        // under portType 3.
        viewModelLazy.typeC1InOutStatusLive.observe(this) {
            if (viewModelLazy.portType != 3) return@observe
            setChartVisible(it == 1)
        }
        viewModelLazy.typeC2OutStatusLive.observe(this) {
            if (viewModelLazy.portType != 4) return@observe
            setChartVisible(it == 1)
            lastOutputState2 = it as Int
        }
        viewModelLazy.dcOutStatusLive.observe(this) {
            if (viewModelLazy.portType != 6) return@observe
            setChartVisible(it == 1)
        }
        viewModelLazy.acOutStatusLive.observe(this) {
            if (viewModelLazy.portType != 9) return@observe
            setChartVisible(it == 1)
        }

        // Each voltage and current stream reaches the pending sample only for its own portType;
        // for example, usb2 readings are drawn only while portType is 2.
        viewModelLazy.usb1VoltageDischargeLive.observe(this) {
            if (viewModelLazy.portType != 1) return@observe
            addVoltageSample(it as Float?)
        }
        viewModelLazy.usb1CurrentDischargeLive.observe(this) {
            if (viewModelLazy.portType != 1) return@observe
            addCurrentSample(it as Float?)
        }
        viewModelLazy.usb2VoltageDischargeLive.observe(this) {
            if (viewModelLazy.portType != 2) return@observe
            addVoltageSample(it as Float?)
        }
        viewModelLazy.usb2CurrentDischargeLive.observe(this) {
            if (viewModelLazy.portType != 2) return@observe
            addCurrentSample(it as Float?)
        }
        viewModelLazy.typec1VoltageChargeLive.observe(this) {
            if (viewModelLazy.portType != 3) return@observe
            addVoltageSample(it as Float?)
        }
        viewModelLazy.typec1CurrentChargeLive.observe(this) {
            if (viewModelLazy.portType != 3) return@observe
            addCurrentSample(it as Float?)
        }
        viewModelLazy.typec2VoltageDischargeLive.observe(this) {
            if (viewModelLazy.portType != 4) return@observe
            addVoltageSample(it as Float?)
        }
        viewModelLazy.typec2CurrentDischargeLive.observe(this) {
            if (viewModelLazy.portType != 4) return@observe
            addCurrentSample(it as Float?)
        }
        viewModelLazy.acVoltageDischargeLive.observe(this) {
            if (viewModelLazy.portType != 9) return@observe
            addVoltageSample(it as Float?)
        }
        viewModelLazy.acCurrentDischargeLive.observe(this) {
            if (viewModelLazy.portType != 9) return@observe
            addCurrentSample(it as Float?)
        }
        // AC power feeds the same right-axis series as current. The axis label and maximum switch
        // between current and power through isProductionBatchOne in refreshChartConfig.
        viewModelLazy.acOutPowerLive.observe(this) {
            if (viewModelLazy.portType != 9) return@observe
            // Power arrives as an Int and is converted here. Because it goes through
            // addCurrentSample, the isDualPortSample halving applies to it too.
            addCurrentSample((it as Int).toFloat())
        }
        viewModelLazy.dcOutputVoltageLive.observe(this) {
            if (viewModelLazy.portType != 6) return@observe
            // DC voltage arrives as a Double, unlike the other voltage streams, and is narrowed to
            // Float.
            addVoltageSample((it as Double).toFloat())
        }
        viewModelLazy.dcOutputCurrentLive.observe(this) {
            if (viewModelLazy.portType != 6) return@observe
            addCurrentSample(it as Float?)
        }
        // A connectState other than 2 hides the chart and the output buttons. The chart's shadow
        // frame becomes INVISIBLE rather than GONE, so it keeps its layout space.
        viewModelLazy.getConnectStateLiveData().observe(this) {
            setChartVisible(viewModelLazy.connectState == 2)
            groupOutBtn.visibility = if (viewModelLazy.connectState == 2) View.VISIBLE else View.GONE
            slChartView.visibility = if (viewModelLazy.connectState == 2) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Overwrites any unpaired voltage, so if two voltages arrive before a current, only the latest
     * is drawn.
     */
    private fun addVoltageSample(it: Float?){
        pendingSample.first = it
        flushPendingSample()
    }

    private fun addCurrentSample(it: Float?){
        if (isDualPortSample()) {
            // div keeps a null reading null, which leaves the pair incomplete; a reading of 3.0
            // with both ports open is stored as 1.5.
            pendingSample.second = it?.div(2)
        } else {
            pendingSample.second = it
        }
        flushPendingSample()
    }

    // Halves the current while USB1 and Type-C2 are both open on a shared-current model
    fun isDualPortSample(): Boolean {
        return viewModelLazy.isPps140Model()
                && lastOutputState == 1 && lastOutputState2 == 1
    }

    // A point is drawn only once both voltage and current have arrived
    private fun flushPendingSample() {
        val voltage = pendingSample.first ?: return
        val current = pendingSample.second ?: return
        appendChartSample(voltage, current)
        // Both halves are cleared, so the next point again waits for a fresh voltage and a fresh
        // current.
        pendingSample.first = null
        pendingSample.second = null
    }


    override fun onFragmentFirstVisible() {
    }

    /**
     * A deviceDto status of 2 shows the buttons and chart; a null deviceDto hides them.
     * startChartRefresh disposes any earlier interval, so repeated visibility calls do not stack
     * timers.
     */
    override fun onFragmentVisible() {
        groupOutBtn.visibility = if (viewModelLazy.deviceDto?.status == 2) View.VISIBLE else View.GONE
        slChartView.visibility = if (viewModelLazy.deviceDto?.status == 2) View.VISIBLE else View.INVISIBLE
        startChartRefresh()
    }

    override fun onFragmentInvisible() {
        // Polling stops while hidden. It restarts in onFragmentVisible.
        refreshDisposable?.dispose()
    }

    /**
     * Delivered on the main thread, so processBleData runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(event: ErgStorageBleEvent){
        viewModelLazy.processBleData(event.data)
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The isAdded check skips
     * events once the fragment is detached. Showing the parent restarts polling only if this
     * fragment is itself visible, while hiding the parent always stops it.
     */
    @Subscribe
    fun onSubscribeParentVisible(event: WaveParentVisibleEvent) {
        if (isAdded) {
            if (event.isVisible) {
                if (isFragmentVisible) {
                    startChartRefresh()
                }
            } else {
                refreshDisposable?.dispose()
            }
        }
    }

    /**
     * Runs first in onInitView; all listeners, observers and chart methods use these fields.
     */
    private fun bindViews() {
        slChartView = rootView.findViewById(R.id.sl_chartview)
        chartView = rootView.findViewById(R.id.chartview)
        groupEmptyChart = rootView.findViewById(R.id.group_empty_chart)
        llUsbChoice = rootView.findViewById(R.id.ll_usb_choice)
        tvUsb1 = rootView.findViewById(R.id.tv_usb_1)
        tvUsb2 = rootView.findViewById(R.id.tv_usb_2)
        rllUsbOutput = rootView.findViewById(R.id.rll_usb_output)
        ivUsbOutput = rootView.findViewById(R.id.iv_usb_output)
        tvUsbOutput = rootView.findViewById(R.id.tv_usb_output)
        ivUsbDownArrow = rootView.findViewById(R.id.iv_usb_down_arrow)
        llTypeCChoice = rootView.findViewById(R.id.ll_type_c_choice)
        tvTypeC1 = rootView.findViewById(R.id.tv_type_c_1)
        tvTypeC2 = rootView.findViewById(R.id.tv_type_c_2)
        rllTypeCOutput = rootView.findViewById(R.id.rll_type_c_output)
        ivTypeCOutput = rootView.findViewById(R.id.iv_type_c_output)
        tvTypeCOutput = rootView.findViewById(R.id.tv_type_c_output)
        ivTypeCArrow = rootView.findViewById(R.id.iv_type_c_arrow)
        rllDcOutput = rootView.findViewById(R.id.rll_dc_output)
        ivDcOutput = rootView.findViewById(R.id.iv_dc_output)
        tvDcOutput = rootView.findViewById(R.id.tv_dc_output)
        rllAcOutput = rootView.findViewById(R.id.rll_ac_output)
        ivAcOutput = rootView.findViewById(R.id.iv_ac_output)
        tvAcOutput = rootView.findViewById(R.id.tv_ac_output)
        groupOutBtn = rootView.findViewById(R.id.group_out_btn)
    }

    override fun getViewImp(): BaseView<Any>? = null

    /**
     * The inclusive range 0..maxSamples gives 11 labels, "1" to "11", one for each window slot.
     * The initial axes use the USB limits.
     */
    private fun initChart() {
        for (index in 0..maxSamples) {
            xValues.add((index + 1).toString())
        }
        chartView.setxValue(xValues)
        setChartMaxValues(
            viewModelLazy.getConfig().waveConfig.USB.voltagePair.max,
            viewModelLazy.getConfig().waveConfig.USB.currentPair.max,
            getString(
                if (readSelectedFlag(llUsbChoice)) R.string.nrg_usb1_chart_tit
                else R.string.nrg_usb2_chart_tit
            )
        )
    }

    /**
     * The left axis takes the voltage limit and the right takes the current or power limit,
     * matching the voltage-then-current order of setLRValue.
     */
    private fun setChartMaxValues(leftMaxYValue: Int, rightMaxYValue: Int, tit: String) {
        chartView.setMaxLRYValue(leftMaxYValue, rightMaxYValue)
    }

    /**
     * Disposes the previous subscription first, so only one 300 ms timer runs. Each tick runs on a
     * computation thread and calls dispatchByPortType only while the chart tip is hidden, the
     * fragment is visible and the chart is VISIBLE; otherwise the tick does nothing, but the timer
     * keeps running.
     */
    private fun startChartRefresh() {
        refreshDisposable?.dispose()
        refreshDisposable = Observable.interval(300, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe {
                if (chartView.isTipHidden() && isFragmentVisible) {
                    if (chartView.visibility == View.VISIBLE) {
                        viewModelLazy.dispatchByPortType()
                    }
                }
            }
    }

    /**
     * The region decides the AC icons, the AC config (CNac or USac) and the AC chart title.
     */
    private fun isCnRegion(): Boolean = viewModelLazy.isCnPlusStandard()

    private fun refreshUsbArrows(){
        ivUsbDownArrow.visibility =
            if (viewModelLazy.getConfig().outputConfig.hasUSB2) View.VISIBLE else View.GONE
        ivTypeCArrow.visibility =
            if (viewModelLazy.getConfig().outputConfig.hasTypeC2) View.VISIBLE else View.GONE
    }

    /**
     * Highlights the chosen USB interface, stores the choice in llUsbChoice's tag and refreshes
     * the axes, which also clears the samples, before portType changes.
     */
    fun selectUsbInterface(isFirstInterface: Boolean) {
        tvUsb1.setTextColor(ContextCompatUtils.getColor(if (isFirstInterface) R.color.c_FD6906 else R.color.c_111113))
        tvUsb2.setTextColor(ContextCompatUtils.getColor(if (isFirstInterface) R.color.c_111113 else R.color.c_FD6906))
        tvUsb1.setCompoundDrawablesWithIntrinsicBounds(if (isFirstInterface) R.mipmap.icon_nrg_usb_c_selected else R.mipmap.icon_nrg_usb_c_unselect, 0, 0, 0)
        tvUsb2.setCompoundDrawablesWithIntrinsicBounds(if (isFirstInterface) R.mipmap.icon_nrg_usb_c_unselect else R.mipmap.icon_nrg_usb_c_selected, 0, 0, 0)
        setUsbFirstFlag(isFirstInterface)
        refreshChartConfig()
        // On a merged port the choice follows which halves have reported. USB1 is chosen while A
        // is unknown, and USB2 while only B is unknown. Once both are known, the selection stays
        // where the state observers left it; coming from another port, it goes to USB1 when A is
        // open and to USB2 otherwise.
        if (!viewModelLazy.getConfig().outputConfig.hasUSB2){
            if (usbStatus.aIsOPen == null){
                viewModelLazy.resetWaveData()
                viewModelLazy.portType = 1
            }else if (usbStatus.aIsOPen!=null && usbStatus.bIsOPen == null){
                viewModelLazy.resetWaveData()
                viewModelLazy.portType = 2
            }else if (viewModelLazy.portType != 1 && viewModelLazy.portType != 2){
                viewModelLazy.resetWaveData()
                viewModelLazy.portType = if (usbStatus.aIsOPen == true) 1 else 2
            }
        }else{
            // With two USB interfaces the choice maps directly: the first gives portType 1, the
            // second portType 2.
            if (isFirstInterface){
                viewModelLazy.resetWaveData()
                viewModelLazy.portType = 1
            }else{
                viewModelLazy.resetWaveData()
                viewModelLazy.portType = 2
            }
        }
        if (viewModelLazy.getConfig().outputConfig.hasUSB2){
            tvUsbOutput.text =  getString(if (isFirstInterface) R.string.nrg_usb1 else R.string.nrg_usb2)
        }

    }

    // The view's tag holds which of its two interfaces is selected; defaults to the first
    fun readSelectedFlag(tagView: View): Boolean {
        if (tagView.tag == null) {
            tagView.tag = true
        }
        return tagView.tag as Boolean
    }

    fun setUsbFirstFlag(it: Boolean) {
        llUsbChoice.tag = it
    }

    /**
     * Same as selectUsbInterface but for Type-C, without the merged-port rules: the first
     * interface gives portType 3, the second portType 4, and the label always follows the choice.
     */
    fun selectTypeCInterface(isFirstInterface: Boolean) {
        tvTypeC1.setTextColor(ContextCompatUtils.getColor(if (isFirstInterface) R.color.c_FD6906 else R.color.c_111113))
        tvTypeC2.setTextColor(ContextCompatUtils.getColor(if (isFirstInterface) R.color.c_111113 else R.color.c_FD6906))
        tvTypeC1.setCompoundDrawablesWithIntrinsicBounds(if (isFirstInterface) R.mipmap.icon_nrg_type_c_c_selected else R.mipmap.icon_nrg_type_c_c_unselect, 0, 0, 0)
        tvTypeC2.setCompoundDrawablesWithIntrinsicBounds(if (isFirstInterface) R.mipmap.icon_nrg_type_c_c_unselect else R.mipmap.icon_nrg_type_c_c_selected, 0, 0, 0)
        setTypeCFirstFlag(isFirstInterface)
        refreshChartConfig()
        if (isFirstInterface){
            viewModelLazy.resetWaveData()
            viewModelLazy.portType = 3
        }else{
            viewModelLazy.resetWaveData()
            viewModelLazy.portType = 4
        }
        tvTypeCOutput.text = getString(if (isFirstInterface) R.string.nrg_type_c1 else R.string.nrg_type_c2)
    }

    fun setTypeCFirstFlag(isFirstInterface: Boolean) {
        llTypeCChoice.tag = isFirstInterface
    }

    /**
     * A button whose wave state matches (0 USB, 1 Type-C, 2 DC, 4 AC) gets an orange fill and
     * stroke, white text and its selected icon; the others get white and gray. An arrow turns
     * white only on the selected USB or Type-C button.
     */
    fun refreshOutputSelection() {
        rllUsbOutput.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 0) R.color.c_FD6906 else R.color.c_ffffff))
        rllTypeCOutput.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 1) R.color.c_FD6906 else R.color.c_ffffff))
        rllDcOutput.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 2) R.color.c_FD6906 else R.color.c_ffffff))
        rllAcOutput.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 4) R.color.c_FD6906 else R.color.c_ffffff))
        rllUsbOutput.delegate.setStrokeColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 0) R.color.c_FD6906 else R.color.c_F4F4F4))
        rllTypeCOutput.delegate.setStrokeColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 1) R.color.c_FD6906 else R.color.c_F4F4F4))
        rllDcOutput.delegate.setStrokeColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 2) R.color.c_FD6906 else R.color.c_F4F4F4))
        rllAcOutput.delegate.setStrokeColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 4) R.color.c_FD6906 else R.color.c_F4F4F4))
        tvUsbOutput.setTextColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 0) R.color.c_ffffff else R.color.c_333333))
        tvTypeCOutput.setTextColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 1) R.color.c_ffffff else R.color.c_333333))
        tvDcOutput.setTextColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 2) R.color.c_ffffff else R.color.c_333333))
        tvAcOutput.setTextColor(ContextCompatUtils.getColor(if (viewModelLazy.getWaveState() == 4) R.color.c_ffffff else R.color.c_333333))
        ivUsbOutput.setImageResource(if (viewModelLazy.getWaveState() == 0) R.mipmap.ic_usb_wave_select else R.mipmap.ic_usb)
        ivTypeCOutput.setImageResource(if (viewModelLazy.getWaveState() == 1) R.mipmap.ic_type_c_wave_select else R.mipmap.ic_type_c)
        ivDcOutput.setImageResource(if (viewModelLazy.getWaveState() == 2) R.mipmap.ic_dc_wave_select else R.mipmap.ic_dc)
        ivAcOutput.setImageResource(getAcIconRes())
        ivUsbDownArrow.setImageResource(
            if (viewModelLazy.getWaveState() == 0) {
                R.drawable.shape_white_down_arrow
            } else {
                R.drawable.shape_gray_down_arrow
            }
        )
        ivTypeCArrow.setImageResource(
            if (viewModelLazy.getWaveState() == 1) {
                R.drawable.shape_white_down_arrow
            } else {
                R.drawable.shape_gray_down_arrow
            }
        )

    }

    /**
     * Four icons: selected or not, crossed with the CN or US region.
     */
    private fun getAcIconRes(): Int {
        return if (viewModelLazy.getWaveState() == 4) {
            if (isCnRegion()) R.mipmap.ic_ac_cn_selected else R.mipmap.ic_ac_us_selected
        } else {
            if (isCnRegion()) R.mipmap.ic_ac_cn_unselect else R.mipmap.ic_ac_us_unselect
        }
    }

    /**
     * Resets the window and any unpaired reading. The chart is not redrawn here, so the old points
     * stay until appendChartSample next calls setLRValue.
     */
    fun clearChartData() {
        voltageSamples.clear()
        currentSamples.clear()
        pendingSample.first = null
        pendingSample.second = null
    }

    /**
     * Clears the samples first, so points scaled for the previous axes are not mixed with the new
     * port's. The wave state picks the config block: USB for 0, typeC for 1, DC for 2, and the
     * regional AC block for 4.
     */
    fun refreshChartConfig() {
        clearChartData()
        when (viewModelLazy.getWaveState()) {
            0 -> {
                setChartMaxValues(
                    viewModelLazy.getConfig().waveConfig.USB.voltagePair.max,
                    viewModelLazy.getConfig().waveConfig.USB.currentPair.max,
                    getString(
                        if (readSelectedFlag(llUsbChoice)) R.string.nrg_usb1_chart_tit
                        else R.string.nrg_usb2_chart_tit
                    )
                )
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }

            1 -> {
                setChartMaxValues(
                    viewModelLazy.getConfig().waveConfig.typeC.voltagePair.max,
                    viewModelLazy.getConfig().waveConfig.typeC.currentPair.max,
                    getString(
                        if (readSelectedFlag(llTypeCChoice)) R.string.nrg_type_c1_chart_tit
                        else R.string.nrg_type_c2_chart_tit
                    )
                )
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }

            2 -> {
                setChartMaxValues(
                    viewModelLazy.getConfig().waveConfig.DC.voltagePair.max,
                    viewModelLazy.getConfig().waveConfig.DC.currentPair.max,
                    getString(R.string.str_dc_output)
                )
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }

            3 -> {
                setChartMaxValues(
                    viewModelLazy.getConfig().waveConfig.Car.voltagePair.max,
                    viewModelLazy.getConfig().waveConfig.Car.currentPair.max,
                    getString(R.string.str_car_charge_output)
                )
                chartView.setIsShowCurrent(true)
                chartView.setRightYAxisTopText(getString(R.string.nrg_current_tit))
            }

            4 -> {
                // The voltage limit comes from the region's AC config. The right axis shows
                // current when isProductionBatchOne is true and power otherwise, and
                // setIsShowCurrent follows the same flag.
                val acPowerConfig = if (isCnRegion()) {
                    viewModelLazy.getConfig().waveConfig.CNac
                } else {
                    viewModelLazy.getConfig().waveConfig.USac
                }
                setChartMaxValues(
                    acPowerConfig.voltagePair.max,
                    getRightAxisMaxValue(),
                    getAcChartTitle()
                )
                chartView.setRightYAxisTopText(
                    getString(
                        if (viewModelLazy.isProductionBatchOne()) {
                            R.string.nrg_current_tit
                        } else {
                            R.string.nrg_power_tit
                        }
                    )
                )
                chartView.setIsShowCurrent(viewModelLazy.isProductionBatchOne())
            }
        }
    }

    private fun getRightAxisMaxValue(): Int {
        // The right axis tops out at the AC current limit when current is shown, and at
        // getMaxOutputPower otherwise.
        return if (viewModelLazy.isProductionBatchOne()) {
            if (isCnRegion()) {
                viewModelLazy.getConfig().waveConfig.CNac.currentPair.max
            } else {
                viewModelLazy.getConfig().waveConfig.USac.currentPair.max
            }
        } else {
            viewModelLazy.getMaxOutputPower()
        }
    }

    fun getAcChartTitle(): String {
        return getString(if (isCnRegion()) R.string.nrg_ac_cn_chart_tit else R.string.nrg_ac_us_chart_tit)
    }


    fun hideChoiceLists() {
        llUsbChoice.setVisibleState(false)
        llTypeCChoice.setVisibleState(false)
    }


    // Keeps at most maxSamples + 1 points; when full, drops key "1" and shifts the other keys down by one
    private fun appendChartSample(voltage: Float, current: Float) {
        // Trace: with keys "1" to "11" full, "1" is dropped, "2" to "11" become "1" to "10", the
        // size falls to 10, and the new point goes in at "11". The voltage and current maps are
        // shifted separately and stay aligned only because each append adds to both.
        if (voltageSamples.size == maxSamples + 1) {
            val temp = HashMap<String, Float>()
            for (en in voltageSamples.entries) {
                if (en.key == "1") continue
                val key = "${en.key.toInt() - 1}"
                temp[key] = en.value
            }
            voltageSamples.clear()
            voltageSamples.putAll(temp)
            temp.clear()
        }
        if (currentSamples.size == maxSamples + 1) {
            val temp = HashMap<String, Float>()
            for (en in currentSamples.entries) {
                if (en.key == "1") continue
                val key = "${en.key.toInt() - 1}"
                temp[key] = en.value
            }
            currentSamples.clear()
            currentSamples.putAll(temp)
            temp.clear()
        }

        // The next key is size + 1, which is the first free position because the keys run without
        // gaps from "1".
        val voltageIndex = voltageSamples.size + 1
        val currentIndex = currentSamples.size + 1

        voltageSamples["$voltageIndex"] = voltage
        currentSamples["$currentIndex"] = current

        // Redraws the chart with voltage on the left axis and current or power on the right.
        chartView.setLRValue(voltageSamples, currentSamples)
    }

    /**
     * Called with the selected port's open state, where a reported 1 means open. Both the
     * empty-chart group and the chart receive the negated flag. The chart's visibility set here is
     * what each startChartRefresh tick checks before dispatching.
     */
    fun setChartVisible(isPortOpen: Boolean) {
        groupEmptyChart.setVisibleState(isPortOpen.not())
        chartView.setInvisibleOrVisible(isPortOpen.not())
    }
}
