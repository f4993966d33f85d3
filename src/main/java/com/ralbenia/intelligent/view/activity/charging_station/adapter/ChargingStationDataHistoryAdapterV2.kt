/*
 * Binds each charging history record to a row. The row shows its start time, the select icon of
 * its matching charge type, the account owner, the electricity amount and the duration split into
 * hours and minutes. chargeTypes is the lookup list used to find the icon for each record's
 * chargeType. Missing values show "--".
 */
package com.ralbenia.intelligent.view.activity.charging_station.adapter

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

class ChargingStationDataHistoryAdapterV2(
    private var chargeTypes:
    MutableList<ChargeTypes>,
    data: MutableList<ChargingStationStatictisHistoryBeanV2Item>
) : BaseQuickAdapter<ChargingStationStatictisHistoryBeanV2Item, BaseViewHolder>(
    R.layout.item_charging_station_history_data_v2, data
) {

    /**
     * Formats with minute precision in the default locale and time zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ChargingStationStatictisHistoryBeanV2Item) {
        holder.getView<TextView>(R.id.time).text = dateFormat.format(item.startTimestamp)
        holder.getView<ImageView>(R.id.im).also {
            // A record with a null chargeType never matches; otherwise the first entry with an
            // equal chargeType is used.
            val type = chargeTypes.find { item.chargeType != null && item.chargeType == it.chargeType }
            // Visibility is set on every bind, so a recycled row does not keep an icon from an
            // earlier record.
            it.visibility = if (type?.chargeTypeIcons?.select == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
            type?.chargeTypeIcons?.select?.let { iconRes ->
                Glide.with(it).load(iconRes).into(it)
            }
        }

        // A null or empty owner shows "--".
        holder.getView<TextView>(R.id.account).text = item.accountOwner?.takeIf { it.isNotEmpty() } ?: "--"
        holder.getView<TextView>(R.id.tv_electric_num).text =
            context.resources.getString(R.string.str_card_num, item.electricity)
        // time is divided by 1000 before formatting, so 5400000 becomes 5400 passed to both
        // helpers. A null or negative time shows "--".
        holder.getView<TextView>(R.id.duration_num).text = if (item.time != null && item.time!! >= 0) {
            val hours = TimeUtils.formatHours((item.time ?: 0) / 1000L)
            val minutes = TimeUtils.formatMinutesCeil((item.time ?: 0) / 1000L)
            context.resources.getString(R.string.str_card_duration_num, hours, minutes)
        } else {
            "--"
        }
    }
}
