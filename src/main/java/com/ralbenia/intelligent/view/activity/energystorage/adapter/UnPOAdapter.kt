/*
 * Shows a list of POWrap devices, each row with the device name, a battery percentage and a
 * battery icon, plus an icon for whether the row is chosen. A row's choice lives in the item's own
 * isChoice flag, which convert reads when it draws the row. choiceCount is a separate running
 * counter: toggleChoice moves it up or down, setList puts it back to zero, and selectedCount
 * reports it. selectedItems reads the flags themselves instead of the counter, and refreshItem
 * redraws only the row whose device sn matches.
 */
package com.ralbenia.intelligent.view.activity.energystorage.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.safeCall
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UnPOAdapter(data: MutableList<POWrap>) :
    BaseQuickAdapter<POWrap, BaseViewHolder>(R.layout.item_po_device_choice, data) {

    /**
     * The counter is reset before the list is replaced and is not rebuilt from the new items'
     * isChoice flags.
     */
    override fun setList(list: Collection<POWrap>?) {
        choiceCount = 0
        super.setList(list)
    }

    @JvmField
    var choiceCount = 0
    fun selectedCount() = choiceCount

    /**
     * Builds a new list in adapter order from the items whose flag is set, so an empty adapter
     * gives an empty list.
     */
    fun selectedItems(): List<POWrap> {
        val result = mutableListOf<POWrap>()
        data.forEach { if (it.isChoice) result.add(it) }
        return result
    }

    // Finds the item's position off the main thread, then refreshes that row.
    suspend fun refreshItem(sn: String?) {
        // -1 means no match. The scan always runs to the end, so if two items share an sn the
        // later index wins, and a null sn matches only an item whose sn is null.
        var pos = -1
        withContext(Dispatchers.Default) {
            data.forEachIndexed { index, poWrap ->
                if (poWrap.dto.sn == sn) pos = index
            }
        }
        // A position outside 0 until itemCount, including the -1 left when nothing matched, skips
        // the redraw.
        this@UnPOAdapter.safeCall { if (pos in 0..<itemCount) notifyItemChanged(pos) }
    }

    /**
     * 设置选中的
     */
    fun toggleChoice(position: Int): Boolean{
        val item = getItem(position)
        item.isChoice =  !item.isChoice
        Log.e("setChoice",item.isChoice.toString())
        // The counter moves by one per call: toggling a row on gives 1 and toggling it again gives
        // 0.
        if (item.isChoice) choiceCount++ else choiceCount--
        notifyItemChanged(position)
        // Returns the new state, so the caller learns whether the row is now chosen.
        return item.isChoice
    }

    override fun convert(holder: BaseViewHolder, item: POWrap) {
        val storageTitleView = holder.getView<TextView>(R.id.tv_storage_title)

        // Row 0's title gets its own color. Both branches set a color, because a recycled holder
        // would otherwise keep the previous row's color.
        if (holder.layoutPosition == 0) {
            storageTitleView.setTextColor(ContextCompatUtils.getColor(R.color.c_FD6906))
        } else {
            storageTitleView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))

        }
        storageTitleView.text = item.dto.name
        val powerIconView = holder.getView<ImageView>(R.id.iv_power_value)
        val powerPercentView = holder.getView<TextView>(R.id.tv_power_percent)
        val percent = item.dto.nrgBattery
        // A negative percent shows placeholder text instead of a number, and a value such as 57
        // shows as 57%.
        if (percent < 0) {
            powerPercentView.text = "---"
        } else {
            powerPercentView.text = "${percent}%"
        }
        when {
            // Branches are tried from the top down, so each one takes only the values above the
            // previous bound. For example, 35 fails <=10 and <=20 and matches <=40, giving
            // ic_bv_4, and anything above 80 gets ic_bv_10. Negative values also match this first
            // branch.
            item.dto.nrgBattery <= 10 -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_1)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_fe000a))
            }

            item.dto.nrgBattery <= 20 -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_2)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            }

            item.dto.nrgBattery <= 40 -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_4)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            }

            item.dto.nrgBattery <= 60 -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_6)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            }

            item.dto.nrgBattery <= 80 -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_8)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            }

            else -> {
                powerIconView.setBackgroundResource(R.mipmap.ic_bv_10)
                powerPercentView.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
            }
        }

        // The icon is set in both branches for the same recycling reason as the title color.
        val choiceView = holder.getView<ImageView>(R.id.iv_device_choice)
        if (item.isChoice) {
            choiceView.setBackgroundResource(R.mipmap.ic_po_select)

        } else {
            choiceView.setBackgroundResource(R.mipmap.ic_po_unselect)

        }


    }
}
