/*
 * Pairs an integer type and a RecordLauncherId with that launcher's ComponentAddState, all
 * read-only.
 */
package com.calverex.smart.earphone.enhance.api.bean

import com.calverex.smart.earphone.enhance.api.enums.component.ComponentAddState
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId

data class LauncherStateBean(
    val type:Int,
    val id: RecordLauncherId,
    val state: ComponentAddState
)
