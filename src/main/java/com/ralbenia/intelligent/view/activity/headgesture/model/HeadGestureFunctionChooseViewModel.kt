/*
 * Lets a user pick which function a head gesture action triggers, and marks each choice as free,
 * current or blocked. loadConfig reads the function list and mutex rules from JSON assets and
 * builds functionValues, a map from action code to bound function, using the current device's
 * gesture list. getFunctionList then records the selected function and calls buildFunctionItems,
 * which asks getMutexStatus for each candidate function. loadConfig must run before
 * getFunctionList, because buildFunctionItems dereferences mutexRules with !!. A change is applied
 * through three separate calls: saveFunctionValue writes MMKV, putFunctionValue updates the
 * in-memory map, and sendFunctionToDevice writes over BLE.
 */
package com.ralbenia.intelligent.view.activity.headgesture.model

import android.content.IntentFilter
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.Utils
import com.valvodex.model.control.GestureFunctionConfigBean
import com.valvodex.model.control.GestureFunctionItemBean
import com.valvodex.model.control.GestureMutexRulesBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.utils.GestureBleManager
import com.ralbenia.intelligent.view.activity.headphones.utils.DeviceVersionUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * Description : 头部手势功能选择
 */
class HeadGestureFunctionChooseViewModel : HeadBaseGestureViewModel() {

    /** 功能配置 */
    @JvmField
    var functionConfig: GestureFunctionConfigBean? = null

    /** 互斥规则 */
    @JvmField
    var mutexRules: GestureMutexRulesBean? = null

    /** k-动作，v-功能类型 */
    @JvmField
    var functionValues: HashMap<Int, Int?>? = null

    /** 是否启用额外功能（为 false 时不显示功能 7） */
    @JvmField
    var extraFunctionEnabled = false

    /** 当前功能类型 */
    @JvmField
    var currentFunctionType: Int = -1

    /** 是否为普通显示手势状态 */
    @JvmField
    var normalShowState: Boolean = true

    /**
     * 展开合并类动作码为左右耳独立码
     * 
     * 互斥规则中的合并动作码：
     * - 6 (CLICK_KEY) → 0 (SINGLE_CLICK_LEFT) + 1 (SINGLE_CLICK_RIGHT)
     * - 7 (DOUBLE_CLICK) → 2 (DOUBLE_CLICK_LEFT) + 3 (DOUBLE_CLICK_RIGHT)
     * - 8 (LONG_CLICK) → 4 (LONG_CLICK_LEFT) + 5 (LONG_CLICK_RIGHT)
     * - 11 (SINGLE_PRESS_CLICK) → 9 (SINGLE_PRESS_CLICK_LEFT) + 10 (SINGLE_PRESS_CLICK_RIGHT)
     * 
     * 如果 action 包含合并码，需要展开为对应的左右耳码（仅在普通显示状态下展开）
     */
    private fun expandActionCodes(actionList: List<Int>, isNormalShow: Boolean): List<Int> {
        // Always returns a new list and keeps the input order without removing duplicates, so with
        // normal show [6, 3] becomes [0, 1, 3] and [6, 0] becomes [0, 1, 0].
        val expandedList = ArrayList<Int>()
        // Outside normal show, loadConfig stores the dual values under the merged keys 6, 7, 8 and
        // 11, so merged codes must stay as they are to match those keys.
        if (!isNormalShow) {
            expandedList.addAll(actionList)
            return expandedList
        }
        
        for (action in actionList) {
            when (action) {
                6 -> {
                    // CLICK_KEY 展开为 SINGLE_CLICK_LEFT 和 SINGLE_CLICK_RIGHT
                    expandedList.add(0) // SINGLE_CLICK_LEFT
                    expandedList.add(1) // SINGLE_CLICK_RIGHT
                }
                7 -> {
                    // DOUBLE_CLICK 展开为 DOUBLE_CLICK_LEFT 和 DOUBLE_CLICK_RIGHT
                    expandedList.add(2) // DOUBLE_CLICK_LEFT
                    expandedList.add(3) // DOUBLE_CLICK_RIGHT
                }
                8 -> {
                    // LONG_CLICK 展开为 LONG_CLICK_LEFT 和 LONG_CLICK_RIGHT
                    expandedList.add(4) // LONG_CLICK_LEFT
                    expandedList.add(5) // LONG_CLICK_RIGHT
                }
                11 -> { // SINGLE_PRESS_CLICK 展开为 SINGLE_PRESS_CLICK_LEFT 和 SINGLE_PRESS_CLICK_RIGHT
                    expandedList.add(9) // SINGLE_PRESS_CLICK_LEFT
                    expandedList.add(10) // SINGLE_PRESS_CLICK_RIGHT
                }
                else -> {
                    // 非合并码，直接保留
                    expandedList.add(action)
                }
            }
        }
        return expandedList
    }

