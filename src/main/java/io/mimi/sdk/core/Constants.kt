/*
 * Captures device identity and OS release strings from android.os.Build once.
 */
package io.mimi.sdk.core

import android.os.Build

internal val deviceInfo = Build.MANUFACTURER + "#" + Build.DEVICE + "#" + Build.PRODUCT + "#" +
        Build.MODEL

internal val osVersion: String = Build.VERSION.RELEASE
