package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.setStrikeThrough
import com.valvodex.model.control.ai.record.AiRecordTodoRow
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger

/**
 * Both callbacks are optional; when one is null, the matching tap does nothing.
 */
class AiRecordTodoAdapter(
    private val onItemClick: ((Int) -> Unit)? = null,
    private val onCheckboxClick: ((Int) -> Unit)? = null
) : BaseMultiItemQuickAdapter<TodoListItem, BaseViewHolder>(null) {

    companion object {
        private const val TAG = "AiRecordTodoAdapter"
    }

    init {
        addItemType(TodoListItem.VIEW_TYPE_HEADER, R.layout.item_ai_record_todo_header)
        addItemType(TodoListItem.VIEW_TYPE_ITEM, R.layout.item_ai_record_todo)
    }

    override fun convert(holder: BaseViewHolder, item: TodoListItem) {
        when (item) {
            is TodoListItem.SectionHeader -> {
                holder.setText(R.id.tv_section_title, item.title)
            }

            is TodoListItem.TodoItem -> {
                convertTodoItem(holder, item.data)
            }
        }
    }

    private fun convertTodoItem(holder: BaseViewHolder, item: AiRecordTodoRow) {
        val rootLayout = holder.getView<ConstraintLayout>(R.id.root_layout)
        val ivCheckbox = holder.getView<ImageView>(R.id.iv_checkbox)
        val tvTodoTitle = holder.getView<TextView>(R.id.tv_todo_title)
        val tvDeadline = holder.getView<TextView>(R.id.tv_deadline)
        // isOverdue is only checked in the non-completed branch, so a completed task never shows
        // the red deadline.
        val isOverdue = item.status == "OVERDUE"
        if (item.status == "COMPLETED") {
            // 已完成状态：中划线、checked图标
            tvTodoTitle.setStrikeThrough(true)
            rootLayout.setBackgroundResource(R.drawable.shape_todo_item_completed)
            tvTodoTitle.setTextColor(context.getColor(R.color.c_000000))
            ivCheckbox.setImageResource(R.mipmap.icon_file_todo_done)
            tvDeadline.setTextColor(context.getColor(R.color.c_999999))
        } else {
            // 待办状态：无划线、unchecked图标
            tvTodoTitle.setStrikeThrough(false)
            rootLayout.setBackgroundResource(R.drawable.shape_ai_record_summary_bar)
            tvTodoTitle.setTextColor(context.getColor(R.color.c_333333))
            ivCheckbox.setImageResource(R.mipmap.icon_file_todo)
            if (isOverdue) {
                tvDeadline.setTextColor(context.getColor(R.color.c_f14949))
            } else {
                tvDeadline.setTextColor(context.getColor(R.color.c_999999))
            }
        }

        holder.setText(R.id.tv_todo_title, item.todo)
        // The deadline text shows completionTime, and is cleared when it is not set.
        if (null != item.completionTime)
            // The deadline uses the dash pattern yyyy-MM-dd HH:mm:ss.
            tvDeadline.text = DateTimeUtil.formatTime(item.completionTime ?: 0L,"yyyy-MM-dd HH:mm:ss")
        else
            tvDeadline.text = ""

        // Checkbox点击事件
        ivCheckbox.setOnClickListener {
            // The position is read at tap time rather than at bind time, so it follows later moves
            // in the list.
            onCheckboxClick?.invoke(holder.layoutPosition)
        }

        // Item点击事件
        holder.itemView.setOnClickListener {
            // The item type is checked again at tap time, so a position that now holds a section
            // header does not fire onItemClick.
            val currentItem = getItem(holder.layoutPosition)
            if (currentItem is TodoListItem.TodoItem) {
                onItemClick?.invoke(holder.layoutPosition)
            }
        }

        // This logs once each time a task row is bound.
        Logger.d("$TAG convert item: ${item.taskName}")
    }

}
