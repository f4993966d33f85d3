/*
 * A centered dialog for choosing volume mode 1 (normal) or 2 (enhanced). Option clicks go through
 * setMode, which stores the mode and refreshes each option's selected state and check icon.
 * Confirm hands the mode to onConfirm and dismisses. onShown and onClosed fire from the popup's
 * show and dismiss callbacks. The binding is cleared on dismiss, so later refreshes touch no
 * views.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

import android.content.Context
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowSleepVolumeModeBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class SleepVolumeModePopWindow(
    context: Context,
    selectedMode: Int,
    private val onConfirm: (mode: Int) -> Unit,
    private val onShown: () -> Unit,
    private val onClosed: () -> Unit
) : CenterPopupView(context) {
    private var binding: PopwindowSleepVolumeModeBinding? = null
    /**
     * Any incoming mode other than 2, such as 0 or 3, starts as 1.
     */
    private var selectedMode = if (selectedMode == 2) 2 else 1

    override fun getImplLayoutId(): Int = R.layout.popwindow_sleep_volume_mode

    init {
        // Touching outside does not dismiss, so the close and confirm buttons are the dismissal
        // paths shown here.
        XPopup.Builder(context)
            .popupWidth(resources.getDimensionPixelSize(R.dimen.dp315))
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopwindowSleepVolumeModeBinding.bind(contentView)
        binding?.imgClose?.setOnClickListener { dismiss() }
        binding?.optionNormal?.setOnClickListener { setMode(1) }
        binding?.optionEnhanced?.setOnClickListener { setMode(2) }
        binding?.tvConfirm?.setOnClickListener {
            onConfirm(selectedMode)
            dismiss()
        }
        refreshModeViews()
    }

    override fun onDismiss() {
        super.onDismiss()
        // After this, setMode still stores the mode, but refreshModeViews updates nothing.
        binding = null
        onClosed()
    }

    override fun onShow() {
        super.onShow()
        onShown()
    }

    /**
     * No range check is done. A mode other than 1 or 2 leaves both options unselected with
     * unselected icons.
     */
    fun setMode(mode: Int) {
        selectedMode = mode
        refreshModeViews()
    }

    fun refreshModeViews() {
        binding?.apply {
            optionNormal.isSelected = selectedMode == 1
            optionEnhanced.isSelected = selectedMode == 2
            ivNormalChecked.setImageResource(
                if (selectedMode == 1) R.mipmap.ic_ambient_selected
                else R.mipmap.ic_ambient_unselect
            )
            ivEnhancedChecked.setImageResource(
                if (selectedMode == 2) R.mipmap.ic_ambient_selected
                else R.mipmap.ic_ambient_unselect
            )
        }
    }
}
