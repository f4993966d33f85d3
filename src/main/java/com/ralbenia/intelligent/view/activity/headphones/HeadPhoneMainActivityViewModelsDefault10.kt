/*
 * Supplies activity.defaultViewModelProviderFactory on request and defers the lookup until invoke.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Lambda gets arity 0 to match Function0, and only the activity is held.
 */
class `HeadPhoneMainActivityViewModelsDefault10`(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
    }
