/*
 * Supplies ViewModel creation extras, using the optional producer's result when it is non-null and
 * otherwise the activity's default creation extras.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class AiTranslationActivityDefaultExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
