/*
 * Shows carbon-emission figures from the activity-scoped ReceptaclesViewModel: a month and a year
 * total as text, plus a weekly bar chart. onInitView binds the views, subscribes to the statistics
 * and then sets up the chart's axes. Each update fills the totals and, when a week list is
 * present, turns it into bar entries for setChartData. That method creates the single data set on
 * the first call and afterwards only replaces its values, so the styling applied at creation
 * stays.
 */
package com.ralbenia.intelligent.view.fragment.receptacles

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.model.control.PowerStatisticsDto
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.ReceptaclesDataFormatter
import com.ralbenia.intelligent.utils.ReceptaclesWeekAxisValueFormatter
import com.ralbenia.intelligent.utils.ReceptaclesYAxisValueFormatter
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.imageview.ShapeableImageView

class RecepEmissionsFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var iv_tab_bg: ShapeableImageView
    lateinit var lineView: View
    lateinit var tv_emissions_m: TextView
    lateinit var unitLeft: TextView
    lateinit var emissionsMonthTitle: TextView
    lateinit var tv_emissions_y: TextView
    lateinit var unitRight: TextView
    lateinit var emissionsYearTitle: TextView
    lateinit var chartUnit: TextView
    lateinit var chart: BarChart

    /**
     * Scoped to the host activity, so other fragments of the same activity see the same view model
     * instance.
     */
    private val viewModel: ReceptaclesViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_recp_emissions
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {}

    override fun onInitView(savedInstanceState: Bundle?) {
        iv_tab_bg = rootView.findViewById(R.id.iv_tab_bg)
        lineView = rootView.findViewById(R.id.view_line)
        tv_emissions_m = rootView.findViewById(R.id.tv_emissions_m)
        unitLeft = rootView.findViewById(R.id.tv_unit_left)
        emissionsMonthTitle = rootView.findViewById(R.id.tv_emissions_m_tit)
        tv_emissions_y = rootView.findViewById(R.id.tv_emissions_y)
        unitRight = rootView.findViewById(R.id.tv_unit_right)
        emissionsYearTitle = rootView.findViewById(R.id.tv_emissions_y_tit)
        chartUnit = rootView.findViewById(R.id.tv_chart_unit)
        chart = rootView.findViewById(R.id.chart)

        observeViewModel()

        iv_tab_bg.roundAllCorners(ContextCompatUtils.dpToPx(6f).toFloat())
        initChart()
    }

    override fun lazyFetchData() {}

    private fun observeViewModel() {
        viewModel.observePowerStatistics(this, { bindStatistics(it) }, { onError(it) })
    }

    private fun bindStatistics(data: PowerStatisticsDto) {
        // Missing totals show as 0; a null week list returns after the labels are set, leaving any
        // earlier chart bars in place.
        tv_emissions_m.text = (data.monthCaron ?: 0).toString()
        tv_emissions_y.text = (data.yearCaron ?: 0).toString()
        val weekList = data.weekCarbonList ?: return
        setChartData(weekList.toBarEntries())
    }

    private fun onError(t: ResponseThrowable) {
    }

    /**
     * For example, [2.5, 4.0] becomes bars at (1, 2.5) and (2, 4.0); an empty list yields no
     * entries.
     */
    fun List<Float>.toBarEntries(): ArrayList<BarEntry> {
        val entries = ArrayList<BarEntry>()
        // x positions start at 1
        this.forEachIndexed { index, value ->
            entries.add(BarEntry((index + 1).toFloat(), value))
        }
        return entries
    }

    private fun initChart() {
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false
        // Per-bar value labels are not drawn once more than 60 entries are visible.
        chart.setMaxVisibleValueCount(60)
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        // An empty no-data text keeps the chart blank until the first statistics arrive.
        chart.setNoDataText("")

        chart.xAxis.apply {
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            // Granularity 1 keeps x labels on whole positions, matching the integer x values from
            // toBarEntries.
            setGranularity(1f)
            setLabelCount(8)
            setValueFormatter(ReceptaclesWeekAxisValueFormatter())
            setAxisLineColor(
                ContextCompatUtils.getColor(
                    R.color.c_F2F2F2
                )
            )
            setTextColor(
                ContextCompatUtils.getColor(
                    R.color.c_BACBDD
                )
            )
        }

        chart.axisLeft.apply {
            setLabelCount(7, false)
            setDrawGridLines(false)
            setValueFormatter(ReceptaclesYAxisValueFormatter())
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            // The maximum follows the data while the minimum is fixed at 0, so every bar starts at
            // the baseline.
            resetAxisMaximum()
            setAxisMinimum(0f)
            // This later call replaces the count of 7 set above, leaving five labels that are not
            // forced.
            setLabelCount(5)
            setAxisLineColor(
                ContextCompatUtils.getColor(
                    R.color.c_00000000
                )
            )
            setTextColor(
                ContextCompatUtils.getColor(
                    R.color.c_00000000
                )
            )
        }
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
    }

    fun setChartData(list: List<BarEntry>) {
        // Reusing the existing first data set keeps its colour, formatter and bar width; both
        // notify calls are needed so the data recomputes its bounds and the chart its axes.
        if (chart.data != null && chart.data.getDataSetCount() > 0) {
            val set = chart.data.getDataSetByIndex(0)
            (set as BarDataSet).setValues(list)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // Only data set of the chart; its label is empty because the legend is disabled in
            // initChart.
            val set = BarDataSet(list, "")
            set.setDrawIcons(false)
            set.setColor(
                ContextCompatUtils.getColor(
                    R.color.c_64B532
                )
            )
            val data = BarData(set)
            data.setValueFormatter(ReceptaclesDataFormatter())
            // Bar width is in x-axis units, so 0.5 leaves half a slot empty between neighbouring
            // bars spaced 1 apart.
            data.setBarWidth(0.5f)
            data.setValueTextColor(
                ContextCompatUtils.getColor(
                    R.color.c_64B532
                )
            )
            data.setValueTextSize(10f)
            chart.data = data
            chart.requestLayout()
        }
    }

    companion object {
        /**
         * Takes no arguments; all content comes from the shared view model.
         */
        fun newInstance(): RecepEmissionsFragment {
            return RecepEmissionsFragment()
        }
    }
}
