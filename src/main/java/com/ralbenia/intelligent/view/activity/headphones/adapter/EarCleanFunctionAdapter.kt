/*
 * Binds ear-cleaning entries to list rows. Each row shows an icon loaded through Glide, a title
 * picked from the clear type, a description line and a circular health ring. updateUserDays is the
 * write path: it finds the entry, stores its usage value, derives the remaining time and a health
 * percent, then redraws every row. convert reads those fields back, so a row shows a ring and
 * remaining time only after a positive usage value has been set.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.base.module_common.util.Utils
import com.valvodex.model.control.EarCleanContentBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.EarCleanViewModel

class EarCleanFunctionAdapter(data: MutableList<EarCleanContentBean>) : BaseQuickAdapter<EarCleanContentBean, BaseViewHolder>(R.layout.item_ear_clean_function,data){
    private val requestOptions by lazy {
        RequestOptions().placeholder(R.mipmap.icon_home_devices_place_holder)
            .error(R.mipmap.icon_home_devices_place_holder)
    }

    override fun convert(holder: BaseViewHolder, item: EarCleanContentBean) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        // The icon loads only when a URL exists; the placeholder and error images come from
        // requestOptions.
        item.clearIconUrl?.let {
            Glide.with(context).load(it)
                .apply(requestOptions)
                .into(ivIcon)
        }
        holder.getView<TextView>(R.id.tv_title).text = getClearTypeTitle(item.clearType)

        val tvDes = holder.getView<TextView>(R.id.tv_des)
        // userDays counts as set only when it is above zero, so null or 0 falls back to the
        // suggested-interval text, with a null clearDays shown as 0.
        if (item.userDays?.let { if (it <= 0L) null else it } != null) {
            tvDes.text = context.getString(R.string.str_remaining_cleaning_time, item.remainingTime)
        }else {
            tvDes.text = context.getString(R.string.str_cleaning_suggest_time, (item.clearDays ?: 0).toString())
        }

        val circleProgress = holder.getView<ProgressBar>(R.id.circle_progress)
        item.userDays?.let { if (it <= 0L) null else it }?.let {
            val health = item.health ?: 0
            // Health below 10 picks the ff5500 ring and 10 or more picks the 3fd9bf one; for
            // example, 9 gives ff5500 and 10 gives 3fd9bf.
            val drawableRes = if (health < 10) {
                R.drawable.shape_circle_seekbar_ff5500
            } else {
                R.drawable.shape_circle_seekbar_3fd9bf
            }
            // mutate lets this row's progress level change without touching other drawables that
            // share the same cached state.
            val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate()
            circleProgress.progressDrawable = drawable
            circleProgress.progress = health
            circleProgress.visibility = View.VISIBLE
        }?:run {
            circleProgress.visibility = View.GONE
        }
    }

    fun getClearTypeTitle(type: Int?): String {
        return when (type) {
            // Types are compared against the view model's values, and any other type or null gives
            // an empty title.
            EarCleanViewModel.getEarTimeType() -> context.getString(R.string.str_clean_cap)
            EarCleanViewModel.getEarStateType() -> context.getString(R.string.str_clean_hole)
            EarCleanViewModel.getEarResultType() -> context.getString(R.string.str_clean_pin)
            else -> ""
        }
    }

    fun updateUserDays(type: Int, userTime: Long) {
        val item = data.firstOrNull { it.clearType == type }
        if (item != null) {
            item.userDays = userTime
            // clearDays is turned into minutes and then into seconds below; for example, 7 days
            // gives 10080 minutes and then 604800.
            val min = (item.clearDays ?: 0) * 24 * 60
            item.remainingTime = Utils.formatDaysRemaining(userTime, min * 60L).toString()
            var percent = Utils.calculatePercent(min * 60L, userTime)
            // The percent is clamped to the 0–100 range that convert uses for the ring's progress.
            if (percent > 100) {
                percent = 100
            }
            if (percent < 0) {
                percent = 0
            }
            item.health = percent
            notifyDataSetChanged()
        }
    }

}