    /**
     * 获取互斥状态
     * @param modelName 设备型号
     * @param mutexRules 互斥规则
     * @param function 要检查的功能类型
     * @param selectedAction 当前选中的动作
     * @return 0-无互斥，1-当前选中，2-互斥
     */
    private fun getMutexStatus(
        modelName: String,
        mutexRules: GestureMutexRulesBean,
        function: Int,
        selectedAction: Int,
    ): Int {
        // currentFunctionType is set by getFunctionList, so the already selected function is
        // reported as 1 before any rule is looked at.
        if (function == currentFunctionType) {
            return 1//当前选中
        }
        // Only the first entry whose modelName contains the given name is used; the loop returns
        // from inside it whether or not a rule matches.
        for (mutexArr in mutexRules.mudexArr) {
            if (mutexArr.modelName.contains(modelName)) {
                // Only the first rule whose function equals the candidate decides the result; if
                // none matches, the status is 0.
                for (mutexRule in mutexArr.mudexRulesList) {
                    val ruleFunction = mutexRule.function
                    if (function != ruleFunction) {
                        continue
                    }
                    
                    // action 为 null 时，只要有动作已绑定该功能即互斥
                    if (mutexRule.action == null) {
                        // This checks every value in functionValues, whatever its action, so any
                        // action already bound to this function blocks it.
                        return if (getFunctionValueList().contains(ruleFunction)) {
                            2 // 互斥
                        } else {
                            0 // 无互斥
                        }
                    }
                    
                    // 获取当前功能已绑定的动作列表
                    val boundActions = getActionsForFunction(function)

                    // 展开互斥规则中可能包含的合并码（6、7、8、11）为左右耳独立码
                    val expandedMutexActions = expandActionCodes(mutexRule.action, normalShowState)

                    // 如果展开后的 action 不包含 selectedAction，则不做互斥处理
                    if (!expandedMutexActions.contains(selectedAction)) {
                        // A selected action outside the rule's action group is never blocked by
                        // this rule.
                        return 0
                    }

                    // 检查是否有其他动作占用该功能
                    for (otherAction in expandedMutexActions) {
                        if (otherAction == selectedAction) continue
                        if (boundActions.contains(otherAction)) {
                            // 检查是否允许共存（两个动作同在某个不互斥组内）
                            var otherActionCode = otherAction
                            // The notMutex groups are compared as stored, without expansion,
                            // against the expanded other action and the selected action. Only the
                            // first bound other action reaches these checks, because every branch
                            // below returns.
                            if (mutexRule.notMutexAction1 != null && mutexRule.notMutexAction1.contains(
                                    otherActionCode
                                ) && mutexRule.notMutexAction1 != null && mutexRule.notMutexAction1.contains(
                                    selectedAction
                                )
                            ) {
                                // Both actions belong to the same allowed group, so they may share
                                // the function.
                                return 0 // 不互斥组 1
                            }
                            if (mutexRule.notMutexAction2 != null && mutexRule.notMutexAction2.contains(
                                    otherActionCode
                                ) && mutexRule.notMutexAction2 != null && mutexRule.notMutexAction2.contains(
                                    selectedAction
                                )
                            ) {
                                return 0 // 不互斥组 2
                            }
                            if (mutexRule.notMutexAction3 != null && mutexRule.notMutexAction3.contains(
                                    otherActionCode
                                ) && mutexRule.notMutexAction3 != null && mutexRule.notMutexAction3.contains(
                                    selectedAction
                                )
                            ) {
                                return 0 // 不互斥组 3
                            }
                            // The other bound action is not in a shared allowed group with the
                            // selected action, so the function is marked as blocked.
                            return 2
                        }
                    }
                    // No other action in the group holds this function, so the selection is free.
                    return 0 // 无互斥
                }
                // 该型号没有此功能的规则
                return 0
            }
        }
        // Reached only when no mutex entry matches the model.
        return 0 // 无互斥
    }

    /**
     * 十进制整数转十六进制字符串（Java/Kotlin 实现）
     * @param function 十进制整数
     * @return 十六进制字符串（无0x前缀）
     */
    private fun toHexString(function: Int): String {
        // Pads to at least two uppercase digits: 5 gives "05", 10 gives "0A", and 256 gives "100".
        return "%02X".format(function)
    }

