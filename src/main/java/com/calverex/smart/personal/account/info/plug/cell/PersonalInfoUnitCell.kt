/*
 * Shows the current temperature unit sign as the subtitle of a clickable list row. Tapping the row
 * opens a bottom choice dialog with the Celsius and Fahrenheit signs. The chosen index becomes a
 * TempUnitEnum, which is passed to the user instance's setTempUnit together with a
 * TempUnitSetCallback built from the context, the option array, the index and this cell.
 */
package com.calverex.smart.personal.account.info.plug.cell

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.sdk.enums.TempUnitEnum
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.utils.TemperatureUtils

@ArcherCell(name = "personal_account_info_unit", type = CellType.DEFAULT)
class PersonalInfoUnitCell : SubTitleClickableCell(), View.OnClickListener {
    /**
     * The subtitle is read from TemperatureUtils on every bind, so a rebind after a change shows
     * the new sign; the whole row, not just the text, acts as the click target.
     */
    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        val clickableBean = SubTitleClickableBean()
        clickableBean.text = context.getString(R.string.temperature_unit)
        clickableBean.subTitle = TemperatureUtils.getTempUnitSign()
        viewHolder.update(clickableBean)
        viewHolder.itemView.setOnClickListener(this)
    }

    private fun updateUnit(context: Context) {
        // The option order matters: onChoose maps index 0 to Celsius and every other index to
        // Fahrenheit.
        val charSequence = arrayOf(
            TemperatureUtils.TEMPER_CELSIUS_SIGN,
            TemperatureUtils.TEMPER_FAHRENHEIT_SIGN
        )
        var checkedItem = 0
        while (checkedItem < 2) {
            if (TextUtils.equals(charSequence[checkedItem], TemperatureUtils.getTempUnitSign())) break
            checkedItem++
        }
        FamilyDialogUtils.showBottomChooseDialog(
            context,
            charSequence,
            object : FamilyDialogUtils.SingleChooseListener {
                // Dismissing the dialog leaves the stored unit untouched.
                override fun onCancelClick() {
                }

                override fun onChoose(checkItem: Int) {
                    val tempUnit =
                        if (checkItem == 0) TempUnitEnum.Celsius else TempUnitEnum.Fahrenheit
                    // If no user instance exists, the choice is dropped without saving and the
                    // callback never runs.
                    UserProxy.getUserInstance()?.setTempUnit(
                        tempUnit,
                        TempUnitSetCallback(context, charSequence, checkItem, this@PersonalInfoUnitCell)
                    )
                }
            }
        )
    }

    override fun onClick(v: View) {
        updateUnit(v.context)
    }
}
