package io.mimi.sdk.core.internal.analytics

/**
 * The host app, as every tracked event reports it.
 */
data class AppInfo(
    val name: String,
    val packageName: String,
)
