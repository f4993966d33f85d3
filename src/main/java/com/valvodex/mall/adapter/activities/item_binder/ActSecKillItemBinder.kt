/*
 * Binds a seckill block: a horizontal RecyclerView of seckill items plus a countdown. The row
 * collapses to zero height when the list is empty or the countdown ends. On each bind, convert
 * builds a new inner adapter, resets the countdown and starts it from remainTime.
 * onViewAttachedToWindow restarts the countdown from endTimestamp or startTimestamp, depending on
 * state. It treats a zero-height root as a collapsed row whose timer stays stopped. The companion
 * functions handle the end of the countdown and navigation through ARouter route paths to the list
 * and detail screens.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.mall.adapter.home.Type12SecKillAdapter
import com.valvodex.model.mall.ActSecKillDto
import com.valvodex.model.mall.MallHomeInternalBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.orhanobut.logger.Logger

class ActSecKillItemBinder : MallQuickItemBinder<ActSecKillDto>() {

    companion object {
        /**
         * Stops the timer and sets the root height to 0, followed by requestLayout so the row
         * collapses at once; that zero height is the marker onViewAttachedToWindow checks.
         */
        private fun onCountdownFinished(
            cd: CountdownView,
            holder: BaseViewHolder,
            cd1: CountdownView?
        ) {
            cd.stop()
            holder.getView<ConstraintLayout>(R.id.root).layoutParams.height = 0
            holder.getView<ConstraintLayout>(R.id.root).requestLayout()
        }

        private fun openSecKillList(view: View) {
            ARouter.getInstance().build("/mall/activities/MallSecKillListActivity").navigation()
        }

        private fun onSecKillItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The clicked item is cast to MallHomeSecKillDto; any exception, such as a failed cast
            // or a bad position, is swallowed, so the click then does nothing.
            try {
                val data = adapter.data[position] as MallHomeInternalBean.MallHomeSecKillDto
                // The item travels as a Serializable extra under the key p_seckill_dto.
                ARouter.getInstance().build("/mall/activities/MallSecKillDetailActivity")
                    .withSerializable("p_seckill_dto", data)
                    .navigation()
            } catch (e: Exception) {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_binder_sec_kill
    }

    override fun convert(holder: BaseViewHolder, data: ActSecKillDto) {
        if (data.secKillList?.isNotEmpty() == true) {
            // Resets the height to WRAP_CONTENT because a recycled holder may still carry the zero
            // height set by an earlier empty bind or a finished countdown.
            holder.getView<ConstraintLayout>(R.id.root).layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            val adapter = Type12SecKillAdapter(null)
            holder.getView<RecyclerView>(R.id.rv_kill).apply {
                this.adapter = adapter
                // Orientation 0 is horizontal, not reversed.
                layoutManager = LinearLayoutManager(BaseApplication.appContext, 0, false)
            }
            adapter.setList(data.secKillList)
            val cd = holder.getView<CountdownView>(R.id.cd)
            // Days are folded into hours, so 26 hours remaining shows as 26:00:00 and not as one
            // day and two hours.
            cd.dynamicShow(
                DynamicConfig.Builder()
                    .setConvertDaysToHours(true)
                    .setShowDay(false)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .build()
            )
            // Stopping, removing the old end listener and zeroing the display before any start
            // keeps a previous row's countdown from collapsing this one. With a null
            // secKillConfirmDto, the display simply stays at zeros.
            cd.stop()
            cd.setOnCountdownEndListener(null)
            cd.allShowZero()
            data.secKillConfirmDto?.let {
                cd.start(it.remainTime)
                cd.setOnCountdownEndListener { cd1 -> onCountdownFinished(cd, holder, cd1) }
            }
            holder.getView<TextView>(R.id.tv_more).setOnClickListener { openSecKillList(it) }
            adapter.setOnItemClickListener { adapter1, view, i ->
                onSecKillItemClick(
                    adapter1,
                    view,
                    i
                )
            }
        } else {
            // An empty list collapses the row instead of removing it; the attach hook then keeps
            // its countdown stopped.
            holder.getView<ConstraintLayout>(R.id.root).layoutParams.height = 0
        }

        bindActivitiesVersion(data.activitiesVersion)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // A collapsed row, from an empty list or an ended countdown, keeps its timer stopped
            // and skips the restart below.
            if (holder.getView<ConstraintLayout>(R.id.root).layoutParams.height == 0) {
                holder.getView<CountdownView>(R.id.cd).stop()
                return
            }
            // The item is read by layoutPosition from the adapter data. A wrong type, a null
            // secKillConfirmDto or an index out of range throws, and the catch below only logs it.
            val data = data[holder.layoutPosition] as ActSecKillDto
            // State 0 counts down to endTimestamp and state 1 to startTimestamp, both against
            // System.currentTimeMillis(). An endTimestamp ten minutes ahead gives surplusTime
            // 600000. Any other state leaves the timer as convert set it.
            if (data.secKillConfirmDto.state == 0) {
                val surplusTime = data.secKillConfirmDto.endTimestamp - System.currentTimeMillis()
                // Only a positive remainder restarts the timer; a timestamp already past leaves
                // the current display untouched.
                if (holder.getView<ConstraintLayout>(R.id.root).layoutParams.height != 0 && surplusTime > 0) {
                    holder.getView<CountdownView>(R.id.cd).start(surplusTime)
                }
            } else if (data.secKillConfirmDto.state == 1) {
                val surplusTime =
                    data.secKillConfirmDto.startTimestamp - System.currentTimeMillis()
                if (holder.getView<ConstraintLayout>(R.id.root).layoutParams.height != 0 && surplusTime > 0) {
                    holder.getView<CountdownView>(R.id.cd).start(surplusTime)
                }
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }
}
