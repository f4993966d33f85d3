package com.ralbenia.intelligent.view.fragment.ear

/**
 * Callback that dismisses the fragment's dialog; it keeps a strong reference to the fragment.
 */
internal class EarphoneFunctionShowFragmentNewUIAtmosphereSettingPopWindow2_2(receiver: EarphoneFunctionShowFragmentNewUI) :
    () -> Unit {
    private var `$receiver`: EarphoneFunctionShowFragmentNewUI? = null

    init {
        this.`$receiver` = receiver
    }

    override fun invoke() {
        (`$receiver` as
                EarphoneFunctionShowFragmentNewUI).dismissDialog()
    }
}
