/*
 * Renders the volume adjustment content. Each bindStepData call re-binds the view binding from the
 * root view and reapplies the help button's visibility and the action button's state, text and
 * click handler from a SetupVolumeAdjustmentData. The step calls it on every state change and
 * swaps the action button for the progress indicator through showActionButton and showProgress.
 * binding exists only after the first bindStepData, so the other public methods, and the step's
 * seek-bar access, throw if called before it.
 */
package io.mimi.sdk.testflow.steps.volumeadjustment

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.databinding.MimiContentVolumeAdjustmentBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick

class VolumeAdjustmentContentSection(view: View) : ContentSection(view) {

  override val layoutId: Int = R.layout.mimi_content_volume_adjustment

  internal lateinit var binding: MimiContentVolumeAdjustmentBinding

  fun bindStepData(
    stepViewItemData: SetupVolumeAdjustmentData,
    showVolumeTroubleShootingDialogClicked: () -> Unit,
    volumeAdjustActionButtonClicked: () -> Unit,
    testType: TestType
  ) {
    // The binding is recreated on each call, so every view reference and click handler below
    // reflects the latest data.
    binding = MimiContentVolumeAdjustmentBinding.bind(getRootViewForViewBindings())
    setupViews(showVolumeTroubleShootingDialogClicked, volumeAdjustActionButtonClicked, stepViewItemData, testType)
  }

  private fun setupCantHearSoundButton(showTroubleShootingDialogClicked: () -> Unit, stepViewItem: SetupVolumeAdjustmentData) {
    binding.cantHearSoundButton.setDefaultThrottledClick(showTroubleShootingDialogClicked)
    // INVISIBLE keeps the button's space in the layout while it is hidden.
    binding.cantHearSoundButton.visibility = if (!stepViewItem.isHelpButtonVisible) View.INVISIBLE else View.VISIBLE
  }

  private fun setupViews(showVolumeTroubleShootingDialogClicked: () -> Unit, volumeAdjustActionButtonClicked: () -> Unit, stepViewItem: SetupVolumeAdjustmentData, testType: TestType) {
    setupCantHearSoundButton(showVolumeTroubleShootingDialogClicked, stepViewItem)
    setupVolumeAdjustActionButton(volumeAdjustActionButtonClicked, stepViewItem, testType)
  }

  private fun setupVolumeAdjustActionButton(volumeAdjustActionButtonClicked: () -> Unit, stepViewItem: SetupVolumeAdjustmentData, testType: TestType) {
    binding.volumeAdjustActionButton.apply {
      // Always made visible here, even after a PTT click has hidden it, so a rebind restores the
      // button.
      isEnabled = stepViewItem.isVolumeAdjustActionButtonEnabled
      visibility = View.VISIBLE
      text = stepViewItem.volumeAdjustButtonText
      when (testType) {
        TestType.MT -> {
          setDefaultThrottledClick(volumeAdjustActionButtonClicked)
        }
        // For PTT, the drawables are cleared, and a click sets the seek bar to the given value and
        // swaps the button for the progress indicator before calling the handler.
        TestType.PTT -> {
          binding.volumeAdjustActionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
          binding.volumeAdjustActionButton.setDefaultThrottledClick {
            // Set the progress to SeekBar when start the adjustment.
            binding.volumeAdjustmentSeekBar.setVolumeProgress(stepViewItem.volumeSeekbarValue)

            // Change the visibility of Progress and Action button.
            binding.volumeAdjustActionButton.visibility = View.INVISIBLE
            binding.volumeAdjustProgress.visibility = View.VISIBLE

            volumeAdjustActionButtonClicked()
          }
        }
      }
    }
  }

  fun showActionButton() {
    binding.run {
      this.volumeAdjustActionButton.visibility = View.VISIBLE
      this.volumeAdjustProgress.visibility = View.INVISIBLE
    }
  }

  fun showProgress() {
    binding.run {
      this.volumeAdjustActionButton.visibility = View.INVISIBLE
      this.volumeAdjustProgress.visibility = View.VISIBLE
    }
  }

  /**
   * Enables the button whatever the bound data says; the step calls this on each resume.
   */
  fun enableVolumeAdjustButton() {
    binding.volumeAdjustActionButton.isEnabled = true
  }
}
