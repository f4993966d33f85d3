/*
 * Builds the list of functions a user can pick for one gesture action, and tracks which gesture
 * actions already have which function. loadGestureFunctions reads two JSON assets (per-model
 * function groups and mutex rules) and flattens the current device's stored gesture beans into
 * functionMap, keyed by action code. getFunctionList picks a function group by layout type, and
 * buildFunctionItems filters it by model and marks each item through checkMutex, which reads
 * functionMap and currentFunctionType. updateFunctionValue writes a choice back into the device's
 * stored gesture JSON, and sendBtnConfigure sends a function code over BLE as hex.
 * loadGestureFunctions must run before buildFunctionItems, because mutexRules is read there with a
 * non-null assertion.
 */
package com.ralbenia.intelligent.view.activity.gesture.model

import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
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
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

class GestureFunctionChooseViewModel : BaseGestureViewModel() {

    /**
     * Null until loadGestureFunctions runs; while null, getFunctionGroups returns null and
     * getFunctionList returns null instead of a list.
     */
    var functionConfig: GestureFunctionConfigBean? = null
    /**
     * Read in buildFunctionItems with a non-null assertion, so it must be loaded before any
     * function list is built.
     */
    var mutexRules: GestureMutexRulesBean? = null

    /**
     * key=动作，value=功能
     */
    var functionMap: HashMap<Int, Int?>? = null
    /**
     * Exposed as a plain field to Java callers and also set through setPanoramicAllowed; when
     * false, buildFunctionItems skips function id 7 entirely.
     */
    @JvmField
    var isPanoramicAllowed = false
    /**
     * Set only by checkShowXiMalaya; when true, buildFunctionItems puts an item with function code
     * 15 at the head of the list.
     */
    var isShowXiMalaya = false
    /**
     * Set by getFunctionList before items are built; checkMutex reports this function as 1
     * (selected) ahead of any rule. Starts at -1.
     */
    var currentFunctionType = -1
    /**
     * Passed to expandActions by checkMutex: when true, the combined codes 6, 7 and 8 are split
     * into left/right pairs before rules are compared.
     */
    var isNormalShow = true
    /**
     * Both asset configs are parsed again on every call. functionMap is replaced only when a
     * current device exists; otherwise the previous map, possibly null, is kept.
     */
    fun loadGestureFunctions(isNoramlShowState: Boolean) {
        isNormalShow = isNoramlShowState
        val configJson = Utils.readJsonFromAssets(
            "gesture/gesture_config_function_list.json",
            BaseApplication.getAppContext()
        )
        functionConfig = GsonUtils.fromJson(configJson, GestureFunctionConfigBean::class.java)

        val rulesJson = Utils.readJsonFromAssets(
            "gesture/gesture_config_mutex_rules.json",
            BaseApplication.getAppContext()
        )
        mutexRules = GsonUtils.fromJson(rulesJson, GestureMutexRulesBean::class.java)
        val function: HashMap<Int, Int?> = HashMap<Int, Int?>()
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            val functionSwitchBeans =
                loadGestureList(DeviceInfoModule.getInstance().currentDevice) as MutableList<GestureShowBean?>
            // Layout type picks the gesture: 3 is single click (0/1 or 6), 0 is double click (2/3
            // or 7), 2 is long press (4/5 or 8), 1 is triple click. isNormalGestureShow chooses
            // split left/right codes over the combined one. Example: layoutType 2, split, left 9,
            // right 4 gives {4: 9, 5: 4}. Null beans and other layout types add nothing.
            functionSwitchBeans.forEach { bean ->
                when (bean?.layoutType) {
                    0 -> {
                        if (bean.isNormalGestureShow) {
                            function[2] =
                                bean.leftFunctionValue
                            function[3] =
                                bean.rightFunctionValue
                        } else {
                            function[7] =
                                bean.dualFunctionValue
                        }
                    }

                    1 -> {
                        // For triple click the split is decided by the device model rather than by
                        // isNormalGestureShow: supported models get 102/103, others get 101.
                        if (DeviceManager.supportsSeparateTripleClick(
                                DeviceInfoModule.getInstance().currentDevice?.model
                            )
                        ) {
                            function[102] =
                                bean.leftFunctionValue
                            function[103] =
                                bean.rightFunctionValue
                        } else {
                            function[101] =
                                bean.dualFunctionValue

                        }
                    }

                    2 -> {
                        if (bean.isNormalGestureShow) {
                            function[4] = bean.leftFunctionValue
                            function[5] = bean.rightFunctionValue
                        } else {
                            function[8] = bean.dualFunctionValue
                        }
                    }

                    3 -> {
                        if (bean.isNormalGestureShow) {
                            function[0] = bean.leftFunctionValue
                            function[1] = bean.rightFunctionValue
                        } else {
                            function[6] = bean.dualFunctionValue
                        }
                    }
                }
            }
            this.functionMap = function
        }
    }

    /**
     * Codes not listed return an empty string. If the app context is null, the chained call yields
     * null and toString() turns it into the text "null".
     */
    fun getActionText(actionCode: Int): String {
        val resId = when (actionCode) {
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
        return BaseApplication.getAppContext()?.resources?.getString(resId).toString()
    }


    /**
     * Uses the same layout-type numbering as loadGestureFunctions (0 double, 1 triple, 2 long, 3
     * single). An unknown index gives an empty list, so getFunctionList then returns an empty list
     * rather than null.
     */
    private fun getFunctionGroups(groupIndex: Int): List<GestureFunctionConfigBean.ModelWithFunctionBean>? {
        return when (groupIndex) {
            0 -> functionConfig?.doubleClick
            1 -> functionConfig?.tripleClick
            2 -> functionConfig?.longPress
            3 -> functionConfig?.singleClick
            else -> return ArrayList()
        }
    }

    /**
     * Uses only the first group whose modelList contains model; with no match the result is empty
     * and the function-15 item is not added either. Each function id becomes one item whose
     * checkStatus comes from checkMutex. Some items are added and then removed again, depending on
     * the model and device flags.
     */
    fun buildFunctionItems(
        groups: List<GestureFunctionConfigBean.ModelWithFunctionBean>,
        model: String,
        action: Int
    ): List<GestureFunctionItemBean> {
        val bgmItem = ArrayList<GestureFunctionItemBean>()
        groups.find { model in it.modelList }?.let { group ->
            for (functionId in group.functionList) {
                val isChinaServer = LanguageUtils.isChinaServer()
                Logger.d("LLK getSwitchListData name = $functionId, isLanguageUtils.isChinaServer() = $isChinaServer")
                if (!isPanoramicAllowed) {
                    if (functionId == 7) continue
                }
                val item = GestureFunctionItemBean().apply {
                    actionDetailCode = action
                    functionCode = functionId
                    // Value is 1 (selected), 2 (conflicts with an assigned action) or 0 (free), as
                    // checkMutex defines; the assertion fails if mutexRules was never loaded.
                    checkStatus = mutexRules?.let { checkMutex(model, it, functionId, action)   }!!
                }
                bgmItem.add(item)
                // Even when panoramic functions are allowed, id 7 is dropped for these two model
                // names if the current device reports no panoramic sound support.
                if (functionId == 7 && (model == "Valvodex EX" || model == "Valvodex BowieE8") && !DeviceInfoModule.getInstance().isSupportPanoramicSound) {
                    bgmItem.remove(item)

                }
                // Id 5 is dropped for this model only on double-click left/right (actions 2 and
                // 3), again only when the device lacks panoramic sound support.
                if (functionId == 5 && model == "Valvodex BowieE8" && (action == 2 || action == 3) && !DeviceInfoModule.getInstance().isSupportPanoramicSound) {
                    bgmItem.remove(item)

                }

                // Id 17 is dropped for this model only when LanguageUtils reports the China
                // server.
                if (LanguageUtils.isChinaServer() && functionId == 17 && model == "Valvodex Bowie MC1 Pro") {
                    bgmItem.remove(item)
                }
            }


            if (isShowXiMalaya) {
                val item = GestureFunctionItemBean().apply {
                    actionDetailCode = action
                    functionCode = 15
                    checkStatus = mutexRules?.let { checkMutex(model, it, 15, action) }!!
                }
                // Inserted at index 0, so it heads the list whether or not id 15 is also in the
                // group's functionList.
                bgmItem.add(0, item)
            }

        }
        return bgmItem
    }

    /**
     * Uppercase, padded to at least two digits: 10 gives "0A", 255 gives "FF"; 300 gives "12C",
     * because the width is only a minimum.
     */
    fun formatFunctionHex(function: Int): String {
        return String.format("%02X", function)
    }

    fun isBowieU2Model(deviceName: String): Boolean {
        // Reports true for either Bowie U2 device name
        return deviceName == "Bowie U2 Pro" || deviceName == "Bowie U2"
    }

    /**
     * 返回 1：当前选中的功能；2：与已配置的动作互斥；0：无冲突
     */
    fun checkMutex(
        model: String,
        mutexRules: GestureMutexRulesBean,
        function: Int,
        curAction: Int
    ): Int {
        // This check runs before any rule lookup, so the selected function always reports 1 even
        // if it would conflict. With no rule set whose modelName contains model, or no rule for
        // this function, the result is 0.
        if (function == currentFunctionType) return 1
        val modelRules = mutexRules.mudexArr.find { model in it.modelName } ?: return 0
        val functionRule =
            modelRules.mudexRulesList.find { function == it.function } ?: return 0
        // A rule with no action list makes the function exclusive across all actions: 2 if any
        // action already holds it, whatever curAction is. Example: functionMap {0: 9, 1: 4} and
        // function 9 give 2.
        if (functionRule.action == null) {
            val checkedValues = getCheckedValues()
            return if (function in checkedValues) 2 else 0
        }
        // 获取当前功能已配置的动作
        val assignedActions = getActionsByFunction(function)
        var actions = functionRule.action
        actions = expandActions(actions, isNormalShow)
        // Actions the rule does not cover are never in conflict.
        if (curAction !in actions) return 0
        // Only the first other covered action that already holds this function decides the result.
        // It is 0 if curAction and that action share one of the three not-mutex lists, else 2.
        // Example: rule actions [6, 7] with isNormalShow expand to [0, 1, 2, 3]; curAction 2 and
        // functionMap {0: f} give 2, unless a list holds both 0 and 2.
        for (existing in actions) {
            if (existing == curAction) continue
            if (existing in assignedActions) {
                functionRule.notMutexAction1?.let { notMutex1 ->
                    if (curAction in notMutex1 && existing in notMutex1) return 0
                }
                functionRule.notMutexAction2?.let { notMutex2 ->
                    if (curAction in notMutex2 && existing in notMutex2) return 0
                }
                functionRule.notMutexAction3?.let { notMutex3 ->
                    if (curAction in notMutex3 && existing in notMutex3) return 0
                }
                return 2
            }
        }
        return 0
    }

    /**
     * 返回所有已启用的功能值集合
     */
    fun getCheckedValues(): List<Int?> {
        // Holds one entry per action, so duplicates and nulls are kept; empty when functionMap is
        // null or empty. checkMutex only tests membership.
        val values = ArrayList<Int?>()
        functionMap?.let { functionMap ->
            if (functionMap.isNotEmpty()) {
                val all = functionMap.values
                values.addAll(all)
            }
        }
        return values
    }

    /**
     * 根据功能值，返回该功能配置的所有动作code
     */
    fun getActionsByFunction(function: Int): List<Int> {
        // Scans every entry and collects the keys whose value equals function, in HashMap order;
        // null values never match.
        val actions = ArrayList<Int>()
        functionMap?.let { functionMap ->
            if (functionMap.isNotEmpty()) {
                val all = functionMap.keys
                for (action in all) {
                    val functionValue = functionMap[action]
                    if (functionValue == function) {
                        actions.add(action)
                    }
                }
            }
        }
        return actions
    }

    /**
     * 展开动作（如 6 -> [0, 1]）
     */
    fun expandActions(actions: List<Int>, isNormalShow: Boolean): List<Int> {
        // Codes other than 6, 7 and 8 pass through unchanged, and duplicates are kept. Example:
        // [6, 101] with isNormalShow gives [0, 1, 101]; with false it gives a copy of the input.
        val list = ArrayList<Int>()
        if (isNormalShow) {
            for (action in actions) {
                when (action) {
                    6 -> {
                        list.add(0)
                        list.add(1)
                    }

                    7 -> {
                        list.add(2)
                        list.add(3)
                    }

                    8 -> {
                        list.add(4)
                        list.add(5)
                    }

                    else -> {
                        list.add(action)
                    }
                }
            }
        } else {
            list.addAll(actions)
        }
        return list
    }

    /**
     * A receiver registered with this filter gets only broadcasts with these two action strings.
     */
    fun createFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("btn_configure_state_action")
        filter.addAction("model_set_action")
        return filter
    }

    /**
     * Does nothing when functionMap is null, which happens when no device existed at load time.
     * Callers must do this in addition to updateFunctionValue, which does not touch functionMap.
     */
    fun putFunction(action: Int, value: Int) {
        functionMap?.put(action, value)
    }

    /**
     * 更新功能值
     */
    fun updateFunctionValue(
        devicesDTO: HomeAllBean.DevicesDTO,
        action: Int,
        leftBoxStatus: Int,
    ) {
        // Reloads the device's gesture list and writes leftBoxStatus, the new function value for
        // any action, into the bean chosen by the same action-to-layout table as
        // loadGestureFunctions. If no bean has that layout type, or the action code is unknown,
        // nothing changes but the list is still saved. A null or empty list is not saved.
        val gestureList =
            loadGestureList(devicesDTO) as MutableList<GestureShowBean?>?
        gestureList?.let {
            if (it.isNotEmpty()) {
                if (action == 0) {
                    gestureList.find { it2 -> it2?.layoutType == 3 }?.leftFunctionValue =
                        leftBoxStatus
                } else if (action == 1) {
                    gestureList.find { it2 -> it2?.layoutType == 3 }?.rightFunctionValue =
                        leftBoxStatus

                } else if (action == 2) {
                    gestureList.find { it2 -> it2?.layoutType == 0 }?.leftFunctionValue =
                        leftBoxStatus
                } else if (action == 3) {
                    gestureList.find { it2 -> it2?.layoutType == 0 }?.rightFunctionValue =
                        leftBoxStatus

                } else if (action == 4) {
                    gestureList.find { it2 -> it2?.layoutType == 2 }?.leftFunctionValue =
                        leftBoxStatus

                } else if (action == 5) {
                    gestureList.find { it2 -> it2?.layoutType == 2 }?.rightFunctionValue =
                        leftBoxStatus

                } else if (action == 6) {
                    gestureList.find { it2 -> it2?.layoutType == 3 }?.dualFunctionValue =
                        leftBoxStatus

                } else if (action == 7) {
                    gestureList.find { it2 -> it2?.layoutType == 0 }?.dualFunctionValue =
                        leftBoxStatus
                } else if (action == 8) {
                    gestureList.find { it2 -> it2?.layoutType == 2 }?.dualFunctionValue =
                        leftBoxStatus
                } else if (action == 101) {
                    gestureList.find { it2 -> it2?.layoutType == 1 }?.dualFunctionValue =
                        leftBoxStatus

                } else if (action == 102) {
                    gestureList.find { it2 -> it2?.layoutType == 1 }?.leftFunctionValue =
                        leftBoxStatus

                } else if (action == 103) {
                    gestureList.find { it2 -> it2?.layoutType == 1 }?.rightFunctionValue =
                        leftBoxStatus

                }
                // The whole list is stored as JSON under a key built from the device serial, the
                // model and "gesture_data_json".
                MMKVUtils.putString(
                    Utils.concatThree(
                        devicesDTO.sn,
                        devicesDTO.model,
                        "gesture_data_json"
                    ), GsonUtils.toJson(gestureList)
                )
            }
        }
    }


    fun setPanoramicAllowed(panoramicAllowed: Boolean) {
        isPanoramicAllowed = panoramicAllowed
    }

    /**
     * 发送单双击以及长按的手势设置指令
     */
    fun sendBtnConfigure(actionType: Int, action: Int, mac: String?) {
        // actionType is passed unchanged and the value is sent as hex from formatFunctionHex; the
        // model comes from the current device and is null if there is none.
        GestureBleManager.getInstance()
            .setBtnConfigure(
                actionType,
                formatFunctionHex(action),
                mac,
                DeviceInfoModule.getInstance().currentDevice?.model
            )
    }

    /**
     * 检查是否显示喜马拉雅选项
     */
    fun checkShowXiMalaya(model: String, firmware: String) {
        // Must run before the list is built to have any effect. The flag becomes true only when
        // both strings are non-empty and the support check passes; any empty input resets it to
        // false.
        Log.d("GestureFunctionChooseViewModel", "model=$model,version=$firmware")
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(firmware)) {
            isShowXiMalaya = SupportDeviceUtils.isBowieW04Supported(model, firmware)
            Log.d("GestureFunctionChooseViewModel", "isShowXiMalaya=$isShowXiMalaya")
            return
        }
        isShowXiMalaya = false
        Log.d("GestureFunctionChooseViewModel", "isEmpty isShowXiMalaya=$isShowXiMalaya")

    }

    fun getFunctionList(
        model: String,
        layoutType: Int,
        action: Int,
        type: Int
    ): List<GestureFunctionItemBean>? {
        // Set before building, so checkMutex marks this function as selected (1) in the new list.
        currentFunctionType = type

        return getFunctionGroups(layoutType)?.let { groups ->
            buildFunctionItems(groups, model, action)
        }
    }
}
