/*
 * Lets the user pick a stylus sensitivity mode, fine-tune its value with a slider or step buttons,
 * and try the pen on a canvas; when the pen is disconnected, a connect panel replaces these
 * controls. The view model's LiveData drives the screen: the mode list fills the grid, and the
 * pair of selected mode id and value sets both the grid highlight and the slider. Every user
 * change goes through setSensitivity, which rolls the slider back if the write fails. One shared
 * ConstraintSet rearranges the mode list and panel for landscape or portrait, both at start-up and
 * on rotation. The connect button starts a countdown job that onConnected cancels.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setSafeClick
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusSensitivitySettingBinding
import com.ralbenia.intelligent.databinding.ItemStylusModeBinding
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(
    path = "/control_center/activities/StylusSensitivitySettingActivity",
    name = "电容笔主页面"
)
class StylusSensitivitySettingActivity : BaseStylusActivity<ActivityStylusSensitivitySettingBinding>() {

    /**
     * Reused by both layout methods. Each call clones the live layout first, so constraints
     * applied for the previous orientation are still present unless explicitly cleared or
     * overwritten.
     */
    private val constraintSet = ConstraintSet()

    /**
     * Holds the connect countdown. A new click or onConnected cancels it, so at most one countdown
     * updates the button at a time.
     */
    private var connectJob: Job? = null

    /**
     * Runs the write in lifecycleScope. On success nothing is done here, because the observer
     * repaints once the LiveData changes. On failure the slider returns to the last known value
     * (the pair's second, or 0 if there is none), undoing a drag that was not applied.
     */
    private fun setSensitivity(id: Int, sensitivity: Int) {
        lifecycleScope.launch {
            val result = viewModel.setSensitivity(id, sensitivity)
            if (!result) {
                val value = viewModel.sensitivityValueLiveData.value?.second ?: 0
                binding?.sbSensitivity?.setProgress(value.toFloat())
            }
        }
    }

    /**
     * Reads a flag on BaseActivity itself, not state held by this instance.
     */
    private fun isActivityActive() = BaseActivity.isActive

    /**
     * Puts the mode list on the left and the panel to its right, with both anchored to the parent
     * bottom.
     */
    private fun applyLandscapeLayout() {
        constraintSet.clone(binding.root)
        constraintSet.connect(
            binding.layoutPanel.id, ConstraintSet.START,
            binding.layoutMode.id, ConstraintSet.END
        )
        constraintSet.connect(
            binding.layoutPanel.id, ConstraintSet.TOP,
            binding.toolbar.id, ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            binding.layoutPanel.id, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )

        constraintSet.connect(
            binding.layoutMode.id, ConstraintSet.END,
            binding.layoutPanel.id, ConstraintSet.START
        )

        constraintSet.connect(
            binding.layoutMode.id, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )

        // A height of 0 means match constraints, so the mode list stretches between its top and
        // its bottom anchor, less the dp46 margin.
        constraintSet.constrainHeight(binding.layoutMode.id, 0)

        constraintSet.setMargin(
            binding.layoutMode.id,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.dp46)
        )

        constraintSet.setMargin(
            binding.layoutMode.id, ConstraintSet.END, 0
        )

        constraintSet.applyTo(binding.root)
    }

    private fun applyPortraitLayout() {
        constraintSet.clone(binding.root)

        // The clone still carries the landscape bottom anchor; without clearing it, the
        // wrap-content list would stay pinned to the parent bottom in portrait.
        constraintSet.clear(binding.layoutMode.id, ConstraintSet.BOTTOM)
        constraintSet.connect(
            binding.layoutPanel.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        // In portrait the panel stacks under the mode list instead of sitting beside it.
        constraintSet.connect(
            binding.layoutPanel.id, ConstraintSet.TOP,
            binding.layoutMode.id, ConstraintSet.BOTTOM
        )


        constraintSet.connect(
            binding.layoutMode.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END
        )


        constraintSet.constrainHeight(
            binding.layoutMode.id,
            ConstraintSet.WRAP_CONTENT
        )

        constraintSet.setMargin(
            binding.layoutMode.id,
            ConstraintSet.END,
            resources.getDimensionPixelSize(R.dimen.dp25)
        )

        constraintSet.applyTo(binding.root)
    }


    override fun getLayoutId() = R.layout.activity_stylus_sensitivity_setting

    /**
     * The highlight in onBind reads the selected id straight from the LiveData rather than from
     * the items, so every value change needs a full rebind to move it.
     */
    override fun initObserver() {
        viewModel.sensitivityModesLiveData.observe(this) {
            binding?.rvMode?.bindingAdapter?.models = it
        }

        viewModel.sensitivityValueLiveData.observe(this) {
            binding?.rvMode?.bindingAdapter?.notifyDataSetChanged()
            binding?.sbSensitivity?.setProgress(it.second.toFloat())
        }
    }

    /**
     * The query runs asynchronously. Cancelling the countdown ends its loop at the next delay, so
     * no timeout dialog appears, and its completion handler restores the button.
     */
    override fun onConnected() {
        lifecycleScope.launch { viewModel.querySensitivity() }
        binding.layoutMode.visibility = View.VISIBLE
        binding.layoutPanel.visibility = View.VISIBLE
        binding.layoutDisconnected.rootView.visibility = View.GONE
        connectJob?.cancel()
    }

    /**
     * Resets the connect button's state and label in case a countdown had changed them.
     */
    override fun onDisconnected() {
        binding.layoutMode.visibility = View.GONE
        binding.layoutPanel.visibility = View.GONE
        binding.layoutDisconnected.rootView.visibility = View.VISIBLE
        binding.layoutDisconnected.btnConnect.isEnabled = true
        binding.layoutDisconnected.btnConnect.setText(R.string.eq_scan_add_link_device)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mIsDispatchTouch = false
        // Binds the existing root_view rather than inflating a new one, matching createBinding.
        mBinding = ActivityStylusSensitivitySettingBinding.bind(findViewById(R.id.root_view))

        val isLandscape =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (isLandscape) {
            applyLandscapeLayout()
        } else {
            applyPortraitLayout()
        }


        // Two columns beside the panel in landscape, four above it in portrait;
        // onConfigurationChanged must use the same counts.
        val spanCount = if (isLandscape) 2 else 4

        binding?.rvMode?.grid(spanCount)?.divider {
            // Colour 0 is fully transparent, so the divider only adds dp17 of spacing between
            // cells.
            setColor(0)
            setDivider(resources.getDimensionPixelSize(R.dimen.dp17))
            orientation = DividerOrientation.GRID
        }?.setup {
            addType<SensitivityModeItem>(R.layout.item_stylus_mode)
            onBind {
                val item = getModel<SensitivityModeItem>()
                val vb = getBinding<ItemStylusModeBinding>()
                vb.name.text = item.name
                // With no value loaded yet, -1 is used as the selected id.
                val value = viewModel.sensitivityValueLiveData.value?.first ?: -1
                if (item.id == value) {
                    vb.layout.setBackgroundResource(R.drawable.conner_r12_181a20)
                    vb.name.setTextColor(getColor(R.color.c_fff000))
                    vb.icon.setImageResource(R.drawable.ic_rename_selected)
                } else {
                    vb.layout.setBackgroundResource(R.drawable.conner_r12_eceff6)
                    vb.name.setTextColor(getColor(R.color.c_333333))
                    vb.icon.setImageResource(R.drawable.ic_rename_def)
                }
            }

            // Opens a rename dialog only while the grid is enabled. Saving an empty name shows a
            // toast and keeps the dialog open; a non-empty name is passed to the view model, and
            // the dialog closes.
            onClick(R.id.iv_icon) {
                if (this@setup.rv?.isEnabled == true) {
                    val item = getModel<SensitivityModeItem>()
                    val basePopupWindow = ValvoDexNewUIPopWindow(
                        this@StylusSensitivitySettingActivity,
                        PopWindowType.FullContentBtnWithEditPopWindow(
                            getString(R.string.str_edit_mode_name),
                            item.name,
                            getString(R.string.str_cancel),
                            getString(R.string.str_save),
                            {
                                it.dismiss()
                            },
                            { popWindow, content ->
                                if (content.isNotEmpty()) {
                                    viewModel.renameSensitivityMode(item.id, content)
                                    popWindow.dismiss()
                                } else {
                                    toastShow(R.string.name_is_required)
                                }
                            },
                            PopWindowPar(Gravity.CENTER, false, false)
                        )
                    )
                    basePopupWindow.show()
                }
            }

            // Selecting a mode sends its id with that mode's own sensitivity. Tapping the mode
            // already selected returns early, so no redundant write is made.
            onClick(R.id.root_view) {
                if (this@setup.rv?.isEnabled == true) {
                    val sensitivity = getModel<SensitivityModeItem>()
                    val current = viewModel.sensitivityValueLiveData.value
                    if (current != null && sensitivity.id == current.first) return@onClick
                    setSensitivity(sensitivity.id, sensitivity.sensitivity)
                }
            }

        }

        binding?.sbSensitivity?.setProgress(0f)
        binding?.sbSensitivity?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {

                // This also fires for programmatic setProgress calls, so the label follows
                // observer updates and rollbacks too.
                binding?.tvCurrentValue?.text = leftValue.toInt().toString()
                if (viewModel.isConnected()) {
                    val value = leftValue.toInt()
                    // Stops stepping past the slider ends. For example, 20 disables up, -20
                    // disables down, and 5 enables both. While disconnected, both buttons stay off
                    // whatever the value.
                    when {
                        value >= 20 -> {
                            binding?.btnUp?.isEnabled = false
                            binding?.btnDown?.isEnabled = true
                        }

                        value <= -20 -> {
                            binding?.btnUp?.isEnabled = true
                            binding?.btnDown?.isEnabled = false
                        }

                        else -> {
                            binding?.btnUp?.isEnabled = true
                            binding?.btnDown?.isEnabled = true
                        }
                    }
                } else {
                    binding?.btnUp?.isEnabled = false
                    binding?.btnDown?.isEnabled = false
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            // Writes only when the left thumb is released, not during the drag. It keeps the
            // current mode id and sends the thumb value truncated to Int, so 3.7 is sent as 3.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                if (isLeft) {
                    val sensitivity = viewModel.sensitivityValueLiveData.value
                    if (sensitivity != null) {
                        setSensitivity(
                            sensitivity.first,
                            view?.rangeSeekBarState?.get(0)?.value?.toInt() ?: 0
                        )
                    }
                }
            }
        })

        binding?.toolbar?.setTriggerClick {
            finish()
        }

        binding?.tvClear?.setTriggerClick {
            binding?.canvas?.clear()
        }

        binding?.btnUp?.setTriggerClick {
            viewModel.sensitivityValueLiveData.value?.apply {
                // From 10 the result is 11, which falls outside -10..<11, so nothing is sent. From
                // -15 the result is -14, raised to -10 and then sent, so an out-of-range value
                // snaps back into range.
                val value = (this.second + 1).coerceAtLeast(-10)
                if (value in -10..<11) {
                    setSensitivity(this.first, value)
                }
            }
        }

        binding?.btnDown?.setTriggerClick {
            viewModel.sensitivityValueLiveData.value?.apply {
                // Mirrors the up button. From -10 the result is -11, which is rejected. From 15
                // the result is 14, lowered to 10 and then sent.
                val target = (this.second - 1).coerceAtMost(10)
                if (target in -10..<11) {
                    setSensitivity(this.first, target)
                }
            }
        }

        binding.layoutDisconnected.btnConnect.setSafeClick {
            // Disabled during the countdown; invokeOnCompletion re-enables it however the job
            // ends.
            binding.layoutDisconnected.btnConnect.isEnabled = false
            connectJob?.cancel()
            connectJob = lifecycleScope.launch {
                viewModel.connectBleDevice()
                // The counter shows 30s down to 0s, giving 31 one-second steps. The loop ends
                // early if the activity's active flag turns false, or if the job is cancelled
                // during a delay.
                var delay = 30
                // Count down once per second while waiting for the pen to connect
                while (isActivityActive() && delay >= 0) {
                    val connectingString =
                        "${getString(R.string.str_device_connecting)}(${delay}s)"
                    binding.layoutDisconnected.btnConnect.text = connectingString
                    delay(1000)
                    delay--
                }
                // Cancelling here only marks the job cancelled. The code below has no suspension
                // point, so it still runs to the end before completion handlers fire.
                cancel()
                // The timeout dialog appears only if the pen is still not connected once the
                // countdown ends.
                if (!viewModel.isConnected()) {
                    val title = getString(R.string.str_timeout_reconnect)
                    val currentText = "1." + getString(R.string.ipadpen_connecttips1) + "\n" +
                            "2." + getString(R.string.ipadpen_connecttips2) + "\n" +
                            "3." + getString(R.string.ipadpen_connecttips3)

                    val hintText = resources.getString(R.string.str_I_got)
                    val basePopupWindow = ValvoDexNewUIPopWindow(
                        this@StylusSensitivitySettingActivity,
                        PopWindowType.ContentBtnPopWindow(
                            title,
                            currentText,
                            hintText,
                            { it.dismiss() },
                            PopWindowPar(Gravity.CENTER, false, true),
                            null,
                            {
                                // The tips are numbered lines, so the content is left-aligned
                                // rather than using the popup's default gravity.
                                it.findViewById<TextView>(com.base.baseus.R.id.tv_content)?.gravity =
                                    Gravity.START
                            })
                    )
                    basePopupWindow.show()
                }
            }.apply {
                // Runs on normal end, on the self-cancel above, and when onConnected or a new
                // click cancels the job, restoring the button's enabled state and label.
                invokeOnCompletion {
                    binding.layoutDisconnected.btnConnect.isEnabled = true
                    binding.layoutDisconnected.btnConnect.setText(R.string.eq_scan_add_link_device)
                }
            }
        }
    }

    /**
     * Rotation is handled in place: the grid column count is reset first, then the constraints are
     * rearranged for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        binding?.rvMode?.grid(if (isLandscape) 2 else 4)

        if (isLandscape) {
            applyLandscapeLayout()
        } else {
            applyPortraitLayout()
        }

    }

    /**
     * Loads the mode list, which reaches the grid through the sensitivityModesLiveData observer.
     */
    override fun onEvent() {
        viewModel.initSensitivityModes()
    }

    /**
     * Binds the same root_view as initView rather than inflating a separate layout.
     */
    override fun createBinding(): ActivityStylusSensitivitySettingBinding {
        return ActivityStylusSensitivitySettingBinding.bind(findViewById(R.id.root_view))
    }
}
