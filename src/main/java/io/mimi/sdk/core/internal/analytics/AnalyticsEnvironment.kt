package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi

/**
 * Represents all possible environments for distinguishing analytics events
 *
 */
@MsdkInternalApi
enum class AnalyticsEnvironment {
    /**
     * Passed to the Mixpanel factory and reported in every AnalyticsState.
     */
    DEVELOPMENT,

    PRODUCTION
}
