package io.mimi.sdk.core.internal.debug

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.AnalyticsEnvironment

/**
 * @property analyticsEnvironment The environment the analytics should report to
 */
@MsdkInternalApi
data class DebugFeatures internal constructor(
    val analyticsEnvironment: AnalyticsEnvironment = AnalyticsEnvironment.PRODUCTION
)
