/*
 * Builds the per-device gesture rows, with a title, icon and left/right or dual function values
 * for each layout type, from a bundled layout JSON. It then lets cached rows replace the defaults,
 * asks the device over BLE for each layout type, and writes the hex replies back into the rows.
 * buildGestureShowBeans, reached through filterGestureShows, fills layoutTypes and gestureShowMap,
 * so it must run before sendGestureCommands has anything to send. parseGestureData updates
 * gestureShowMap, and saveGestureShowCache then stores the whole map to MMKV under a key built
 * from serial number and model.
 */
package com.ralbenia.intelligent.view.activity.headgesture.model

import android.content.IntentFilter
import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.Utils
import com.valvodex.model.control.GestureConfigLayoutBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.utils.GestureBleManager

class HeadGestureShowViewModel : HeadBaseGestureViewModel() {

    /**
     * Replaced with the matched layout item's types on each successful build and left unchanged
     * when no item matches; until a build runs it is empty, so sendGestureCommands sends nothing.
     */
    var layoutTypes = arrayListOf<Int>()
    /**
     * Keyed by layout type, so a later put for the same type replaces the earlier bean; this map,
     * not the returned list, is what gets persisted.
     */
    var gestureShowMap: MutableMap<Int, GestureShowBean> = HashMap()
    /**
     * Counts queries sent by sendGestureCommands; nothing in this class resets it.
     */
    var commandCount = 0

