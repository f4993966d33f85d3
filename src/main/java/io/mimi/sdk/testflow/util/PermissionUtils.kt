/*
 * Checks whether a permission is granted, using the check that fits the running Android release.
 */
package io.mimi.sdk.testflow.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

internal fun Context.hasPermission(permission: String) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From Android 12 only this app's own grant counts.
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    } else {
        // Below Android 12 a grant held by the calling process also counts.
        @Suppress("DEPRECATION")
        checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
