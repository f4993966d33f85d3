/*
 * Serializable holder for a list of recommendation notice label strings.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning

import java.io.Serializable

data class AiTuningRecoNoticeLabelData(
    val result_list: List<String>
) : Serializable
