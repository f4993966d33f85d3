/*
 * Binds charging history records, each showing its start time, an icon for its charge type, the
 * account owner, the electricity amount and the charging duration. The icon comes from the types
 * list given at construction: the first entry whose chargeType matches the record supplies its
 * selected icon. The icon is hidden when no entry matches or that entry has no selected icon. An
 * owner or duration that is missing shows as "--".
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.module_common.util.TimeUtils
import com.valvodex.model.control.ChargeTypes
import com.valvodex.model.control.ChargingStationStatictisHistoryBeanV2Item
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import java.text.SimpleDateFormat

class ChargingNebulaDataHistoryAdapterV2(
    private val types: List<ChargeTypes>,
    historyItems: MutableList<ChargingStationStatictisHistoryBeanV2Item>
) : BaseQuickAdapter<ChargingStationStatictisHistoryBeanV2Item, BaseViewHolder>(
    R.layout.item_charging_nebula_history_data, historyItems
) {
    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun convert(holder: BaseViewHolder, item: ChargingStationStatictisHistoryBeanV2Item) {
        holder.getView<TextView>(R.id.tv_time).setText(dateFormat.format(item.startTimestamp))

        val iconView = holder.getView<ImageView>(R.id.iv_icon)
        var types: ChargeTypes? = null
        for (t in this.types) {
            if (t.chargeType == item.chargeType) {
                types = t
                break
            }
        }
        iconView.setVisibility(if (types?.chargeTypeIcons?.select == null) View.GONE else View.VISIBLE)
        types?.chargeTypeIcons?.select?.let {
            Glide.with(iconView).load(it).into(iconView)
        }

        val typeOwner = holder.getView<TextView>(R.id.tv_account)
        val owner = item.accountOwner

        // An owner that is null, empty or only whitespace shows as "--"; any other owner is shown
        // untrimmed.
        typeOwner.setText(
            if (owner?.trim()?.isNotEmpty() == true) owner else "--"
        )
        holder.getView<TextView>(R.id.tv_electric_num)
            .setText(context.getResources().getString(R.string.str_card_num, item.electricity).toString())

        val time = item.time
        // A null or negative time shows as "--"; otherwise the time is divided by 1000 with
        // integer division, so 5400500 becomes 5400, and both formatters receive that same value.
        if (time != null && time >= 0) {
            holder.getView<TextView>(R.id.duration_num)
                .setText(
                    context.getResources().getString(
                        R.string.str_card_duration_num,
                        TimeUtils.formatHours(time / 1000L),
                        TimeUtils.formatMinutesCeil(time / 1000L)
                    )
                )
        } else {
            holder.getView<TextView>(R.id.duration_num).setText("--")
        }
    }
}
