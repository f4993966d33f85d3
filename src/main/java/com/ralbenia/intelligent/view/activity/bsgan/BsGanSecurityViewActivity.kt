/*
 * Shows a rolling chart of temperature and power readings for one output port of a device, picked
 * by the "type" intent extra and addressed by serial number. On creation it binds views, sets the
 * port name and code tables, sizes the chart axes, observes the view model's LiveData and starts a
 * timer that sends a poll request every five seconds. Replies arrive through an EventBus
 * subscriber, are filtered by serial number and response code, and are handed to the view model to
 * parse. The view model's LiveData then feeds the six-slot temperature and power buffers that
 * redraw the chart, while connection status stops or restarts polling.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.toHexPadded
import com.base.module_common.widget.CommonChartView
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel
import com.flyco.roundview.RoundLinearLayout
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.roundToInt

@Route(path = "/control_center/activities/BsGanSecurityViewActivity", name = "安全视图")
class BsGanSecurityViewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getLayoutId(): Int = R.layout.activity_bs_gan_security_view

    /**
     * Order matters: type and sn must be read first because the name, code map and axis setup
     * depend on type, init must bind the lateinit views before anything touches them, and polling
     * starts last so observers are already in place when replies come back.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", -1)
        sn = intent.getStringExtra("sn").toString()
        viewModel = DeviceInfoModule.getInstance().bsGanHomeViewModel
        init()
        nameText.text = getUnitName()
        initCodeMap()
        initView()
        initXAxis()
        observeViewModel()
        startTicking()
    }

    private var tickJob: Job? = null
    private val TAG = "BsGanSecurityViewActivity"
    private var type = -1
    private var sn = ""
    /**
     * The loop over 0..maxCount is inclusive, so 5 yields six x labels, matching the six-entry
     * caps on the reading buffers.
     */
    private var maxCount = 5

    /**
     * Holds the code expected in incoming replies per port type, which differs from the request
     * code returned by getCodeByType (type 0 sends "0022" but expects "001C").
     */
    private val codeByType = hashMapOf<Int, String>()

    private val xLabels = arrayListOf<String>()
    private val valueCache = arrayListOf<Any>()

    /**
     * Keyed by x label and rebuilt from the buffers on every refreshChart call.
     */
    private val leftValues = HashMap<String, Float>()
    private val rightValues = HashMap<String, Float>()

    private val temperatures = arrayListOf<Float>()
    private val powers = arrayListOf<Float>()

    private lateinit var toolBar: ComToolBar
    private lateinit var slChartView: ShadowLayout
    private lateinit var rllUsbOutput: RoundLinearLayout
    private lateinit var nameText: TextView
    private lateinit var safetyLineView: View
    private lateinit var safetyLineText: TextView
    private lateinit var temperatureView: View
    private lateinit var temperatureText: TextView
    private lateinit var powerView: View
    private lateinit var powerText: TextView
    private lateinit var chartView: CommonChartView

    private lateinit var emptyLayout: LinearLayout
    private lateinit var emptyChartIcon: ImageView
    private lateinit var emptyChartText: TextView
    private var viewModel: BsGanHomeViewModel? = null

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        toolBar.setOnBackClickListener {
            onBackClick()
        }
    }

    /**
     * Status 2 restarts polling and status 0 cancels it; any other value leaves the timer running
     * or stopped as it was.
     */
    private fun handleStatus(status: Int) {
        when (status) {
            2 -> {
                startTicking()
            }

            0 -> {
                tickJob?.cancel()
            }

            else -> {}
        }
    }

    /**
     * Keeps at most the latest six readings by dropping the oldest first; it does not redraw, so a
     * new temperature shows up on the next power update.
     */
    private fun addTemperature(data: Float) {
        if (temperatures.size >= 6) {
            temperatures.removeAt(0)
        }
        temperatures.add(data)
    }

    /**
     * Same six-slot rolling buffer as temperatures, but each new power value also triggers a full
     * chart redraw.
     */
    private fun addPower(data: Float) {
        if (powers.size >= 6) {
            powers.removeAt(0)
        }
        powers.add(data)
        refreshChart()
    }

    /**
     * The safety threshold is the same limit in both units: 77 °C times 1.8 plus 32 gives 170.6
     * °F.
     */
    private fun onUnitChanged(isTemp: Boolean) {
        updateSafetyLineText()
        val leftStr = if (isTemp) {
            R.string.str_temp
        } else {
            R.string.str_temp_fahrenheit
        }
        chartView.setLeftStrId(leftStr)

        val criticalityStr = if (isTemp) {
            "77"
        } else {
            "170.6"
        }
        chartView.setCriticalityStr(criticalityStr)
        chartView.postInvalidate()
    }

    /**
     * Because the subscription is sticky, the last posted bean is also delivered when this
     * activity subscribes. Data for another serial number is ignored, and a type with no reply
     * code exits the let block without parsing. A reply whose extracted code differs from the
     * expected one returns before logging or parsing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(distributionNetBean: DistributionNetBean?) {
        if (distributionNetBean == null || sn != distributionNetBean.sn) return
        viewModel?.let {
            val code = codeByType[type] ?: return@let
            val parsingCode = it.extractCode(distributionNetBean.data)
            if (code != parsingCode) return@onReceivingBluetoothData
            Logger.d("onReceivingBluetoothData parsingData code = $parsingCode, data = ${distributionNetBean.data}")
            it.parsingData(distributionNetBean.data)
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun init() {
        toolBar = findViewById(R.id.toolbar)
        slChartView = findViewById(R.id.sl_chartview)
        rllUsbOutput = findViewById(R.id.rll_usb_output)
        nameText = findViewById(R.id.tv_name)
        safetyLineView = findViewById(R.id.view_safety_line)
        safetyLineText = findViewById(R.id.tv_safety_line)
        temperatureView = findViewById(R.id.view_temperature)
        temperatureText = findViewById(R.id.tv_temperature)
        powerView = findViewById(R.id.view_power)
        powerText = findViewById(R.id.tv_power)
        chartView = findViewById(R.id.chartview)
        emptyLayout = findViewById(R.id.layout_empty)
        emptyChartIcon = findViewById(R.id.iv_empty_chart)
        emptyChartText = findViewById(R.id.tv_empty_chart)
    }

    private fun initView() {
        emptyLayout.visibility = if (temperatures.size > 0 || powers.size > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        slChartView.visibility = if (temperatures.size > 0 || powers.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updateSafetyLineText()
    }

    private fun startTicking() {
        tickJob?.cancel()
        tickJob = startTickFlow(lifecycleOwner = this) {
            requestData()
        }
    }

    private fun requestData() {
        // An unknown type yields no code, so nothing is sent.
        val code = getCodeByType() ?: return
        // The interval value 1000 is passed through toHexPadded with width 4 and sent together
        // with the request code.
        val intervalStr = 1000.toHexPadded(4)
        viewModel?.sendCommand(sn, code, intervalStr)
    }

    fun getCodeByType(): String? {
        return when (type) {
            0 -> "0022"
            1 -> "0021"
            2 -> "0020"
            3 -> "001F"
            4 -> "0023"
            else -> null
        }
    }

    fun getUnitName(): String {
        return when (type) {
            0 -> {
                "Type-C1"
            }

            1 -> {
                "Type-C2"
            }

            2 -> {
                "Type-C3"
            }

            3 -> {
                "USB"
            }

            4 -> {
                "DC"
            }

            else -> {
                ""
            }
        }
    }

    fun initCodeMap() {
        codeByType.clear()
        codeByType[0] = "001C"
        codeByType[1] = "001B"
        codeByType[2] = "001A"
        codeByType[3] = "0019"
        codeByType[4] = "001D"
    }

    /**
     * Produces labels "1" through "6". The left axis max is 212, while the right axis max depends
     * on the port: 30 for type 3, 240 for type 4 and 140 otherwise.
     */
    fun initXAxis() {
        for (i in 0..maxCount) {
            xLabels.add("${i + 1}")
        }
        chartView.setmVlaueX(xLabels)

        val maxRyValue = when (type) {
            3 -> 30
            4 -> 240
            else -> 140
        }

        chartView.setMaxLRYValue(212, maxRyValue)
    }

    fun observeViewModel() {
        viewModel?.getConnectStateLiveData()?.observe(this) { status ->
            handleStatus(status)
        }

        viewModel?.progressLive?.observe(this) { data ->
            addTemperature(data)
        }

        viewModel?.ratioBLive?.observe(this) { data ->
            addPower(data)
        }

        viewModel?.isCelsiusLive?.observe(this) { isTemp ->
            onUnitChanged(isTemp)
        }
    }

    /**
     * Without a view model, the label falls back to the language-based default unit; otherwise it
     * follows the view model's Celsius flag.
     */
    fun updateSafetyLineText() {
        val unit = if (viewModel == null) {
            if (LanguageUtils.isCelsiusDefault()) {
                R.string.str_bs_gan_standard_safety_1
            } else {
                R.string.str_bs_gan_standard_safety_fahrenheit
            }
        } else {
            if (viewModel!!._isCelius) {
                R.string.str_bs_gan_standard_safety_1
            } else {
                R.string.str_bs_gan_standard_safety_fahrenheit
            }
        }
        safetyLineText.setText(unit)
    }

    /**
     * Emits first and then waits, so the first tick runs as soon as the job launches. The loop
     * ends only when the returned job or the lifecycle scope is cancelled, which is why
     * startTicking cancels the previous job before starting a new one.
     */
    fun startTickFlow(
        interval: Long = 5_000L,
        lifecycleOwner: LifecycleOwner,
        onTick: () -> Unit
    ): Job {
        return lifecycleOwner.lifecycleScope.launch {
            flow {
                while (true) {
                    emit(null)
                    delay(interval)
                }
            }.collect {
                onTick()
            }
        }
    }

    /**
     * Each buffered reading is paired with the x label at the same index, so the oldest reading
     * sits at "1". Indexing xLabels stays in range because neither buffer holds more than six
     * entries and there are six labels.
     */
    fun refreshChart() {
        leftValues.clear()
        rightValues.clear()

        // left：如果是华氏，需要乘以9/5加32
        for (i in temperatures.indices) {
            val key = xLabels[i]
            val value = temperatures[i]
            val correctedValue = if (viewModel != null && !viewModel!!._isCelius) {
                // 华氏温度 = 摄氏温度 * 9/5 + 32
                val fahrenheit = value * 1.8f + 32
                // Rounds to one decimal: 25.04 °C gives 77.072 °F, then 770.72 rounds to 771 and
                // the result is 77.1.
                val result1 = (fahrenheit * 10).roundToInt()
                result1 / 10f
            } else {
                // 保持原值
                val result2 = (value * 10).roundToInt()
                result2 / 10f

            }
            leftValues[key] = correctedValue
        }
        //right
        for (i in powers.indices) {
            val key = xLabels[i]
            val value = powers[i]
            // Power values are charted as received, without rounding.
            rightValues[key] = value
        }
        chartView.setLRValue(leftValues, rightValues)
        // Re-checks the empty-state versus chart visibility now that the buffers may hold data,
        // and refreshes the safety line unit label.
        initView()
    }

}
