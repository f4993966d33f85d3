/*
 * Declares the start contract; its defaults (production environment, default configuration and
 * default debug features) also apply to overriding implementations.
 */
package io.mimi.sdk.core

import android.content.Context
import io.mimi.sdk.core.internal.debug.DebugFeatures

interface MimiCoreServices {

    fun start(
        context: Context,
        clientId: String,
        clientSecret: String,
        configuration: MimiConfiguration = MimiConfiguration(),
        environment: Environment = Environment.PRODUCTION,
        debugFeatures: DebugFeatures = DebugFeatures(),
    )
}
