/*
 * Renders a product's specification groups: each outer row shows one group title and hosts a
 * nested MallDetailSpecAttrAdapter that lays the group's option chips out in wrapping rows. A chip
 * click becomes one onTabSelected call carrying the outer row position, the chip position and both
 * names, so the caller learns which group and which value were picked. Clicks are dropped while no
 * listener is set; the listener is read when the click happens, so it may be set after rows are
 * bound.
 */
package com.valvodex.mall.adapter

import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class MallDetailSpecAdapter(data: MutableList<MallCategoryAttrsBean>?) :
    BaseQuickAdapter<MallCategoryAttrsBean, BaseViewHolder>(
        R.layout.item_detail_spec_window,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: MallCategoryAttrsBean) {
        helper.setText(R.id.tv_category_tit, item?.attrsName ?: "")
        val rv = helper.getView<RecyclerView>(R.id.rv_child)
        // A fresh inner adapter is created on every bind, so any selection held in its
        // selectedPosition does not survive a rebind of this row.
        val attrAdapter = MallDetailSpecAttrAdapter(null)
        attrAdapter.setOnItemClickListener { _, _, position ->
            onTabSelectedListener?.onTabSelected(
                helper.layoutPosition,
                position,
                item?.attrsName ?: "",
                item?.attrsContent?.get(position)?.attrsName ?: ""
            )
        }
        rv.adapter = attrAdapter
        // Wrapping flex rows with vertical scrolling switched off let the chips grow the nested
        // list to full height inside the outer list instead of scrolling on their own.
        rv.layoutManager = object : FlexboxLayoutManager(
            BaseApplication.getAppContext(),
            FlexDirection.ROW,
            FlexWrap.WRAP
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // With null or empty attrsContent the new inner adapter keeps no items, so the group shows
        // its title only.
        if (!item?.attrsContent.isNullOrEmpty()) {
            attrAdapter.setList(item?.attrsContent)
        }

    }

    private var onTabSelectedListener: OnTabSelectedListener? = null
    /**
     * Returns this so the call can be chained after construction.
     */
    fun setOnTabSelectedListener(listener: OnTabSelectedListener): MallDetailSpecAdapter {
        onTabSelectedListener = listener
        return this
    }

    interface OnTabSelectedListener {
        fun onTabSelected(
            outPosition: Int,
            inPosition: Int,
            attrsType: String,
            attrsContent: String
        )
    }

}
