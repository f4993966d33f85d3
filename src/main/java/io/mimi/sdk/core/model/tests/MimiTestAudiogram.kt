package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

/**
 * One ear's audiogram: the hearing threshold measured at each frequency.
 */
@Keep
data class MimiTestAudiogram(
    val dataPoints: List<DataPoint>,
) {
    @Keep
    data class DataPoint(
        val frequency: Int,
        val threshold: Double,
    )
}
