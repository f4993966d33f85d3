/*
 * Detail-screen text resource ids for one test type, plus ids of its own views.
 */
package io.mimi.sdk.testflow.steps.setup.testtype

import androidx.annotation.IdRes
import androidx.annotation.StringRes

internal data class Specs(
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @StringRes val exlainer: Int,
    @IdRes val customViews: IntArray
)
