/*
 * Home page adapter built on DelegateAdapter, with one registered cell class per item type. While
 * a holder is attached, it is tracked by layout position alongside a per-position exposure list,
 * and that list is also stored in the holder's itemView.tag. exposureBuriedPoint walks a position
 * range on the main thread and re-binds the attached holders, so their cells run again against
 * those lists.
 */
package com.valvodex.mall.adapter.home

import com.base.baseus.base.BaseActivity
import com.base.baseus.utils.safeCall
import com.valvodex.mall.adapter.DelegateAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MallHomeAdapter(activity: BaseActivity<*, *>) : DelegateAdapter(activity) {

    /**
     * Holds only attached holders: entries are added on attach and removed on detach, keyed by
     * layoutPosition.
     */
    val viewHolders = HashMap<Int, BaseViewHolder>()
    /**
     * Outlives detach, so the exposures recorded for a position are kept when its view scrolls
     * back in.
     */
    val exposureTags = HashMap<Int, ArrayList<Any>>()

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        // A missing or empty list is replaced with a fresh one, while a non-empty list is reused.
        if (exposureTags[holder.layoutPosition].isNullOrEmpty())
            exposureTags[holder.layoutPosition] = ArrayList()
        // The tag and the map share one list object, so anything a cell adds through the tag shows
        // up in exposureTags.
        holder.itemView.tag = exposureTags[holder.layoutPosition]
        viewHolders[holder.layoutPosition] = holder
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        viewHolders.remove(holder.layoutPosition)
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Registers the cell types that getCell later looks up by itemType; callbacks go only to types
     * 9 and 11.
     */
    fun addCells(callback9: Type9Cell.Type9CallBack, callback11: Type11Cell.Type11CallBack) {
        registerCell(Type1Cell())
        registerCell(Type3Cell())
        registerCell(Type4Cell())
        registerCell(Type5Cell())
        registerCell(Type6Cell())
        registerCell(Type7Cell())
        registerCell(Type8Cell())
        registerCell(Type9Cell(callback9))
        registerCell(Type10Cell())
        registerCell(Type11Cell(callback11))
        registerCell(Type12Cell())
        registerCell(Type20Cell())
        registerCell(Type21Cell())
        registerCell(Type22Cell())
        registerCell(Type23Cell())
        registerCell(Type31Cell())
    }

    /**
     * Runs the range walk on Dispatchers.Main inside safeCall.
     */
    suspend fun exposureBuriedPoint(start: Int, end: Int, firstIn: Boolean?) {
        // Binding touches views, so the walk runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            this.safeCall { exposeRange(start, end, firstIn, this@MallHomeAdapter) }
        }
    }

    // Re-binds the attached cells in [start, end]; on first entry their exposure records are reset
    private fun exposeRange(start: Int, end: Int, firstIn: Boolean?, adapter: MallHomeAdapter) {
        // When start is greater than end, nothing happens.
        if (start <= end) {
            for (i in start..end) {
                // Only firstIn == true clears the lists, including those at positions with no
                // attached holder; null or false keeps them.
                if (firstIn == true)
                    adapter.exposureTags[i] = ArrayList()
                // Positions without an attached holder are skipped.
                adapter.viewHolders[i]?.let { holder ->
                    holder.itemView.tag = adapter.exposureTags[i]
                    (adapter.getCell(adapter.getItem(i).itemType) as MallHomeCell).onBind(
                        holder,
                        adapter,
                        adapter.getActivityRef()?.get(),
                        adapter.getItem(i)
                    )
                }
            }
        }
    }
}
