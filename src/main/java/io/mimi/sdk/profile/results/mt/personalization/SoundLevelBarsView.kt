/*
 * Draws two bars for each personalization item. A solid non-personalized bar rises from the
 * bottom, and a patterned personalized bar is stacked above it and can grow into place during an
 * animation. Bar width and corner radius depend on both the level count and the view width, so
 * they are recomputed whenever levels change and whenever layout changes bounds. onDraw computes
 * the non-personalized heights once and passes them to both drawing passes, which draw the solid
 * bars first.
 */
package io.mimi.sdk.profile.results.mt.personalization

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

class SoundLevelBarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    @ColorInt
    private val barColor = context.colorForAttribute(R.attr.mimiTertiaryTintColorNormal)

    private val barSpace = resources.getDimension(io.mimi.sdk.profile.R.dimen.mimi_personalization_graph_personalized_bar_space)
    private val minBarHeight = resources.getDimension(io.mimi.sdk.profile.R.dimen.mimi_personalization_graph_personalized_bar_min_height)

    private val nonPersonalizedPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.FILL
    }
    private val personalizedPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.FILL
        // The wave drawable is tiled in both directions as the fill. If getDrawable returns null,
        // requireNotNull throws IllegalArgumentException.
        shader = BitmapShader(
            requireNotNull(AppCompatResources.getDrawable(context, io.mimi.sdk.testflow.R.drawable.mimi_personalized_sound_bg_wave))
                .toBitmap(),
            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
        )
    }
    private val fillDrawable = ColorDrawable(barColor)

    private var barWidth = -1f
    private var cornerRadius = -1f
    private var animating = false

    private val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

    private var animationFraction: Float = 0f

    var levels: List<PersonalizationLevelsItem> = emptyList()
        set(value) {
            field = value
            updateBarSizes()
            invalidate()
        }

    /**
     * Animates animationFraction from 0 to 100 with ease-in-out timing and redraws on every frame.
     * Before the first call, animating is false, so the personalized bars are drawn at full
     * height.
     */
    internal fun startAnimation(duration: Long) {
        animating = true
        ValueAnimator.ofFloat(0f, 100f).apply {
            this.duration = duration
            this.interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                animationFraction = animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }
            })
            start()
        }
    }

    private fun nonPersonalizedHeights() = levels.map { bounds.height() * it.nonPersonalized.toFloat() }

    private fun drawPersonalizedBars(
        canvas: Canvas,
        nonPersonalizedBarHeights: List<Float>
    ) {
        levels.forEachIndexed { index, levelsItem ->
            val barHeight = bounds.height() * levelsItem.personalized.toFloat()
            // Each bar is followed by a gap of the same width, so bar i starts at 2 * barWidth *
            // i.
            val currentBarLeft = 2 * barWidth * index
            val bottom = bounds.bottom - barHeight
            var oldBottom = bounds.bottom - nonPersonalizedBarHeights[index]
            // Keep a gap above the non-personalized bar when the personalized bar stays tall enough
            val spacedBottom = oldBottom - barSpace
            // Example: height 200, non-personalized level 0.5 and personalized level 0.8 give
            // oldBottom 100 and bottom 40. With barSpace 4 and minBarHeight 10, the spaced bottom
            // of 96 leaves 56, so the bar starts at 96.
            if (spacedBottom - bottom >= minBarHeight) {
                oldBottom = spacedBottom
            }
            // This moves the bar's top from oldBottom towards its final top. Halfway through, the
            // example above gives 68.
            var newBottom = oldBottom + (bottom - oldBottom) * (animationFraction / 100)
            if (!animating) {
                newBottom = bottom
            }

            canvas.withTranslation(y = 0f, x = bounds.left + currentBarLeft) {
                drawRoundRect(0f, newBottom, barWidth, oldBottom, cornerRadius, cornerRadius, personalizedPaint)
            }
        }
    }

    private fun drawNonPersonalizedBars(
        canvas: Canvas,
        nonPersonalizedBarHeights: List<Float>
    ) {
        nonPersonalizedBarHeights.forEachIndexed { index, barHeight ->
            val left = bounds.left + index * 2 * barWidth
            val right = left + barWidth
            val bottom = bounds.bottom
            val top = bottom - barHeight
            val height = barHeight.roundToInt()
            // Creating a bitmap needs a positive size, so bars that round to 0 px are skipped.
            if (height > 0) {
                // A bitmap of the bar colour, 1 px wide and as tall as the bar, is tiled as the
                // fill. A new one is built for every bar on every draw.
                nonPersonalizedPaint.shader = BitmapShader(
                    fillDrawable.toBitmap(1, height),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
                )
                // The rect runs from the bar's top to far below bounds.bottom and is clipped to
                // bounds. Only the top corners show as rounded, and the bottom edge stays flat.
                canvas.withClip(bounds) {
                    withTranslation(y = top) {
                        drawRoundRect(
                            left,
                            0f,
                            right,
                            bottom + height,
                            cornerRadius,
                            cornerRadius,
                            nonPersonalizedPaint
                        )
                    }
                }
            }
        }
    }

    private fun updateBarSizes() {
        if (levels.isEmpty()) {
            barWidth = -1f
            cornerRadius = -1f
        } else {
            // n bars and the n - 1 gaps between them split the width into 2n - 1 equal parts. For
            // example, 700 px and 4 levels give 100 px bars, and half that width as the radius
            // rounds the ends fully.
            barWidth = bounds.width() / (levels.size * 2f - 1)
            cornerRadius = barWidth / 2
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (levels.isNotEmpty()) {
            val nonPersonalizedBarHeights = nonPersonalizedHeights()
            drawNonPersonalizedBars(canvas, nonPersonalizedBarHeights)
            drawPersonalizedBars(canvas, nonPersonalizedBarHeights)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            bounds.right = width.toFloat()
            bounds.bottom = height.toFloat()
            updateBarSizes()
        }
    }
}
