/*
 * Supplies view-model CreationExtras for an activity as a zero-argument function.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the producer's extras when present, otherwise the activity's defaults.
class EarPhoneSettingActivityCreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras?)?,
    val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        // A producer that returns null falls back to the activity's defaults, the same as having
        // no producer.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
