package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowScreenBrightnessBinding
import com.lxj.xpopup.XPopup

/**
 * Bottom popup with a 0–100 % slider for the screen brightness. Dragging shows the value; letting
 * go hands it to onBrightnessChanged. The brightness may be applied before the layout exists; it
 * is stored and shown in onCreate.
 */
class ScreenBrightnessPopWindow(
    context: Context,
    var onBrightnessChanged: ((Int) -> Unit)?
) : ValvodexBottomPopupView(
    context,
    context.getColor(R.color.c_eff0f2)
) {

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_screen_brightness
    }

    private var binding: PopwindowScreenBrightnessBinding? = null
    private var brightness = 0

    init {
        // Configure the XPopup host for this popup
        val builder = XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
        builder.asCustom(this)
    }

    override fun onCreate() {
        binding = PopwindowScreenBrightnessBinding.bind(bottomPopupContainer.getChildAt(0))
        binding?.imgClose?.setOnClickListener { dismiss() }
        binding?.layoutSeekbar?.setProgressNum(0, 100)
        binding?.layoutSeekbar?.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
            override fun onProgressChanged(progress: Int) {
                binding?.tvProgress?.text = "$progress%"
            }

            override fun onProgressCommitted(progress: Int) {
                brightness = progress
                onBrightnessChanged?.invoke(progress)
            }
        })
        applyBrightness(brightness)
    }

    fun applyBrightness(progress: Int) {
        brightness = progress
        binding?.layoutSeekbar?.setProgressValue(progress)
        binding?.tvProgress?.text = "$progress%"
    }

    fun showPopup() {
        show()
    }
}
