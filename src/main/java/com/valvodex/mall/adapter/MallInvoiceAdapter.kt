/*
 * Lists saved invoice headers and inserts a section title above the first row of each run of equal
 * billHeaderType, labelled personal for type 0 and company for any other type. Each row shows the
 * header name and, for company headers only, billCompanyNo. Delete and edit taps go to
 * OnSubClickListener, with delete also passing the tap-time layout position. Titles appear at each
 * change of type, so the data must be grouped by type for each title to appear once.
 */
package com.valvodex.mall.adapter

import android.util.Log
import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallInVoiceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallInvoiceAdapter(data: MutableList<MallInVoiceBean>?) :
    BaseQuickAdapter<MallInVoiceBean, BaseViewHolder>(R.layout.item_mall_bill_manager, data) {

    override fun convert(holder: BaseViewHolder, item: MallInVoiceBean) {
        if (item != null) {
            // Position 0 always gets a title, because there is no earlier row to compare with.
            if (holder.layoutPosition == 0) {
                //第一个
                holder.getView<TextView>(R.id.tv_title_invoice).apply {
                    visibility = View.VISIBLE
                    text = if (item.billHeaderType == 0) ContextCompatUtils.getString2(R.string.str_common_single_invoice) else ContextCompatUtils.getString2(
                        R.string.str_common_company_invoice
                    )
                }
            } else {
                Log.e("MallInvoiceAdapter", holder.layoutPosition.toString())
                holder.getView<TextView>(R.id.tv_title_invoice).apply {
                    // Compares with the previous row: types 0, 0, 1 give titles on rows 0 and 2
                    // only. The else branch hides the title when the previous index would be
                    // negative.
                    if (holder.layoutPosition - 1 > -1) {
                        val kk = getItem(holder.layoutPosition - 1)
                        if (kk != null && kk.billHeaderType == item.billHeaderType) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            text =
                                if (item.billHeaderType == 0) ContextCompatUtils.getString2(R.string.str_common_single_invoice) else ContextCompatUtils.getString2(
                                    R.string.str_common_company_invoice
                                )
                        }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
            //公司还是个人
            holder.getView<TextView>(R.id.tv_paragraph_invoice).apply {
                // The header name is set for every type, inside the block that handles the tax
                // number view.
                holder.getView<TextView>(R.id.tv_name_invoice).setText(item.billHeader)
                // Type 0 hides the company number; every other value shows it.
                if (item.billHeaderType == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = item.billCompanyNo
                }
            }
            // Both click handlers are reattached on each bind and capture this bind's item.
            holder.getView<View>(R.id.iv_delete_invoice).setSafeClick {
                onSubClickListener?.onDeleteClick(item, holder.layoutPosition)
            }
            holder.getView<View>(R.id.iv_edit_invoice).setSafeClick {
                onSubClickListener?.onEditClick(item)
            }
        }
    }

    /**
     * Delete and edit taps are ignored until a listener is set.
     */
    private var onSubClickListener: OnSubClickListener? = null
    fun setOnSubClickListener(listener: OnSubClickListener) {
        onSubClickListener = listener
    }

    interface OnSubClickListener {
        fun onDeleteClick(data: MallInVoiceBean, position: Int)
        fun onEditClick(data: MallInVoiceBean)
    }

}
