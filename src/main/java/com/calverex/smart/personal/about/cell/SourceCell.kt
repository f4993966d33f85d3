/*
 * Shows a text row that opens the bundled open-source description page. The row is visible only
 * when PersonalCore.isShowOpenSource is set.
 */
package com.calverex.smart.personal.about.cell

import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.base.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

@ArcherCell(
    name = "personal_about_source",
    type = CellType.DEFAULT
)
class SourceCell : ClickableTextCell() {
    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        // This one string is used both as the row label and as the "Title" extra, so the two
        // always match.
        val title = context.getString(R.string.set_sourcecomponent)
        val bean = ClickableTextBean().apply {
            text = title
        }
        viewHolder.update(bean)
        viewHolder.itemView.setOnClickListener {
            val bundle = Bundle().apply {
                putString("Title", title)
            }
            // The target is a file URL into the app's assets. It is routed through UrlRouter
            // together with the title bundle.
            UrlRouter.execute(
                context,
                "file:///android_asset/open_source_description.html",
                bundle
            )
        }
    }

    /**
     * The cell's visibility follows this flag directly.
     */
    override suspend fun show(): Boolean? {
        return PersonalCore.isShowOpenSource
    }
}