    /**
     * 获取功能值列表
     */
    private fun getFunctionValueList(): List<Int?> {
        // Returns an empty list when the map is null or empty; null values and repeated functions
        // are kept.
        val resultList = ArrayList<Int?>()
        if (!functionValues.isNullOrEmpty()) {
            resultList.addAll(functionValues!!.values)
        }
        return resultList
    }

    /**
     * 根据功能类型获取绑定的动作列表
     * @param function 功能类型
     * @return 绑定到该功能的动作列表
     */
    private fun getActionsForFunction(function: Int): List<Int> {
        // Collects every action key bound to the function, so with {0→4, 1→4, 2→7} and function 4
        // it returns 0 and 1.
        val resultList = ArrayList<Int>()
        if (!functionValues.isNullOrEmpty()) {
            functionValues?.entries?.forEach { entry ->
                if (entry.value != null && entry.value == function) {
                    resultList.add(entry.key)
                }
            }
        }
        return resultList
    }

    /**
     * 构建功能项列表（核心逻辑）
     */
    fun buildFunctionItems(
        modelWithFunctionList: List<GestureFunctionConfigBean.ModelWithFunctionBean>,
        modelName: String,
        action: Int,
        version: String?
    ): List<GestureFunctionItemBean> {
        // Each item carries the action, the function and the mutex status (0 free, 1 current, 2
        // blocked) as checkStatus.
        val resultList = ArrayList<GestureFunctionItemBean>()
        for (item in modelWithFunctionList) {
            // Each item and its modelList must be non-null, or the !! throws NullPointerException.
            if (item?.modelList?.contains(modelName)!!) {
                for (function in item.functionList) {
                    // 未启用额外功能时跳过功能 7
                    if (!extraFunctionEnabled && function != null && function == 7) {
                        continue
                    }

                    val bean = GestureFunctionItemBean()
                    bean.actionDetailCode = action
                    bean.functionCode = function

                    // 获取互斥状态
                    val mutexStatus = getMutexStatus(modelName, mutexRules!!, function, action)
                    bean.checkStatus = mutexStatus
                    // The item is added first and may then be removed by the model, language and
                    // version filters below.
                    resultList.add(bean)

                    // 不支持全景声时过滤功能 7
                    if (function == 7 && (modelName == "Valvodex EX" || modelName == "Valvodex BowieE8") && !DeviceInfoModule.getInstance().isSupportPanoramicSound) {
                        resultList.remove(bean)
                    }

                    // On this model, function 5 is also dropped for double-click actions 2 and 3
                    // when panoramic sound is not supported.
                    if (function == 5 && modelName == "Valvodex BowieE8" && (action == 2 || action == 3) && !DeviceInfoModule.getInstance().isSupportPanoramicSound) {
                        resultList.remove(bean)
                    }

                    // 按语言环境过滤 Bowie MC1 Pro 的功能 17
                    if (!LanguageUtils.isChinese() && function == 17 && modelName == "Valvodex Bowie MC1 Pro") {
                        resultList.remove(bean)
                    }

                    // 按语言环境过滤功能 15
                    if (!LanguageUtils.isChinese() && function == 15) {
                        resultList.remove(bean)
                    }

                    // Valvodex Bass BS1 NC 固件版本 < 1.0.33 时，过滤功能 11、12
                    if ((function == 11 || function == 12) && isVersionRestricted(modelName, version)) {
                        resultList.remove(bean)
                    }
                }
                // Only the first config entry that lists the model is used, even if later entries
                // also list it.
                break
            }
        }
        
        // Empty when no entry lists the model or when all its functions are filtered out.
        return resultList
    }

    /**
     * 获取动作名称
     */
    fun getActionName(action: Int): String {
        // Codes 9, 10 and 11 and any other unlisted code return an empty string.
        val resId = when (action) {
            0 -> R.string.str_single_click_left
            1 -> R.string.str_single_click_right
            2 -> R.string.str_double_click_left
            3 -> R.string.str_double_click_right
            4 -> R.string.str_long_click_left
            5 -> R.string.str_long_click_right
            6 -> R.string.str_click_key
            7 -> R.string.str_double_click
            8 -> R.string.str_long_click
            101 -> R.string.str_triple_click
            102 -> R.string.str_triple_click_left
            103 -> R.string.str_triple_click_right
            else -> return ""
        }
        // If appContext is null, the chain yields null and toString() turns it into the text
        // "null".
        return BaseApplication.appContext?.resources?.getString(resId).toString()
    }

