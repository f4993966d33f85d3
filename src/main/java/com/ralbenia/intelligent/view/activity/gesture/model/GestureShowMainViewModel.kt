/*
 * Builds and keeps the per-device gesture settings shown on the gesture screen, from a layout
 * config file bundled in assets and from button-configuration replies over BLE. loadGestureList2
 * finds the config entry for the device model and fills both layoutTypes and the gestureBeans map
 * with one default bean per layout type. sendLayoutCommands then sends one query per layout type,
 * and each reply string goes to updateGestureList. That method changes the matching bean and
 * writes the whole map to MMKV under a key built from serial number and model. loadGestureList2
 * should run before sendLayoutCommands, since layoutTypes is empty until it does.
 */
package com.ralbenia.intelligent.view.activity.gesture.model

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

class GestureShowMainViewModel : BaseGestureViewModel() {
    /**
     * Keyed by layoutType, so each layout type holds at most one bean; this map is the only source
     * saveGestureList writes out.
     */
    var gestureBeans: MutableMap<Int, GestureShowBean> = HashMap()
    /**
     * Layout types from the config entry for the current model, in config order;
     * sendLayoutCommands walks this list.
     */
    var layoutTypes = ArrayList<Int>()

    /**
     * Goes up by one for each query sent and is never reset here, so it counts across repeated
     * calls.
     */
    var queryCount = 0
    val gestureLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()
    val resultLiveData = MutableLiveData<Any>()

    /**
     * Exact, case-sensitive match against a fixed list of model strings; null or any other string
     * gives false.
     */
    fun isSupportedModel(model: String?): Boolean {
        return when (model) {
            "Bowie H1",
            "Bowie H2",
            "Bowie P1",
            "Bowie U2",
            "Bowie D05",
            "Bowie H1i",
            "C-Mic CM10",
            "Valvodex P1",
            "Bowie U2 Pro",
            "Valvodex P1x" -> true  // 仅支持这些型号
            else -> false
        }
    }

    /**
     * Sends one configuration query per known layout type, passing the device's serial number and
     * model, either of which may be null.
     */
    fun sendLayoutCommands(devicesDTO: HomeAllBean.DevicesDTO?) {
        for (layoutType in layoutTypes) {
            // Each layout type becomes a two-digit code, so type 2 is sent as "02"; values outside
            // 0 to 3 are skipped and are not counted.
            val layoutCode = when (layoutType) {
                0 -> "00" // 双击
                1 -> "01" // 三击
                2 -> "02" // 长按
                3 -> "03" // 单击
                else -> continue
            }

            GestureBleManager.getInstance().queryBtnConfigure(layoutCode, devicesDTO?.sn, devicesDTO?.model)
            queryCount++
        }

    }

    /**
     * 匹配手势和布局
     */
    fun filterGesturesByLayout(devicesDTO: HomeAllBean.DevicesDTO?): List<GestureShowBean>? {
        // 第一组列表
        val layoutTypesList = loadGestureList2(devicesDTO)
        // 第二组列表
        val gestureShowBeans = loadGestureList(devicesDTO)
        // When the second list has entries, they are returned in the order of the config's layout
        // types, keeping only types the config lists. A type listed twice in the config adds its
        // matches twice.
        if (gestureShowBeans.isNotEmpty()) {
            val result = mutableListOf<GestureShowBean>()
            layoutTypesList?.forEach { layoutGesture ->
                gestureShowBeans.filter { it.layoutType == layoutGesture.layoutType }
                    .let { result.addAll(it) }
            }
            return result
        }
        // With no second list, the config defaults from loadGestureList2 are returned as they are.
        return layoutTypesList
    }

    /**
     * 保存手势列表到MMKV
     */
    fun saveGestureList(devicesDTO: HomeAllBean.DevicesDTO?) {
        // Utils.concatThree builds the MMKV key from serial number, model and a fixed suffix, so
        // each device model and serial pair has its own saved list.
        val keyDevice =
            Utils.concatThree(devicesDTO?.sn, devicesDTO?.model, "gesture_data_json")
        val list = mutableListOf<GestureShowBean>()
        if (gestureBeans.isNotEmpty()) {
            for (key in gestureBeans.keys) {
                gestureBeans[key]?.let { list.add(it) }
            }
        }
        // Nothing is written when the map is empty, so an earlier saved list stays in place.
        if (list.isNotEmpty()) {
            MMKVUtils.putString(keyDevice, GsonUtils.toJson(list))
        }
    }

