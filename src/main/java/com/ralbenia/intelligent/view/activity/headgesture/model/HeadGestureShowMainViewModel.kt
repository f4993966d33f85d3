/*
 * Builds the headset gesture settings list for a device, sends Bluetooth queries for each
 * configured gesture layout, parses the hex replies into gesture beans and stores them per device.
 * getGestureList reads the asset layout config for the device model and fills layoutTypes and
 * gestureMap. If any beans were saved earlier under the device key, it returns those instead.
 * sendQueryCommands needs that call to have filled layoutTypes, and it counts each query it sends
 * in queryCount. updateGestureList writes a parsed reply into the matching bean, records it in
 * gestureMap and saves the whole map back through saveGestureList.
 */
package com.ralbenia.intelligent.view.activity.headgesture.model

import android.content.IntentFilter
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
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
import com.orhanobut.logger.Logger

class HeadGestureShowMainViewModel : HeadBaseGestureViewModel() {
    companion object {}

    /**
     * These three LiveData holders are exposed through the getters at the end; this class only
     * hands them out and never sets a value on them itself.
     */
    private val dataLiveData: MutableLiveData<Any> = MutableLiveData()
    private val queryLiveData: MutableLiveData<Any> = MutableLiveData()
    private val stateLiveData: MutableLiveData<Any> = MutableLiveData()

    /**
     * Counts the button queries sent by sendQueryCommands; it only grows there, so callers reset
     * it through setQueryCount.
     */
    private var queryCount: Int = 0

    /**
     * Holds the latest bean per layout type: buildGestureList fills it with defaults and
     * updateGestureList replaces entries; saveGestureList serializes its non-null values.
     */
    private var gestureMap: MutableMap<Int, GestureShowBean?> = mutableMapOf()
    /**
     * Layout types of the matched config entry, in config order; sendQueryCommands walks this
     * list.
     */
    private var layoutTypes: ArrayList<Int> = arrayListOf()


