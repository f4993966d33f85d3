/*
 * Binds a list of output-port devices to expandable rows with power, timer, priority and chart
 * controls, shaded by connection and power state. convert chooses the connected or disconnected
 * look, then applies the expand state in selectedPosition, which lets at most one row be open. In
 * connected rows, status bits, per-type priority values and the open and close timers decide the
 * icons, the text colour and the sub line. Taps on the buttons reach the registered listener only
 * for connected items, and the public setters change beans in data and then refresh the rows.
 */
package com.ralbenia.intelligent.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.module_common.extension.setSafeClick
import com.valvodex.model.control.BsGanDeviceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.bsgan.utils.BsGan240Util

class BsGanHomeAdapter(data: MutableList<BsGanDeviceBean>) :
    BaseQuickAdapter<BsGanDeviceBean, BaseViewHolder>(R.layout.item_bs_gan_home, data) {

    /**
     * Position of the one expanded row, where -1 means all rows are collapsed; header taps toggle
     * it and convert compares it with each holder's position.
     */
    private var selectedPosition: Int = -1

    // 缓存图标数组
    private val normalIcons = intArrayOf(
        R.mipmap.ic_bs_typec1_nor, R.mipmap.ic_bs_typec2_nor, R.mipmap.ic_bs_typec3_nor,
        R.mipmap.ic_bs_usb_nor, R.mipmap.ic_bs_dc_nor
    )

    /**
     * Indexed by mItemType like normalIcons, so both arrays keep the same five-entry order, and a
     * type outside 0..4 throws when its row is bound.
     */
    private val pressedIcons = intArrayOf(
        R.mipmap.ic_bs_typec1_pre, R.mipmap.ic_bs_typec2_pre, R.mipmap.ic_bs_typec3_pre,
        R.mipmap.ic_bs_usb_pre, R.mipmap.ic_bs_dc_pre
    )

    /**
     * After the connection-based look is applied, the arrow, the option panel and the background
     * all test the same position, so they always agree on whether the row is expanded.
     */
    override fun convert(holder: BaseViewHolder, item: BsGanDeviceBean) {
        item?.let { bean ->
            holder.getView<TextView>(R.id.tv_title).text = bean.mItemName

            if (!bean.mIsConnect) {
                bindDisconnected(holder, bean)
            } else {
                bindConnected(holder, bean)
            }

            // 展开收起逻辑
            holder.getView<ImageView>(R.id.iv_arrow).setImageResource(
                if (holder.adapterPosition == selectedPosition) R.mipmap.ic_bs_arrow_down
                else R.drawable.ic_my_right_arrow
            )

            holder.getView<LinearLayout>(R.id.layout_option).visibility =
                if (holder.adapterPosition == selectedPosition) View.VISIBLE else View.GONE

            holder.getView<ConstraintLayout>(R.id.layout_content).setBackgroundResource(
                if (holder.adapterPosition == selectedPosition) R.mipmap.ic_bs_pre_bg
                else R.mipmap.ic_bs_nor_bg
            )

            bindClickListeners(holder, bean)
        }
    }

    /**
     * Greys out every action icon and the title, hides the priority flag, and makes the status
     * text invisible so that it still keeps its space.
     */
    private fun bindDisconnected(holder: BaseViewHolder, item: BsGanDeviceBean) {
        holder.getView<ImageView>(R.id.iv_logo).setImageResource(normalIcons[item.mItemType])
        holder.getView<TextView>(R.id.tv_title).setTextColor(context.getColor(R.color.c_B6B8BF))
        holder.getView<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.ic_bs_item_switch_nor)
        holder.getView<ImageView>(R.id.iv_timer).setImageResource(R.mipmap.ic_bs_item_timer_nor)
        holder.getView<ImageView>(R.id.iv_priority)
            .setImageResource(R.mipmap.ic_bs_priority_output_nor)
        holder.getView<ImageView>(R.id.iv_chart).setImageResource(R.mipmap.ic_bs_chart_nor)
        holder.getView<ImageView>(R.id.iv_priority_flage).visibility = View.GONE
        holder.getView<TextView>(R.id.tv_status).visibility = View.INVISIBLE
    }

    private fun bindConnected(holder: BaseViewHolder, item: BsGanDeviceBean) {
        holder.getView<ImageView>(R.id.iv_logo).setImageResource(pressedIcons[item.mItemType])

        // 开关状态判断逻辑
        val isPowerOff = when (item.mItemType) {
            // Each type tests its own bit of mItemStatus, and a set bit means the port is off; for
            // example, status 12 (bits 4 and 8) turns types 0 and 1 off and leaves type 2 on. An
            // unknown type counts as off.
            0 -> (item.mItemStatus and 4) > 0
            1 -> (item.mItemStatus and 8) > 0
            2 -> (item.mItemStatus and 16) > 0
            3 -> (item.mItemStatus and 32) > 0
            4 -> (item.mItemStatus and 2) > 0
            else -> true
        }

        holder.getView<ImageView>(R.id.iv_switch)
            .setImageResource(if (isPowerOff) R.mipmap.ic_bs_item_switch_off else R.mipmap.ic_bs_item_switch_on)
        holder.getView<TextView>(R.id.tv_title)
            .setTextColor(context.getColor(if (isPowerOff) R.color.c_B6B8BF else R.color.c_181A1F))
        holder.getView<ImageView>(R.id.iv_timer).setImageResource(R.mipmap.ic_bs_item_timer_pre)
        holder.getView<ImageView>(R.id.iv_chart)
            .setImageResource(if (isPowerOff) R.mipmap.ic_bs_chart_nor else R.mipmap.ic_bs_chart_pre)

        // The sub line shows when either timer is set or when this row is the priority output, so
        // it can hold only the flag, only the timer text, or both.
        val layoutSub = holder.getView<LinearLayout>(R.id.layout_sub)
        // 只要有定时，或者当前项是优先输出口，子布局就显示
        val shouldShowSub =
            if (item.mOpenTimer > 0 || item.mCloseTimer > 0 || item.priority == getDefaultPriority(
                    item.mItemType
                )
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        layoutSub.visibility = shouldShowSub

        if (item.mOpenTimer > 0 || item.mCloseTimer > 0) {
            holder.getView<ImageView>(R.id.iv_timer_flage).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_sub_tit).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_sub_tit).text = getTimerDescription(item)
        } else {
            holder.getView<ImageView>(R.id.iv_timer_flage).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_sub_tit).visibility = View.GONE
        }

        // The status text comes from BsGan240Util for this type and the protocol value stored by
        // updateProtocol; an empty result hides the text but keeps its space.
        val statusText = BsGan240Util.getName(item.mItemType, item.protocol)
        if (!TextUtils.isEmpty(statusText)) {
            holder.getView<TextView>(R.id.tv_status).apply { visibility = View.VISIBLE }
                .text = statusText
        } else {
            holder.getView<TextView>(R.id.tv_status).visibility = View.INVISIBLE
        }

        holder.getView<ImageView>(R.id.iv_priority_flage).visibility =
            if (item.priority == getDefaultPriority(item.mItemType)) View.VISIBLE else View.GONE
        // The enabled flag is set in both branches because recycled views keep whatever state was
        // set on them earlier.
        if (isPowerOff) {
            holder.getView<ImageView>(R.id.iv_priority)
                .setImageResource(R.mipmap.ic_bs_priority_output_disable)
            holder.getView<ImageView>(R.id.iv_priority).isEnabled = false
            holder.getView<ImageView>(R.id.iv_chart).isEnabled = false
        } else {
            holder.getView<ImageView>(R.id.iv_priority).isEnabled = true
            holder.getView<ImageView>(R.id.iv_chart).isEnabled = true

            if (item.priority == getDefaultPriority(item.mItemType)) {
                holder.getView<ImageView>(R.id.iv_priority)
                    .setImageResource(R.mipmap.ic_bs_priority_output_pre)
            } else {
                holder.getView<ImageView>(R.id.iv_priority)
                    .setImageResource(R.mipmap.ic_bs_priority_output_nor)
            }
        }
    }

    /**
     * Maps a port type to the priority value that marks it as the priority output, from type 0 → 5
     * down to type 4 → 1; a row counts as the priority output when its priority equals this value,
     * for example type 1 with priority 4.
     */
    private fun getDefaultPriority(itemType: Int): Int {
        return when (itemType) {
            0 -> 5
            1 -> 4
            2 -> 3
            3 -> 2
            4 -> 1
            else -> 0
        }
    }

    /**
     * Splits a minute count into zero-padded hours and minutes, so 125 gives "02" and "05", and
     * fills the start string when statue is 0 and the close string otherwise; a count of zero or
     * less gives "".
     */
    private fun formatTimerText(statue: Int, timer: Int): String {
        if (timer <= 0) return ""
        val h = timer / 60
        val m = timer % 60
        val hStr = if (h < 10) "0$h" else h.toString()
        val mStr = if (m < 10) "0$m" else m.toString()
        return context.getString(
            if (statue == 0) R.string.str_bs_gan_start_timer else R.string.str_bs_gan_close_timer,
            hStr, mStr
        )
    }

    // --- 点击事件绑定与监听 ---

    private fun bindClickListeners(holder: BaseViewHolder, item: BsGanDeviceBean) {
        // A tap expands this row, or collapses it if it is already expanded; the full refresh also
        // redraws the row that was open before as collapsed.
        holder.getView<ConstraintLayout>(R.id.top_content).setOnClickListener {
            selectedPosition = if (selectedPosition == holder.adapterPosition) -1 else holder.adapterPosition
            notifyDataSetChanged()
        }
        holder.getView<ImageView>(R.id.iv_switch).setSafeClick {
            notifyButtonClick(OnOperationButtonClickListener.FUNCTION_POWER, item)
        }
        holder.getView<ImageView>(R.id.iv_timer).setSafeClick {
            notifyButtonClick(OnOperationButtonClickListener.FUNCTION_TIMER, item)
        }
        holder.getView<ImageView>(R.id.iv_priority).setSafeClick {
            notifyButtonClick(OnOperationButtonClickListener.FUNCTION_PRIORITY, item)
        }
        holder.getView<ImageView>(R.id.iv_chart).setSafeClick {
            notifyButtonClick(OnOperationButtonClickListener.FUNCTION_CHECK, item)
        }
    }

    /**
     * Drops the tap when the item is disconnected or when no listener is set.
     */
    private fun notifyButtonClick(action: Int, item: BsGanDeviceBean?) {
        if (item != null && item.mIsConnect) {
            listener?.onButtonClick(action, item)
        }
    }

    // --- 对外暴露的公共方法 ---

    fun setAllStatus(status: Int) {
        // Writes one shared status bit field into every bean, and each row then reads its own bit
        // from that value.
        for (i in 0 until data.size) {
            data[i]?.mItemStatus = status
        }
        notifyDataSetChanged()
    }

    fun setAllOnline(isOnline: Boolean) {
        for (i in 0 until data.size) {
            data[i]?.mIsConnect = isOnline
        }
        notifyDataSetChanged()
    }

    /**
     * Every bean gets the same value, and each row compares it with its own type's priority, so at
     * most one type shows as the priority output: 3 marks only type 2, and 0 marks none.
     */
    fun setAllPriority(value: Int) {
        for (i in 0 until data.size) {
            data[i]?.priority = value
        }
        notifyDataSetChanged()
    }

    /**
     * Splits a four-character hex value into two bytes, so "1A05" gives high 26 and low 5. Code
     * "0017" sets items 0 and 1, and any other code sets items 2 and 3, so data must hold at least
     * four items. Values of any other length are ignored without a refresh, and non-hex characters
     * make toInt throw.
     */
    fun updateProtocol(code: String, value: String) {
        if (!TextUtils.isEmpty(value) && value.length == 4) {
            val high = value.substring(0, 2).toInt(16)
            val low = value.substring(2, 4).toInt(16)
            if (code == "0017") {
                data[0]?.protocol = low
                data[1]?.protocol = high
            } else {
                data[2]?.protocol = low
                data[3]?.protocol = high
            }
            notifyDataSetChanged()
        }
    }

    /**
     * An index outside data is ignored; otherwise only that one row is redrawn.
     */
    fun updateTimer(index: Int, openTimer: Int, closeTimer: Int) {
        if (index >= 0 && index < data.size) {
            data[index]?.mOpenTimer = openTimer
            data[index]?.mCloseTimer = closeTimer
            notifyItemChanged(index)
        }
    }

    var listener: OnOperationButtonClickListener? = null
    fun setOnOperationButtonClickListener(listener: OnOperationButtonClickListener) {
        this.listener = listener
    }

    interface OnOperationButtonClickListener {
        fun onButtonClick(action: Int, item: BsGanDeviceBean)

        companion object {
            const val FUNCTION_POWER = 0
            const val FUNCTION_TIMER = 1
            const val FUNCTION_PRIORITY = 2
            const val FUNCTION_CHECK = 3
        }
    }

    /**
     * When both timers are set, the smaller minute count wins, so open 30 with close 90 shows the
     * start text for 00:30, and equal counts show the close text. When only one timer is set, that
     * timer is used, and when neither is set the result is empty.
     */
    private fun getTimerDescription(item: BsGanDeviceBean?): String {
        if (item == null) return ""
        val openTimer = item.mOpenTimer
        val closeTimer = item.mCloseTimer

        if (openTimer > 0 && closeTimer > 0) {
            return if (openTimer < closeTimer) {
                formatTimerText(0, openTimer)
            } else {
                formatTimerText(1, closeTimer)
            }
        }
        if (openTimer > 0) return formatTimerText(0, openTimer)
        if (closeTimer > 0) return formatTimerText(1, closeTimer)
        return ""
    }
}
