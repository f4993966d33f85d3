/*
 * Resolves the app label: the localized string resource first, then the non-localized label,
 * otherwise null.
 */
package io.mimi.sdk.core.util

import android.content.Context

internal fun Context.resolveAppLabel(): String? {
    return if (applicationInfo.labelRes != 0) {
        getString(applicationInfo.labelRes)
    } else if (applicationInfo.nonLocalizedLabel != null) {
        applicationInfo.nonLocalizedLabel.toString()
    } else {
        null
    }
}
