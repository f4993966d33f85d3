// Stand-in for the archer cell framework: a cell a host hands in for a cellType, before the built-in ones.
package com.calverex.smart.archer.api.extension

import com.calverex.smart.archer.api.cell.IArcherCell

open class CustomCell(val cellType: String, val create: () -> IArcherCell)
