/*
 * Supplies CreationExtras for view model creation. The caller's producer result is used when it is
 * non-null; otherwise, or when there is no producer, the activity's default extras are used.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
