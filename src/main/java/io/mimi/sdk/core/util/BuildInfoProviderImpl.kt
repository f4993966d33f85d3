/*
 * Each getter reads Build again on every access and turns a null field into an empty string.
 */
package io.mimi.sdk.core.util

import android.os.Build

/**
 * Reads the names from android.os.Build.
 */
class BuildInfoProviderImpl : BuildInfoProvider {
    override val manufacturer: String get() = Build.MANUFACTURER ?: ""
    override val model: String get() = Build.MODEL ?: ""
    override val device: String get() = Build.DEVICE ?: ""
}