    /**
     * 更新特定手势的功能值，并保存到MMKV
     */
    fun updateGestureList(data: String, list: List<GestureShowBean>, bean: HomeAllBean.DevicesDTO?) {
        // Reply layout: characters 4 to 5 hold the layout type in hex, 6 to 7 the first value, and
        // everything from 8 on the second. For "0000010A0B", layout type is 0x01 = 1, first value
        // 0x0A = 10, second value 0x0B = 11.
        if (TextUtils.isEmpty(data) || data.length < 10) return

        if (list.isEmpty()) return

        for (gestureShowBean in list) {
            try {
                // The reply's layout type is parsed again on every pass; when parsing fails, each
                // pass logs and moves to the next bean.
                val layoutType = data.substring(4, 6).toInt(16)
                if (gestureShowBean.layoutType == layoutType) {
                    // Beans in multi-function mode take a single value; the others take a left and
                    // right pair.
                    if (!gestureShowBean.isNormalGestureShow) {
                        // 更新双手模式
                        gestureShowBean.dualFunctionValue = data.substring(6, 8).toInt(16)
                    } else {
                        // 更新左右手模式
                        if (gestureShowBean.layoutType == 1) {
                            // A triple-click bean in normal mode keeps a left and right pair only
                            // on models that support separate triple click. Other models store the
                            // first value as the dual value.
                            if (DeviceManager.supportsSeparateTripleClick(bean?.model)) {
                                gestureShowBean.leftFunctionValue = data.substring(6, 8).toInt(16)
                                gestureShowBean.rightFunctionValue = data.substring(8).toInt(16)
                            } else {
                                gestureShowBean.dualFunctionValue = data.substring(6, 8).toInt(16)
                            }
                        } else {
                            gestureShowBean.leftFunctionValue = data.substring(6, 8).toInt(16)
                            gestureShowBean.rightFunctionValue = data.substring(8).toInt(16)
                        }
                    }

                    // 保存更新后的手势项
                    gestureBeans[gestureShowBean.layoutType] = gestureShowBean
                    // Every successful update saves the full map at once, not just this bean.
                    saveGestureList(bean) // 传入设备信息
                    // Only the first bean with a matching layout type is updated.
                    break
                }
            } catch (e: Exception) {
                // Parse errors such as non-hex characters are only logged; the bean keeps its
                // earlier values.
                Logger.d("------------------updateGestureList Exception: $e")
            }
        }

    }

