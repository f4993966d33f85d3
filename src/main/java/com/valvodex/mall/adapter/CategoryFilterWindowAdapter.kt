/*
 * Lists attribute groups, each with a title and a nested set of options laid out by a wrapping
 * FlexboxLayoutManager. Every bind creates a fresh MallCategoryAttrAdapter for the row, so option
 * selection lives only in that child adapter. Tapping an option toggles it and reports the group
 * name, the option name and the resulting flag to the OnTabSelectedListener.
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

class CategoryFilterWindowAdapter(data:MutableList<MallCategoryAttrsBean>?):BaseQuickAdapter<MallCategoryAttrsBean,BaseViewHolder>(R.layout.item_category_filter_window,data) {

    //Tab点击切换事件
    private var tabSelectedListener: OnTabSelectedListener? = null

    override fun convert(helper: BaseViewHolder, item: MallCategoryAttrsBean) {
        helper.setText(R.id.tv_category_tit, item?.attrsName ?: "")
        val rvChild = helper.getView<RecyclerView>(R.id.rv_child)
        val attrAdapter = MallCategoryAttrAdapter(null)
        // isSelected is true whenever toggleSelection returns anything other than -1. The option
        // name is looked up in item.attrsContent by the tapped position, with an empty string when
        // missing.
        attrAdapter.setOnItemClickListener { adapter, view, position ->
            val isSelected = attrAdapter.toggleSelection(position) != -1;
            tabSelectedListener?.onTabSelected(item?.attrsName ?: "",item?.attrsContent?.get(position)?.attrsName ?: "" ,isSelected)
        }
        rvChild.adapter = attrAdapter
        // Vertical scrolling is switched off for the nested options, and the options wrap onto new
        // lines in row direction.
        rvChild.layoutManager = object : FlexboxLayoutManager(BaseApplication.getAppContext(),FlexDirection.ROW,FlexWrap.WRAP) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A null or empty option list leaves the new child adapter with no items.
        item?.attrsContent?.takeIf { !it.isNullOrEmpty() }?.let {
            attrAdapter.setList(it)
        }
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    fun setTabSelectedListener(ontabselectedlistener: OnTabSelectedListener):CategoryFilterWindowAdapter{
        this.tabSelectedListener = ontabselectedlistener
        return this
    }

    /**
     * Tab切换监听
     */
    interface OnTabSelectedListener{
        //tab是否选中
        fun onTabSelected(attrsType:String,attrsContent:String,isShowSelected:Boolean)
    }

}
