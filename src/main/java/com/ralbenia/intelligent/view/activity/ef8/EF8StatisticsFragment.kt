/*
 * Shows monthly usage statistics from the activity-shared EF8ViewModel as a bar chart, with the
 * selected month's date, water and count totals and left/right arrows to move between months.
 * initData2 requests month data when none is held, and the monthDataProtected observer stores the
 * list and selects its last month. From there the monthDataLiveData observer redraws the chart,
 * and the currentMonthLiveData observer refreshes the totals and arrows. Arrow clicks only change
 * the selected index, and cached view lookups are dropped in onDestroyView.
 */
package com.ralbenia.intelligent.view.activity.ef8

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseBleFragment
import com.base.baseus.utils.ScreenUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.EF8ViewModel
import com.ralbenia.intelligent.view.widget.MonthFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.model.GradientColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EF8StatisticsFragment : BaseBleFragment(R.layout.fragment_ef8_statistics) {

    /**
     * Scoped to the activity, so month data and the selected index outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<EF8ViewModel>()
    /**
     * Used as the animateY duration in milliseconds.
     */
    private val maxVisibleRange = 800
    private val barWidth = 0.5f
    private val labelCount = 7
    /**
     * The Y-axis maximum is rounded so each label step is a multiple of this, and it also sets the
     * smallest allowed step.
     */
    private val gridStep = 10
    /**
     * Upper bound for the selected month index (monthCount - 1), used by the right arrow and its
     * click handler.
     */
    private val monthCount = 6

    /**
     * Static chart styling: touch, drag and scale are off, so the chart only displays data. It is
     * called from both initViews and initData2.
     */
    private fun setupChart() {
        rootView.findViewById<BarChart>(R.id.chart_month_time).apply {
            description.isEnabled = false
            setPinchZoom(false)
            setDrawBarShadow(false)
            setDrawGridBackground(false)
            setTouchEnabled(false)
            setDrawValueAboveBar(false)
            setDragEnabled(false)
            setScaleEnabled(false)

            // Y轴配置
            axisRight.apply {
                isEnabled = false
            }
            legend.apply {
                isEnabled = false
            }
            extraTopOffset = 50f

            // X轴配置
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawAxisLine(false)
                valueFormatter = MonthFormatter(context)
                textColor = resources.getColor(R.color.c_BACBDE)
                gridColor = resources.getColor(R.color.c_F2F2F2)
            }

            // Y轴配置
            axisLeft.apply {
                // force = true gives exactly labelCount evenly spaced labels from 0 to
                // axisMaximum, which is labelCount - 1 intervals.
                setLabelCount(this@EF8StatisticsFragment.labelCount, true)
                axisMinimum = 0f
                setDrawAxisLine(false)
                textColor = resources.getColor(R.color.c_BACBDE)
                gridColor = resources.getColor(R.color.c_F2F2F2)
            }

            setNoDataText(getString(R.string.set_page_no_data))
            setNoDataTextColor(resources.getColor(R.color.c_000000))
        }
    }

    /**
     * Builds one bar per month at x = list index, and updates the existing data set when there is
     * one or creates it on first draw.
     */
    private fun refreshChart() {
        lifecycleScope.launch(Dispatchers.Main) {
            val chart = rootView.findViewById<BarChart>(R.id.chart_month_time)

            // 在主线程准备数据并设置图表数据
            withContext(Dispatchers.Main) {
                chart.apply {
                    val yVal = java.util.ArrayList<BarEntry>()
                    val yGradientColors = ArrayList<GradientColor>()
                    // Largest totalUseTime across months, with null treated as 0, used to size the
                    // Y axis.
                    var yTotalTimeMax = 0

                    viewModel.monthDataLiveData.get().forEachIndexed { index, data ->
                        yVal.add(
                            BarEntry(
                                index.toFloat(),
                                data.totalUseTime?.toFloat() ?: 0f
                            )
                        )

                        yGradientColors.add(
                            GradientColor(
                                resources.getColor(R.color.c_FFB27F),
                                resources.getColor(R.color.c_FFCE82)
                            )
                        )

                        yTotalTimeMax = yTotalTimeMax.coerceAtLeast(data.totalUseTime ?: 0)
                    }

                    // 计算最大值
                    val maxTime = yTotalTimeMax / (labelCount - 1) +
                            if ((yTotalTimeMax % (labelCount - 1)) > 0) 1 else 0
                    // maxTime is the ceiling of max / 6 and is then rounded up to a multiple of
                    // gridStep. For example, 125 gives 20 r5 → 21, then 21 % 10 = 1 → +9 → 30, so
                    // axisMaximum = 180.
                    val result = maxTime % gridStep
                    val timeTotal = if (result > 0) gridStep - result else 0

                    // The floor of gridStep * 6 = 60 keeps a usable scale when every value is 0 or
                    // the list is empty.
                    axisLeft.axisMaximum =
                        ((maxTime + timeTotal) * (labelCount - 1)).coerceAtLeast(gridStep * (labelCount - 1))
                                .toFloat()

                    // On the reuse path only the values are replaced and the gradient colors stay
                    // as created. Both notify calls are needed so the data bounds and the chart
                    // are recalculated.
                    if (data != null && data.dataSetCount > 0) {
                        (data!!.getDataSetByIndex(0) as BarDataSet).apply {
                            setValues(yVal)
                        }
                        data!!.notifyDataChanged()
                        notifyDataSetChanged()
                    } else {
                        // Values are not drawn on the bars, and the formatter would show them with
                        // zero decimals.
                        val set1 = BarDataSet(yVal, "").apply {
                            setGradientColors(yGradientColors)
                            valueFormatter = DefaultValueFormatter(0)
                            setDrawValues(false)
                        }

                        val dataSets = ArrayList<IBarDataSet>().apply {
                            add(set1)
                        }

                        data = BarData(dataSets)
                        setFitBars(true)
                        // A width of 0.5 leaves gaps between bars spaced one x unit apart.
                        data.barWidth = this@EF8StatisticsFragment.barWidth
                    }
                }
            }

            // 更新其他UI配置
            chart.apply {
                // The formatter is rebuilt with the current list so X labels follow the months
                // shown.
                xAxis.valueFormatter = MonthFormatter(context, viewModel.monthDataLiveData.get())

                // The description serves as a "min" unit label for the Y axis.
                description.apply {
                    isEnabled = true
                    text = "min"
                    textSize = ScreenUtil.px2dp(
                        context,
                        context.resources.getDimension(R.dimen.sp10)
                    ).toFloat()
                    textColor = context.resources.getColor(R.color.c_BACBDE)

                    // The label is positioned from the chart's content area: half of its left
                    // offset, and dp20 above its bottom edge.
                    val x: Float = viewPortHandler.contentLeft()
                    val bottom: Float = viewPortHandler.contentBottom()
                    setPosition(
                        x / 2,
                        bottom - context.resources.getDimensionPixelSize(R.dimen.dp20)
                    )
                    textAlign = Paint.Align.LEFT
                }

                invalidate()
                // Animation also redraws the chart.
                animateY(maxVisibleRange)
            }
        }
    }

    /**
     * Shows the selected month's totals and enables or disables each arrow, swapping in the
     * matching icon.
     */
    private fun updateDateControls() {
        val currentIndex= viewModel.currentMonthLiveData.get()
        val monthData = viewModel.monthDataLiveData.get()
        // Text only updates when the index is inside the list. The arrows are updated in any case.
        if (monthData.size>currentIndex){
            rootView.findViewById<TextView>(R.id.tv_ef8_date).text =
                monthData[currentIndex].monthTime?:""
            rootView.findViewById<TextView>(R.id.tv_water_total_value).text =
                monthData[currentIndex].totalWater.toString()
            rootView.findViewById<TextView>(R.id.tv_count_total_value).text=
                monthData[currentIndex].totalCount.toString()
        }
        rootView.findViewById<ImageView>(R.id.iv_ef8_left_arrow).apply {
            // 左箭头是否可用
            isEnabled = currentIndex != 0
        }
        rootView.findViewById<ImageView>(R.id.iv_ef8_left_arrow).setImageResource(
            if (currentIndex != 0) R.mipmap.ic_left_date_arrow
            else R.mipmap.ic_left_date_arrow_disable
        )

        rootView.findViewById<ImageView>(R.id.iv_ef8_right_arrow).apply {
            // 右箭头是否可用
            isEnabled = currentIndex != monthCount - 1
        }
        rootView.findViewById<ImageView>(R.id.iv_ef8_right_arrow).setImageResource(
            if (currentIndex != monthCount - 1) R.mipmap.ic_right_date_arrow
            else R.mipmap.ic_right_date_arrow_disable
        )
    }

    /**
     * Each handler only moves the index, clamped to 0..monthCount - 1. The currentMonthLiveData
     * observer then updates the screen.
     */
    override fun initListener() {
        (getCachedView(R.id.iv_ef8_left_arrow) as ImageView).setOnClickListener {
            val currentIndex = viewModel.currentMonthLiveData.get()
            viewModel.currentMonthLiveData.set((currentIndex - 1).coerceAtLeast(0))
        }

        (getCachedView(R.id.iv_ef8_right_arrow) as ImageView).setOnClickListener {
            val currentIndex = viewModel.currentMonthLiveData.get()
            viewModel.currentMonthLiveData.set((currentIndex + 1).coerceAtMost(monthCount - 1))
        }
    }

    override fun initObserver() {
        // Null or empty responses are ignored, so earlier data stays. The list is stored before
        // the index, so the index observer reads the new list; the last month is selected.
        viewModel.controlRequest.monthDataProtected.observe(this) { list ->
            list?.months?.takeIf { it.isNotEmpty() }?.also { monthList ->
                viewModel.monthDataLiveData.set(monthList.toList())
                viewModel.currentMonthLiveData.set(monthList.size - 1)
            }
        }

        // Request errors are shown as a toast.
        viewModel.controlRequest.monthDataErrorProtected.observe(this) { tip ->
            toastShow(tip)
        }

        // Every change to the month list redraws the whole chart.
        viewModel.monthDataLiveData.liveData().observe(this) {
            refreshChart()
        }

        viewModel.currentMonthLiveData.liveData().observe(this) {
            updateDateControls()
        }
    }

    override fun initViews(viewRoot: Bundle?) {
        setupChart()
    }

    /**
     * Data is requested only when the shared ViewModel holds none, so a recreated view reuses what
     * was already loaded.
     */
    override fun initData2() {
        setupChart()
        if (viewModel.monthDataLiveData.get().size == 0) {
            viewModel.requestMonthData()
        }
    }
    /**
     * Lazily created map from view id to the view found under the current root view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // ViewCache相关方法
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null when the fragment has no view. A null lookup result is stored but treated as a
     * miss, so it is looked up again next time.
     */
    fun getCachedView(resId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }

        var view = cache[resId]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(resId)
            cache[resId] = view
        }
        return view
    }

    /**
     * Cached views belong to the destroyed hierarchy, so they are cleared before the view can be
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
