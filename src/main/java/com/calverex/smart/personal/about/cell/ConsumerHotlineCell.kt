/*
 * Shows the customer service hotline as the subtitle of a row. show() fetches the number and hides
 * the row when it is null or empty. show() must run before onBindViewHolder, which only reads the
 * stored value.
 */
package com.calverex.smart.personal.about.cell

import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder

@ArcherCell(name = "personal_about_consumer_hotline", type = CellType.DEFAULT)
class ConsumerHotlineCell : SubTitleClickableCell() {

    private var hotline: String? = null

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        // Clears the subtitle's drawables so the number shows without an icon.
        viewHolder.getSubTitle()?.setCompoundDrawables(null, null, null, null)

        val bean = SubTitleClickableBean()
        bean.text = context.getString(R.string.thing_consumer_hotline)
        bean.subTitle = hotline
        viewHolder.update(bean)
    }

    override suspend fun show(): Boolean {
        hotline = PersonalCore.getCustomerServiceHotline()
        return !hotline.isNullOrEmpty()
    }
}
