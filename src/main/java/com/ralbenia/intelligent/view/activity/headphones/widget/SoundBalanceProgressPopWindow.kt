/*
 * Shows a bottom popup with a balance seek bar whose current value is echoed in a text label. The
 * value is handed to onCallback only when the user releases the bar, not on every move. Values
 * passed to updateProgress before the view exists are kept in a field and applied once onCreate
 * has bound the layout.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowBalanceSoundChannelsBinding
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

class SoundBalanceProgressPopWindow(
    context: Context,
    var onCallback:((progress : Int)->Unit)?
) :
    ValvodexBottomPopupView(context,context.getColor(R.color.c_eff0f2)) {
    private var progress = 0
    private var binding: PopwindowBalanceSoundChannelsBinding? = null
    var isChangeEnabled =true
    /**
     * Sets up the popup with no shadow, a 300 ms animation and no dismissal on outside touches.
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_balance_sound_channels
    }

    private fun initView() {
        binding?.run {
            imgClose.setOnClickListener {
                dismiss()
            }
            // The label follows every change while dragging, but onCallback fires only in
            // onTouchReleased.
            balanceSeekbar.onProgressChangeListener = object:BalanceSeekBar.OnProgressChangeListener{
                override fun onProgressChanged(progress: Int) {
                    Logger.d("SoundBalanceProgressPopWindow progress : $progress")
                    binding?.tvProgress?.text="$progress"
                }

                override fun onTouchReleased(progress: Int) {
                    onCallback?.invoke(progress)
                }

            }

        }
    }

    /**
     * Before onCreate the binding is null, so the value is only stored here and the seek bar gets
     * it later.
     */
    fun updateProgress(progress: Int) {
        this.progress = progress
        binding?.balanceSeekbar?.progress = progress
    }

    override fun onCreate() {
        // The inflated layout is the container's first child, so binding must happen here before
        // initView and the stored progress can be applied.
        binding = PopwindowBalanceSoundChannelsBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        updateProgress(progress)
    }
}
