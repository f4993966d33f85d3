/*
 * Switch row for split-window mode, stored as an int under "app_support_split_window", where 2
 * means off and 1 is written for on. The row appears only on pad or foldable devices whose split
 * configuration passes ThingSplitController.isSplitConfigOk. Toggling writes the new mode and may
 * also turn on the pad UI style. It then calls AppUtil.relaunchAppWithDelay, so every preference
 * write happens before that call.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.basic.fold.FoldDevicesUtils
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.basic.split.ThingSplitController
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SwitchTextCell
import com.calverex.smart.theme.util.AppUtil
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder

/**
 * 分屏模式
 */
@ArcherCell(
    name = "personal_setting_split_window",
    type = CellType.DEFAULT
)
class SplitModeCell: SwitchTextCell(), CompoundButton.OnCheckedChangeListener {

    override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = SwitchTextBean().apply {
            val mode = ThingSecurityPreferenceGlobalUtil.getInt("app_support_split_window")
            text = context.getString(R.string.personal_setting_split_switch)
            // 2 表示关闭
            isOpen = mode != 2
        }
        viewHolder.update(bean)
        viewHolder.updateSwitchListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val mode =  if (isChecked) 1 else 2
        ThingSecurityPreferenceGlobalUtil.set("app_support_split_window", mode)
        // "app_ui_style_pad" is forced true only when turning on, and only on a pad that the
        // stored "is_foldable_device" flag does not mark as foldable. Turning off leaves it
        // unchanged.
        if (isChecked && !ThingSecurityPreferenceGlobalUtil.getBoolean("is_foldable_device") && ThingPadUtil.isPadDevice()) {
            ThingSecurityPreferenceGlobalUtil.set("app_ui_style_pad",true)
        }
        AppUtil.relaunchAppWithDelay(true,1000L)

    }

    override suspend fun show(): Boolean {
        if (ThingPadUtil.isPadDevice() || FoldDevicesUtils.isFoldDevice()) {
            return ThingSplitController.isSplitConfigOk(MicroContext.getApplication())
        }
        return false
    }

}
