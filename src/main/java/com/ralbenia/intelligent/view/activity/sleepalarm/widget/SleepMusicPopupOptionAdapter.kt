/*
 * RecyclerView adapter that shows each option as a row with a checked or unchecked mark and keeps
 * a single selected value. Selection is tracked by value, not position. Each bind compares
 * item.value with selectedValue. A row tap moves selectedValue, rebinds the old and new rows, and
 * then reports the tapped option through onSelected.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ItemSleepMusicPopupOptionBinding

class SleepMusicPopupOptionAdapter<T>(
    private val options: List<SleepMusicPopupOption<T>>,
    private var selectedValue: T,
    private val onSelected: (SleepMusicPopupOption<T>) -> Unit
) : RecyclerView.Adapter<SleepMusicPopupOptionAdapter<T>.OptionViewHolder>() {

    inner class OptionViewHolder(private val binding: ItemSleepMusicPopupOptionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SleepMusicPopupOption<T>) {
            binding.title.text = item.title
            binding.description.text = item.description.orEmpty()
            binding.description.isVisible = !item.description.isNullOrBlank()
            // An iconRes of 0 means no icon: the view is hidden and setImageResource is skipped.
            binding.icon.isVisible = item.iconRes != 0
            if (item.iconRes != 0) {
                binding.icon.setImageResource(item.iconRes)
            }

            binding.checkedIcon.setImageResource(
                if (item.value == selectedValue) {
                    R.mipmap.ic_ambient_selected
                } else {
                    R.mipmap.ic_ambient_unselect
                }
            )

            binding.root.setOnClickListener {
                val adapterPosition = bindingAdapterPosition
                // Ignores taps while the holder has no adapter position, so no row is notified
                // with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // This must be found before selectedValue changes. For example, with index 0
                // selected, tapping index 2 rebinds rows 0 and 2, unchecking 0 and checking 2. It
                // is -1 when the old value matches no row, and then only the tapped row is
                // refreshed.
                val oldPosition = options.indexOfFirst { it.value == selectedValue }
                selectedValue = item.value
                if (oldPosition >= 0) notifyItemChanged(oldPosition)
                notifyItemChanged(adapterPosition)
                onSelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding = ItemSleepMusicPopupOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options[position])
    }

    override fun getItemCount(): Int = options.size
}
