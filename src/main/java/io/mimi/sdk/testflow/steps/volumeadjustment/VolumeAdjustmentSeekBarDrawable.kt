package io.mimi.sdk.testflow.steps.volumeadjustment

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * A Drawable with a level up to 10000, which is drawn as a segmented controller.
 */
class VolumeAdjustmentSeekBarDrawable(
  @ColorInt var foregroundColor: Int,
  @ColorInt val backgroundColor: Int,
  val gapWidth: Float,
  val seekBarHeight: Float,
  val thumbHeight: Float,
  val originalCirclePosition: Float?,
  @ColorInt val originalPositionCircleColor: Int,
  val originalPositionCircleRadius: Float
) : Drawable() {
  /**
   * One Paint is shared and its colour is switched while drawing, so the order of steps in draw
   * decides which colour each segment gets.
   */
  private val paint = Paint()
  private val segmentRect = RectF()

  /**
   * Draws the specific segment if it should be drawn colored or not.
   *
   * @param segmentPosition The position of segment we draw now.
   * @param canvas The canvas on which the background will be drawn.
   * @param rightValue Value of the right coordinate of the segment.
   * @param leftValue Value of the left coordinate of the segment.
   */
  private fun drawSegment(segmentPosition: Int, canvas: Canvas, rightValue: Float, leftValue: Float) {
    // Indices 0 and 9 are the two ends of the ten-segment bar built in draw. Their outer corners
    // use a fixed radius of 8, clamped in createSegmentPath to half the segment size.
    when (segmentPosition) {
      0 -> {
        // draw the first segment with rounded corners on the left.
        val roundedSegmentPath = createSegmentPath(leftValue, segmentRect.top, rightValue, segmentRect.bottom, 8f, 8f, true, false, false, true)
        canvas.drawPath(roundedSegmentPath, paint)
      }
      9 -> {
        // draw the last segment with rounded corners on the right.
        val roundedSegmentPath = createSegmentPath(leftValue, segmentRect.top, rightValue, segmentRect.bottom, 8f, 8f, false, true, true, false)
        canvas.drawPath(roundedSegmentPath, paint)
      }
      else -> {
        canvas.drawRect(leftValue, segmentRect.top, rightValue, segmentRect.bottom, paint)
      }
    }
  }

  /**
   * Creates the shape of segment, rounded or not.
   *
   */
  private fun createSegmentPath(left: Float, top: Float, right: Float, bottom: Float, xAxisRound: Float, yAxisRound: Float, topLeft: Boolean, topRight: Boolean, bottomRight: Boolean,
    bottomLeft: Boolean): Path {

    // Clamp input values between 0..width/2 and 0..height/2.
    var xAxisRadius = xAxisRound
    var yAxisRadius = yAxisRound
    if (xAxisRadius < 0) {
      xAxisRadius = 0f
    }
    if (yAxisRadius < 0) {
      yAxisRadius = 0f
    }
    val width = right - left
    val height = bottom - top
    if (xAxisRadius > width / 2.0f) {
      xAxisRadius = width / 2.0f
    }
    if (yAxisRadius > height / 2.0f) {
      yAxisRadius = height / 2.0f
    }

    // Calculate the horizontal and vertical "line" sections between the corners.
    val hSection = width - 2 * xAxisRadius
    val vSection = height - 2 * yAxisRadius

    // Create a rounded rectangle by creating a Path starting in the top right hand corner with an arc
    // around the corner, either a ninety-degree arc or a straight line depending on the input rounded flag.
    val path = Path()

    // Start at the right side, below the top right corner.
    path.moveTo(right, top + yAxisRadius)

    // Path the top right corner.
    if (topRight) {
      // Arc around the corner.
      path.rQuadTo(0f, -yAxisRadius, -xAxisRadius, -yAxisRadius)
    } else {
      path.rLineTo(0f, -yAxisRadius)
      path.rLineTo(-xAxisRadius, 0f)
    }
    // Path the horizontal line at the top.
    path.rLineTo(-hSection, 0f)

    // Path the top left corner.
    if (topLeft) {
      // Arc around the corner.
      path.rQuadTo(-xAxisRadius, 0f, -xAxisRadius, yAxisRadius)
    } else {
      path.rLineTo(-xAxisRadius, 0f)
      path.rLineTo(0f, yAxisRadius)
    }

    // Path the vertical left line
    path.rLineTo(0f, vSection)

    // Path bottom left corner
    if (bottomLeft) {
      path.rQuadTo(0f, yAxisRadius, xAxisRadius, yAxisRadius)
    } else {
      path.rLineTo(0f, yAxisRadius)
      path.rLineTo(xAxisRadius, 0f)
    }

    // Path the bottom horizontal line
    path.rLineTo(hSection, 0f)

    // Path bottom right corner
    if (bottomRight) {
      path.rQuadTo(xAxisRadius, 0f, xAxisRadius, -yAxisRadius)
    } else {
      path.rLineTo(xAxisRadius, 0f)
      path.rLineTo(0f, -yAxisRadius)
    }

    // Path the right vertical line.
    path.rLineTo(0f, -vSection)

    // Close.
    path.close()
    return path
  }

  override fun draw(canvas: Canvas) {
    // The Drawable level runs from 0 to 10000, so 2500 becomes 0.25.
    val level = level / 10000f
    // Ten segments share the width with nine gaps. For example, a width of 1090 and a gap of 10
    // give segments 100 wide.
    val segmentWidth = (bounds.width() - gapWidth * 9) / 10
    // Sets the rect to left 0, top 0, right segmentWidth, bottom seekBarHeight. The next line
    // centres it vertically within thumbHeight.
    segmentRect[0f, 0f, segmentWidth] = seekBarHeight
    segmentRect.offset(0f, (thumbHeight - seekBarHeight) / 2f)

    // The circle is drawn first, so segments paint over it. Its x position is a fraction of the
    // bounds width.
    originalCirclePosition?.also {
      val circle = bounds.width() * it
      paint.color = originalPositionCircleColor
      canvas.drawCircle(circle, thumbHeight / 2f, originalPositionCircleRadius, paint)
      paint.color = backgroundColor
    }

    // Segments start in the foreground colour. After the segment that holds the level, paint stays
    // in the background colour for the rest.
    paint.color = foregroundColor

    for (segmentIndex in 0..9) {
      val segmentStarts = segmentIndex / 10f
      val segmentEnds = (segmentIndex + 1) / 10f
      // This segment is split at rightValue. For example, level 0.25 in segment 2 (0.2 to 0.3)
      // fills half its width. At a boundary such as 0.2, segment 1 matches first and is filled
      // fully. At level 0, segment 0 gets a zero-width fill.
      if (segmentStarts <= level && level <= segmentEnds) {
        val rightValue = segmentRect.left + 10 * segmentWidth * (level - segmentStarts)
        drawSegment(segmentIndex, canvas, rightValue, segmentRect.left)
        paint.color = backgroundColor
        drawSegment(segmentIndex, canvas, segmentRect.right, rightValue)
      } else if (paint.color == foregroundColor) {
        // Filled segments extend over the following gap so the filled part reads as one continuous
        // bar.
        drawSegment(segmentIndex, canvas, segmentRect.right + gapWidth, segmentRect.left)
      } else {
        drawSegment(segmentIndex, canvas, segmentRect.right, segmentRect.left)
      }
      segmentRect.offset(segmentRect.width() + gapWidth, 0f)
    }
  }

  /**
   * invalidateSelf schedules a redraw, and returning true reports that the change affects
   * appearance.
   */
  override fun onLevelChange(level: Int): Boolean {
    invalidateSelf()
    return true
  }

  /**
   * Alpha and colour filter have no effect; opacity is always reported as TRANSLUCENT.
   */
  override fun setAlpha(alpha: Int) {}
  override fun setColorFilter(colorFilter: ColorFilter?) {}
  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  companion object {
  }
}