    /**
     * 读取资产中的JSON配置文件，并解析布局信息和设备列表
     */
    fun loadGestureList2(bean: HomeAllBean.DevicesDTO?): MutableList<GestureShowBean> {
        // The asset is read and parsed on every call, with no caching.
        val jsonContent = Utils.readJsonFromAssets(
            "gesture/gesture_config_layout.json",
            BaseApplication.getAppContext()
        )
        val gestureConfigLayoutBean: GestureConfigLayoutBean =
            GsonUtils.gsonToBean(jsonContent, GestureConfigLayoutBean::class.java)

        val gestureShowBeans = mutableListOf<GestureShowBean>()
        // Takes the first config entry whose model list contains the device model; when none
        // matches, an empty list comes back and layoutTypes and gestureBeans stay unchanged.
        val find = gestureConfigLayoutBean.gestureData?.find {
            it?.model?.contains(bean?.model)!!
        } ?: return gestureShowBeans

        find.layoutType?.let {
            // layoutTypes is replaced with the config's types, so sendLayoutCommands queries
            // each of them once.
            layoutTypes.clear()
            layoutTypes.addAll(it)
            for (layoutType in it) {
                val gestureShowBean = GestureShowBean()
                gestureShowBean.deviceModel = bean?.model!!
                gestureShowBean.layoutType = layoutType
                // Normal mode is used unless the entry is flagged as multi-function, including
                // when that flag is null.
                gestureShowBean.isNormalGestureShow = find.isIsMultiFunctionType != true
                if (layoutType == 3) {
                    gestureShowBean.title =
                        BaseApplication.getAppContext()?.resources?.getString(R.string.str_click_key)
                    gestureShowBean.iconRes = R.mipmap.gesture_single_click_icon
                    if (gestureShowBean.isNormalGestureShow) {
                        gestureShowBean.leftFunctionValue = find.defaultFuntion?.singleClickLeft!!
                        gestureShowBean.rightFunctionValue = find.defaultFuntion?.singleClickRight!!
                    } else {
                        gestureShowBean.dualFunctionValue = find.defaultFuntion?.dualSingleClick!!
                    }
                } else if (layoutType == 0) {
                    gestureShowBean.title =
                        BaseApplication.getAppContext()?.resources?.getString(R.string.str_double_click)
                    gestureShowBean.iconRes = R.mipmap.gesture_double_click_icon
                    if (gestureShowBean.isNormalGestureShow) {
                        gestureShowBean.leftFunctionValue = find.defaultFuntion?.doubleClickLeft!!
                        gestureShowBean.rightFunctionValue = find.defaultFuntion?.doubleClickRight!!
                    } else {
                        gestureShowBean.dualFunctionValue = find.defaultFuntion?.dualDoubleClick!!
                    }
                } else if (layoutType == 2) {
                    gestureShowBean.title =
                        BaseApplication.getAppContext()?.resources?.getString(R.string.str_long_click)
                    gestureShowBean.iconRes = R.mipmap.gesture_long_press_icon
                    if (gestureShowBean.isNormalGestureShow) {
                        gestureShowBean.leftFunctionValue = find.defaultFuntion?.longPressLeft!!
                        gestureShowBean.rightFunctionValue = find.defaultFuntion?.longPressRight!!
                    } else {
                        gestureShowBean.dualFunctionValue = find.defaultFuntion?.dualLongPress!!
                    }
                } else if (layoutType == 1) {
                    gestureShowBean.title =
                        BaseApplication.getAppContext()?.resources?.getString(R.string.str_triple_click)
                    gestureShowBean.iconRes = R.mipmap.gesture_triple_click_icon
                    // The triple-click defaults depend on separate-triple-click support, not on
                    // normal mode, unlike the other three layout types.
                    if (DeviceManager.supportsSeparateTripleClick(bean.model)) {
                        gestureShowBean.leftFunctionValue = find.defaultFuntion?.tripleClickLeft!!
                        gestureShowBean.rightFunctionValue = find.defaultFuntion?.tripleClickRight!!
                    } else {
                        gestureShowBean.dualFunctionValue = find.defaultFuntion?.dualTripleClick!!
                    }
                }
                // Overwrites any saved or updated bean for this type with the config default.
                gestureBeans[gestureShowBean.layoutType] = gestureShowBean
                gestureShowBeans.add(gestureShowBean)
            }
        }

        // Layout types other than 0 to 3 still produce a bean here, with only model, type and mode
        // set.
        return gestureShowBeans
    }

    /**
     * 从缓存中获取设备的资源数据
     */
    fun getDeviceResource(model: String?): String? {
        // Looks up the model in a JSON object map cached in MMKV under a fixed key.
        if (!model.isNullOrEmpty()) {
            val cacheDeviceRes =
                MMKVUtils.getString("device_res_data_cache")
            if (!TextUtils.isEmpty(cacheDeviceRes)) {
                val cacheDeviceMap = GsonUtils.fromJsonObjectMap(cacheDeviceRes)
                if (cacheDeviceMap != null && cacheDeviceMap.isNotEmpty() && cacheDeviceMap.containsKey(
                        model
                    )
                ) {
                    // The stored value is cast to String, so a non-string value in the cache makes
                    // this line throw.
                    return cacheDeviceMap[model] as String?
                }
            }
        }
        // An empty string, not null, is returned for an empty model, an empty cache or a model
        // missing from the cache.
        return ""
    }

    /**
     * Actions the gesture screen's receiver listens for: button configuration query, set and
     * state, model query and set, and the global BLE open and close broadcasts.
     */
    fun createActionFilter(): IntentFilter {
        val filter=IntentFilter()
        filter.addAction("btn_configure_query_action")
        filter.addAction("btn_configure_set_action")
        filter.addAction("model_query_action")
        filter.addAction("model_set_action")
        filter.addAction("ble_close_global_action")
        filter.addAction("ble_open_global_action")
        filter.addAction("btn_configure_state_action")
        filter.addAction("model_set_action")
        return filter
    }
}
