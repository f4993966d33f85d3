/*
 * Builds ready-made GradientRoundRectDrawable instances: createHorizontal fixes the angle at 0 and
 * hands off to create, which converts the radius from dp and sets both colors and the angle.
 */
package com.galnevex.businesssdk.utils

import android.content.Context

import com.galnevex.businesssdk.view.GradientRoundRectDrawable

/**
 * 创建GradientRoundRectDrawable的工厂类
 */
class GradientDrawableFactory {
    
    /**
     * 创建水平渐变的圆角矩形Drawable
     */
    fun createHorizontal(
        context: Context,
        cornerRadiusDp: Float,
        startColor: Int,
        endColor: Int
    ): GradientRoundRectDrawable {
        // 水平渐变角度为0度
        return create(context, cornerRadiusDp, startColor, endColor, 0f)
    }
    
    /**
     * 创建GradientRoundRectDrawable
     */
    fun create(
        context: Context,
        cornerRadiusDp: Float,
        startColor: Int,
        endColor: Int,
        gradientAngle: Float
    ): GradientRoundRectDrawable {
        // A new drawable has empty bounds, so these setters only store values; its shader and path
        // are built later, when the drawable's bounds are assigned.
        return GradientRoundRectDrawable().apply {
            setCornerRadiusDp(context, cornerRadiusDp)
            setStartColor(startColor)
            setEndColor(endColor)
            setGradientAngle(gradientAngle)
        }
    }
}
