/*
 * Shows the switch that decides whether a one-click scene execution asks for a second
 * confirmation. Its state lives in StorageHelper under KEY and is read and written only through
 * the openSecondConfirm property. Binding and the switch listener therefore share one source. The
 * row appears only when the pack configuration flag is_scene_support is true, with false assumed
 * when it is absent.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.widget.CompoundButton
import com.calverex.smart.android.base.database.StorageHelper
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextBean
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextCell
import com.calverex.smart.personal.setting.plug.cell.base.SwitchSubTitleTextViewHolder
import com.calverex.smart.thingpackconfig.PackConfig

/**
 * one click execute second confirm
 */
@ArcherCell(
  name = "personal_setting_scene_one_click_execute_second_confirm",
  type = CellType.DEFAULT
)
class SceneSecondConfirmCell : SwitchSubTitleTextCell(), CompoundButton.OnCheckedChangeListener {

  override fun onBindViewHolder(viewHolder: SwitchSubTitleTextViewHolder) {
    val context = viewHolder.itemView.context
    val textBean = SwitchSubTitleTextBean().also {
      it.text = context.getString(R.string.one_click_confirm)
      it.subTitle = context.getString(R.string.one_click_confirm_tips)
      it.isOpen = openSecondConfirm
    }
    viewHolder.update(textBean)
    viewHolder.updateSwitchListener(this)
  }

  /**
   * There is no backing field, so every read goes to StorageHelper. A missing KEY reads as true,
   * which leaves confirmation on until the user turns it off.
   */
  private var openSecondConfirm: Boolean
    get() = StorageHelper.getBooleanValue(KEY, true)
    set(isOpen) {
      StorageHelper.setBooleanValue(KEY, isOpen)
    }

  /**
   * The button argument is ignored; only the new checked state is persisted.
   */
  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    openSecondConfirm = isChecked
  }

  override suspend fun show(): Boolean {
    return PackConfig.getBoolean("is_scene_support", false)
  }

  companion object {
    private const val KEY = "scene_one_click_execute_second_confirm_open"
  }

}
