/*
 * Carries the timestamp attached to a test audiogram as a java.util.Date.
 */
package io.mimi.sdk.core.model.tests

import java.util.Date

data class TestAudiogramMetadata(
    val timestamp: Date,
)