    /**
     * Returns a new filter on each call, holding the query, set, state and Bluetooth on/off action
     * names that the caller's broadcasts are matched against.
     */
    fun createActionFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("btn_configure_query_action")
        intentFilter.addAction("btn_configure_set_action")
        intentFilter.addAction("model_query_action")
        intentFilter.addAction("model_set_action")
        intentFilter.addAction("ble_close_global_action")
        intentFilter.addAction("ble_open_global_action")
        intentFilter.addAction("btn_configure_state_action")
        intentFilter.addAction("model_set_action")
        return intentFilter
    }

    /**
     * Sends one button configuration query per entry in layoutTypes, passing the type as a
     * two-digit code; for example, type 2 sends "02". layoutTypes stays empty until
     * buildGestureList has run through getGestureList, so calling this first sends nothing. Values
     * outside 0 to 4 send nothing and are not counted, and queryCount keeps any earlier total.
     */
    fun sendQueryCommands(devices: HomeAllBean.DevicesDTO?) {
        // layout type: 0 double click, 1 triple click, 2 long press, 3 single click, 4 single press
        layoutTypes.forEachIndexed { _, i ->
            when(i) {
                0 -> {
                    GestureBleManager.getInstance().queryBtnConfigure("00", devices?.sn, devices?.model)
                    queryCount++
                }

                1 -> {
                    GestureBleManager.getInstance().queryBtnConfigure("01", devices?.sn, devices?.model)
                    queryCount++
                }

                2 -> {
                    GestureBleManager.getInstance().queryBtnConfigure("02", devices?.sn, devices?.model)
                    queryCount++
                }

                3 -> {
                    GestureBleManager.getInstance().queryBtnConfigure("03", devices?.sn, devices?.model)
                    queryCount++
                }

                4 -> {
                    GestureBleManager.getInstance().queryBtnConfigure("04", devices?.sn, devices?.model)
                    queryCount++
                }
            }
        }
    }
    /**
     * Lets the caller reset or adjust the count, for example to 0 before a new round of queries.
     */
    fun setQueryCount(queryCount: Int) {
        this.queryCount = queryCount
    }
    fun getQueryCount(): Int {
        return queryCount
    }

    /**
     * Builds the default list from the assets config. If any beans were saved for this device, it
     * returns the saved beans instead, reordered by the config's layout order. Saved beans whose
     * layoutType is not in the config are dropped, config types with no saved bean are left out,
     * and two saved beans of one type both appear. Example: config types [0, 2] and saved types
     * [2, 0, 3] give saved 0, then saved 2. gestureMap still holds the defaults after this call.
     */
    fun getGestureList(devices: HomeAllBean.DevicesDTO?): MutableList<GestureShowBean> {
        val gestureTypeList = buildGestureList(devices)
        val tempGestureList = loadGestureList(devices)
        if (tempGestureList.isNotEmpty()) {
            val result = mutableListOf<GestureShowBean>()
            gestureTypeList.forEach { gesture ->
                tempGestureList.forEach {
                    if (it?.layoutType == gesture?.layoutType && it != null) {
                        result.add(it)
                    }
                }
            }
            return result
        }
        return gestureTypeList
    }

    fun updateGestureList(data: String, list: List<GestureShowBean?>, devices: HomeAllBean.DevicesDTO?) {
        // Requires a non-empty list and a reply of at least 10 characters, so that substring(8)
        // yields at least two hex digits.
        if ((!TextUtils.isEmpty(data) && data.length >= 10) && list.isNotEmpty()) {
            // Only the first bean whose layoutType equals the parsed type is updated and saved;
            // the return ends the whole method because forEach is inline. Example: data
            // "AABB020305" sets type 2 to left 3 and right 5 for a normal gesture, or to dual 3
            // otherwise.
            list.forEach { gesture ->
                try {
                    // hex reply: chars 4..6 layout type, 6..8 left or dual function, 8.. right function
                    if (gesture?.layoutType == data.substring(4, 6).toInt(16)) {
                        // Multi-function beans take a single value. Normal beans take left and
                        // right values, except triple click (type 1), which follows
                        // isSupportChangeFunction just as buildGestureList does.
                        if (!gesture?.isNormalGestureShow!!) {
                            // 双功能返回一个
                            gesture.dualFunctionValue = data.substring(6, 8).toInt(16)
                        } else {
                            // 普通功能返回两个
                            if (gesture.layoutType == 1) {
                                if (DeviceManager.isSupportChangeFunction(devices?.model)) {
                                    gesture.leftFunctionValue = data.substring(6, 8).toInt(16)
                                    gesture.rightFunctionValue = data.substring(8).toInt(16)
                                } else {
                                    gesture.dualFunctionValue = data.substring(6, 8).toInt(16)
                                }
                            } else {
                                gesture.leftFunctionValue = data.substring(6, 8).toInt(16)
                                gesture.rightFunctionValue = data.substring(8).toInt(16)
                            }
                        }
                        // Records the updated bean, so saveGestureList writes it along with the
                        // other types still held in gestureMap.
                        gestureMap[gesture.layoutType] = gesture
                        saveGestureList(devices)
                        return
                    }
                } catch (e: Exception) {
                    // A bad hex substring throws NumberFormatException, which is logged; the loop
                    // then moves on to the next bean, where the same parse runs again.
                    Logger.d("------------------updateGestureList Exception: ${e}")
                }
            }
        }
    }

    /**
     * Writes the non-null values of gestureMap as a JSON array under the same key that
     * loadGestureList reads. Types not replaced by updateGestureList since the last
     * buildGestureList are stored with their default beans. An empty map writes nothing and leaves
     * any earlier stored value in place.
     */
    private fun saveGestureList(devices: HomeAllBean.DevicesDTO?) {
        val fileName = Utils.concatThree(devices?.sn, devices?.model, "gesture_data_json")
        val tempList = mutableListOf<GestureShowBean>()
        if (gestureMap.isNotEmpty()) {
            gestureMap.keys.forEach {
                gestureMap[it]?.let { bean -> tempList.add(bean) }
            }
        }
        if (tempList.isNotEmpty()) {
            MMKVUtils.putString(fileName, GsonUtils.toJson(tempList))
        }
    }

    /**
     * Reads gesture/gesture_config_layout.json from assets and takes the first gestureData entry
     * whose model contains the device model. With no match, it returns an empty list and leaves
     * layoutTypes and gestureMap as they were. Otherwise it makes one bean per layout type, with a
     * title, an icon and default function values. gestureMap is not cleared, so types from an
     * earlier build with another config stay in it.
     */
    private fun buildGestureList(devices: HomeAllBean.DevicesDTO?): MutableList<GestureShowBean> {
        val list = mutableListOf<GestureShowBean>()

        val data: GestureConfigLayoutBean = GsonUtils.gsonToBean(
            Utils.readJsonFromAssets("gesture/gesture_config_layout.json", BaseApplication.getAppContext()),
            GestureConfigLayoutBean::class.java
        )
        if (null != data.gestureData && data.gestureData.isNotEmpty()) {
            val bean = data.gestureData.firstOrNull { it?.model?.contains(devices?.model)!! }
            if (null == bean) return list

            val layoutTypes = bean.layoutType
            if (null != layoutTypes) {
                // Clearing the list before adding, rather than appending, keeps repeated calls
                // from making sendQueryCommands send duplicate queries.
                this.layoutTypes.clear()
                this.layoutTypes.addAll(layoutTypes)

                layoutTypes.forEachIndexed { _, layoutType ->
                    val gestureBean = GestureShowBean()
                    gestureBean.deviceModel = devices?.model!!
                    gestureBean.layoutType = layoutType

                    // Only an explicit true marks the entry as multi-function; false or null gives
                    // the normal left and right layout.
                    val isNormalGestureShow = if (bean.isIsMultiFunctionType == true) false else true
                    gestureBean.isNormalGestureShow = isNormalGestureShow

                    val defaultFunction = bean.defaultFuntion
                    // Each branch needs the matching default fields in the config, because the !!
                    // throws when one is missing. A type outside 0 to 4 yields a bean with only
                    // the model, type and show flag set.
                    when(layoutType) {
                        0 -> {
                            gestureBean.title = BaseApplication.getAppContext()?.resources?.getString(
                                R.string.str_double_click
                            )
                            gestureBean.iconRes = R.mipmap.gesture_double_click_icon

                            // 判断是否是双功能，普通功能则赋值左右耳
                            if (isNormalGestureShow) {
                                gestureBean.leftFunctionValue = defaultFunction?.doubleClickLeft!!
                                gestureBean.rightFunctionValue = defaultFunction.doubleClickRight!!
                            } else {
                                gestureBean.dualFunctionValue = defaultFunction?.dualDoubleClick!!
                            }
                        }
                        1 -> {
                            gestureBean.title = BaseApplication.getAppContext()?.resources?.getString(
                                R.string.str_triple_click
                            )
                            gestureBean.iconRes = R.mipmap.gesture_triple_click_icon

                            // Triple click chooses between left/right and dual values by device
                            // model support, not by isNormalGestureShow as the other types do.
                            if (DeviceManager.isSupportChangeFunction(devices?.model)) {
                                gestureBean.leftFunctionValue = defaultFunction?.tripleClickLeft!!
                                gestureBean.rightFunctionValue = defaultFunction.tripleClickRight!!
                            } else {
                                gestureBean.dualFunctionValue = defaultFunction?.dualTripleClick!!
                            }
                        }

                        2 -> {
                            gestureBean.title = BaseApplication.getAppContext()?.resources?.getString(
                                R.string.str_long_click
                            )
                            gestureBean.iconRes = R.mipmap.gesture_long_press_icon

                            // 判断是否是双功能，普通功能则赋值左右耳
                            if (isNormalGestureShow) {
                                gestureBean.leftFunctionValue = defaultFunction?.longPressLeft!!
                                gestureBean.rightFunctionValue = defaultFunction.longPressRight!!
                            } else {
                                gestureBean.dualFunctionValue = defaultFunction?.dualLongPress!!
                            }
                        }

                        3 -> {
                            gestureBean.title = BaseApplication.getAppContext()?.resources?.getString(
                                R.string.str_click_key
                            )
                            gestureBean.iconRes = R.mipmap.gesture_single_click_icon

                            // 判断是否是双功能，普通功能则赋值左右耳
                            if (isNormalGestureShow) {
                                gestureBean.leftFunctionValue = defaultFunction?.singleClickLeft!!
                                gestureBean.rightFunctionValue = defaultFunction.singleClickRight!!
                            } else {
                                gestureBean.dualFunctionValue = defaultFunction?.dualSingleClick!!
                            }
                        }

                        4 -> {
                            gestureBean.title = BaseApplication.getAppContext()?.resources?.getString(
                                R.string.str_single_press
                            )
                            // Single press reuses the single click icon.
                            gestureBean.iconRes = R.mipmap.gesture_single_click_icon

                            // 判断是否是双功能，普通功能则赋值左右耳
                            if (isNormalGestureShow) {
                                gestureBean.leftFunctionValue = defaultFunction?.singlePressLeft!!
                                gestureBean.rightFunctionValue = defaultFunction.singlePressRight!!
                            } else {
                                gestureBean.dualFunctionValue = defaultFunction?.dualSinglePressClick!!
                            }
                        }
                    }

                    // The map is keyed by type, so a repeated type in the config keeps only the
                    // last bean in the map while the list holds both.
                    gestureMap[gestureBean.layoutType] = gestureBean
                    list.add(gestureBean)
                }
            }
        }

        return list
    }

    // 判断是否是多功能
    fun isMultiFunctionModel(model: String?): Boolean {
        // Makes an exact, case-sensitive match against the listed model names; null or any other
        // name gives false.
        return when(model) {
            "Bowie H1",
            "Bowie H2",
            "Bowie P1",
            "Bowie U2",
            "Bowie D05",
            "Bowie H1i",
            "C-Mic CM10",
            "Valvodex P1",
            "Bowie U2 Pro",
            "Valvodex P1x" -> { // 这些是多功能的
                true
            }

            else -> false
        }
    }

    /**
     * Each getter returns the same instance on every call, so observers and posters share it for
     * the life of the view model.
     */
    fun getDataLiveData(): MutableLiveData<Any> {
        return dataLiveData
    }

    fun getQueryLiveData(): MutableLiveData<Any> {
        return queryLiveData
    }

    fun getStateLiveData(): MutableLiveData<Any> {
        return stateLiveData
    }
}
