/*
 * Empty internal singleton that declares no values or members.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

internal object Defaults
