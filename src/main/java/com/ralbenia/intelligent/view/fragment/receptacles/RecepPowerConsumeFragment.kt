/*
 * Shows a receptacle's month and year electricity totals and a bar chart of per-day values from a
 * list of week figures. Statistics come from a ReceptaclesViewModel that belongs to the host
 * activity. onInitView binds the views, subscribes to that view model, rounds the tab background
 * and then configures the chart. Each statistics result either posts RecepStatisticEvent(false) on
 * the default EventBus when every figure is empty, or fills the text views and the chart. The
 * chart's data set is built on the first update that has a week list and has its values replaced
 * afterwards.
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
import com.valvodex.model.event.RecepStatisticEvent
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
import org.greenrobot.eventbus.EventBus

class RecepPowerConsumeFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    /**
     * These views are assigned in onInitView, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabBgImage: ShapeableImageView
    lateinit var lineView: View
    lateinit var monthPowerText: TextView
    lateinit var leftUnitText: TextView
    lateinit var monthTitleText: TextView
    lateinit var yearPowerText: TextView
    lateinit var rightUnitText: TextView
    lateinit var yearTitleText: TextView
    lateinit var chartUnitText: TextView
    lateinit var barChart: BarChart

    /**
     * activityViewModels scopes the instance to the host activity, so other fragments of that
     * activity get the same view model and its data.
     */
    private val viewModel: ReceptaclesViewModel by activityViewModels()


    override fun getLayoutId(): Int = R.layout.fragment_recp_power_consume

    override fun onInitView(savedInstanceState: Bundle?) {
        tabBgImage = rootView.findViewById(R.id.iv_tab_bg)
        lineView = rootView.findViewById(R.id.view_line)
        monthPowerText = rootView.findViewById(R.id.tv_power_consumer_m)
        leftUnitText = rootView.findViewById(R.id.tv_unit_left)
        monthTitleText = rootView.findViewById(R.id.tv_power_consumer_m_tit)
        yearPowerText = rootView.findViewById(R.id.tv_power_consumer_y)
        rightUnitText = rootView.findViewById(R.id.tv_unit_right)
        yearTitleText = rootView.findViewById(R.id.tv_power_consumer_y_tit)
        chartUnitText = rootView.findViewById(R.id.tv_chart_unit)
        barChart = rootView.findViewById(R.id.chart)


        subscribeViewModel()

        // Converts 6 dp to pixels for the current screen density before rounding all four corners.
        tabBgImage.roundAllCorners(ContextCompatUtils.dpToPx(6f).toFloat())

        setupChart()

    }

    override fun onEvent() {

    }

    override fun needRegisterEvent(): Boolean = false

    override fun getViewImp(): BaseView<Any?>? = null

    override fun lazyFetchData() {

    }

    private fun setupChart() {
        barChart.apply {

            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false

            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            setMaxVisibleValueCount(60)

            setTouchEnabled(false)
            // scaling can now only be done on x- and y-axis separately
            setPinchZoom(false)

            setDrawGridBackground(false)

            setNoDataText("")


            xAxis.apply {
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setDrawGridLines(false)
                // A granularity of 1 keeps x labels on whole numbers, matching the entry positions
                // 1, 2, 3 and so on produced by toBarEntries.
                setGranularity(1f)
                setLabelCount(8)
                setValueFormatter(ReceptaclesWeekAxisValueFormatter())
                setAxisLineColor(ContextCompatUtils.getColor(R.color.c_F2F2F2))
                setTextColor(ContextCompatUtils.getColor(R.color.c_BACBDD))
            }


            axisLeft.apply {
                setLabelCount(7, false)

                setDrawGridLines(false)

                setValueFormatter(ReceptaclesYAxisValueFormatter())

                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                // The bottom of the axis is pinned at 0 and the top is worked out from the data,
                // so bars always grow up from zero.
                resetAxisMaximum()
                setAxisMinimum(0f)
                setLabelCount(5)
                setAxisLineColor(ContextCompatUtils.getColor(R.color.c_00000000))
                setTextColor(ContextCompatUtils.getColor(R.color.c_00000000))
            }

            axisRight.isEnabled = false

            legend.isEnabled = false
        }
    }

    private fun subscribeViewModel() {
        viewModel.observePowerStatistics(this, ::updatePowerStatistics, ::handleError)

    }

    /**
     * A null figure counts as 0, and only values above 0 count as data. For example, month 0, year
     * null, both carbon figures 0 and a week list of [0, 0, 0.5] still fill the view, because 0.5
     * is positive.
     */
    private fun updatePowerStatistics(dto: PowerStatisticsDto) {
        // nothing recorded at all: report that there are no statistics to show
        if (
            !((dto.monthElectricity ?: 0F) > 0F ||
                    (dto.yearElectricity ?: 0F) > 0F ||
                    (dto.monthCaron ?: 0F) > 0F ||
                    (dto.yearCaron ?: 0F) > 0F ||
                    (dto.weekElectricityList?.firstOrNull { it > 0 } != null))
        ) {
            EventBus.getDefault().post(RecepStatisticEvent(false))
            return
        }
        // A null total is shown as "0". A non-null total is shown as the Float's own string, such
        // as "12.5".
        monthPowerText.text = dto.monthElectricity?.toString() ?: "0"
        yearPowerText.text = dto.yearElectricity?.toString() ?: "0"

        // With a null week list the chart keeps whatever data it already had.
        dto.weekElectricityList?.let {
            updateChartData(it.toBarEntries())
        }


    }

    /**
     * Each value is placed one step to the right of its index, so [2.0, 3.5] becomes (1, 2.0) and
     * (2, 3.5).
     */
    private fun List<Float>.toBarEntries(): ArrayList<BarEntry> {
        val entries = ArrayList<BarEntry>()
        for ((index, value) in this.withIndex()) {

            entries.add(BarEntry(index + 1f, value))
        }
        return entries
    }

    private fun handleError(error: ResponseThrowable) {
    }

    /**
     * Reuses the first data set when one exists, so its colour, bar width and formatter stay set.
     * Otherwise it builds all of them once.
     */
    private fun updateChartData(values: List<BarEntry>) {
        if (barChart.data != null &&
            barChart.data.getDataSetCount() > 0
        ) {

            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(values)

            // Both notifications are needed: the first recalculates the data's minimum and
            // maximum, and the second lets the chart recompute its axes from them.
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(values, "")

            set1.setDrawIcons(false)
            set1.setColor(ContextCompatUtils.getColor(R.color.c_64B532))

            val data = BarData(set1)

            data.setValueFormatter(ReceptaclesDataFormatter())
            // Bars are half as wide as the 1-unit spacing between x positions, which leaves a gap
            // the same width as each bar.
            data.setBarWidth(0.5f)
            data.setValueTextColor(ContextCompatUtils.getColor(R.color.c_64B532))
            data.setValueTextSize(10f)
            barChart.data = data
            barChart.requestLayout()
        }
    }


    companion object {
        /**
         * Takes no arguments, so the instance gets no arguments bundle and reads all its data from
         * the shared view model.
         */
        fun createInstance(): RecepPowerConsumeFragment = RecepPowerConsumeFragment()
    }


}
