/*
 * Supplies the pure-tone audiogram's fixed axis ticks, axis captions and per-ear data lists to the
 * base audiogram view, and builds one PttPlotter per ear. Assigning either ear's list stores it
 * and then calls that ear's update method. Each create method reads the current list, so a plotter
 * shows the data held when it was built.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.content.Context
import android.util.AttributeSet
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.PttPlotter

internal class PTTAudiogramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseAudiogramView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Listed from 80 down to -20, so first exceeds last and createAxis marks the values as
     * inverted; the hidden end ticks only fix the 100-unit range.
     */
    override val yTicks = listOf(
        Tick(80, displayPosition = false),
        Tick(60),
        Tick(40),
        Tick(20),
        Tick(0),
        Tick(-20, displayPosition = false)
    )

    /**
     * On the log2 x axis these span log2(8000/250) = 5 equal steps, with 1500 falling about 2.6
     * steps from 250.
     */
    override val xTicks = listOf(
        Tick(250f, context.getString(R.string.mimi_flow_results_ptt_chart_Xaxis_label_1)),
        Tick(1500f, context.getString(R.string.mimi_flow_results_ptt_chart_Xaxis_label_2)),
        Tick(8000f, context.getString(R.string.mimi_flow_results_ptt_chart_Xaxis_label_3))
    )


    override val fieldLabels: List<FieldLabel> = emptyList()

    override val xAxisLabel: String = context.getString(R.string.mimi_flow_results_ptt_chart_Xaxis_key)
    override val yAxisLabel: String = context.getString(R.string.mimi_flow_results_ptt_chart_Yaxis_key)

    /**
     * The field is written before the update call, so createLeftEarPlottable sees the new list
     * rather than the old one.
     */
    internal var leftEarData: List<MimiTestAudiogram.DataPoint> = emptyList()
        set(value) {
            field = value
            updateLeftEarPlot()
        }

    /**
     * Same order as the left ear: store first, then ask for the right-ear plot to be rebuilt.
     */
    internal var rightEarData: List<MimiTestAudiogram.DataPoint> = emptyList()
        set(value) {
            field = value
            updateRightEarPlot()
        }

    /**
     * The list is captured now, so later assignments only take effect through a new plottable.
     */
    override fun createLeftEarPlottable(transformer: PlotBoundsTransformer): Plottable {
        return PttPlotter(
            transformer,
            leftEarData,
            context.getString(R.string.mimi_ear_label_left),
            leftEarStyle
        )
    }

    override fun createRightEarPlottable(transformer: PlotBoundsTransformer): Plottable {
        return PttPlotter(
            transformer,
            rightEarData,
            context.getString(R.string.mimi_ear_label_right),
            rightEarStyle
        )
    }
}
