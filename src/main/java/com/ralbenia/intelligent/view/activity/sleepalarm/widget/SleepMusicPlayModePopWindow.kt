/*
 * Bottom sheet that lets the user pick a sleep music play mode from a list, and reports the choice
 * only when confirm is tapped. The init block registers the popup with XPopup. onCreate then binds
 * the inflated layout and wires the list adapter, whose row taps update selectedOption through
 * onOptionSelected. Confirm passes the last selected option to onConfirm and dismisses; the close
 * icon dismisses without calling it.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.valvodex.model.control.SleepMusicPlayMode
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowSleepMusicPlayModeBinding
import com.lxj.xpopup.XPopup

class SleepMusicPlayModePopWindow(
    context: Context,
    private val options: List<SleepMusicPopupOption<SleepMusicPlayMode>>,
    selectedValue: SleepMusicPlayMode,
    private val onConfirm: (SleepMusicPopupOption<SleepMusicPlayMode>) -> Unit
) : ValvodexBottomPopupView(context, context.getColor(R.color.c_eff0f2)) {

    private var binding: PopwindowSleepMusicPlayModeBinding? = null
    private lateinit var adapter: SleepMusicPopupOptionAdapter<SleepMusicPlayMode>
    /**
     * Falls back to the first option when selectedValue matches no option. It is null when options
     * is empty, and then confirm only dismisses.
     */
    private var selectedOption: SleepMusicPopupOption<SleepMusicPlayMode>? =
        options.firstOrNull { it.value == selectedValue } ?: options.firstOrNull()

    init {
        XPopup.Builder(context).hasShadowBg(false).animationDuration(300).dismissOnTouchOutside(true).asCustom(this)
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_sleep_music_play_mode

    override fun onCreate() {
        // The layout is the first child of bottomPopupContainer. binding stays null until this
        // runs, so initView must come after it.
        binding = PopwindowSleepMusicPlayModeBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
    }

    fun showPopup() {
        show()
    }

    private fun initView() {
        binding?.imgClose?.setOnClickListener { dismiss() }
        adapter = SleepMusicPopupOptionAdapter(
            options = options,
            selectedValue = selectedOption?.value ?: SleepMusicPlayMode.RANDOM,
            onSelected = { option -> onOptionSelected(option) }
        )
        binding?.rvOptions?.layoutManager = LinearLayoutManager(context)
        binding?.rvOptions?.adapter = adapter
        binding?.tvConfirm?.setOnClickListener {
            selectedOption?.let(onConfirm)
            dismiss()
        }
    }

    private fun onOptionSelected(option: SleepMusicPopupOption<SleepMusicPlayMode>) {
        selectedOption = option
    }
}
