/*
 * Lists groups of screensavers, each with a title and a three-column grid of its items shown by a
 * nested ScreensaverAdapter. The group's type string picks the child type. A recycled grid keeps
 * its child adapter when the type matches; otherwise a new child adapter is built. One selectedId
 * is passed down to every child on each bind. A click in a child is reported with the group, the
 * item and the item's position within that group.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.model.control.GeekScreenData2
import com.valvodex.model.control.GeekScreenItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class OptionalScreensaverAdapter(
    data: MutableList<GeekScreenData2>
) : BaseQuickAdapter<GeekScreenData2, BaseViewHolder>(R.layout.item_optional_screensaver_group, data) {

    private var onChildItemClickListener: ((GeekScreenData2, GeekScreenItem, Int) -> Unit)? = null
    private var selectedId: String = "-1"

    override fun convert(holder: BaseViewHolder, item: GeekScreenData2) {
        holder.setText(R.id.tv_group_title, item.title)
        val rvGroup = holder.getView<RecyclerView>(R.id.rv_group_items)
        // Any type string other than the two listed falls back to the personal type.
        val adapterType = when (item.type) {
            "faceThemItemList" -> ScreensaverAdapter.getFaceType()
            "personalThemItemList" -> ScreensaverAdapter.getPersonalType()
            else -> ScreensaverAdapter.getPersonalType()
        }

        var childAdapter = rvGroup.adapter as? ScreensaverAdapter
        // A recycled row may hold a child of another type. In that case a new child is built and
        // the grid is set up again.
        if (childAdapter == null || childAdapter.itemType != adapterType) {
            childAdapter = ScreensaverAdapter(adapterType, item.list.toMutableList())
            rvGroup.layoutManager = GridLayoutManager(context, 3)
            rvGroup.setHasFixedSize(true)
            rvGroup.isNestedScrollingEnabled = false
            rvGroup.adapter = childAdapter
        } else {
            childAdapter.setList(item.list)
        }

        childAdapter.setSelectedId(selectedId)
        // The listener is set again on every bind so it refers to this row's group.
        childAdapter.setOnItemClickListener { _, _, position ->
            val clicked = item.list.getOrNull(position) ?: return@setOnItemClickListener
            onChildItemClickListener?.invoke(item, clicked, position)
        }
    }

    /**
     * Searches every group and returns the first matching item. Unlike setSelectedId, a null id is
     * not turned into "-1".
     */
    fun findItemById(id: String?): GeekScreenItem? {
        return data.asSequence()
            .flatMap { it.list.asSequence() }
            .firstOrNull { it.id == id }
    }

    fun setOnChildItemClickListener(listener: (GeekScreenData2, GeekScreenItem, Int) -> Unit) {
        onChildItemClickListener = listener
    }

    fun setSelectedId(id: String?) {
        val targetId = id ?: "-1"
        if (selectedId == targetId) {
            return
        }
        selectedId = targetId
        // Every group is rebound so that each child receives the new id.
        notifyDataSetChanged()
    }
}
