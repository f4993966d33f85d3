/*
 * Shows the switch for the pad-style layout, backed by the secure global preference under
 * IS_PAD_MODE. Binding puts the stored flag on the switch and registers this cell as its listener.
 * Each toggle writes the new value and then schedules an app relaunch after 1000 ms, so the new
 * style can take effect. On pad devices the row is always visible; elsewhere it shows only while
 * the flag is stored as true.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SwitchTextCell
import com.calverex.smart.theme.util.AppUtil
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder

/**
 * pad的样式开关设置
 */
@ArcherCell(
  name = "personal_setting_pad",
  type = CellType.DEFAULT
)
class PadModeCell : SwitchTextCell(), CompoundButton.OnCheckedChangeListener {

  override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SwitchTextBean().also {
      it.text = context.getString(R.string.thing_setting_pad_switch)
      it.isOpen = ThingSecurityPreferenceGlobalUtil.getBoolean(IS_PAD_MODE);
    }
    viewHolder.update(textBean)
    viewHolder.updateSwitchListener(this)
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    ThingSecurityPreferenceGlobalUtil.set(IS_PAD_MODE, isChecked)
    AppUtil.relaunchAppWithDelay(true, 1000L);
  }

  override suspend fun show(): Boolean {
    return if (ThingPadUtil.isPadDevice()) {
      true
    } else {
      // On a non-pad device the row stays while pad mode is on, so it can be switched back off.
      // After that it is hidden the next time show is evaluated.
      ThingSecurityPreferenceGlobalUtil.getBoolean(IS_PAD_MODE)
    }


  }

  companion object {
    const val IS_PAD_MODE = "app_ui_style_pad"
  }

}
