/*
 * Defines the Archer list cell registered as "personal_setting_more_features": on each bind it
 * fills the row with the more-features title and makes a tap open MoreFeaturesActivity.
 */
package com.calverex.smart.personal.setting.plug

import android.content.Intent
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.activity.MoreFeaturesActivity
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder

@ArcherCell(name = "personal_setting_more_features", type = CellType.DEFAULT)
class MoreFeatureCell : SubTitleClickableCell() {

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        // A fresh bean with only its text set is made on every bind, so nothing else in the row is
        // filled here.
        val item = SubTitleClickableBean().apply {
            text = context.getString(R.string.activity_title_more_features)
        }
        viewHolder.update(item)
        // The listener is set again on each bind and uses the row view's own context to start the
        // activity.
        viewHolder.itemView.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    MoreFeaturesActivity::class.java
                )
            )
        }
    }
}
