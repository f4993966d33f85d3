/*
 * Binds the flash-sale block of the mall home list: a horizontal list of sale items shown by
 * Type12SecKillAdapter and a countdown for the current sale, or collapses the block to zero height
 * when there are none. Clicks open the sale list or a sale detail screen through ARouter routes,
 * and the countdown's end posts MallHomeRefreshEvent on EventBus.
 */
package com.valvodex.mall.adapter.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.event.MallHomeRefreshEvent
import com.valvodex.model.mall.MallHomeInternalBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class Type12Cell : MallHomeCell() {
    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val mallHomeInternalBean = item as MallHomeInternalBean
        val countDownView = holder.getView<CountdownView>(R.id.cd)
        // The holder may come from an earlier bind, so the running timer and its end listener are
        // cleared first; otherwise an old countdown could still post a refresh.
        countDownView.stop()
        countDownView.setOnCountdownEndListener(null)
        if (!mallHomeInternalBean.secKillList.isNullOrEmpty()) {
            holder.getView<ConstraintLayout>(R.id.root).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A fresh adapter and layout manager are set on every bind, so no item list or click
            // listener carries over from a recycled holder.
            val adapter = Type12SecKillAdapter(null)
            val view = holder.getView<RecyclerView>(R.id.rv_kill)
            view.adapter = adapter
            view.layoutManager =
                LinearLayoutManager(
                    BaseApplication.getAppContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            adapter.setList(mallHomeInternalBean.secKillList)

            // Days are folded into hours, so 26 hours left shows as 26 hours rather than 1 day and
            // 2 hours.
            countDownView.dynamicShow(
                DynamicConfig.Builder()
                    .setConvertDaysToHours(true)
                    .setShowDay(false)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .build()
            )

            // Shows zeros until start runs, which takes remainTime in milliseconds; with a null
            // secKillConfirmDto the timer stays at zero and no end listener is set.
            countDownView.allShowZero()
            mallHomeInternalBean.secKillConfirmDto?.let { dto->
                countDownView.start(dto.remainTime)
                countDownView.setOnCountdownEndListener {
                    onCountdownEnd(it)
                }
            }

            holder.getView<TextView>(R.id.tv_more).setOnClickListener {
                openSecKillList(it)
            }

            adapter.setOnItemClickListener { adapter, view, position->
                openSecKillDetail(adapter, view, position)
            }

        } else {
            // Height 0 hides the cell while keeping it in the list; the branch above restores
            // WRAP_CONTENT when a later bind has items.
            holder.getView<ConstraintLayout>(R.id.root).layoutParams.height = 0
        }
    }

    companion object {
        /**
         * The argument is ignored; the true flag is handed to whatever subscribes to
         * MallHomeRefreshEvent.
         */
        fun onCountdownEnd(countdownView: CountdownView?) {
            EventBus.getDefault().post(MallHomeRefreshEvent(true))
        }

        fun openSecKillList(view: View?) {
            ARouter.getInstance().build("/mall/activities/MallSecKillListActivity").navigation()
        }

        fun openSecKillDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // An index out of range or an item that is not a MallHomeSecKillDto is caught, and the
            // click does nothing.
            try {
                val item = adapter.data[position]
                ARouter.getInstance().build("/mall/activities/MallSecKillDetailActivity")
                    .withSerializable("p_seckill_dto", item as MallHomeInternalBean.MallHomeSecKillDto).navigation()
            } catch (e: Exception) {
            }
        }


    }

    override fun getLayout(): Int = R.layout.item_mall_home_type_12
    override fun getType(): Int = 12
}
