/*
 * Lists alarms in two groups, enabled first and then disabled, each led by a header row, using two
 * view types of a multi-item adapter. setAlarmGroups rebuilds the whole list, and convert picks
 * the binding by Row subtype. Taps on the switch and on the row both go to onSwitchChanged: the
 * switch passes the requested enabled value and the row passes null. The switch is redrawn with
 * the item's current state right after the callback, so it changes only when the caller supplies
 * new data.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.baseus.widget.button.SwitchButtonKotlin
import com.valvodex.model.control.AlarmItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SleepAlarmAdapter(
    private val onSwitchChanged: (AlarmItem, Boolean?) -> Unit
) : BaseMultiItemQuickAdapter<SleepAlarmAdapter.Row, BaseViewHolder>() {

    /**
     * Ties each view type to its layout; the values match those returned by Row.itemType.
     */
    init {
        addItemType(TYPE_HEADER, R.layout.item_sleep_alarm_header)
        addItemType(TYPE_ALARM, R.layout.item_sleep_alarm)
    }

    /**
     * A group with no alarms gets no header, so two empty lists give an empty adapter.
     */
    fun setAlarmGroups(enabled: List<AlarmItem>, disabled: List<AlarmItem>) {
        val data = mutableListOf<Row>()
        if (enabled.isNotEmpty()) {
            data.add(Row.Header(context.getString(R.string.had_started)))
            data.addAll(enabled.map { Row.Alarm(it) })
        }
        if (disabled.isNotEmpty()) {
            data.add(Row.Header(context.getString(R.string.sleep_alarm_disabled_group)))
            data.addAll(disabled.map { Row.Alarm(it) })
        }
        setNewData(data)
    }

    override fun convert(holder: BaseViewHolder, item: Row) {
        when (item) {
            is Row.Header -> holder.setText(R.id.tv_header, item.title)
            is Row.Alarm -> bindAlarm(holder, item.alarm)
        }
    }

    private fun bindAlarm(helper: BaseViewHolder, item: AlarmItem) {
        // Disabled alarms get lighter text colours, grey icons and 0.75 alpha.
        val primaryColor = if (item.isEnabled) R.color.c_000000 else R.color.c_a8b1bf
        val secondaryColor = if (item.isEnabled) R.color.c_4c4e50 else R.color.c_999999
        // Zero-padded, e.g. hour 7 and minute 5 show as "07:05".
        helper.setText(R.id.tv_time, String.format("%02d:%02d", item.hour, item.minute))
        helper.setText(R.id.tv_repeat, formatRepeatDays(item.repeatDays))
        helper.setText(R.id.tv_ringtone, item.ringtoneName)
        helper.setText(R.id.tv_volume, "${item.volume}%")
        helper.getView<TextView>(R.id.tv_time).setTextColor(context.getColor(primaryColor))
        helper.getView<TextView>(R.id.tv_repeat).setTextColor(context.getColor(secondaryColor))
        helper.getView<TextView>(R.id.tv_ringtone).setTextColor(context.getColor(secondaryColor))
        helper.getView<TextView>(R.id.tv_volume).setTextColor(context.getColor(secondaryColor))
        val switchBtn = helper.getView<SwitchButtonKotlin>(R.id.switch_enabled)
        switchBtn.setCheckedImmediately(item.isEnabled)
        switchBtn.setOnClickListener {
            onSwitchChanged(item, !item.isEnabled)
            // Show the item's current state again rather than the toggled one.
            switchBtn.setCheckedImmediately(item.isEnabled)
        }
        helper.getView<ImageView>(R.id.iv_music)
            .setImageResource(if (item.isEnabled) R.mipmap.ic_alarm_music else R.mipmap.ic_alarm_music_grey)
        helper.getView<ImageView>(R.id.iv_volume)
            .setImageResource(if (item.isEnabled) R.mipmap.ic_alarm_volume else R.mipmap.ic_alarm_volume_grey)
        helper.getView<LinearLayout>(R.id.layout_content).alpha = if (item.isEnabled) 1f else 0.75f
        // A null second argument separates a row tap from a switch tap.
        helper.itemView.setOnClickListener { onSwitchChanged(item, null) }
    }

    private fun formatRepeatDays(repeatDays: List<Int>): String {
        // Sorting makes the input order irrelevant; duplicates are kept, so [1, 1, 2, 3, 4, 5]
        // matches no preset.
        val sorted = repeatDays.sorted()
        return when {
            sorted == listOf(0, 1, 2, 3, 4, 5, 6) -> context.getString(R.string.str_date_everyday)
            sorted == listOf(1, 2, 3, 4, 5) -> context.getString(R.string.str_date_weekday)
            sorted == listOf(0, 6) -> context.getString(R.string.sleep_alarm_weekend)
            sorted.isEmpty() -> context.getString(R.string.str_date_onlyonce)
            else -> repeatDays.sorted().joinToString(" ") { formatWeekday(it) }
        }
    }

    /**
     * Any value outside 0 to 6 yields an empty string, which still takes a slot in the joined
     * text.
     */
    private fun formatWeekday(day: Int): String {
        val resId = when (day) {
            0 -> R.string.sleep_alarm_weekday_sunday
            1 -> R.string.sleep_alarm_weekday_monday
            2 -> R.string.sleep_alarm_weekday_tuesday
            3 -> R.string.sleep_alarm_weekday_wednesday
            4 -> R.string.sleep_alarm_weekday_thursday
            5 -> R.string.sleep_alarm_weekday_friday
            6 -> R.string.sleep_alarm_weekday_saturday
            else -> return ""
        }
        return context.getString(resId)
    }

    /**
     * itemType comes from the constructor argument, so each subtype maps to its layout without
     * overriding anything.
     */
    sealed class Row(private val type: Int) : MultiItemEntity {
        override val itemType: Int get() = type
        data class Header(val title: String) : Row(TYPE_HEADER)
        data class Alarm(val alarm: AlarmItem) : Row(TYPE_ALARM)
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ALARM = 1
    }
}
