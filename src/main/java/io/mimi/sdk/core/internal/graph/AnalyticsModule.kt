/*
 * Builds the analytics service factory on first use from three parts: app identity taken from the
 * Context, an AnalyticsRunner and the user repository from RepositoryModule. The runner carries
 * the reporting environment and the enabled check given to the constructor, plus a Mixpanel API
 * factory on the same Context.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import io.mimi.sdk.core.internal.analytics.AnalyticsEnvironment
import io.mimi.sdk.core.internal.analytics.AnalyticsRunner
import io.mimi.sdk.core.internal.analytics.AnalyticsServiceFactory
import io.mimi.sdk.core.internal.analytics.AppInfo
import io.mimi.sdk.core.internal.analytics.MixpanelApiFactoryImpl
import io.mimi.sdk.core.util.resolveAppLabel

/**
 * Initializes dependencies related to analytics
 */
internal class AnalyticsModule(
    private val context: Context,
    private val environment: AnalyticsEnvironment,
    private val analyticsEnabledCheck: () -> Boolean,
    private val repositoryModule: RepositoryModule,
) {
    val analyticsServiceFactory: AnalyticsServiceFactory by lazy {
        // A null app label becomes an empty name through orEmpty, while packageName comes straight
        // from the Context.
        AnalyticsServiceFactory(
            appInfo = AppInfo(
                name = context.resolveAppLabel().orEmpty(),
                packageName = context.packageName
            ),
            analyticsRunner = createAnalyticsRunner(trackMixpanelAutomaticEvents = false),
            userRepository = repositoryModule.userRepository
        )
    }

    /**
     * The only caller in this class passes false, so Mixpanel automatic events are not tracked.
     */
    private fun createAnalyticsRunner(trackMixpanelAutomaticEvents: Boolean): AnalyticsRunner =
        AnalyticsRunner(
            environment = environment,
            analyticsEnabledCheck = analyticsEnabledCheck,
            mixpanelApiFactory = MixpanelApiFactoryImpl(
                context = context,
                trackMixpanelAutomaticEvents = trackMixpanelAutomaticEvents
            )
        )
}
