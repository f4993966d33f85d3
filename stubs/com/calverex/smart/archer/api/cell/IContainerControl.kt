// Stand-in for the archer cell framework: what a cell may ask of the list holding it.
package com.calverex.smart.archer.api.cell

interface IContainerControl {
    /** Checks the cell's show() again and redraws its row. */
    fun updateCell(cell: IArcherCell)
}
