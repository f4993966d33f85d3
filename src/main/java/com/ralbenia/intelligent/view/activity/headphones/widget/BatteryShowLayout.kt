/*
 * A row view that shows a battery icon and a percentage text, inflating its own layout into itself
 * on construction and guarding every update against a missing binding.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutShowBatteryBinding

class BatteryShowLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val logTag = "BatteryShowLayout"
    private var binding: LayoutShowBatteryBinding? = null

    init {
        initBinding(context, attrs, defStyleAttr)
    }


    fun initBinding(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflating with this as the root attaches the layout and returns this view, which is then
        // bound.
        binding = LayoutShowBatteryBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_show_battery, this)
        )
    }

    fun setBatteryIconRecourse(rid: Int) {
        binding?.icBattery?.setImageResource(rid)
    }

    /**
     * 为0的时候也显示0%
     */
    fun setBatteryShowZero(content: Int?) {
        // Null and negative values both show "--", 0 shows "0%" and 57 shows "57%".
        if (content == null) {
            binding?.tvBattery?.text = "--"
            return
        }
        if (content < 0) {
            binding?.tvBattery?.text = "--"
            return
        }
        if (content == 0) {
            binding?.tvBattery?.text = "0%"
            return
        }
        binding?.tvBattery?.text = "$content%"
    }

    fun setBatteryTextColor(colorRid: Int) {
        binding?.tvBattery?.setTextColor(context.getColor(colorRid))
    }

    fun setBatteryTextValue(content: Int?) {
        // Unlike setBatteryShowZero, this treats 0 as unknown: 0 shows "--" while 40 shows "40%".
        if (content == null || content <= 0) {
            binding?.tvBattery?.text = "--"
        } else {
            binding?.tvBattery?.text = "$content%"
        }
    }
}
