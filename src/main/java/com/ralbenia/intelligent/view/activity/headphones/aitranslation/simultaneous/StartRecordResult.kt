/*
 * Delegates to the view model's startSessionAndRecord with this activity; its Boolean result
 * decides whether the role is updated.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

internal suspend fun AISimultaneousActivity.startSessionAndRecordAsync(role: Int) =
    viewModelOf.startSessionAndRecord(this, role)
