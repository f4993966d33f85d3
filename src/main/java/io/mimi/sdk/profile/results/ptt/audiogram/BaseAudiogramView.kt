/*
 * Base view for audiogram charts. It stacks three ImageViews, a base layer plus one for each ear,
 * and each view shows its own PlotDrawable on a hardware layer. Subclasses supply the axis labels,
 * ticks, field labels and per-ear Plottables, while this class owns the paints, styles and layout.
 * When the layout changes, onLayout sizes every child and calls updateBounds. updateBounds
 * recomputes three nested rectangles, builds a PlotBoundsTransformer from plotBounds and the
 * ticks, then rebuilds the base plot and both ear plots. Marking an ear active or inactive only
 * dims its layer; it never redraws the plot.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.AxisLabelPlotter
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.CombinedPlotter
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.EarPlotStyle
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.FieldLabelPlotter
import io.mimi.sdk.profile.results.ptt.audiogram.plotter.GridPlotter
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute
import io.mimi.sdk.ux.util.px

internal abstract class BaseAudiogramView(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int,
    @StyleRes defStyleRes: Int,
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    protected abstract val yAxisLabel: String
    protected abstract val xAxisLabel: String

    protected val regularTypeface: Typeface
    protected val mediumTypeface: Typeface

    /**
     * This block must come before the paints below, which read these typefaces, because Kotlin
     * runs initializers in declaration order. Any missing attribute resolves to Typeface.DEFAULT.
     */
    init {
        val (regular, medium) = context.resolveTypefaces(
            R.attr.mimiFontRegular,
            R.attr.mimiFontMedium,
        )
        regularTypeface = regular
        mediumTypeface = medium
    }

    /**
     * The abstract properties are read only when plots are rebuilt in updateBounds and the ear
     * updates, not during this class's own initialization.
     */
    protected abstract val fieldLabels: List<FieldLabel>

    /**
     * Both ear styles use this paint as their labelPaint, so changing it affects the labels on
     * both ears.
     */
    protected val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorForAttribute(R.attr.mimiForegroundColorNormal)
        textSize = 14.px().toFloat()
        typeface = mediumTypeface
    }

    protected abstract val yTicks: List<Tick>
    protected abstract val xTicks: List<Tick>

    /**
     * The left and right styles differ only in line colour.
     */
    protected val leftEarStyle = EarPlotStyle(
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiEarLeftColor)
            strokeWidth = 2.px().toFloat()
        },
        labelPaint = textPaint,
        pointRadiusPx = 5.px().toFloat(),
        labelPointRadiusPx = 14.px().toFloat()
    )

    protected val rightEarStyle = EarPlotStyle(
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiEarRightColor)
            strokeWidth = 2.px().toFloat()
        },
        labelPaint = textPaint,
        pointRadiusPx = 5.px().toFloat(),
        labelPointRadiusPx = 14.px().toFloat()
    )

    protected val gridStyle = GridPlotter.Style(
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiTertiaryTintColorHighlighted)
            strokeWidth = 1.px().toFloat()
            // The alpha of 125 out of 255 makes regular grid lines semi-transparent. Highlighted
            // lines keep the colour's own alpha and use twice the stroke width.
            alpha = 125
        },
        highlightedGridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiTertiaryTintColorHighlighted)
            strokeWidth = 2.px().toFloat()
        },
        labelSpacingPx = 6.px().toFloat(),
        gridSpacingPx = 32.px().toFloat(),
        tickLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiSecondaryTextColorNormal)
            textSize = 12.px().toFloat()
            typeface = regularTypeface
        },
        highlightedTickLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiSecondaryTextColorNormal)
            textSize = 12.px().toFloat()
            typeface = mediumTypeface
        }
    )

    protected val fieldLabelStyle = FieldLabelPlotter.Style(
        fieldLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiSecondaryTextColorNormal)
            textSize = 12.px().toFloat()
            typeface = regularTypeface
        },
        labelSpacingPx = 6.px().toFloat()
    )

    protected val axisLabelStyle = AxisLabelPlotter.Style(
        axisLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorForAttribute(R.attr.mimiSecondaryTextColorNormal)
            textSize = 12.px().toFloat()
            typeface = mediumTypeface
            textAlign = Paint.Align.CENTER
        }
    )

    /**
     * The three nested rectangles are refilled in place by updateBounds rather than replaced.
     */
    protected val viewBounds = RectF()
    protected val innerBounds = RectF()
    protected val plotBounds = RectF()

    /**
     * Example, if px() leaves values unscaled: for a 400×300 area, innerBounds is (25,0,400,275)
     * and plotBounds is (71,2,380,260).
     */
    protected fun updateBounds(width: Int, height: Int) {
        viewBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        innerBounds.set(
            viewBounds.left + 25.px(),
            viewBounds.top,
            viewBounds.right,
            viewBounds.bottom - 25.px(),
        )
        plotBounds.set(
            innerBounds.left + 46.px(),
            innerBounds.top + 2.px(),
            innerBounds.right - 20.px(),
            innerBounds.bottom - 15.px(),
        )

        // The transformer must be set before the three update calls below, since all of them read
        // it.
        boundsTransformer = PlotBoundsTransformer.createTransformer(plotBounds, xTicks, yTicks)

        updateBasePlot()
        updateRightEarPlot()
        updateLeftEarPlot()
    }

    /**
     * Null until the first changed layout. Until then the ear updates give their drawables null
     * and the base plot is left unset.
     */
    protected var boundsTransformer: PlotBoundsTransformer? = null

    protected val baseDrawable = PlotDrawable()
    protected val leftEarDrawable = PlotDrawable()
    protected val rightEarDrawable = PlotDrawable()

    protected val baseView = ImageView(context).apply {
        setImageDrawable(baseDrawable)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }
    protected val leftEarView = ImageView(context).apply {
        setImageDrawable(leftEarDrawable)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }
    protected val rightEarView = ImageView(context).apply {
        setImageDrawable(rightEarDrawable)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Changing this only sets the layer alpha to 1 or 0.3; the plotted content stays the same.
     */
    internal var leftEarActive = true
        set(value) {
            field = value
            updateEarAlpha()
        }

    internal var rightEarActive = true
        set(value) {
            field = value
            updateEarAlpha()
        }

    private fun updateEarAlpha() {
        leftEarView.alpha = if (leftEarActive) 1f else 0.3f
        rightEarView.alpha = if (rightEarActive) 1f else 0.3f
    }

    /**
     * Child order sets drawing order: the base layer is drawn first, then the right ear, with the
     * left ear on top.
     */
    init {
        addView(baseView)
        addView(rightEarView)
        addView(leftEarView)
    }

    /**
     * Called with the current transformer each time the bounds change or a subclass requests an
     * ear update.
     */
    abstract fun createLeftEarPlottable(transformer: PlotBoundsTransformer): Plottable
    abstract fun createRightEarPlottable(transformer: PlotBoundsTransformer): Plottable

    private fun updateBasePlot() {
        boundsTransformer?.let { transformer ->
            val yPlotter = GridPlotter(
                transformer, innerBounds, plotBounds, xTicks, yTicks, gridStyle
            )
            val fieldLabelPlotter = FieldLabelPlotter(
                transformer, innerBounds, fieldLabels, fieldLabelStyle
            )
            val labelPlotter = AxisLabelPlotter(viewBounds, xAxisLabel, yAxisLabel, axisLabelStyle)

            // All three base plotters share one drawable, so the base layer is always rebuilt as a
            // whole.
            baseDrawable.setPlottable(CombinedPlotter(arrayOf(yPlotter, fieldLabelPlotter, labelPlotter)))
        }
    }

    protected fun updateRightEarPlot() {
        // Without a transformer, the drawable is given null, which clears any earlier plot.
        boundsTransformer?.let { rightEarDrawable.setPlottable(createRightEarPlottable(it)) }
            ?: rightEarDrawable.setPlottable(null)
    }

    protected fun updateLeftEarPlot() {
        boundsTransformer?.let { leftEarDrawable.setPlottable(createLeftEarPlottable(it)) }
            ?: leftEarDrawable.setPlottable(null)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Only a change in position or size rebuilds the plots; a same-size relayout keeps the
        // existing ones.
        if (changed) {
            val width = r - l
            // Children are laid out 8dp taller than the view; the plot bounds use that height minus 16dp
            val height = (b - t) + 8.px()

            for (view in children) {
                view.layout(0, 0, width, height)
            }

            // Example, with 8.px() equal to 8: a view 300 tall lays out its children 308 tall and
            // passes 292 to updateBounds.
            updateBounds(width, height - (2 * 8.px()))
        }
    }
}
