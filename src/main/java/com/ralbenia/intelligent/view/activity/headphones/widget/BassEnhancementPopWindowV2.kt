/*
 * A second bass enhancement bottom popup that replaces the grid with a CommonLevelSeekBar and
 * reports level and switch-state pairs through onItemClick. Like the first version, it caches
 * setting data and the enabled state until onCreate binds the layout, then replays both. Because
 * enableState starts as true and is only ever set to non-null values, onCreate always ends by
 * calling applyEnabled. The seek bar is usable only when the setting data's flag is "01" and the
 * popup is enabled.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowBassEnhancementSettingV2Binding
import com.lxj.xpopup.XPopup
import unnamed.parseHexInt
import unnamed.substringSafe

class BassEnhancementPopWindowV2(
    context: Context,
    var bassLevel: Int,
    var onItemClick: ((Int, Boolean) -> Unit)?
) : ValvodexBottomPopupView(context, context.getColor(R.color.c_F9F9F9)) {
    private var binding: PopwindowBassEnhancementSettingV2Binding? = null
    private var settingData: String? = null
    /**
     * Starts as true, so the popup counts as enabled until applyEnabled(false) is called.
     */
    private var enableState: Boolean? = true

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    //初始化点击事件
    private fun initView() {
        binding?.imgClose?.setOnClickListener {
            dismiss()
        }
        binding?.sbRight?.setChecked(false)
        binding?.sbRight?.setOnCheck {
            // While disabled, switch taps send nothing; otherwise the callback gets the bar's
            // current level (or -1 without a binding) and the inverse of the current checked
            // state.
            if (enableState != true) return@setOnCheck
            val status = !(binding?.sbRight?.isChecked() ?: false)
            onItemClick?.invoke(
                binding?.levelSeekbar?.mCurrentLevel ?: -1,
                status
            )
        }
        binding?.levelSeekbar?.setLevelNum(bassLevel)
        binding?.levelSeekbar?.setOnProgressChangeListener(object : CommonLevelSeekBar.OnLevelChangeListener {
            // Moving the bar always reports the switch flag as true, whatever the switch shows.
            override fun onLevelChanged(level: Int) {
                onItemClick?.invoke(level, true)
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_bass_enhancement_setting_v2
    }

    fun applyEnabled(isEnable: Boolean) {
        enableState = isEnable
        binding?.let { viewBinding ->
            val enabled = settingData.substringSafe(4, 6) == "01"
            viewBinding.levelSeekbar.setIsEnable(enabled && isEnable)
            viewBinding.tvTitle.isEnabled = isEnable
            viewBinding.tvSwitch.setTextColor(
                context.getColor(
                    if (isEnable) R.color.c_333333 else R.color.c_a4afbe
                )
            )
            if (!isEnable) {
                viewBinding.sbRight.setChecked(false)
            } else {
                applySettingData(settingData)
            }
        }
    }

    override fun onCreate() {
        binding = PopwindowBassEnhancementSettingV2Binding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        applySettingData(settingData)
        enableState?.let { applyEnabled(it) }
    }

    fun isShowing(): Boolean {
        return isShow
    }

    fun applySettingData(data: String?) {
        val filterData = data?.takeIf { it.isNotEmpty() && it.length >= 8 } ?: return
        settingData = data
        val enabled = filterData.substringSafe(4, 6) == "01"
        val value = filterData.substringSafe(6, 8).parseHexInt()
        binding?.sbRight?.setChecked(enabled)
        binding?.levelSeekbar?.setIsEnable(enabled && enableState == true)
        binding?.levelSeekbar?.setCurrentLevel(value)
        // The level text is set first and then blanked when the flag is off or the popup is
        // disabled; for example, data with "01" at indices 4 and 5 shows the formatted level only
        // while enableState is true.
        binding?.tvNum?.setText(context.getString(R.string.noise_reduction_level_tit_two, value.toString()))
        if (!enabled || enableState != true) {
            binding?.tvNum?.setText("")
        }
    }

    fun showPopup() {
        show()
    }
}
