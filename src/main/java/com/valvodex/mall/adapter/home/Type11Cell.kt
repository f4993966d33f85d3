/*
 * Binds a header cell with three sort labels (price, sales and composite) and a category grid. The
 * label colours and the price icon come from the bean's sort and by values, which are copied into
 * fields on each bind. The click handlers read those fields at tap time and change nothing
 * locally: they pass the new sort and direction, together with the holder's layout position, to
 * callback.onSortChanged, and the caller then supplies the rebound data. Taps on a category item
 * go to jumpByContent.
 */
package com.valvodex.mall.adapter.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.MallHomeInternalBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class Type11Cell(var callback: Type11CallBack?) : MallHomeCell() {

    /**
     * A null sort marks the composite order; sort and by hold whatever the last bound bean
     * carried.
     */
    var sort: String? = null
    var by: String? = null
    var spanCount = 2

    override fun bind(holder: BaseViewHolder, item: MultiItemEntity, parent: DelegateAdapter, activity: BaseActivity<*, *>?) {
        val bean = item as MallHomeInternalBean

        sort = bean.sort
        by = bean.by

        val labelGroup = holder.getView<View>(R.id.group_label)
        // The label group shows only when the filter bean exists and has content.
        labelGroup.isVisible = bean.filterBean != null && bean.filterBean.content.isNotEmpty()

        // price sort
        val iconView = holder.getView<ImageView>(R.id.iv_price_by)
        // Only the discountPrice sort shows an arrow: ASC shows the ascending icon, and any other
        // by value shows the descending one.
        iconView.setImageResource(
            when {
                sort != "discountPrice" -> R.mipmap.ic_sort_none
                by == "ASC" -> R.mipmap.ic_sort_asc
                else -> R.mipmap.ic_sort_desc
            }
        )
        val priceView = holder.getView<TextView>(R.id.tv_price)
        priceView.setTextColor(ContextCompatUtils.getColor(if (sort == "discountPrice") R.color.c_E19926 else R.color.c_000000))
        priceView.setOnClickListener { onPriceClick(this, bean, holder, it) }

        // sales sort
        val salesView = holder.getView<TextView>(R.id.tv_sales)
        salesView.setTextColor(ContextCompatUtils.getColor(if (sort == "sale") R.color.c_E19926 else R.color.c_000000))
        salesView.setOnClickListener { onSalesClick(this, bean, holder, it) }

        // composite sort
        val compositeView = holder.getView<TextView>(R.id.tv_composite)
        compositeView.setTextColor(ContextCompatUtils.getColor(if (sort == null) R.color.c_E19926 else R.color.c_000000))
        compositeView.setOnClickListener { onCompositeClick(this, bean, holder, it) }

        // category
        val categoryList = bean.filterBean?.content
        // When there are no categories, the RecyclerView is left as it was.
        if (!categoryList.isNullOrEmpty()) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_category)
            recyclerView.layoutManager = GridLayoutManager(appContext, spanCount)
            val categoryAdapter = Type11RecommendAdapter(null).apply {
                setOnItemClickListener { adapter, view, position ->
                    onCategoryItemClick(this@Type11Cell, adapter, view, position)
                }
            }
            recyclerView.adapter = categoryAdapter
            categoryAdapter.setList(categoryList)
        }
    }

    override fun getLayout(): Int = R.layout.item_mall_home_type_11

    override fun getType(): Int = 11

    interface Type11CallBack {
        fun onSortChanged(bean: MallHomeInternalBean, sort: String?, by: String?, layoutPosition: Int?)
    }

    companion object {
        /**
         * The first tap switches to price DESC. Later taps toggle the direction: DESC becomes ASC,
         * and any other value, ASC included, becomes DESC.
         */
        private fun onPriceClick(cell: Type11Cell, bean: MallHomeInternalBean, holder: BaseViewHolder, view: View) {
            if (cell.sort != "discountPrice") {
                cell.callback?.onSortChanged(bean, "discountPrice", "DESC", holder.layoutPosition)
            } else {
                cell.callback?.onSortChanged(bean, "discountPrice", if (cell.by == "DESC") "ASC" else "DESC", holder.layoutPosition)
            }
        }

        /**
         * Sales sorting is always DESC; tapping while already sorted by sale does nothing.
         */
        private fun onSalesClick(cell: Type11Cell, bean: MallHomeInternalBean, holder: BaseViewHolder, view: View) {
            if (cell.sort != "sale") {
                cell.callback?.onSortChanged(bean, "sale", "DESC", holder.layoutPosition)
            }
        }

        /**
         * Composite sends a null sort with DESC and does nothing when no sort is active.
         */
        private fun onCompositeClick(cell: Type11Cell, bean: MallHomeInternalBean, holder: BaseViewHolder, view: View) {
            if (cell.sort != null) {
                cell.callback?.onSortChanged(bean, null, "DESC", holder.layoutPosition)
            }
        }

        private fun onCategoryItemClick(cell: Type11Cell, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Assumes every item in the category adapter is a ContentDTO; the cast throws for any
            // other type.
            cell.jumpByContent(adapter.getItem(position) as MallCategoryFilterBean.ContentDTO)
        }
    }
}
