package io.mimi.sdk.core.internal.analytics

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Creates the Mixpanel instance of an analytics environment.
 */
interface MixpanelApiFactory {
    fun createMixpanelApi(environment: AnalyticsEnvironment, optOutTrackingDefault: Boolean): MixpanelAPI
}

internal class MixpanelApiFactoryImpl(
    private val context: Context,
    private val trackMixpanelAutomaticEvents: Boolean,
) : MixpanelApiFactory {
    /**
     * Mixpanel keeps one instance per token, so each environment gets the same instance back.
     */
    override fun createMixpanelApi(environment: AnalyticsEnvironment, optOutTrackingDefault: Boolean): MixpanelAPI =
        MixpanelAPI.getInstance(context, tokenFor(environment), optOutTrackingDefault, trackMixpanelAutomaticEvents)

    private fun tokenFor(environment: AnalyticsEnvironment): String = when (environment) {
        AnalyticsEnvironment.DEVELOPMENT -> DEVELOPMENT_TOKEN
        AnalyticsEnvironment.PRODUCTION -> PRODUCTION_TOKEN
    }

    private companion object {
        // The project tokens of the SDK's analytics; set for a build that reports analytics.
        const val DEVELOPMENT_TOKEN = "MIXPANEL_DEVELOPMENT_TOKEN"
        const val PRODUCTION_TOKEN = "MIXPANEL_PRODUCTION_TOKEN"
    }
}
