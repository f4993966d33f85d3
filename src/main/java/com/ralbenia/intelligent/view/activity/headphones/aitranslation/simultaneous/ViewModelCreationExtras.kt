/*
 * Supplies CreationExtras on each call: the producer's result when a producer is given, otherwise
 * the activity's default extras.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
