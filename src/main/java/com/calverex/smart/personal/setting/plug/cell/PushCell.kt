/*
 * Shows the entry to the push notification settings as a subtitle-style clickable row. Binding
 * fills in only the label, leaving the bean's subtitle unset. A click on the item view routes, via
 * UrlRouter, to the URI that SettingRouterConstants derives from ACTIVITY_PUSH_SETTING.
 */
package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.SettingRouterConstants
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder

@ArcherCell(
  name = "personal_setting_push",
  type = CellType.DEFAULT
)
class PushCell : SubTitleClickableCell() {

  override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SubTitleClickableBean().also {
      it.text = context.getString(R.string.set_news)
    }
    viewHolder.update(textBean)
    // The captured context comes from the bound view, so navigation starts from the screen that
    // shows the row.
    viewHolder.itemView.setOnClickListener {
      UrlRouter.execute(context, SettingRouterConstants.getUri(ACTIVITY_PUSH_SETTING))
    }
  }

  companion object {
    const val ACTIVITY_PUSH_SETTING = "push_setting"
  }

}