    /**
     * A receiver registered with this filter gets only these six action strings, so a new
     * broadcast action must also be added here.
     */
    fun createGestureFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("btn_configure_query_action")
        filter.addAction("btn_configure_set_action")
        filter.addAction("model_query_action")
        filter.addAction("model_set_action")
        filter.addAction("ble_close_global_action")
        filter.addAction("ble_open_global_action")
        return filter
    }

    /**
     * When no cache exists the defaults are returned as built. Otherwise only cached beans whose
     * layoutType appears in the current layout are kept, in layout order. For example, layout
     * [0,2] with a cache holding types 2, 1 and 0 yields the cached 0 and 2 beans. Two cached
     * beans with the same type are both added.
     */
    fun filterGestureShows(devicesDTO: HomeAllBean.DevicesDTO?): List<GestureShowBean> {
        val allGestureShows = buildGestureShowBeans(devicesDTO)
        val cachedGestureShows = loadGestureList(devicesDTO)
        if (cachedGestureShows.isNullOrEmpty()) {
            return allGestureShows
        }
        val filtered = ArrayList<GestureShowBean>()
        for (show in allGestureShows) {
            for (src in cachedGestureShows) {
                if (src?.layoutType == show.layoutType) {
                    src?.let {
                        filtered.add(it)
                    }
                }
            }
        }
        return filtered
    }

    /**
     * Only types 0 to 3 map to a command; any other type is skipped and not counted. For example,
     * layoutTypes [0,2,5] sends "00" and "02" and adds 2 to commandCount.
     */
    fun sendGestureCommands(devicesDTO: HomeAllBean.DevicesDTO?) {
        for (type in layoutTypes) {
            val command = when (type) {
                0 -> "00"
                1 -> "01"
                2 -> "02"
                3 -> "03"
                else -> null
            }
            command?.let {
                GestureBleManager.getInstance()
                    .queryBtnConfigure(it, devicesDTO?.sn, devicesDTO?.model)
                commandCount++
            }
        }
    }

    /**
     * Returns "" rather than null when the model is empty, nothing is cached, or the model has no
     * entry; only a present key returns the stored value.
     */
    fun getDeviceResData(model: String?): String? {
        if (!TextUtils.isEmpty(model)) {
            val jsonData = MMKVUtils.getString("device_res_data_cache")
            if (!TextUtils.isEmpty(jsonData)) {
                val resDataMap = GsonUtils.fromJsonObjectMap(jsonData)
                if (resDataMap != null&&resDataMap.isNotEmpty()&&resDataMap.containsKey(model)) {
                    return resDataMap[model] as String?
                }
            }
        }
        return ""
    }

    /**
     * Only the first gestureData entry whose model contains the device model is used, because of
     * the break below. Each entry checked before it must have a non-null model, since the !!
     * throws otherwise.
     */
    private fun buildGestureShowBeans(devicesDTO: HomeAllBean.DevicesDTO?): List<GestureShowBean> {
        val beans = ArrayList<GestureShowBean>()
        val layoutJson = Utils.readJsonFromAssets(
            "gesture/gesture_config_layout.json",
            BaseApplication.getAppContext()
        )
        val layoutBean = GsonUtils.gsonToBean(layoutJson, GestureConfigLayoutBean::class.java)
        if (layoutBean.gestureData.isNullOrEmpty()) {
            return beans
        }
        for (item in layoutBean.gestureData) {
            if (item?.model?.contains(devicesDTO?.model)!!) {
                item.layoutType?.let { layouts ->
                    layoutTypes.clear()
                    layoutTypes.addAll(layouts)
                    for (layoutType in layouts) {
                        val bean = GestureShowBean()
                        bean.deviceModel = devicesDTO?.model!!
                        bean.layoutType = layoutType
                        // Normal rows carry separate left and right values; multi-function rows
                        // carry one dual value.
                        bean.isNormalGestureShow = !item.isIsMultiFunctionType
                        when (layoutType) {
                            0 -> {
                                bean.title =
                                    BaseApplication.getAppContext()?.resources?.getString(R.string.str_double_click)
                                bean.iconRes = R.mipmap.gesture_double_click_icon
                                if (bean.isNormalGestureShow) {
                                    bean.leftFunctionValue = item.defaultFuntion?.doubleClickLeft!!
                                    bean.rightFunctionValue = item.defaultFuntion?.doubleClickRight!!
                                } else {
                                    bean.dualFunctionValue = item.defaultFuntion?.dualDoubleClick!!
                                }
                            }

                            1 -> {
                                bean.title =
                                    BaseApplication.getAppContext()?.resources?.getString(R.string.str_triple_click)
                                bean.iconRes = R.mipmap.gesture_triple_click_icon
                                // Triple click picks its fields by whether the model supports a
                                // separate triple click, not by isNormalGestureShow.
                                if (DeviceManager.supportsSeparateTripleClick(devicesDTO?.model)) {
                                    bean.leftFunctionValue = item.defaultFuntion?.tripleClickLeft!!
                                    bean.rightFunctionValue = item.defaultFuntion?.tripleClickRight!!
                                } else {
                                    bean.dualFunctionValue = item.defaultFuntion?.dualTripleClick!!
                                }
                            }

                            2 -> {
                                bean.title =
                                    BaseApplication.getAppContext()?.resources?.getString(R.string.str_long_click)
                                bean.iconRes = R.mipmap.gesture_long_press_icon
                                if (bean.isNormalGestureShow) {
                                    bean.leftFunctionValue = item.defaultFuntion?.longPressLeft!!
                                    bean.rightFunctionValue = item.defaultFuntion?.longPressRight!!
                                } else {
                                    bean.dualFunctionValue = item.defaultFuntion?.dualLongPress!!
                                }
                            }

                            3 -> {
                                bean.title =
                                    BaseApplication.getAppContext()?.resources?.getString(R.string.str_click_key)
                                bean.iconRes = R.mipmap.gesture_single_click_icon
                                if (bean.isNormalGestureShow) {
                                    bean.leftFunctionValue = item.defaultFuntion?.singleClickLeft!!
                                    bean.rightFunctionValue = item.defaultFuntion?.singleClickRight!!
                                } else {
                                    bean.dualFunctionValue = item.defaultFuntion?.dualSingleClick!!
                                }
                            }
                        }
                        // Seeds the map with defaults, so a later save still includes types that
                        // have had no device reply yet.
                        gestureShowMap.put(layoutType, bean)
                        beans.add(bean)
                    }
                }
                break
            }
        }
        return beans
    }

    /**
     * The reply must be at least 10 characters. For example, "AABB010305" gives type 0x01 = 1,
     * left 0x03 = 3 and right 0x05 = 5. Only the first bean of that type is updated. A non-hex
     * character makes toInt(16) throw NumberFormatException.
     */
    fun parseGestureData(data: String, list: List<GestureShowBean?>, devicesDTO: HomeAllBean.DevicesDTO?) {
        if (!TextUtils.isEmpty(data) && data.length >= 10) {
            if (list.isEmpty()) {
                return
            }
            for (bean in list) {
                // hex: chars 4-6 hold the layout type, 6-8 the (left or dual) value, 8.. the right value
                if (bean?.layoutType == data.substring(4, 6).toInt(16)) {
                    if (bean!!.isNormalGestureShow) {
                        // This repeats the triple-click rule from buildGestureShowBeans so a reply
                        // fills the same fields the defaults used.
                        if (bean.layoutType == 1) {
                            if (DeviceManager.supportsSeparateTripleClick(devicesDTO?.model)) {
                                bean.leftFunctionValue = data.substring(6, 8).toInt(16)
                                bean.rightFunctionValue = data.substring(8).toInt(16)
                            } else {
                                bean.dualFunctionValue = data.substring(6, 8).toInt(16)
                            }
                        } else {
                            bean.leftFunctionValue = data.substring(6, 8).toInt(16)
                            bean.rightFunctionValue = data.substring(8).toInt(16)
                        }
                    } else {
                        // For dual beans, any characters after position 8 are ignored.
                        bean.dualFunctionValue = data.substring(6, 8).toInt(16)
                    }
                    gestureShowMap.put(bean.layoutType, bean)
                    // Each reply rewrites the whole cached list, so the cache holds the newest
                    // value for every type seen so far.
                    saveGestureShowCache(devicesDTO)
                    break
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against ten fixed model names; any other spelling or a null
     * returns false.
     */
    fun isDualFunctionModel(deviceModel: String?): Boolean {
        return when (deviceModel) {
            "Bowie H1" -> true
            "Bowie H2" -> true
            "Bowie P1" -> true
            "Bowie U2" -> true
            "Bowie D05" -> true
            "Bowie H1i" -> true
            "C-Mic CM10" -> true
            "Valvodex P1" -> true
            "Bowie U2 Pro" -> true
            "Valvodex P1x" -> true
            else -> false
        }
    }

    /**
     * An empty map writes nothing, so an older cache entry stays. List order follows HashMap key
     * iteration, and filterGestureShows later restores layout order.
     */
    private fun saveGestureShowCache(devicesDTO: HomeAllBean.DevicesDTO?) {
        val cacheKey = Utils.concatThree(
            devicesDTO?.sn,
            devicesDTO?.model,
            "gesture_data_json"
        )
        val gestureShowList = ArrayList<GestureShowBean>()
        if (gestureShowMap.isNotEmpty()) {
            for (key in gestureShowMap.keys) {
                if (gestureShowMap[key] != null) {
                    gestureShowList.add(gestureShowMap[key]!!)
                }
            }
        }
        if (gestureShowList.isNotEmpty()) {
            val gestureJson = GsonUtils.toJson(gestureShowList)
            MMKVUtils.putString(cacheKey, gestureJson)
        }
    }

}
