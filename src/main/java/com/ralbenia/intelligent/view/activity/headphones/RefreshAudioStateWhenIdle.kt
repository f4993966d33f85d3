/*
 * Calls refreshAudioState for the activity unless its upgrade dialog is currently showing.
 */
package com.ralbenia.intelligent.view.activity.headphones

fun refreshAudioStateWhenIdle(activity: HeadPhoneMainActivity) {
    if (!activity.isUpgradeDialogShowing) {
        HeadPhoneMainActivity.refreshAudioState(activity)
    }
}
