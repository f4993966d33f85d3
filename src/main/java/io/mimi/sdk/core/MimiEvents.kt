/*
 * Callback interface that tells the app an SDK update is required.
 */
package io.mimi.sdk.core

import androidx.annotation.Keep

@Keep
interface MimiEvents {

    fun mimiRequiresUpdate(errorMsg: String?)
}
