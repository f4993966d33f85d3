/*
 * Shows up to eight custom theme items, with an "add" placeholder entry at the front whenever
 * fewer than eight are present. submitList builds the shown list and reports the count. Clicks on
 * a row or on its delete icon are turned back into positions in the caller's list by
 * toDataPosition before the registered callbacks run. selectedId is shared by setSelectedId,
 * convert and findItemById: a change redraws only the old and new selected rows, and convert uses
 * it to pick the check image and hide the delete icon. A callback that was never set is skipped.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.valvodex.model.control.GeekScreenItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class CustomThemeAdapter :
    BaseQuickAdapter<GeekScreenItem, BaseViewHolder>(R.layout.item_custom_theme, mutableListOf()) {

    private var onAddClickListener: (() -> Unit)? = null
    private var onItemClickListener: ((Int, GeekScreenItem) -> Unit)? = null
    private var onDeleteClickListener: ((Int, GeekScreenItem) -> Unit)? = null
    private var onCountChangedListener: ((Int, Int) -> Unit)? = null
    /**
     * Built on first use and shared by every row's image load.
     */
    private val requestOptions: RequestOptions by lazy { createDefaultRequestOptions() }
    /**
     * "-1" means nothing is selected; setSelectedId and findItemById turn a null id into it.
     */
    private var selectedId: String = "-1"

    init {
        // Registering the delete icon is what makes the child-click listener below fire for it.
        addChildClickViewIds(R.id.iv_delete)
        setOnItemChildClickListener { _, _, position ->
            val item = data.getOrNull(position) ?: return@setOnItemChildClickListener
            if (!isAddPlaceholder(item)) {
                // The adapter position counts the placeholder. With the placeholder at row 0,
                // tapping the delete icon on row 3 reports index 2.
                onDeleteClickListener?.invoke(toDataPosition(position), item)
            }
        }
        setOnItemClickListener { _, _, position ->
            val item = data.getOrNull(position) ?: return@setOnItemClickListener
            if (isAddPlaceholder(item)) {
                onAddClickListener?.invoke()
            } else {
                onItemClickListener?.invoke(toDataPosition(position), item)
            }
        }
    }

    fun isAddPlaceholder(item: GeekScreenItem): Boolean {
        return item.id == ADD_PLACEHOLDER_ID
    }

    fun toDataPosition(adapterPosition: Int): Int {
        // Only the first entry is checked because submitList only ever puts the placeholder at the
        // front.
        return if (data.firstOrNull()?.let(::isAddPlaceholder) == true) {
            adapterPosition - 1
        } else {
            adapterPosition
        }
    }

    fun setAddClickListener(listener: () -> Unit) {
        onAddClickListener = listener
    }

    fun setItemClickCallback(listener: (Int, GeekScreenItem) -> Unit) {
        onItemClickListener = listener
    }

    fun setDeleteClickCallback(listener: (Int, GeekScreenItem) -> Unit) {
        onDeleteClickListener = listener
    }

    fun setCountChangedCallback(listener: (Int, Int) -> Unit) {
        onCountChangedListener = listener
    }

    fun setSelectedId(id: String?) {
        val targetId = id ?: "-1"
        if (selectedId == targetId) {
            return
        }
        // Both indices are found before selectedId changes, so the old row can still be located. A
        // missing id gives -1, and that row is not redrawn.
        val lastIndex = data.indexOfFirst { it.id == selectedId }
        val currentIndex = data.indexOfFirst { it.id == targetId }
        selectedId = targetId
        if (lastIndex >= 0) {
            notifyItemChanged(lastIndex)
        }
        if (currentIndex >= 0) {
            notifyItemChanged(currentIndex)
        }
    }

    fun submitList(items: List<GeekScreenItem>?) {
        val sourceItems = items.orEmpty()
        // Extra items are dropped: 10 items show only the first 8, and no placeholder is added.
        val safeItems = sourceItems.let { current ->
            if (current.size > 8) {
                current.take(8)
            } else {
                current
            }
        }
        val displayList = mutableListOf<GeekScreenItem>()
        // For example, 5 items give 6 rows: the placeholder, then the 5 items.
        if (safeItems.size < 8) {
            displayList.add(addPlaceholderItem)
        }
        displayList.addAll(safeItems)
        setList(displayList)
        // Reports the uncapped size with the limit. 10 items report (10, 8), although only 8 are
        // shown.
        onCountChangedListener?.invoke(sourceItems.size, 8)
    }

    override fun convert(holder: BaseViewHolder, item: GeekScreenItem) {
        val addIcon = holder.getView<ImageView>(R.id.iv_add)
        val showIcon = holder.getView<ImageView>(R.id.iv_show)
        val deleteIcon = holder.getView<ImageView>(R.id.iv_delete)
        val checkIcon = holder.getView<ImageView>(R.id.iv_check)

        // A placeholder row shows only the add icon and loads no image.
        if (isAddPlaceholder(item)) {
            addIcon.isVisible = true
            showIcon.isGone = true
            deleteIcon.isGone = true
            checkIcon.isGone = true
            return
        }

        // Every icon is set again because a recycled holder may last have shown the placeholder.
        addIcon.isGone = true
        showIcon.isVisible = true
        deleteIcon.isVisible = true
        checkIcon.isVisible = true

        Glide.with(context)
            .load(item.imgUrl)
            .apply(requestOptions)
            .into(showIcon)

        // The selected item shows no delete icon, so it cannot be deleted from its row.
        deleteIcon.isGone = item.id == selectedId

        checkIcon.isVisible = true
        checkIcon.setImageResource(
            if (item.id == selectedId) {
                R.mipmap.ic_ambient_selected
            } else {
                R.mipmap.ic_ambient_unselect
            }
        )
    }

    /**
     * Searches the shown list, so it finds only the first eight items. The placeholder is also in
     * this list.
     */
    fun findItemById(id: String?): GeekScreenItem? {
        val target = id ?: "-1"
        return data.firstOrNull { it.id == target }
    }

    companion object {
        private const val ADD_PLACEHOLDER_ID = "__add_placeholder__"
        /**
         * One shared instance whose id is what isAddPlaceholder matches.
         */
        private val addPlaceholderItem = GeekScreenItem(ADD_PLACEHOLDER_ID, 0, "", "")

        private fun createDefaultRequestOptions(): RequestOptions {
            return RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }
    }
}
