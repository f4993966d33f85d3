/*
 * Shows a text row that opens the privacy policy settings screen. Binding sets the label and
 * attaches a click listener to the item view. The listener hands UrlRouter the URI that
 * SettingRouterConstants builds from ACTIVITY_PRIVACY_POLICY_SETTING. The cell holds no state of
 * its own.
 */
package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.SettingRouterConstants
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

@ArcherCell(
  name = "personal_setting_privacy_policy",
  type = CellType.DEFAULT
)
class PrivacyPolicyCell : ClickableTextCell() {

  override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = ClickableTextBean().also {
      it.text = context.getString(R.string.thing_privacy_policy_setting)
    }
    viewHolder.update(textBean)
    // Each bind installs a fresh listener over the previous one, so a recycled view never keeps an
    // older target.
    viewHolder.itemView.setOnClickListener {
      UrlRouter.execute(context, SettingRouterConstants.getUri(ACTIVITY_PRIVACY_POLICY_SETTING))
    }
  }

  companion object {
    const val ACTIVITY_PRIVACY_POLICY_SETTING = "privacy_policy_setting"
  }

}
