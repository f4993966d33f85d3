/*
 * Binds each recording entity into a list row that shows a title, a duration and creation-time
 * line, and an optional red dot, and wires up taps on the row and on its delete icon. The title is
 * the entity's updateName, or the formatted creation time when updateName is empty. Both tap
 * handlers pass the row position and the bound entity back to the caller's lambdas.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.db.entity.RecordEntity
import com.base.module_common.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class AiRecordFileAdapter(
    private val onDelete: (Int, RecordEntity) -> Unit,
    private val onItemClick: (Int, RecordEntity) -> Unit
) : BaseQuickAdapter<RecordEntity, BaseViewHolder>(R.layout.item_ai_record_file) {
    override fun convert(holder: BaseViewHolder, item: RecordEntity) {
        holder.setText(R.id.tv_file_name, switchDate(item))
        holder.setText(R.id.tv_date_and_duration, buildInfo(item))

        // The position is read once, at bind time, and both click handlers reuse it. If it is
        // NO_POSITION, the handlers return without calling back.
        val position = holder.bindingAdapterPosition
        holder.getView<View>(R.id.cl_item_view).setOnClickListener {
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClick.invoke(position, item)
        }
        holder.getView<View>(R.id.iv_delete).setOnClickListener {
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            onDelete.invoke(position, item)
        }
        holder.getView<View>(R.id.iv_red_dot).isVisible = isShowRedDot(item)

    }


    /**
     * Joins the formatted duration and the creation time, in the pattern yyyy/MM/dd HH:mm:ss, with
     * a middle-dot separator.
     */
    private fun buildInfo(item: RecordEntity): String {
        return "${TimeUtils.formatDuration(item.duration)} · ${DateTimeUtil.formatTime(item.createTime,"yyyy/MM/dd HH:mm:ss")}"
    }

    /**
     * The dot shows only when uploadState equals 2 and the entry has not been viewed. Any other
     * uploadState hides it, whatever the viewed flag is.
     */
    private fun isShowRedDot(item: RecordEntity): Boolean {
        return item.uploadState == 2 && !item.viewed
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so either one falls back to the creation
     * time.
     */
    private fun switchDate(item: RecordEntity): String {
        return if (TextUtils.isEmpty(item.updateName)) {
            DateTimeUtil.formatTime(item.createTime,"yyyy/MM/dd HH:mm:ss")
        } else {
            item.updateName
        }
    }

}