    /**
     * 检查 Valvodex Bass BS1 NC 的固件版本是否 >= 1.0.33
     * @param modelName 型号
     * @param fwVersion 固件版本
     * @return true-版本不足（需过滤），false-版本满足
     */
    fun isVersionRestricted(modelName: String?, fwVersion: String?): Boolean {
        if (modelName == "Valvodex Bass BS1 NC") {
            // A null firmware version is passed as an empty string; the result is true only when
            // compareVersion ranks it below 1.0.33.
            return DeviceVersionUtil.compareVersion(fwVersion ?: "", "1.0.33") < 0
        }
        return false
    }

    /**
     * 检查型号是否受限
     * @param modelName 设备型号
     * @return 当前始终为 false
     */
    fun isModelRestricted(modelName: String): Boolean {
        return when (modelName) {
            "Bowie U2 Pro",
            "Bowie U2" -> false
            else -> false
        }
    }

    /**
     * 加载配置文件
     */
    fun loadConfig(normalShowState: Boolean) {
        // Stored first because getMutexStatus reads normalShowState when expanding rule actions.
        this.normalShowState = normalShowState
        // Both asset files are parsed again on every call, replacing the previous config and
        // rules.
        functionConfig = GsonUtils.fromJson(Utils.readJsonFromAssets("gesture/gesture_config_function_list.json",
            BaseApplication.appContext), GestureFunctionConfigBean::class.java)
        mutexRules = GsonUtils.fromJson(Utils.readJsonFromAssets("gesture/gesture_config_mutex_rules.json",
            BaseApplication.appContext), GestureMutexRulesBean::class.java)
        val curDevice = DeviceInfoModule.getInstance().currentDevice
        // With no current device, functionValues keeps its old value, which is null on the first
        // call.
        if (curDevice != null) {
            val headGestureInfoList = loadGestureList(curDevice)
            val functionMap =
                HashMap<Int, Int?>()
            // Layout types map to action keys as follows: 3 to 0/1 or 6, 0 to 2/3 or 7, 2 to 4/5
            // or 8, and 4 to 9/10 or 11. saveFunctionValue uses the same mapping and must stay in
            // step with it.
            for (item in headGestureInfoList) {
                when (item?.layoutType) {
                    3 -> { // 单击
                        if (item.isNormalGestureShow) {
                            functionMap[0] = item.leftFunctionValue
                            functionMap[1] = item.rightFunctionValue
                        } else {
                            functionMap[6] = item.dualFunctionValue
                        }
                    }
                    1 -> { // 三击
                        // For triple click, the device capability chooses between separate
                        // left/right keys 102/103 and the single key 101, instead of
                        // isNormalGestureShow.
                        if (DeviceManager.supportsSeparateTripleClick(DeviceInfoModule.getInstance().currentDevice?.model)) {
                            functionMap[102] = item.leftFunctionValue
                            functionMap[103] = item.rightFunctionValue
                        } else {
                            functionMap[101] = item.dualFunctionValue
                        }
                    }
                    2 -> { // 长按
                        if (item.isNormalGestureShow) {
                            functionMap[4] = item.leftFunctionValue
                            functionMap[5] = item.rightFunctionValue
                        } else {
                            functionMap[8] = item.dualFunctionValue
                        }
                    }
                    4 -> { // 单按
                        if (item.isNormalGestureShow) {
                            functionMap[9] = item.leftFunctionValue
                            functionMap[10] = item.rightFunctionValue
                        } else {
                            functionMap[11] = item.dualFunctionValue
                        }
                    }
                    0 -> { // 双击
                        if (item.isNormalGestureShow) {
                            functionMap[2] = item.leftFunctionValue
                            functionMap[3] = item.rightFunctionValue
                        } else {
                            functionMap[7] = item.dualFunctionValue
                        }
                    }
                }
            }
            // The whole map is replaced, so values added earlier through putFunctionValue are
            // dropped.
            this.functionValues = functionMap
        }
    }

