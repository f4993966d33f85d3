/*
 * An image view whose clip outline and border follow four corner radii that may differ. The radii
 * come from XML: riv_radius sets a default and each corner attribute overrides it. The two update
 * methods rebuild the base class's borderPath and roundPath from the view's current width and
 * height. Each radius is capped at half the shorter side.
 */
package com.base.module_common.widget

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.base.module_common.R

/**
 * <declare-styleable name="RoundImageView">
 *         <attr name="riv_leftTopRadius" format="dimension"/>
 *         <attr name="riv_rightTopRadius" format="dimension"/>
 *         <attr name="riv_leftBottomRadius" format="dimension"/>
 *         <attr name="riv_rightBottomRadius" format="dimension"/>
 *         <attr name="riv_radius" format="dimension"/>
 *     </declare-styleable>
 */
class RoundImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbsRoundImageView(context, attrs, defStyleAttr) {
    // 圆角大小
    private var radius = 0f

    /**
     * Corner radii are in pixels. Each one falls back to radius when its own attribute is missing,
     * and stays 0 when no attributes are given.
     */
    private var leftTopRadius: Float = 0f

    private var rightTopRadius: Float = 0f

    private var rightBottomRadius: Float = 0f

    private var leftBottomRadius: Float = 0f

    init {
        initAttributes(attrs)
    }

    override fun initAttributes(attrs: AttributeSet?) {
        // The base attributes are read first, then the corner radii.
        super.initAttributes(attrs)
        context?.let { ctx ->
            attrs?.let { attrsSet ->
                val typeArray = ctx.obtainStyledAttributes(
                    attrsSet,
                    R.styleable.RoundImageView
                )
                typeArray?.apply {
                    // This must be read before the corners because it is their default value.
                    radius = getDimension(R.styleable.RoundImageView_riv_radius, 0f)
                    leftTopRadius = getDimension(R.styleable.RoundImageView_riv_leftTopRadius, radius)
                    rightTopRadius = getDimension(R.styleable.RoundImageView_riv_rightTopRadius, radius)
                    rightBottomRadius = getDimension(R.styleable.RoundImageView_riv_rightBottomRadius, radius)
                    leftBottomRadius = getDimension(R.styleable.RoundImageView_riv_leftBottomRadius, radius)
                    recycle()
                }
            }
        }
    }

    override fun updateBorderPath() {
        // The path is reset so that rebuilding after a size change does not add a second rectangle
        // to it.
        borderPath?.reset()

        // 这里设置一个系数，然后乘以边框的宽度来做偏移
        val margin = borderWidth * 0.35f
        val w = width
        val h = height
        // Each radius is capped at half the shorter side so that opposite corners cannot overlap.
        // For example, 40 px on a 100 by 60 view becomes 30, and an unmeasured view of size 0
        // gives all zeros.
        val leftTopRadius = this.leftTopRadius.coerceAtMost(w.coerceAtMost(h).times(0.5f))
        val rightTopRadius = this.rightTopRadius.coerceAtMost(w.coerceAtMost(h).times(0.5f))
        val rightBottomRadius = this.rightBottomRadius.coerceAtMost(
            w.coerceAtMost(h).times(0.5f)
        )
        val leftBottomRadius = this.leftBottomRadius.coerceAtMost(
            w.coerceAtMost(h).times(0.5f)
        )
        // The rectangle is inset by 0.35 of borderWidth on every side. For example, borderWidth 4
        // on a 100 by 60 view gives (1.4, 1.4, 98.6, 58.6). The corner radii are not reduced by
        // this inset.
        val rectF = RectF(
            margin, margin, w - margin,
            h - margin
        )
        // The array holds x and y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner is circular.
        borderPath?.addRoundRect(
            rectF, floatArrayOf(
            leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius),
            Path.Direction.CW)
    }

    override fun updateRoundPath() {
        roundPath?.reset()
        val w = width
        val h = height
        // The radii are capped as for the border path, but the clip rectangle covers the full view
        // with no inset.
        val leftTopRadius = this.leftTopRadius.coerceAtMost(w.coerceAtMost(h).times(0.5f))
        val rightTopRadius = this.rightTopRadius.coerceAtMost(w.coerceAtMost(h).times(0.5f))
        val rightBottomRadius = this.rightBottomRadius.coerceAtMost(
            w.coerceAtMost(h).times(0.5f)
        )
        val leftBottomRadius = this.leftBottomRadius.coerceAtMost(
            w.coerceAtMost(h).times(0.5f)
        )
        val rectF = RectF(
            0f, 0f, w.toFloat(),
            h.toFloat()
        )
        roundPath?.addRoundRect(
            rectF, floatArrayOf(
            leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius),
            Path.Direction.CW)
    }
}
