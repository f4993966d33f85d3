/*
 * Turns a click into executing the common-logic block named by the menu name, adding a "topButton"
 * position argument only for "home_go_to_add_device".
 */
package com.calverex.smart.homepage.menu

import android.os.Bundle
import android.view.View
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService

internal class MenuClickListener(private val name: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        val arguments = if ("home_go_to_add_device" == name) {
            Bundle().apply {
                putString("position", "topButton")
            }
        } else {
            null
        }
        AbsHomeCommonLogicService::class.serviceOf()?.executeBlock(name, arguments)
    }
}
