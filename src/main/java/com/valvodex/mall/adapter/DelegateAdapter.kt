/*
 * Dispatches row binding by item type to registered Cell objects. registerCell tells the base
 * adapter the layout for a type and keeps the cell in a map. convert then looks up the cell for
 * the item's type and calls bind with the holder, the item, this adapter and the activity, if the
 * activity still exists. An item whose type has no registered cell is left unbound.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.view.ViewGroup
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class DelegateAdapter(activity: BaseActivity<*, *>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {
    private val cells: HashMap<Int, Cell> = HashMap()
    /**
     * The activity is held weakly so the adapter does not keep it alive, and cells may receive
     * null once it has been collected.
     */
    private var activityRef: WeakReference<BaseActivity<*, *>>? = WeakReference(activity)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // If the base adapter cannot create a holder for the type, the row falls back to the empty
        // item_type_empty layout instead of throwing.
        return try {
            super.onCreateDefViewHolder(parent, viewType)
        } catch (e: Exception) {
            BaseViewHolder(View.inflate(BaseApplication.getAppContext(),R.layout.item_type_empty,null))
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        cells[item.itemType]?.bind(holder, item, this, activityRef?.get())
    }

    fun getCell(itemType: Int): Cell? = cells[itemType]

    fun getActivityRef(): WeakReference<BaseActivity<*, *>>? {
        return activityRef
    }

    fun registerCell(cell: Cell) {
        addItemType(cell.getType(), cell.getLayout())
        cells[cell.getType()] = cell
    }

    interface Cell {
        fun getType(): Int
        fun getLayout(): Int
        fun bind(
            holder: BaseViewHolder,
            item: MultiItemEntity,
            parent: DelegateAdapter,
            activity: BaseActivity<*, *>?
        )
    }

}
