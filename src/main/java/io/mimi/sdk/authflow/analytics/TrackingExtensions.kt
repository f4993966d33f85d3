package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.core.internal.analytics.withSdkVersionDefaults

/**
 * Add auth-flow source metadata to any tracking properties map.
 */
internal fun Map<String, Any?>.addAuthFlowSource(): Map<String, Any?> {
    // Tags the map with this module as source, plus SDK version defaults.
    return withSdkVersionDefaults(sdkName = "io.mimi.sdk.authflow")
}
