/*
 * Settings row for the temperature unit. The subtitle shows TemperatureUtils.getTempUnitSign(),
 * and tapping opens a bottom dialog offering the Celsius and Fahrenheit signs. A choice goes to
 * the user object's setTempUnit together with a UnitChooseCallback, which receives the context,
 * the items, the chosen index and this cell. In onCreate the cell refreshes user info and, on
 * success, copies the user's tempUnit into TemperatureUtils and asks the container to update the
 * cell.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.enums.TempUnitEnum
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.utils.TemperatureUtils

/**
 * 温度单位
 */
@ArcherCell(
    name = "personal_setting_unit",
    type = CellType.DEFAULT
)
class UnitCell: SubTitleClickableCell() {

    companion object {
        const val TAG = "UnitCell"
    }

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        val bean = SubTitleClickableBean().apply {
            text = context.getString(R.string.temperature_unit)
            subTitle = TemperatureUtils.getTempUnitSign()
        }
        viewHolder.update(bean)
        // The listener captures the bind-time context, and each bind replaces the previous
        // listener on the item view.
        viewHolder.itemView.setOnClickListener {
            showUnitDialog(context)
        }
    }

    private fun showUnitDialog(context: Context) {
        // Order matters here: onChoose maps index 0 to Celsius and any other index to Fahrenheit,
        // so ℃ must stay first.
        val items = arrayOf<String>("\u2103", "\u2109")
        var index = 0
        for (i in items.indices) {
            if (TextUtils.equals(items[i], TemperatureUtils.getTempUnitSign())) {
                index = i
                break
            }
        }
        FamilyDialogUtils.showBottomChooseDialog(
            context,
            items
        ,object : FamilyDialogUtils.SingleChooseListener{

                override fun onCancelClick() {
                    //ignore
                }

                override fun onChoose(checkItem: Int) {
                        val tempUnit = if (checkItem == 0) TempUnitEnum.Celsius else TempUnitEnum.Fahrenheit
                        // With no user instance the choice is dropped and nothing is saved.
                        val user = UserProxy.getUserInstance()
                        user?.setTempUnit(tempUnit, UnitChooseCallback(context,items,checkItem,this@UnitCell))
                }

            })
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        val userInstance = UserProxy.getUserInstance()
        // If no user instance exists, no refresh happens and the row keeps the locally stored
        // sign.
        userInstance?.updateUserInfo(object: IResultCallback{
            override fun onSuccess() {
                val user = UserProxy.getUserInstance()?.user
                if (user != null) {
                    // Only codes 1 (Celsius) and 2 (Fahrenheit) change anything; any other code
                    // leaves the local unit and the row as they are.
                    when(user.tempUnit) {
                        1 -> {
                            TemperatureUtils.setTempUnit(TemperatureUtils.TEMPER_CELSIUS_SIGN)
                            containerControl?.updateCell(this@UnitCell)
                        }
                        2 -> {
                            TemperatureUtils.setTempUnit(TemperatureUtils.TEMPER_FAHRENHEIT_SIGN)
                            containerControl?.updateCell(this@UnitCell)
                        }
                        else -> {}
                    }
                }
            }

            // On failure, the row keeps whatever unit TemperatureUtils already holds.
            override fun onError(code: String?, error: String?) {
               //ignore error code
            }

        })
    }

}
