/*
 * Shows an info list entry using its own layout rather than a bean-based view holder. The layout
 * is inflated without attaching it to the parent. Binding only sets a click listener, which opens
 * the mini app whose unique code is UNIQUE_CODE. The listener builds the URI from the router's
 * scheme followed by a miniApp path.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.archer.api.bean.IThingBaseData
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.DefaultArcherCell

/**
 * Info list entry; opens the mini app with the given unique code.
 */
@ArcherCell(
  name = "personal_setting_info_list",
  type = CellType.DEFAULT
)
class SingleTextCell : DefaultArcherCell() {

  override fun onCreateView(parent: ViewGroup): View? {
    return LayoutInflater.from(parent.context).inflate(R.layout.personal_item_info_list,
        parent,
        false)
  }

  override fun onBindView(view: View): IThingBaseData? {
    val context = view.context
    view.setOnClickListener {
      UrlRouter.execute(context,
          UrlRouter.getScheme() + "://miniApp?uniqueCode=$UNIQUE_CODE")
    }

    // No data object is produced, since the row binds nothing beyond the click.
    return null
  }

  companion object {
    const val UNIQUE_CODE = "entryt7wmxywszjzbh"
  }
}
