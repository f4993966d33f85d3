package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.HearingTest

interface TestsController {

    suspend fun startTest(
        hearingTest: HearingTest,
    )

    /**
     * The filter receives untyped items and must handle null; the type gives no compile-time
     * check.
     */
    suspend fun loadTestTypes(
        headphoneIdentifier: MimiHeadphoneIdentifier,
        allowedTestTypesFilter: (Any?) -> Boolean,
    )

    /**
     * With no argument, headphones of every connection type are loaded.
     */
    suspend fun loadHeadphones(
        connectionType: Headphone.ConnectionType = Headphone.ConnectionType.ALL,
    )

    /**
     * A plain property, unlike the suspending loaders, so reading it never suspends.
     */
    val connectedHeadphone: MimiConnectedHeadphone

    // Observable component

    val observable: MimiObservable
}
