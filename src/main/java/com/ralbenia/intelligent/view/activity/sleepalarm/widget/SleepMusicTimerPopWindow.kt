/*
 * A bottom sheet for picking a sleep music timer: a three-column grid of preset minutes plus a
 * custom entry, with a seek bar section shown only for the custom case. Every choice goes through
 * selectTime, whether it comes from the constructor's initial pair, a grid click or a seek bar
 * drag. selectTime clamps the value, stores it in selectItem, moves the grid highlight and shows
 * or hides the custom section. Confirm passes the stored pair to onConfirm and dismisses. Views
 * are bound only in onCreate, so a selectTime call made before that updates selectItem and the
 * adapter but no views.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ItemSleepMusicTimerBinding
import com.ralbenia.intelligent.databinding.PopwindowSleepMusicTimerBinding
import com.lxj.xpopup.XPopup

class SleepMusicTimerPopWindow(
    context: Context,
    selectItem: Pair<Int, Int>,
    private val onConfirm: (type: Int, value: Int) -> Unit
) : ValvodexBottomPopupView(context, context.getColor(R.color.c_eff0f2)) {
    private var binding: PopwindowSleepMusicTimerBinding? = null
    /**
     * The first value is the type, where 1 means custom and anything else means preset. The second
     * value is minutes. The confirm button reads this pair.
     */
    var selectItem: Pair<Int, Int> = selectItem
    // null stands for the custom duration option
    private val timerOptions = listOf(15, 30, 60, 90, 120, null)
    private val adapter = TimerAdapter()

    /**
     * Registers this view with XPopup here, with no shadow, a 300 ms animation and dismiss on
     * outside touch, so showPopup only needs to call show().
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(true)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_sleep_music_timer

    override fun onCreate() {
        // The layout from getImplLayoutId is inflated as the first child of bottomPopupContainer,
        // so the binding attaches to that child.
        binding = PopwindowSleepMusicTimerBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        bindListeners()
    }

    private fun initView() {
        // This max sets the custom range and is also the upper bound selectTime clamps to.
        binding?.layoutSleepTimerCustom?.seekTime?.max = 120
        binding?.layoutSleepTimerCustom?.tvMaxTime?.text = "120"

        binding?.layoutSleepTimer?.timerOptions?.run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@SleepMusicTimerPopWindow.adapter
            itemAnimator = null
        }
        // Applies the constructor's initial selection so the highlight and custom section are
        // correct when first shown.
        selectTime(selectItem.first, selectItem.second)
    }

    private fun bindListeners() {
        binding?.imgClose?.setOnClickListener { dismiss() }
        binding?.tvConfirm?.setOnClickListener {
            onConfirm(selectItem.first, selectItem.second)
            dismiss()
        }
        binding?.layoutSleepTimerCustom?.seekTime?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set by selectTime itself is not from the user and is ignored, which
                // avoids re-entering selectTime.
                if (fromUser) {
                    selectTime(1, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    // type 1 is a custom duration picked with the seek bar, otherwise one of the preset options
    fun selectTime(type: Int, value: Int) {
        val isCustom = type == 1
        val normalizedValue = if (isCustom) {
            // Custom values are clamped, for example 150 becomes 120 and -5 becomes 0. If views
            // are not bound yet, 120 is assumed.
            val maxTime = binding?.layoutSleepTimerCustom?.seekTime?.max ?: 120
            value.coerceIn(0, maxTime)
        } else {
            value
        }
        selectItem = type to normalizedValue
        // Custom maps to the null entry at index 5. A preset value missing from the list, such as
        // 45, yields -1, so nothing is highlighted.
        adapter.setSelectedPosition(timerOptions.indexOf(if (isCustom) null else normalizedValue))

        binding?.apply {
            viewLine.isVisible = isCustom
            layoutSleepTimerCustom.root.isVisible = isCustom
            if (isCustom) {
                layoutSleepTimerCustom.seekTime.progress = normalizedValue
                layoutSleepTimerCustom.tvProgress.text =
                    context.getString(R.string.erg_save_time, normalizedValue.toString())
            }
        }
    }

    fun showPopup() {
        show()
    }

    companion object {}

    inner class TimerAdapter : RecyclerView.Adapter<TimerViewHolder>() {
        /**
         * -1 means no row is highlighted.
         */
        private var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerViewHolder {
            val itemBinding = ItemSleepMusicTimerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TimerViewHolder(itemBinding)
        }

        override fun getItemCount(): Int = timerOptions.size

        override fun onBindViewHolder(holder: TimerViewHolder, position: Int) {
            val item = timerOptions[position]
            holder.binding.time.text = item?.let {
                holder.binding.time.context.getString(R.string.erg_save_time, it.toString())
            } ?: holder.binding.time.context.getString(R.string.str_custorm)
            holder.binding.time.isSelected = position == selectedPosition
            holder.binding.time.setTimerClick {
                val type = if (item == null) 1 else 0
                // Tapping custom keeps the current minutes, so from (0, 60) it calls selectTime(1,
                // 60) and the seek bar opens at 60.
                val value = item ?: selectItem.second
                selectTime(type, value)
            }
        }

        fun setSelectedPosition(position: Int) {
            // Only the previous and new rows are rebound, and a repeated selection does nothing.
            if (selectedPosition == position) return
            val old = selectedPosition
            selectedPosition = position
            if (old != -1) {
                notifyItemChanged(old)
            }
            if (position != -1){
                notifyItemChanged(position)
            }
        }
    }

    class TimerViewHolder(val binding: ItemSleepMusicTimerBinding) : RecyclerView.ViewHolder(binding.root)
}
