package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUISwitchFunctionMap10(receiver: EarphoneFunctionShowFragmentNewUI.Setting) :
    Function1<Boolean, Unit> {
    private var setting: EarphoneFunctionShowFragmentNewUI.Setting? = null

    init {
        this.setting = receiver
    }

    /**
     * Switch callback: the new state goes unchanged to setLhdcEnabled on the held Setting object.
     */
    override fun invoke(p1: Boolean) {
        (setting as EarphoneFunctionShowFragmentNewUI.Setting).setLhdcEnabled(
            p1
        )
    }
}
