/*
 * Shows the switch for local mesh control without a gateway. The switch reads
 * is_support_local_mesh from PreferencesUtil, with false as the default. A toggle posts a
 * LightSigMeshEventModel carrying the new state on the SDK event bus instead of writing a value
 * here. The row is shown only when the pack configuration enables a flag of the same key name.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SwitchTextCell
import com.calverex.smart.personal_menu_config_api.event.LightSigMeshEventModel
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder

/**
 * 是否开启本地无网关直控
 */
@ArcherCell(
  name = "personal_setting_sig_mesh_open",
  type = CellType.DEFAULT
)
class SigMeshOpenCell : SwitchTextCell(), CompoundButton.OnCheckedChangeListener {

  override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SwitchTextBean().also {
      it.text = context.getString(R.string.light_sigmesh_no_gateway_open)
      it.isOpen = open
    }
    viewHolder.update(textBean)
    viewHolder.updateSwitchListener(this)
  }

  /**
   * It is computed on each access rather than stored, so every bind reads the current preference
   * value.
   */
  private val open: Boolean
    get() = PreferencesUtil.getBoolean("is_support_local_mesh", false)

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // The cell persists nothing itself. The next bind shows whatever the preference holds at that
    // moment.
    ThingSdk.getEventBus().post(LightSigMeshEventModel(isChecked))
  }

  override suspend fun show(): Boolean {
    return PackConfig.getBoolean("is_support_local_mesh", false)
  }

}
