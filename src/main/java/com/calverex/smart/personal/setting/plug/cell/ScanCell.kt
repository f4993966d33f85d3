/*
 * Shows the home device discovery switch with a subtitle. The secure preference holds the opposite
 * meaning, a closed state under DEVICE_SCAN_CLOSE_STATE, so binding negates the stored value
 * before showing it. The row appears only when PersonalCore reports home device discovery as open.
 * On resume the container updates the cell, so the switch rereads the stored state.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextBean
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextCell
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextViewHolder

@ArcherCell(
  name = "personal_setting_scan",
  type = CellType.DEFAULT
)
class ScanCell : SwitchSubTitleTextCell(), CompoundButton.OnCheckedChangeListener {

  override fun onBindViewHolder(viewHolder: SwitchSubTitleTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SwitchSubTitleTextBean().also {
      it.text = context.getString(R.string.thing_open_home_device_discover)
      it.subTitle = context.getString(R.string.thing_scan_device_desc)
      it.isOpen = !ThingSecurityPreferenceGlobalUtil.getBoolean(DEVICE_SCAN_CLOSE_STATE)
    }
    viewHolder.update(textBean)
    viewHolder.updateSwitchListener(this)
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // The value is stored inverted so the key keeps meaning closed. For example, checking the
    // switch stores false, and unchecking it stores true.
    ThingSecurityPreferenceGlobalUtil.set(DEVICE_SCAN_CLOSE_STATE, !isChecked)
  }

  override fun onResume() {
    super.onResume()
    containerControl.updateCell(this)
  }

  override suspend fun show(): Boolean {
    val isOpen = PersonalCore.isOpenHomeDeviceDiscover()
    if (isOpen) return true
    return false
  }

  companion object {
    const val DEVICE_SCAN_CLOSE_STATE = "home_device_discover_close"
  }

}
