/*
 * Holds one AI tuning chat record as Serializable data and exposes it to a multi-type list adapter
 * through itemType, a value from 0 to 3.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class AiTuningRecordContentData(
  var answer: String? = "",
  var chatId: String? = "",
  var question: String? = "",
  var role: Int = -1,
  var isTranslatedFinished: Boolean = false,
  var id: Long? = null,
  var originTuningData: String? = "",
  var applyState: Int = 1,
  var isSameTuning: Boolean = false,
  var result_list: MutableList<String>? = null
) : Serializable, MultiItemEntity {
  override val itemType: Int
    get() = when {
      // Role is checked first, so a role 1 record is type 0 even with an empty answer. Otherwise a
      // null or empty answer gives 1, an answer containing radar_items gives 3, and any other
      // answer gives 2.
      role == 1 -> 0
      answer.isNullOrEmpty() -> 1
      else -> {
        try {
          if (answer?.contains("radar_items") == true) 3 else 2
        } catch (e: Exception) {
          2
        }
      }
    }
}
