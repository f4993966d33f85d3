package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.personal.account.info.plug.cell.TempUnitSetCallback

/** The settings' unit row saves the temperature unit with the same answer as the account's unit row. */
typealias UnitChooseCallback = TempUnitSetCallback
