/*
 * Keeps a per-device list of named sensitivity presets as JSON in key-value storage. getList reads
 * the list stored under a key built from model, sn and SAVE_KEY, and returns four defaults when
 * nothing is stored or parsing throws. saveList writes the whole list back under the same key.
 */
package com.ralbenia.intelligent.view.activity.stylus

import androidx.annotation.Keep
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.ralbenia.intelligent.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class SensitivityModeItem(
    val id: Int,
    var name: String,
    var sensitivity: Int = 0
) {

    companion object {
        const val SAVE_KEY = "sensitivity"

        fun getList(model: String, sn: String): List<SensitivityModeItem> {
            val json = MMKVUtils.getString(Utils.concatThree(model, sn, SAVE_KEY))
            if (json.isNullOrEmpty().not()) {
                try {
                    return Gson().fromJson(
                        json,
                        object : TypeToken<List<SensitivityModeItem>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Defaults have ids 0 to 3, sensitivity 0, and names made of the localized prefix plus
            // 01 to 04. If the application instance is null, Kotlin's nullable plus makes each
            // name start with "null".
            return ArrayList<SensitivityModeItem>().apply {
                val custom = BaseApplication.getInstance()?.getString(R.string.str_custorm)
                add(SensitivityModeItem(0, custom + "01", 0))
                add(SensitivityModeItem(1, custom + "02", 0))
                add(SensitivityModeItem(2, custom + "03", 0))
                add(SensitivityModeItem(3, custom + "04", 0))
            }
        }

        fun saveList(model: String, sn: String, list: List<SensitivityModeItem>) {
            MMKVUtils.putString(Utils.concatThree(model, sn, SAVE_KEY), GsonUtils.toJsonString(list))
        }
    }
}
