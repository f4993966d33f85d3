/*
 * Wraps the fragment as a no-argument callback; each call runs showDialog on the fragment stored
 * at construction.
 */
package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUINoiseReducePopWindow2_1(receiver: EarphoneFunctionShowFragmentNewUI) :
    () -> Unit {
    private var fragment: EarphoneFunctionShowFragmentNewUI? = null

    init {
        this.fragment = receiver
    }

    override fun invoke() {
        (fragment as
                EarphoneFunctionShowFragmentNewUI).showDialog()
    }
}
