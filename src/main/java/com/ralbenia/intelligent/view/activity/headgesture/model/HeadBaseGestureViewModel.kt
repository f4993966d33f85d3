/*
 * Base view model that reads the gesture beans saved for one device, stored as a JSON array under
 * a key built from its serial number and model.
 */
package com.ralbenia.intelligent.view.activity.headgesture.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.model.GestureShowBean

open class HeadBaseGestureViewModel : ViewModel() {
    /**
     * Returns a new mutable list on each call; a missing or empty stored string, or a parse that
     * gives null or no items, yields an empty list.
     */
    fun loadGestureList(devices: HomeAllBean.DevicesDTO?): MutableList<GestureShowBean> {
        val list = mutableListOf<GestureShowBean>()
        val data = MMKVUtils.getString(Utils.concatThree(devices?.sn, devices?.model, "gesture_data_json"))
        if (!TextUtils.isEmpty(data)) {
            val gestureList = GsonUtils.fromJsonArray(data, Array<GestureShowBean>::class.java)
            if (gestureList != null && gestureList.isNotEmpty()) {
                list.addAll(gestureList)
            }
        }
        return list
    }

}
