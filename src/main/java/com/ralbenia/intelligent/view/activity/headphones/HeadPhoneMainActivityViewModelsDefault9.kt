/*
 * Supplies CreationExtras, taking them from an optional producer and falling back to the
 * activity's default extras.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class `HeadPhoneMainActivityViewModelsDefault9`(private val extrasProducer: Function0<CreationExtras?>?,  private val activity: ComponentActivity) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
            // Example: with no producer, or with a producer that returns null, the result is
            // activity.defaultViewModelCreationExtras.
            return  extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
       
    }
}
