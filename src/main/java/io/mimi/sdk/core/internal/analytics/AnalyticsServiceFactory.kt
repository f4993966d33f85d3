/*
 * Owns one lazily built analytics service and hands it out either directly or only to callers
 * whose key string matches.
 */
package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.core.internal.user.UserRepository

class AnalyticsServiceFactory internal constructor(
    analyticsRunner: AnalyticsRunner,
    userRepository: UserRepository,
    appInfo: AppInfo,
    private val secretKey: String = "ANALYTICS_SECRET_KEY_PLACEHOLDER"
) {
    private val msdkPropertiesMapper: AnalyticsMsdkPropertiesMapper =
        AnalyticsMsdkPropertiesMapper(userRepository, appInfo)

    private val analyticsRunner: AnalyticsRunner = analyticsRunner

    /**
     * Built on first access and reused afterwards, so every lookup gets the same instance.
     */
    private val analyticsServiceInstance = lazy {
        AnalyticsServiceImpl(analyticsRunner, msdkPropertiesMapper)
    }

    val analyticsService: AnalyticsService
        get() = analyticsServiceInstance.value

    internal fun getAnalyticsServiceForSecret(secret: String): AnalyticsService {
        // A mismatched string makes error throw IllegalStateException instead of returning a
        // service.
        return if (matchesSecret(secret)) analyticsService else error("This client is not permitted to use Analytics")
    }

    private fun matchesSecret(secretKey: String): Boolean {
        return this.secretKey == secretKey
    }
}
