/*
 * Models test configurations as a closed set where each subclass fixes its test type and carries
 * its own metadata.
 */
package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

@Keep
sealed class MimiTestConfiguration(val testType: MimiTestType) {
    data class Mt(val metadata: MimiMtMetadata) : MimiTestConfiguration(testType = MimiTestType.MT)
    data class Ptt(val metadata: MimiPttMetadata) :
        MimiTestConfiguration(testType = MimiTestType.PTT)
}