    /**
     * 保存功能值到 MMKV
     */
    fun saveFunctionValue(deviceDto: HomeAllBean.DevicesDTO, action: Int, function: Int) {
        // 更新头部手势数据
        val headGestureInfoList = loadGestureList(deviceDto)
        // Nothing is written when the gesture list is null or empty.
        if (!headGestureInfoList.isNullOrEmpty()) {
            // 根据action找到对应的headGestureInfo并更新对应的字段
            when (action) {
                0 -> {
                    headGestureInfoList.find { it?.layoutType == 3 }?.leftFunctionValue = function
                }
                1 -> {
                    headGestureInfoList.find { it?.layoutType == 3 }?.rightFunctionValue =
                        function
                }
                2 -> {
                    headGestureInfoList.find { it?.layoutType == 0 }?.leftFunctionValue = function
                }
                3 -> {
                    headGestureInfoList.find { it?.layoutType == 0 }?.rightFunctionValue = function
                }
                4 -> {
                    headGestureInfoList.find { it?.layoutType == 2 }?.leftFunctionValue =
                        function
                }
                5 -> {
                    headGestureInfoList.find { it?.layoutType == 2 }?.rightFunctionValue =
                        function
                }
                6 -> {
                    headGestureInfoList.find { it?.layoutType == 3 }?.dualFunctionValue =
                        function
                }
                7 -> {
                    headGestureInfoList.find { it?.layoutType == 0 }?.dualFunctionValue = function
                }
                8 -> {
                    headGestureInfoList.find { it?.layoutType == 2 }?.dualFunctionValue =
                        function
                }
                9 -> {
                    headGestureInfoList.find { it?.layoutType == 4 }?.leftFunctionValue = function
                }
                10 -> {
                    headGestureInfoList.find { it?.layoutType == 4 }?.rightFunctionValue = function
                }
                11 -> {
                    headGestureInfoList.find { it?.layoutType == 4 }?.dualFunctionValue = function
                }
                101 -> {
                    headGestureInfoList.find { it?.layoutType == 1 }?.dualFunctionValue = function
                }
                102 -> {
                    headGestureInfoList.find { it?.layoutType == 1 }?.leftFunctionValue = function
                }
                103 -> {
                    headGestureInfoList.find { it?.layoutType == 1 }?.rightFunctionValue = function
                }
            }
            // 保存更新后的头部手势数据
            MMKVUtils.putString(Utils.concatThree(deviceDto.sn,deviceDto.model,"gesture_data_json"),GsonUtils.toJson(headGestureInfoList))
        }
    }

    /**
     * 设置是否启用额外功能
     */
    fun setExtraFunctionEnabled(enabled: Boolean) {
        // Read by buildFunctionItems, so it must be set before getFunctionList to affect function
        // 7.
        extraFunctionEnabled = enabled
    }

    /**
     * 发送功能到设备
     * @param action 动作类型
     * @param function 功能类型（十进制）
     */
    fun sendFunctionToDevice(action: Int, function: Int, deviceSn: String) {
        // The function is sent as a two-digit hex string, for example 17 becomes "11".
        val hexValue = toHexString(function)
        // The model comes from the current device, not from the device named by deviceSn.
        GestureBleManager.getInstance().setBtnConfigure(action, hexValue, deviceSn, DeviceInfoModule.getInstance().currentDevice?.model)
    }

    /**
     * 更新本地功能值映射
     */
    fun putFunctionValue(action: Int, function: Int) {
        // Does nothing until loadConfig has built the map, and changes only memory, not MMKV.
        functionValues?.put(action, function)
    }

    /**
     * 获取功能列表
     */
    fun getFunctionList(
        modelName: String,
        layoutType: Int,
        action: Int,
        selectedFunction: Int,
        version: String = "",
    ): List<GestureFunctionItemBean>? {
        // Set before building, so getMutexStatus marks this function with status 1.
        currentFunctionType = selectedFunction
        // Layout types match loadConfig: 3 single click, 2 long press, 0 double click, 4 single
        // press and 1 triple click.
        return when (layoutType) {
            3 -> {
                // Returns null when the config or this gesture's list is missing.
                functionConfig?.singleClick?.let { buildFunctionItems(it, modelName, action, version) }
            }
            2 -> {
                functionConfig?.longPress?.let { buildFunctionItems(it, modelName, action, version) }
            }
            0 -> {
                functionConfig?.doubleClick?.let { buildFunctionItems(it, modelName, action, version) }
            }
            4 -> {
                functionConfig?.singlePressClick?.let { buildFunctionItems(it, modelName, action, version) }
            }
            1 -> {
                functionConfig?.tripleClick?.let { buildFunctionItems(it, modelName, action, version) }
            }
            else -> {
                // An unknown layout type returns an empty list, while missing config returns null.
                ArrayList()
            }
        }
    }

    /**
     * 创建广播过滤器
     */
    fun createActionFilter(): IntentFilter {
        // The filter matches broadcasts carrying either of these two action strings.
        val filter = IntentFilter()
        filter.addAction("btn_configure_state_action")
        filter.addAction("model_set_action")
        return filter
    }
}
