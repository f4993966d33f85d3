/*
 * Returns the activity's ViewModel store when invoked, so the store is looked up only when this
 * function is called.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AiTranslationActivityDefaultStore(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
