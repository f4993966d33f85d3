/*
 * Returns the activity's ViewModelStore when invoked and defers access until then.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Holds only the activity, and the Lambda base is given arity 0.
 */
class `HeadPhoneMainActivityViewModelsDefault11`(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
    }
