/*
 * Mutable state shared by one flow's steps. Nulls mean a value is not yet set, and
 * hearingTestResults starts as an empty map keyed by ear side.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse

class TestFlowData
(
	var hteVersion: String? = null,
	var usedHeadphone: Headphone? = null,

	val hearingTestResults: MutableMap<EarSideType, HearingTest.TestRun> = mutableMapOf(),

	var embeddedSubmitResponse: MimiSubmitHearingTestResponse? = null,
	var desiredPhoneVolume: Int? = null
)
