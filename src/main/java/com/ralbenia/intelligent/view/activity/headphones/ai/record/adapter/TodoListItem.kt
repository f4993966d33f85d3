/*
 * Models a multi-type list of section headers holding a title and to-do rows wrapping an
 * AiRecordTodoRow, each reporting its view type through itemType.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import com.valvodex.model.control.ai.record.AiRecordTodoRow
import com.chad.library.adapter.base.entity.MultiItemEntity

// 定义一个封闭的数据类来表示列表项
sealed class TodoListItem : MultiItemEntity {
    data class SectionHeader(val title: String) : TodoListItem() {
        override val itemType: Int = VIEW_TYPE_HEADER
    }

    data class TodoItem(val data: AiRecordTodoRow) : TodoListItem() {
        override val itemType: Int = VIEW_TYPE_ITEM
    }

    // 定义视图类型常量
    companion object {
        /**
         * The two values must differ so that headers and rows get separate layouts.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1
    }
}
