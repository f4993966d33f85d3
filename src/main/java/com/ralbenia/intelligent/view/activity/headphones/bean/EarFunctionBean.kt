/*
 * Concrete function bean whose cmd cannot be null, adding a flag, true by default, for showing a
 * settings pop-up.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class EarFunctionBean(
    override val name: String?,
    override val icon: Int,
    override val type: Int,
    override val cmd: String,
    val isShowSettingPop: Boolean = true
) : BaseFunctionBean()
