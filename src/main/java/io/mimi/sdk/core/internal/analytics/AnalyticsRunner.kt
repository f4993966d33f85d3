/*
 * Runs analytics work against a Mixpanel instance: it first brings the instance's opt-in state in
 * line with the analytics-enabled check, then hands the instance and that state to the caller's
 * block, and logs how long the whole call took.
 */
package io.mimi.sdk.core.internal.analytics

import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.mimi.sdk.common.logging.MimiLog

class AnalyticsRunner(
    private val environment: AnalyticsEnvironment,
    private val analyticsEnabledCheck: () -> Boolean,
    private val mixpanelApiFactory: MixpanelApiFactory
) {
    private val log by MimiLog

    fun runWithMixpanel(block: (MixpanelAPI, AnalyticsState) -> Unit) {
        val initialTime = System.nanoTime()
        val analyticsEnabled = analyticsEnabledCheck.invoke()
        // The opt-out flag passed to the factory is the inverse of the enabled check.
        val mixpanel = mixpanelApiFactory.createMixpanelApi(environment, !analyticsEnabled)

        // Locking the instance keeps the opt-in change and the block together against other
        // callers that lock the same instance.
        synchronized(mixpanel) {
            val analyticsState = applyOptIn(mixpanel, analyticsEnabled)
            block.invoke(mixpanel, AnalyticsState(environment, analyticsState))
        }

        val totalTime = System.nanoTime() - initialTime
        log.error("AnalyticsRunner took $totalTime nanos)")
    }

    internal fun applyOptIn(instance: MixpanelAPI, isMsdkAnalyticsEnabled: Boolean): Boolean {
        // isOptedOut returns true while tracking is opted in, so this toggles only on a mismatch;
        // for example, enabled=true while opted out gives true != false, and optInTracking runs.
        if (isMsdkAnalyticsEnabled != isOptedOut(instance)) {
            log.error("AnalyticsRunner changing Mixpanel opt-in configuration to $isMsdkAnalyticsEnabled")
            if (isMsdkAnalyticsEnabled) instance.optInTracking()
            else instance.optOutTracking()
        }
        return isMsdkAnalyticsEnabled
    }

    internal fun isOptedOut(instance: MixpanelAPI) : Boolean {
        return !instance.hasOptedOutTracking()
    }
}
