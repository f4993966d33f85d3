/*
 * Wraps the fragment as a no-argument callback; each call runs dismissDialog on the fragment that
 * was stored at construction.
 */
package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUIAtmosphereSettingPopWindow2_2(receiver: EarphoneFunctionShowFragmentNewUI) :
    () -> Unit {
    private var fragment: EarphoneFunctionShowFragmentNewUI? = null

    init {
        this.fragment = receiver
    }

    override fun invoke() {
        (fragment as
                EarphoneFunctionShowFragmentNewUI).dismissDialog()
    }
}
