/*
 * Acts as a lazy extras supplier for a ViewModel lookup, resolved on every invoke call rather than
 * at construction.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Uses the producer's CreationExtras when present, else the activity's defaults.
 */
internal class EarPodNewActivitySpecialCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back when the producer itself is null or when it returns null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
