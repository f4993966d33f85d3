/*
 * Shows a rate-us text row that, when clicked, tries to open the market page through
 * ThingCommonUtil.goToMarket.
 */
package com.calverex.smart.personal.about.cell

import com.calverex.smart.android.common.utils.ThingCommonUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.base.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder
import com.calverex.utilscore.ui.ThingToastUtil

/**
 * 评分及好评
 */
@ArcherCell(
    name = "personal_about_rate_us",
    type = CellType.DEFAULT
)
class RateUsCell : ClickableTextCell() {
    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = ClickableTextBean().apply {
            text = context.getString(R.string.rate_us)
        }
        viewHolder.update(bean)
        viewHolder.itemView.setOnClickListener {
            // If goToMarket returns false, a thanks toast is shown instead, so the click still
            // gives the user some feedback.
            if (!ThingCommonUtil.goToMarket(context)) {
                ThingToastUtil.show(context, context.getString(R.string.thing_thanks))
            }
        }
    }
}
