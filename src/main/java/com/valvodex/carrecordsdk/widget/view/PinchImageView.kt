/*
 * Pinch zoom: each touch event feeds a ScaleGestureDetector, whose onScale keeps a running scale
 * clamped to 1..5 and applies only the step between the old and new scale to a shared matrix,
 * going back to fit-centre drawing at scale 1.
 */
package com.valvodex.carrecordsdk.widget.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for the full-screen photo preview: two fingers zoom the picture between its fitted
 * size and five times that, around the point between the fingers.
 */
class PinchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var currentScale = 1f
    private val zoomMatrix = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (currentScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            // Ratio of the clamped scale to the old one, so the clamp also limits the step: at 2
            // with a gesture factor of 3, the target 6 clamps to 5 and the matrix grows by 2.5.
            val factor = target / currentScale
            currentScale = target
            if (currentScale == MIN_SCALE) {
                scaleType = ScaleType.FIT_CENTER
                zoomMatrix.reset()
                return true
            }
            if (scaleType != ScaleType.MATRIX) {
                // Starts from the fitted matrix, so the first step scales the picture as it is
                // shown.
                zoomMatrix.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoomMatrix
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return true
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 5f
    }
}
