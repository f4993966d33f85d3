package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

import android.os.Bundle

/**
 * A view model whose state survives the page being rebuilt: the page saves it into a
 * [Bundle] and hands the bundle back when it is created again.
 */
interface ICacheViewModel {

    /** Puts back the state that [saveToBundle] wrote; a null bundle leaves the model as it is. */
    fun restore(bundle: Bundle?)

    /** Writes the model's state for the page of the given type into a new bundle. */
    fun saveToBundle(pageType: String?): Bundle
}
