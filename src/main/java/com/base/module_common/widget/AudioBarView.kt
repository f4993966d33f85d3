/*
 * Draws a row of rounded vertical bars centred on the view's vertical midline, all painted with
 * one top-to-bottom three-colour gradient. Bar heights live in the bars list: initBars fills it at
 * 40% of maxHeight, setLevel rescales each entry from a clamped level with random jitter, and
 * RandomAnimationRunnable can overwrite entries directly. onSizeChanged builds the gradient from
 * the colours current at that moment, so later colour changes show only after the next size
 * change. onDraw reads one entry per index below barCount, so the list must stay at least barCount
 * long.
 */
package com.base.module_common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.base.module_common.R
import java.util.Random

class AudioBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    // 柱数量
    var barCount = 20
        set(value) {
            // Rebuilding keeps the list length equal to the new count; heights reset to the
            // resting 40%.
            field = value
            initBars()
        }

    // 每一根柱的宽度
    var barWidth = dpToPx(8f)

    // 柱之间的间隔
    var barSpacing = dpToPx(6f)

    // 最大柱高
    var maxHeight = dpToPx(120f)

    // 渐变颜色（顶部 → 中部 → 底部）
    var startColor = Color.RED
    var centerColor = Color.GREEN
    var endColor = Color.BLUE

    /**
     * Internal so RandomAnimationRunnable can write heights and read maxHeight and random.
     */
    internal val bars = mutableListOf<Float>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gradient: LinearGradient? = null
    internal val random = Random()

    /**
     * Holds the last clamped value; nothing but setLevel reads it.
     */
    private var level = 0f

    init {
        context.obtainStyledAttributes(attrs,
            R.styleable.AudioBarView, 0, 0).apply {

            barCount = getInt(R.styleable.AudioBarView_abv_barCount, 20)
            barWidth = getDimension(R.styleable.AudioBarView_abv_barWidth, dpToPx(8f))
            barSpacing = getDimension(R.styleable.AudioBarView_abv_barSpacing, dpToPx(6f))
            maxHeight = getDimension(R.styleable.AudioBarView_abv_maxHeight, dpToPx(120f))

            startColor = getColor(R.styleable.AudioBarView_abv_startColor, Color.GREEN)
            centerColor = getColor(R.styleable.AudioBarView_abv_centerColor, Color.YELLOW)
            endColor = getColor(R.styleable.AudioBarView_abv_endColor, Color.BLUE)

            recycle()
        }

        // onDraw indexes bars up to barCount, so setting barCount rebuilds the list; this call
        // sizes it again at the maxHeight read above.
        initBars()
    }

    private fun dpToPx(dp: Float): Float {
        // For example, 8 dp at density 2.0 gives 16 px.
        return dp * resources.displayMetrics.density
    }

    private fun initBars() {
        bars.clear()
        for (i in 0 until barCount) {
            // With maxHeight 240 px, every bar rests at 96 px.
            bars.add(maxHeight * 0.4f)
        }
    }

    /**
     * 设置声音强度 level = 0f ~ 1f
     */
    fun setLevel(value: Float) {
        level = value.coerceIn(0f, 1f)

        for (i in bars.indices) {
            val rand = random.nextFloat()
            // The factor 0.3 + rand spans 0.3 to just under 1.3, so bars can exceed maxHeight;
            // with maxHeight 240, level 0.5 and rand 0.7, the height is 240 × 0.5 × 1.0 = 120.
            bars[i] = maxHeight * level * (0.3f + rand)
        }
        invalidate()
    }

    /**
     * 绑定渐变
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The gradient spans the full view height and is shared by every bar, so each bar shows
        // the colour band at its own vertical position.
        gradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(), // 从上到下渐变
            intArrayOf(startColor, centerColor, endColor),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.shader = gradient
        val centerY = height / 2f

        for (i in 0 until barCount) {

            // Bars start at the left edge with no padding; with width 16 and spacing 12, bar 2
            // starts at x = 56.
            val x = i * (barWidth + barSpacing)
            // Half the height goes above centerY and half below, so bars grow symmetrically; a
            // radius of barWidth / 2 rounds both ends fully.
            val h = bars[i] / 2f

            canvas.drawRoundRect(
                x,
                centerY - h,
                x + barWidth,
                centerY + h,
                barWidth / 2,
                barWidth / 2,
                paint
            )
        }
    }

}
