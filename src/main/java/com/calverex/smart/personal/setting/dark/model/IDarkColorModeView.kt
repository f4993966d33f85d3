package com.calverex.smart.personal.setting.dark.model

import com.calverex.stencil.bean.MenuBean

/** The dark-mode settings screen: shows the rows the presenter builds. */
interface IDarkColorModeView {
    fun upDateView(menuBeans: List<MenuBean>)
}
