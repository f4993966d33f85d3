/*
 * Builds the gesture rows (single, double and triple click, long press) shown for one device and
 * keeps them in step with the device. loadGestureBeans picks the device's entry from a bundled
 * JSON layout, creates one row per layout type with default values, and records them in
 * gestureBeans and layoutTypes. filterGestureBeans then may swap those rows for objects returned
 * by loadGestureList. sendGestureCommands queries each recorded layout type over BLE.
 * parseGestureData applies each hex reply to a row and writes the whole map to MMKV, so rows
 * should be loaded before queries are sent or replies parsed.
 */
package com.ralbenia.intelligent.view.activity.gesture.model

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

class GestureShowViewModel : BaseGestureViewModel() {
    /**
     * Increased once per query sent by sendGestureCommands; nothing in this class resets it.
     */
    var queryCount = 0

    /**
     * Keyed by layoutType, so it holds at most one row per gesture type and a later write for a
     * type replaces the earlier one.
     */
    var gestureBeans: MutableMap<Int, GestureShowBean> = HashMap()
    /**
     * Replaced only when loadGestureBeans finds a matching model with a layoutType list; otherwise
     * the previous contents stay.
     */
    var layoutTypes = ArrayList<Int>()
    /*
    * 保存单双击等手势数据
    * */
    private fun saveGestureBeans(devicesDTO: HomeAllBean.DevicesDTO?) {
        val key = Utils.concatThree(devicesDTO?.sn, devicesDTO?.model, "gesture_data_json")
        val jsonData = ArrayList<GestureShowBean>()
        if (gestureBeans.isNotEmpty()) {
            gestureBeans.keys.forEach { gestureBeans[it]?.let { it1 -> jsonData.add(it1) } }
        }
        // An empty map writes nothing, so any JSON cached earlier under this key is left as it
        // was.
        if (jsonData.isNotEmpty()) {
            // Rows are written in HashMap key order, not in layout order.
            MMKVUtils.putString(key, GsonUtils.toJson(jsonData))
        }
    }
    /*
    * 过滤单双击等手势
    * */
    private fun loadGestureBeans(devicesDTO: HomeAllBean.DevicesDTO?): List<GestureShowBean> {
        val beans = ArrayList<GestureShowBean>()
        val bean: GestureConfigLayoutBean =
            GsonUtils.fromJson(Utils.readJsonFromAssets("gesture/gesture_config_layout.json", BaseApplication.getAppContext()), GestureConfigLayoutBean::class.java)
        bean.gestureData?.let {
            if (it.isNotEmpty()) {
                // Picks the first layout entry whose model collection contains the device model;
                // every entry reached needs a non-null model for the non-null assertion.
                val model = it.firstOrNull { data ->
                    data?.model?.contains(devicesDTO?.model)!!
                }
                model?.let { m ->
                    m.layoutType?.let { t ->
                        layoutTypes.clear()
                        layoutTypes.addAll(t)
                        t.forEach { type ->
                            val g = GestureShowBean()
                            g.deviceModel = devicesDTO?.model!!
                            g.layoutType = type
                            // Multi-function models keep a single dual value per gesture; the
                            // others keep separate left and right values.
                            g.isNormalGestureShow = !m.isIsMultiFunctionType
                            // Layout types map to gestures as 3 single click, 0 double click, 2
                            // long press and 1 triple click; any other type gets a row with only
                            // model, type and display flag set.
                            if (type == 3) {
                                g.title = BaseApplication.getAppContext()?.resources?.getString(R.string.str_click_key)
                                g.iconRes = R.mipmap.gesture_single_click_icon
                                if (g.isNormalGestureShow) {
                                    g.leftFunctionValue = m.defaultFuntion?.singleClickLeft!!
                                    g.rightFunctionValue = m.defaultFuntion?.singleClickRight!!
                                } else {
                                    g.dualFunctionValue = m.defaultFuntion?.dualSingleClick!!
                                }
                            } else if (type == 0) {
                                g.title = BaseApplication.getAppContext()?.resources?.getString(R.string.str_double_click)
                                g.iconRes = R.mipmap.gesture_double_click_icon
                                if (g.isNormalGestureShow) {
                                    g.leftFunctionValue = m.defaultFuntion?.doubleClickLeft!!
                                    g.rightFunctionValue = m.defaultFuntion?.doubleClickRight!!
                                } else {
                                    g.dualFunctionValue = m.defaultFuntion?.dualDoubleClick!!
                                }
                            } else if (type == 2) {
                                g.title = BaseApplication.getAppContext()?.resources?.getString(R.string.str_long_click)
                                g.iconRes = R.mipmap.gesture_long_press_icon
                                if (g.isNormalGestureShow) {
                                    g.leftFunctionValue = m.defaultFuntion?.longPressLeft!!
                                    g.rightFunctionValue = m.defaultFuntion?.longPressRight!!
                                } else {
                                    g.dualFunctionValue = m.defaultFuntion?.dualLongPress!!
                                }
                            } else if (type == 1) {
                                g.title = BaseApplication.getAppContext()?.resources?.getString(R.string.str_triple_click)
                                g.iconRes = R.mipmap.gesture_triple_click_icon
                                // Triple click takes its left/right or dual split from
                                // DeviceManager, not from isNormalGestureShow, and
                                // parseGestureData uses the same split when reading replies.
                                if (DeviceManager.supportsSeparateTripleClick(devicesDTO?.model)) {
                                    g.leftFunctionValue = m.defaultFuntion?.tripleClickLeft!!
                                    g.rightFunctionValue = m.defaultFuntion?.tripleClickRight!!
                                } else {
                                    g.dualFunctionValue = m.defaultFuntion?.dualTripleClick!!
                                }
                            }
                            // A type listed twice overwrites its map entry but is added to the
                            // returned list both times.
                            gestureBeans[g.layoutType] = g
                            beans.add(g)
                        }
                    }
                }
            }
        }
        return beans
    }
    /*
    * 解析单双击等手势
    * */
    fun parseGestureData(data: String, list: List<GestureShowBean?>, devicesDTO: HomeAllBean.DevicesDTO?) {
        // Needs at least 10 characters: characters 4–5 give the gesture type and 6–7 the first
        // value, with the rest as the right value, all hex. For "A1B2030507": type 0x03 is single
        // click, left becomes 5 and right becomes 7. Non-hex text makes toInt(16) throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(data) && data.length >= 8 + 2) {
            if (list.isNotEmpty()) {
                val scenario = data.substring(4, 6).toInt(16)
                val find = list.firstOrNull {
                    it?.layoutType == scenario
                } ?: return
                if (!find.isNormalGestureShow) {
                    find.dualFunctionValue = data.substring(6, 8).toInt(16)
                } else {
                    if (find.layoutType == 1) {
                        if (DeviceManager.supportsSeparateTripleClick(devicesDTO?.model)) {
                            find.leftFunctionValue = data.substring(6, 8).toInt(16)
                            find.rightFunctionValue = data.substring(8).toInt(16)
                        } else {
                            find.dualFunctionValue = data.substring(6, 8).toInt(16)
                        }
                    } else {
                        find.leftFunctionValue = data.substring(6, 8).toInt(16)
                        find.rightFunctionValue = data.substring(8).toInt(16)
                    }
                }
                // Putting the row back into the map before saving makes sure the stored JSON
                // includes this update along with every other row.
                gestureBeans[find.layoutType] = find
                saveGestureBeans(devicesDTO)
            }
        }
    }
    /*
    * 获取缓存的底层返回数据
    * */
    fun getDeviceResData(model: String?): String {
        if (!TextUtils.isEmpty(model)) {
            // The cache is read as a JSON object keyed by model name. An empty model, an absent
            // cache or a missing entry all give an empty string, and a value that is not a string
            // throws ClassCastException.
            val deviceResData = MMKVUtils.getString("device_res_data_cache")
            if (!TextUtils.isEmpty(deviceResData)) {
                val objectMap = GsonUtils.fromJsonObjectMap(deviceResData)
                if (objectMap != null && objectMap.isNotEmpty()) {
                    if (objectMap.containsKey(model)) {
                        return objectMap[model] as String
                    }
                }
            }
        }
        return ""
    }

    /**
     * Gathers the query, set and global BLE on/off actions that the caller's receiver listens for.
     */
    fun buildActionFilter() : IntentFilter {
         val filter = IntentFilter()
        filter.addAction("btn_configure_query_action")
        filter.addAction("btn_configure_set_action")
        filter.addAction("model_query_action")
        filter.addAction("model_set_action")
        filter.addAction("ble_close_global_action")
        filter.addAction("ble_open_global_action")
        return filter
    }
    /*
    * 过滤单双击等手势
    * */
    fun filterGestureBeans(devicesDTO: HomeAllBean.DevicesDTO?) : List<GestureShowBean>?{
        val beans = loadGestureBeans(devicesDTO)
        val gestureList = loadGestureList(devicesDTO)
        // With a non-empty gestureList, the result follows the asset row order but uses
        // gestureList's objects. Types absent from gestureList are dropped, and repeats of a type
        // are all kept. For asset types [3, 0] and gestureList types [0, 3, 3], the result holds
        // one type-3 row twice and then the type-0 row.
        if (!gestureList.isNullOrEmpty()) {
            val newBeans = ArrayList<GestureShowBean>()
            beans.forEach {
                gestureList.forEach { gesture ->
                    if (gesture?.layoutType == it.layoutType && gesture != null) {
                        newBeans.add(gesture)
                    }
                }
            }
            return newBeans
        }
        return beans
    }

    /**
     * Matching is exact and case-sensitive against the fixed names below.
     */
    fun hasDualGestureSupport(model : String?) : Boolean {
        if (model == null)
            return false
        return when (model) {
            "Bowie H1", "Bowie H2", "Bowie P1", "Bowie U2", "Bowie D05", "Bowie H1i", "C-Mic CM10", "Valvodex P1", "Bowie U2 Pro", "Valvodex P1x" -> true
            else -> false
        }
    }

    fun sendGestureCommands(devicesDTO: HomeAllBean.DevicesDTO?) {
        layoutTypes.forEach {
            val readSn = devicesDTO?.sn
            val model = devicesDTO?.model
            // Converts the layout type to the two-digit scenario code the query expects, for
            // example 2 to "02".
            val scenario: String = when (it) {
                3 -> {
                    "03"
                }
                0 -> {
                    "00"
                }
                2 -> {
                    "02"
                }
                1 -> {
                    "01"
                }
                else -> {
                    // Unknown types are skipped and are not counted in queryCount.
                    return@forEach
                }
            }
            GestureBleManager.getInstance().queryBtnConfigure(scenario, readSn, model)
            queryCount++
        }
    }
}
