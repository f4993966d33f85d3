package com.calverex.smart.personal.account.info.plug.cell

import android.content.Context
import android.widget.Toast
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.archer.api.AbsBaseArcherCell
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.stencil.utils.TemperatureUtils

/**
 * The answer to saving the temperature unit picked from units[checkItem]: on success the cell is
 * rebound so its subtitle shows the new unit, which the temperature helper keeps; on failure the error is shown and the row stays.
 */
class TempUnitSetCallback(
    private val context: Context,
    private val units: Array<String>,
    private val checkItem: Int,
    private val cell: AbsBaseArcherCell
) : IResultCallback {

    override fun onSuccess() {
        L.i(TAG, "temperature unit set to ${units.getOrNull(checkItem)}")
        units.getOrNull(checkItem)?.let { TemperatureUtils.setTempUnit(it) }
        cell.containerControl.updateCell(cell)
    }

    override fun onError(code: String?, error: String?) {
        L.e(TAG, "set temperature unit failed: $code $error")
        Toast.makeText(context, error ?: code ?: "", Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TAG = "TempUnitSetCallback"
    }
}
