/*
 * Renders one ear as a toggle-like tile with an ear label, a chart label, an icon and a background
 * whose drawable and tints follow three states: checked, unchecked and disabled. Setting earType,
 * checked or enabled leads into updateView, which rewrites both labels and then picks a style.
 * applyStyle then pushes one background tint and one foreground tint to the container, both texts
 * and the icon. The ear-dependent tints are cached fields that only the earType setter refreshes,
 * while the normal and disabled tints are fixed when the view is built.
 */
package io.mimi.sdk.profile.results.ptt

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import io.mimi.sdk.core.model.tests.MimiTestResults.EarType
import io.mimi.sdk.core.model.tests.MimiTestResults.EarType.LEFT
import io.mimi.sdk.core.model.tests.MimiTestResults.EarType.RIGHT
import io.mimi.sdk.profile.databinding.MimiViewEarSwitchBinding
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute
import io.mimi.sdk.profile.R as ProfileR

internal class EarSwitchView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Inflated with attachToParent true, so the layout's views become children of this FrameLayout.
   */
  private val binding = MimiViewEarSwitchBinding.inflate(LayoutInflater.from(context), this, true)

  private val fillBackgroundRes = R.drawable.mimi_bg_btn_fill
  private val borderBackgroundRes = R.drawable.mimi_bg_btn_border
  private val defaultBackgroundRes = borderBackgroundRes

  private val normalForegroundTint = attrColorStateList(R.attr.mimiForegroundColorNormal)

  /**
   * These three ear tints always hold the same colour; they start as the left-ear colour and are
   * recomputed together whenever earType is set.
   */
  private var checkedLeftTint = earColorStateList(LEFT)
  private var uncheckedLeftTint = earColorStateList(LEFT)

  private val disabledForegroundTint = attrColorStateList(R.attr.mimiTertiaryTintColorNormal)

  private var uncheckedBackgroundTint = earColorStateList(LEFT)

  private val disabledBackgroundTint = attrColorStateList(R.attr.mimiTertiaryTintColorNormal)

  internal var earType: EarType = LEFT
    set(value) {
      // The tints are refreshed before updateView runs, so the redraw already uses the new ear's
      // colour.
      checkedLeftTint = earColorStateList(value)
      uncheckedBackgroundTint = earColorStateList(value)
      uncheckedLeftTint = earColorStateList(value)
      field = value

      updateView()
    }

  internal var checked = true
    set(value) {
      field = value
      updateView()
    }

  private fun attrColorStateList(res: Int) = ColorStateList.valueOf(context.colorForAttribute(res))

  private fun earColorStateList(earType: EarType) = when (earType) {
    LEFT -> ColorStateList.valueOf(context.colorForAttribute(R.attr.mimiEarLeftColor))
    RIGHT -> ColorStateList.valueOf(context.colorForAttribute(R.attr.mimiEarRightColor))
  }

  private fun earLabel(earType: EarType) = when (earType) {
    LEFT -> context.getString(io.mimi.sdk.profile.R.string.mimi_ear_label_left)
    RIGHT -> context.getString(io.mimi.sdk.profile.R.string.mimi_ear_label_right)
  }

  /**
   * Runs after the property initializers declared above it, so binding and all tints exist when
   * the first draw happens.
   */
  init {
    updateView()
  }

  private fun applyStyle(
    @DrawableRes backgroundDrawable: Int,
    backgroundTintList: ColorStateList,
    foregroundTintList: ColorStateList,
  ) {
    binding.container.setBackgroundResource(backgroundDrawable)
    binding.container.backgroundTintList = backgroundTintList
    binding.earLabelText.setTextColor(foregroundTintList)
    binding.chartLabelText.setTextColor(foregroundTintList)
    binding.earIcon.imageTintList = foregroundTintList
  }

  private fun updateView() {

    // label
    binding.earLabelText.text = earLabel(earType)

    // chart label
    val chartLabel = when (earType) {
      LEFT -> context.getString(io.mimi.sdk.profile.R.string.mimi_flow_results_ptt_chart_left_ear_label)
      RIGHT -> context.getString(io.mimi.sdk.profile.R.string.mimi_flow_results_ptt_chart_right_ear_label)
    }
    binding.chartLabelText.text = chartLabel

    // background and colors
    when {
      // Example: RIGHT, unchecked and enabled gives the border drawable with the right-ear colour
      // as both background tint and text/icon colour; when disabled, checked is ignored.
      checked && isEnabled -> applyStyle(fillBackgroundRes, checkedLeftTint, normalForegroundTint)
      !checked && isEnabled -> applyStyle(borderBackgroundRes, uncheckedBackgroundTint, uncheckedLeftTint)
      else -> applyStyle(defaultBackgroundRes, disabledBackgroundTint, disabledForegroundTint)
    }
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    updateView()
  }
}
