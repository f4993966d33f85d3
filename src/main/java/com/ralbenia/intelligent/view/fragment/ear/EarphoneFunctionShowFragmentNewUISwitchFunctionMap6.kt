/*
 * Adapts the Setting given at construction into a Function1<Boolean, Unit>; each call passes the
 * switch's new state unchanged to setEachConnect.
 */
package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUISwitchFunctionMap6(receiver: EarphoneFunctionShowFragmentNewUI.Setting) :
	Function1<Boolean, Unit> {
	private var setting: EarphoneFunctionShowFragmentNewUI.Setting? = null

	init {
		this.setting = receiver
	}

	override fun invoke(p1: Boolean) {
		(setting as EarphoneFunctionShowFragmentNewUI.Setting).setEachConnect(
			p1,
		)
	}
}
