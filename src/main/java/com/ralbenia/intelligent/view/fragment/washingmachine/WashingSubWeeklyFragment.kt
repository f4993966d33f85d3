/*
 * Shows one week of washing-machine usage: a weekly total, daily averages, a date range, a per-day
 * bar chart, and two arrow buttons that move the week index down or up. All data sits in the
 * activity-scoped WashingMachineViewModel. lazyFetchData paints the cached week and then calls
 * sendWeekIndex. Each arrow click shows a loading dialog and changes the index. A loaded week is
 * cached, repainted through updateDisplay and refreshChart, and the dialog is dismissed; an error
 * shows a toast and also dismisses it.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.WashingWeekBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.ralbenia.intelligent.view.widget.WeekFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WashingSubWeeklyFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    // ==================== UI 组件 ====================
    private lateinit var timeTitleWeekly: TextView
    private lateinit var timeValueWeekly: TextView
    private lateinit var timeTailWeekly: TextView
    private lateinit var leftDateIcon: ImageView
    private lateinit var leftDate: TextView
    private lateinit var midDivider: TextView
    private lateinit var rightDate: TextView
    private lateinit var rightDateIcon: ImageView
    private lateinit var dateDivider: View
    private lateinit var cleanTimeLeft: TextView
    private lateinit var chart: BarChart
    private lateinit var minuteEveryday: TextView
    private lateinit var minuteEverydayUnit: TextView
    private lateinit var countEveryday: TextView
    private lateinit var countEverydayUnit: TextView
    private lateinit var timeEverydayBottom: TextView
    private lateinit var countEverydayBottom: TextView

    /**
     * Six evenly spaced left-axis labels. BAR_WIDTH applies only when the chart data is first
     * built, and STEP_SIZE is the step the axis maximum is rounded up to in refreshChart.
     */
    private val AXIS_LABEL_COUNT = 6
    private val BAR_WIDTH = 0.4f
    private val ANIMATION_DURATION = 800
    private val STEP_SIZE = 50

    // ==================== ViewModel ====================
    private val viewModel: WashingMachineViewModel by activityViewModels()

    override fun getLayoutId(): Int = R.layout.fragment_sub_weekly_washing

    override fun getViewImp(): BaseView<Any>? = null

    override fun needRegisterEvent(): Boolean = false

    /**
     * Every view is bound here before initChart runs, because initChart and the later update
     * methods use these lateinit fields.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        timeTitleWeekly = rootView.findViewById(R.id.tv_time_title_weekly)
        timeValueWeekly = rootView.findViewById(R.id.tv_time_value_weekly)
        timeTailWeekly = rootView.findViewById(R.id.tv_time_tail_weekly)
        leftDateIcon = rootView.findViewById(R.id.iv_left_date)
        leftDate = rootView.findViewById(R.id.tv_left_date)
        midDivider = rootView.findViewById(R.id.tv_mid_divider)
        rightDate = rootView.findViewById(R.id.tv_right_date)
        rightDateIcon = rootView.findViewById(R.id.iv_right_date)
        dateDivider = rootView.findViewById(R.id.view_date_divider)
        cleanTimeLeft = rootView.findViewById(R.id.tv_clean_time_left)
        chart = rootView.findViewById(R.id.chart_washing)
        minuteEveryday = rootView.findViewById(R.id.tv_minute_everyday)
        minuteEverydayUnit = rootView.findViewById(R.id.tv_minute_everyday_unit)
        countEveryday = rootView.findViewById(R.id.tv_count_everyday)
        countEverydayUnit = rootView.findViewById(R.id.tv_count_everyday_unit)
        timeEverydayBottom = rootView.findViewById(R.id.tv_time_everyday_bottom)
        countEverydayBottom = rootView.findViewById(R.id.tv_count_everyday_bottom)
        initChart()
    }

    override fun onEvent() {
        leftDateIcon.setOnClickListener { onLeftDateClick(it) }
        rightDateIcon.setOnClickListener { onRightDateClick(it) }

        // Each emitted week goes through onWeekBeanLoaded, which caches it before repainting, so
        // the display always reads the latest week through the view model.
        viewModel.controlRequest.washingWeekData.observe(this) {  state ->
            onWeekBeanLoaded(state)
        }
        viewModel.controlRequest.washingWeekErrorData.observe(this) {msg->
            onErrorMessage(msg)
        }
    }

    /**
     * Paints the cached week first so the screen is not blank while sendWeekIndex asks for data;
     * the reply arrives through the observers set in onEvent.
     */
    override fun lazyFetchData() {
        updateDisplay()
        viewModel.sendWeekIndex()
    }

    // ==================== 私有方法 ====================

    /**
     * 更新界面显示
     */
    private fun updateDisplay() {
        // Nothing in this block runs while no week is cached. The date range is written only when
        // dateList has at least two entries, using the first and last as its bounds; a null
        // average is shown as empty text.
        viewModel.getWashingWeek()?.let { weekBean ->
            weekBean.dateList?.takeIf { it.size > 1 }?.let { dateList ->
                leftDate?.text = dateList.first().toString()
                rightDate?.text = dateList.last().toString()
            }
            countEveryday?.text = (weekBean.dayCountAvg ?: "").toString()
            minuteEveryday?.text = (weekBean.dayTimeAvg ?: "").toString()
            timeValueWeekly?.text = weekBean.totalUseTime.toString()
            refreshChart()
        }

        // At maxIndex the right arrow is disabled, and at minIndex the left arrow is disabled. If
        // maxIndex equals minIndex, the first branch wins, so the left arrow stays enabled.
        val weekIndex = viewModel.getWeekIndex()
        when (weekIndex) {
            viewModel.maxIndex -> {
                leftDateIcon.isEnabled = true
                rightDateIcon.isEnabled = false
                leftDateIcon.setImageResource(R.mipmap.ic_date_left)
                rightDateIcon.setImageResource(R.mipmap.ic_date_right_disable)
            }
            viewModel.minIndex -> {
                leftDateIcon.isEnabled = false
                rightDateIcon.isEnabled = true
                leftDateIcon.setImageResource(R.mipmap.ic_date_left_disable)
                rightDateIcon.setImageResource(R.mipmap.ic_date_right)
            }
            else -> {
                leftDateIcon.isEnabled = true
                rightDateIcon.isEnabled = true
                leftDateIcon.setImageResource(R.mipmap.ic_date_left)
                rightDateIcon.setImageResource(R.mipmap.ic_date_right)
            }
        }
    }

    /**
     * 初始化图表
     */
    private fun initChart() {
        chart.apply {
            description.isEnabled = false
            setPinchZoom(false)
            setDrawBarShadow(false)
            setDrawGridBackground(false)
            // Touch, drag and scale are all off, so the chart is display-only.
            setTouchEnabled(false)
            setDrawValueAboveBar(true)
            setDragEnabled(false)
            setScaleEnabled(false)

            // 隐藏右侧轴
            axisRight.isEnabled = false
            legend.isEnabled = false

            // X轴配置
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // X values are the list positions 0..n-1 set in refreshChart, and WeekFormatter turns
            // them into the axis labels.
            xAxis.valueFormatter = WeekFormatter(context)

            // Y轴配置 - 左侧轴
            axisLeft.setLabelCount(AXIS_LABEL_COUNT, true)
            axisLeft.setAxisMinimum(0.0f)
            axisLeft.setDrawGridLines(false)
            setNoDataText(getString(R.string.no_data))
            setNoDataTextColor(resources.getColor(R.color.c_000000))
        }
    }

    /**
     * 左日期按钮点击
     */
    private fun onLeftDateClick(view: View) {
        // The dialog opened here closes only in onWeekBeanLoaded or onErrorMessage, so every index
        // change needs one of those two replies.
        showDialog()
        viewModel.decreaseWeekIndex()
    }

    /**
     * 右日期按钮点击
     */
    private fun onRightDateClick(view: View) {
        showDialog()
        viewModel.increaseWeekIndex()
    }

    /**
     * 周数据加载成功
     */
    private fun onWeekBeanLoaded(state: WashingWeekBean) {
        // The week must be saved before updateDisplay, because updateDisplay and refreshChart read
        // it back with getWashingWeek rather than using this parameter.
        viewModel.saveWashingWeek(state)
        updateDisplay()
        dismissDialog()
    }

    private fun onErrorMessage(msg: String) {
        toastShow(msg)
        dismissDialog()
    }

    /**
     * 刷新图表
     */
    fun refreshChart() {
        val weekBean = viewModel.getWashingWeek()
        // Returns without touching the chart when no week is cached or timeList is null, so the
        // chart keeps whatever it showed before.
        val weekData = weekBean?.timeList ?: return

        // 启动协程刷新图表数据
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                val entries = ArrayList<BarEntry>()
                var maxValue = 0
                val colors = ArrayList<Int>()
                // Each value becomes one bar at x = index, all bars get the same color, and
                // maxValue tracks the largest value for the axis.
                weekData.forEachIndexed { index, value ->
                    entries.add(BarEntry(index.toFloat(), value.toFloat()))
                    colors.add(chart.resources.getColor(R.color.c_D7DBE6))
                    if(value>maxValue){
                        maxValue = value
                    }
                }
                // 纵轴最大值向上取整到步长的倍数,且不小于一个步长
                chart.axisLeft.setAxisMaximum((maxValue / STEP_SIZE * STEP_SIZE + (if (maxValue % STEP_SIZE > 0) STEP_SIZE else 0)).coerceAtLeast(STEP_SIZE).toFloat())

                // When a data set already exists, only its values are replaced and both data and
                // chart are notified. The colors, value formatter, fitBars and bar width from the
                // first build are kept.
                if (chart.data != null && chart.data.dataSetCount > 0) {
                    val existingData = chart.data.getDataSetByIndex(0) as BarDataSet
                    existingData.setValues(entries)
                    chart.data.notifyDataChanged()
                    chart.notifyDataSetChanged()
                } else {
                    val dataSet = BarDataSet(entries, "").apply {
                        setColors(colors)
                        // Value labels above the bars are shown with zero decimal places.
                        valueFormatter = DefaultValueFormatter(0)
                    }
                    val newData = BarData(arrayListOf<IBarDataSet>(dataSet))
                    chart.data = newData
                    chart.setFitBars(true)
                    chart.data.barWidth = BAR_WIDTH
                }
            }
            // Runs after withContext returns, still on the main dispatcher, so the chart redraws
            // with the new data and then animates its bars upward over ANIMATION_DURATION
            // milliseconds.
            chart.invalidate()
            chart.animateY(ANIMATION_DURATION)

        }
    }
}
