/*
 * Reads a device's saved gesture list from MMKV, where it is stored as a JSON array under a key
 * joined from the device's sn, model and a fixed suffix. Subclasses inherit this loader.
 */
package com.ralbenia.intelligent.view.activity.gesture.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.model.GestureShowBean

open class BaseGestureViewModel: ViewModel() {

    fun loadGestureList(device: HomeAllBean.DevicesDTO?): MutableList<GestureShowBean> {
        val list = mutableListOf<GestureShowBean>()
        val dataJson = MMKVUtils.getString(Utils.concatThree(device?.sn, device?.model, "gesture_data_json"))
        // A null or empty stored string, or an array that parses to null or nothing, returns an
        // empty mutable list, never null.
        if (!TextUtils.isEmpty(dataJson)) {
            val dataBeanList = GsonUtils.fromJsonArray(dataJson, Array<GestureShowBean>::class.java)
            if (!dataBeanList.isNullOrEmpty()) {
                list.apply { addAll(dataBeanList) }
            }
        }
        return list
    }

}
