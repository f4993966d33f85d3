/*
 * Exposes the activity's default view-model factory as a zero-argument function, read fresh each
 * time it is invoked instead of captured once.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EarPhoneSettingV2ActivityViewModelProviderFactoryLambda(
    val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
