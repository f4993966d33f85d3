/*
 * Drives a horizontal number wheel in a RecyclerView, where each cell is a third of the list's
 * width so three cells show at once. The selected position starts at 1 and is drawn large and
 * dark, while all other cells are drawn small and grey. Every move goes through scrollToValue. It
 * clamps the target to 1..100, rebinds the affected cells, and scrolls the cell before the target
 * to the left edge so the target sits in the middle. It then tells the listener when the position
 * actually changed. realignToCurrent derives the value from the scroll offset, so a free scroll
 * can snap to a cell.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class EF8WheelAdapter(private val rv: RecyclerView, data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_ef8_wheel, data) {

    interface CheckListener {
        fun onValueChanged(value: Int)
    }

    /**
     * Cached cell width. A value of 0 means it has not been measured yet.
     */
    private var itemWidth = 0
    /**
     * Adapter position of the centred cell. selectPrevious and selectNext keep it within 1..100.
     */
    private var selectedPosition = 1

    private var checkListener: CheckListener? = null

    /**
     * 获取锁底或者滚动后的边界值条的值 [1,100]
     */
    private val currentValue: Int
        get() {
            return scrollIndex + 1
        }

    /**
     * 获取锁底或者滚动后的边界值条的索引 [0,99]
     */
    private val scrollIndex: Int
        get() {
            // Rounds the scroll offset to the nearest whole cell. For example, an offset of 500
            // with a cell width of 360 gives 1.39 + 0.5 = 1.89, which truncates to 1.
            return (rv.computeHorizontalScrollOffset() / getItemWidth().toDouble() + 0.5f).toInt()
        }

    private fun getItemWidth(): Int {
        if (itemWidth == 0) {
            // If the list has not been laid out yet, its width is 0, so the width stays uncached
            // and is measured again on the next call. For example, a width of 1080 gives cells of
            // 360.
            itemWidth = rv.width / 3
        }
        return itemWidth
    }

    private fun notifyAroundSelected(selectPosition: Int) {
        val previousPosition = this.selectedPosition
        this.selectedPosition = selectPosition
        // The old cell is rebound so it loses the large selected style.
        notifyItemChanged(previousPosition)
        // The previous position, the new position and its two neighbours are rebound.
        for (i in selectPosition - 1..selectPosition + 1) {
            notifyItemChanged(i)
        }
    }

    /**
     * 滚到index处,index:[1,100]
     *
     * @param index
     */
    private fun scrollToValue(index: Int) {
        val oldPosition = selectedPosition
        // Clamped copy of the target that becomes the new selection. The scroll below clamps index
        // separately.
        val currentValue: Int = index.coerceIn(1, 100)
        notifyAroundSelected(currentValue)
        val linearLayoutManager = rv.layoutManager as LinearLayoutManager?
        linearLayoutManager!!.scrollToPositionWithOffset((index - 1).coerceIn(-1, 99), 0)
        // The listener fires only on a real change, and it receives the item stored at that
        // position rather than the position itself.
        if (oldPosition != currentValue) {
            checkListener?.onValueChanged(getItem(currentValue))
        }
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.let {
            bindItem(holder, item)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = parent.getItemView(R.layout.item_ef8_wheel)
        val layoutParams = view.layoutParams
        // The width is set before the holder is created, so every cell takes a third of the list.
        layoutParams.width = getItemWidth()
        return createBaseViewHolder(view)
    }

    fun selectPrevious() {
        if (selectedPosition == 1) return
        scrollToValue(selectedPosition - 1)
    }

    fun selectNext() {
        if (selectedPosition == 100) return
        scrollToValue(selectedPosition + 1)
    }

    fun setCheckListener(callback: CheckListener) {
        this.checkListener = callback
    }

    /**
     * 重新滚动到和currentValue值匹配的位置
     *
     */
    fun realignToCurrent() {
        scrollToValue(currentValue)
    }

    /**
     * 滚动到指定的index处
     *
     * @param index (0,99)
     */
    fun selectIndex(index: Int) {
        // Converts a 0..99 index to a position. Reselecting the current one does nothing.
        val targetValue = index + 1
        if (targetValue == selectedPosition) return
        scrollToValue(targetValue)
    }

    protected fun bindItem(holder: BaseViewHolder, item: Int) {
        val tvValue = holder.getView<TextView>(R.id.tv_ef8_value)
        val tvUnit = holder.getView<TextView>(R.id.tv_ef8_unit)
        // Items outside 0..99 are drawn as blank cells with both texts hidden.
        if (item > 99 || item < 0) {
            tvValue.visibility = View.GONE
            tvUnit.visibility = View.GONE
            return
        }
        tvValue.visibility = View.VISIBLE
        tvUnit.visibility = View.VISIBLE
        holder.setText(R.id.tv_ef8_value, item.toString())
        // A cell is styled as selected by comparing its layout position with selectedPosition.
        if (isSelectedPosition(holder.layoutPosition)) {
            // The dimension resource is read in pixels and converted to sp, because the textSize
            // setter takes sp.
            tvValue.textSize = ScreenUtil.px2sp(BaseApplication.getAppContext()!!, context.resources.getDimension(R.dimen.sp29)).toFloat()
            tvUnit.textSize = ScreenUtil.px2sp(BaseApplication.getAppContext()!!, context.resources.getDimension(R.dimen.sp8)).toFloat()
            tvValue.setTextColor(context.resources.getColor(R.color.c_111113))
            tvUnit.setTextColor(context.resources.getColor(R.color.c_111113))
        } else {
            tvValue.textSize = ScreenUtil.px2sp(BaseApplication.getAppContext()!!, context.resources.getDimension(R.dimen.sp19)).toFloat()
            tvUnit.textSize = ScreenUtil.px2sp(BaseApplication.getAppContext()!!, context.resources.getDimension(R.dimen.sp6)).toFloat()
            tvValue.setTextColor(context.resources.getColor(R.color.c_999999))
            tvUnit.setTextColor(context.resources.getColor(R.color.c_999999))
        }
    }

    protected fun isSelectedPosition(position: Int): Boolean {
        return selectedPosition == position
    }
}
