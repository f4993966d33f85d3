/*
 * Binds the rows of a menu list: an icon, a name, and a decorator view that is hidden on the first
 * row only.
 */
package com.valvodex.my.view.adapter

import android.view.View
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.my.MyUiBean
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyAdapter(data: MutableList<MyUiBean?>?) :
    BaseQuickAdapter<MyUiBean?, BaseViewHolder>(R.layout.item_my_list, data) {
    override fun convert(helper: BaseViewHolder, item: MyUiBean?) {
        // funcType 0 or 8 passes img to ContextCompatUtils.getDrawable. Any other type, or a null
        // item, uses img as a resource id, with 0 when the item is null.
        if (item?.funcType == 0 || item?.funcType == 8) {
            helper.setImageDrawable(R.id.iv_item_icon,
                                    ContextCompatUtils.getDrawable(item.img))
        } else {
            helper.setImageResource(R.id.iv_item_icon,
                                    item?.img ?: 0)
        }
        helper.setText(R.id.tv_item_name, item?.name)

        helper.getView<View>(R.id.view_decorator).visibility =
            if (helper.layoutPosition == 0) View.GONE else View.VISIBLE

    }
}
