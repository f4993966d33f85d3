/*
 * Holds string resource IDs for the title, message and buttons of a permission explanation dialog.
 */
package io.mimi.sdk.testflow.steps.setup.environmentmeter

import androidx.annotation.StringRes

internal data class ExplanationData(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val cancelActionString: Int,
    @StringRes var requestPermissionActionString: Int,
    @StringRes var openSettingsActionString: Int
)
