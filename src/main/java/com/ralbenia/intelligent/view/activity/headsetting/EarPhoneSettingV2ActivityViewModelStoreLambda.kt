/*
 * Returns the activity's ViewModelStore lazily, reading the property on each invoke rather than
 * when the object is built.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EarPhoneSettingV2ActivityViewModelStoreLambda(
    val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
