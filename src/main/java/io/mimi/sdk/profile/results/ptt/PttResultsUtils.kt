/*
 * Looks up the PTT result entry for one ear: the first entry whose ear matches, or null if none
 * does.
 */
package io.mimi.sdk.profile.results.ptt

import io.mimi.sdk.core.model.tests.MimiTestResults.EarType
import io.mimi.sdk.core.model.tests.MimiTestResults.MimiPTTTestResult
import io.mimi.sdk.core.model.tests.MimiTestResults.MimiPTTTestResultData

fun MimiPTTTestResult.getResultForEar(side: EarType): MimiPTTTestResultData? {
    return resultData.firstOrNull { it.ear == side }
}
