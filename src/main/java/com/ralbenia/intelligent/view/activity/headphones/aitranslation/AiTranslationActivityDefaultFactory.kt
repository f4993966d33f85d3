/*
 * Hands back the activity's default ViewModel factory each time it is invoked, for use as a
 * factory-producer function.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AiTranslationActivityDefaultFactory(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
