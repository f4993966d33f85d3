/*
 * Shows the auto-pairing switch with a subtitle, stored through PreferencesUtil under
 * DEVICE_DEFAULT_ACTIVE_DEVICE. Binding reads the flag into the switch, and the listener writes
 * each change straight back without further side effects. On resume the cell asks its container to
 * update it, so the row picks up the stored value again when the screen returns.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextBean
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextCell
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextViewHolder

@ArcherCell(
  name = "personal_setting_pair",
  type = CellType.DEFAULT
)
class PairCell : SwitchSubTitleTextCell(), CompoundButton.OnCheckedChangeListener {

  override fun onBindViewHolder(viewHolder: SwitchSubTitleTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SwitchSubTitleTextBean().also {
      it.text = context.getString(R.string.thing_auto_pairing_device)
      it.subTitle = context.getString(R.string.thing_auto_pair_desc)
      // A missing key counts as enabled, so auto-pairing shows as on for a user who has never
      // toggled it.
      it.isOpen = PreferencesUtil.getBoolean(DEVICE_DEFAULT_ACTIVE_DEVICE, true)
    }
    viewHolder.update(textBean)
    viewHolder.updateSwitchListener(this)
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    PreferencesUtil.set(DEVICE_DEFAULT_ACTIVE_DEVICE, isChecked)
  }

  override fun onResume() {
    super.onResume()
    containerControl.updateCell(this)
  }

  companion object {
    const val DEVICE_DEFAULT_ACTIVE_DEVICE = "default_active_device"
  }

}
