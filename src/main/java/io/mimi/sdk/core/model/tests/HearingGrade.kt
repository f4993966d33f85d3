/*
 * Maps integer scores to hearing grades, where a lower score means better hearing and UNKNOWN uses
 * -1.
 */
package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

@Keep
enum class HearingGrade(val score: Int) {
    IMPAIRED(score = 5),
    LIMITED(score = 4),
    AVERAGE(score = 3),
    GOOD(score = 2),
    EXCELLENT(score = 1),
    UNKNOWN(score = -1);

    companion object {
        /**
         * A null or unmatched score, such as 7, falls back to UNKNOWN.
         */
        fun fromScore(score: Int?): HearingGrade =
            HearingGrade.entries.firstOrNull { it.score == score } ?: UNKNOWN
    }
}
