/*
 * Exposes the activity's default view-model factory as a zero-argument function, reading it anew
 * on each call rather than capturing it once.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EarPhoneSettingActivityViewModelProviderFactoryLambda(
    val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
