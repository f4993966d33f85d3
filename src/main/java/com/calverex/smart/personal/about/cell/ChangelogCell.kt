/*
 * Shows a change log row in the About list only when the pack config flag is true, and false is
 * the default when the flag is absent. Tapping the row routes through UrlRouter to a miniApp link
 * that carries the fixed UNIQUE_CODE. The link is built from the router's current scheme at click
 * time, so it follows whatever scheme UrlRouter reports then.
 */
package com.calverex.smart.personal.about.cell

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

@ArcherCell(name = "personal_about_changelog", type = CellType.DEFAULT)
class ChangelogCell:ClickableTextCell() {
    companion object {
        const val IS_SUPPORT_ABOUT_UPDATE_LOG = "is_support_about_update_log"

        /**
         * Sent unchanged as the uniqueCode query parameter of the miniApp link.
         */
        const val UNIQUE_CODE = "entrydd3xiag3unvaw"
    }

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        viewHolder.update(ClickableTextBean().apply {
            setText(context.getString(R.string.change_log))
        })

        viewHolder.itemView.setOnClickListener {
            L.d("ChangelogCell", "click cell")
            // With a scheme s, the routed URL is s followed by "://miniApp?uniqueCode=" and
            // UNIQUE_CODE.
            UrlRouter.execute(context,  "${UrlRouter.getScheme()}://miniApp?uniqueCode=${UNIQUE_CODE}")
        }
    }

    override suspend fun show(): Boolean {
        return PackConfig.getBoolean(IS_SUPPORT_ABOUT_UPDATE_LOG, false)
    }
}
