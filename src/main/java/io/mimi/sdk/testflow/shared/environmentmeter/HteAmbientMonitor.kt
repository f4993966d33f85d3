/*
 * Maps the AmbientMonitor contract onto static HTE calls, one call per member. Reading isReady
 * calls startMonitoring2, so it has an effect. isActive and isRecording both read isMonitoring2.
 * bands parses the JSON reports into a map and is null when HTE returns no report.
 */
package io.mimi.sdk.testflow.shared.environmentmeter

import android.content.Context
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.hte.HTE
import io.mimi.sdk.testflow.util.parseMap

internal class HteAmbientMonitor : AmbientMonitor {

    override val isActive: Boolean
        get() = HTE.isMonitoring2()

    override val bands: Map<*, *>?
        get() = HTE.getReportsAsJson()?.parseMap()

    override fun startMonitoring(context: Context, deviceId: Int?) = HTE.initAmbientMonitor(context, deviceId)

    override val isReady: Boolean
        get() = HTE.startMonitoring2()

    override val isRecording: Boolean
        get() = HTE.isMonitoring2()

    override val decibelLevel: Float
        get() = HTE.getLoudnessLevel2()

    override val loudnessRating: AmbientLoudnessRating
        get() = HTE.getLoudnessRating2()

    override fun beginRecording() {
        HTE.startRecording2()
    }

    override fun stopRecording() = HTE.stopRecording2()

    override fun detach() {
        HTE.clearReports2()
    }

    override fun teardown() = HTE.tearDownAmbientMonitor2()

}
