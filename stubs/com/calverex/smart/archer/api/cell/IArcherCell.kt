// Stand-in for the archer cell framework's cell: one row that makes and binds its own view.
package com.calverex.smart.archer.api.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.archer.api.bean.IThingBaseData

interface IArcherCell : IArcherCellLifecycle {
    fun onCreate(context: Context?)

    fun onCreateView(parent: ViewGroup): View?

    fun onBindView(view: View): IThingBaseData?

    /** Whether the row is shown; null counts as hidden. */
    suspend fun show(): Boolean?
}
