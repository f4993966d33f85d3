/*
 * Shows a switch row whose state lives in the boolean preference "setting_voice_state". The
 * preference is read on bind, with false as the default, and written back on each toggle. The cell
 * itself is the switch listener, so each toggle also reports a "setting_voice" event with voice
 * set to "1" or "0".
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SwitchTextCell
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder
import com.calverex.stencil.utils.UmengHelper
import java.util.HashMap

/**
 * 提示音
 */
@ArcherCell(name = "personal_setting_sound", type = CellType.DEFAULT)
class SoundCell : SwitchTextCell(), CompoundButton.OnCheckedChangeListener {
    override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = SwitchTextBean().apply {
            text = context.getString(R.string.setting_voice)
            // An unset preference reads as false, so the switch shows off until the user first
            // toggles it.
            val open = PreferencesUtil.getBoolean("setting_voice_state", false)
            isOpen = open
        }
        viewHolder.update(bean)
        viewHolder.updateSwitchListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val params = HashMap<String, String>()
        params["voice"] = if (isChecked) "1" else "0"
        UmengHelper.event(buttonView.context, "setting_voice", params )
        // The event is sent before the preference is stored, and both use the same new isChecked
        // value.
        PreferencesUtil.set("setting_voice_state",isChecked)
    }
}
