/*
 * Builds the client part of hearing-test metadata from the app's package name, the fixed string
 * "12.1.0" and the label from resolveAppLabel.
 */
package io.mimi.sdk.testflow.util

import android.content.Context

import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.util.resolveAppLabel

internal fun createClientMetadata(context: Context): HearingTest.Metadata.Client =
    HearingTest.Metadata.Client(context.packageName, "12.1.0", context.resolveAppLabel())
