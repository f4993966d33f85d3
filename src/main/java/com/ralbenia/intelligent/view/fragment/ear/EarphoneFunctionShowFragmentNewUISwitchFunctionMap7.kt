package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUISwitchFunctionMap7(receiver: EarphoneFunctionShowFragmentNewUI.Setting) :
	Function1<Boolean, Unit> {
	private var `$receiver`: EarphoneFunctionShowFragmentNewUI.Setting? = null

	init {
		this.`$receiver` = receiver
	}

	/**
	 * Switch callback: the new state goes unchanged to setDualConnectFunction.
	 */
	override fun invoke(p1: Boolean) {
		(`$receiver` as EarphoneFunctionShowFragmentNewUI.Setting).setDualConnectFunction(
			p1,
		)
	}
}
