// Stand-in for the archer cell framework: a host's own answer whether the cell of a cellType is shown.
package com.calverex.smart.archer.api.extension

interface ICellShow {
    val cellType: String

    suspend fun show(): Boolean
}
