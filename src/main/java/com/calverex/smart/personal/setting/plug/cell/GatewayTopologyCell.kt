/*
 * Shows a gateway topology row that opens a fixed mini-app route through UrlRouter when tapped.
 * Whether the row appears depends on the pack configuration flag is_support_gateway_topology. When
 * that flag is not set, the row stays hidden.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.view.View
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

@ArcherCell(name = "personal_setting_gateway_topology", type = CellType.DEFAULT)
class GatewayTopologyCell : ClickableTextCell(), View.OnClickListener {
    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        viewHolder.update(ClickableTextBean().apply {
            text = context.getString(R.string.personal_center_gateway_topology)
        })
        viewHolder.itemView.setOnClickListener(this)
    }

    override suspend fun show(): Boolean {
        return PackConfig.getBoolean("is_support_gateway_topology", false)
    }

    override fun onClick(v: View) {
        // The route is a constant string, and its context comes from the tapped view.
        UrlRouter.execute(v.context, "ThingSmart://miniApp?url=godzilla://tyoagy2cyiaqhbfnca")
    }
}
