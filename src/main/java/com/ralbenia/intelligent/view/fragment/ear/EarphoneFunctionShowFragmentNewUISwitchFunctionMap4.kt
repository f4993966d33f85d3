/*
 * Holds the Setting passed at construction and exposes it as a Function1<Boolean, Unit>, so a
 * switch can report its state without knowing the Setting type.
 */
package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUISwitchFunctionMap4(receiver: EarphoneFunctionShowFragmentNewUI.Setting) :
	Function1<Boolean, Unit> {
	private var setting: EarphoneFunctionShowFragmentNewUI.Setting? = null

	init {
		this.setting = receiver
	}

	/**
	 * Switch callback: the new state goes unchanged to setBa50Function.
	 */
	override fun invoke(p1: Boolean) {
		(setting as EarphoneFunctionShowFragmentNewUI.Setting).setBa50Function(
			p1,
		)
	}
}
