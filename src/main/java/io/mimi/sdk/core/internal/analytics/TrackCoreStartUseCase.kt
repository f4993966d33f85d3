/*
 * Sends one analytics event, named "MSDK Core Started" and with no properties, each time the use
 * case is invoked.
 */
package io.mimi.sdk.core.internal.analytics

/**
 * Reports that the core was started.
 */
internal interface TrackCoreStartUseCase {
    operator fun invoke()
}

internal class TrackCoreStartUseCaseImpl(
    private val analyticsService: AnalyticsService,
) : TrackCoreStartUseCase {
    override fun invoke() {
        analyticsService.track(TrackingEvent(eventName = "MSDK Core Started"))
    }
}
