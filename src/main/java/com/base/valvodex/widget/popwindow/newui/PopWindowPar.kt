package com.base.valvodex.widget.popwindow.newui

/**
 * Description: 弹窗相关参数
 */
class PopWindowPar(val gravity: Int, val isCancelable: Boolean, val isCancelBack: Boolean = true)
