// Stand-in for the archer cell framework's base cell: holds the container it was put in.
package com.calverex.smart.archer.api

import android.view.View
import android.view.ViewGroup
import com.calverex.smart.archer.api.cell.IArcherCell
import com.calverex.smart.archer.api.cell.IContainerControl

abstract class AbsBaseArcherCell : IArcherCell {
    lateinit var containerControl: IContainerControl

    override fun onCreateView(parent: ViewGroup): View? = null

    override suspend fun show(): Boolean? = true
}
