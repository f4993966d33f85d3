/*
 * Lazy extras source for a ViewModel lookup that uses the given producer's result when there is
 * one.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back to the activity's default extras if the producer is absent or yields null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
