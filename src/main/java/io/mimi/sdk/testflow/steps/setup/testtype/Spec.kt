/*
 * Resource ids for the title, subtitle and icon of one list card.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class Spec(
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @DrawableRes val icon: Int
)
