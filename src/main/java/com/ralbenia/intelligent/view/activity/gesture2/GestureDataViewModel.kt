/*
 * Builds the per-button gesture display list for one device from two bundled asset JSON files,
 * merging in the function choices saved in MMKV, and tracks an image URL or local path for each
 * button. buildGestureV2Beans is the entry point: it loads the saved map into queryCache, picks
 * the config entry for the device model, and for each button builds editable layouts (through
 * getCachedFunctionId, buildFunctionBeans and buildChildItems) and fixed layouts (through
 * buildNoncustomLayouts and filterFixedLayouts). It then calls queryEqRegulation, which fills
 * buttonValueMap asynchronously and reports through picStatusLiveData, after which getButtonValue
 * gives a usable value. saveCacheBean and saveQueryCache update queryCache and write it back under
 * the same sn and model key that getGestureCacheData reads. device, queryCache and buttonValueMap
 * are instance state, so buildGestureV2Beans must run before the other methods depend on them.
 */
package com.ralbenia.intelligent.view.activity.gesture2

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.GestureChildBean
import com.valvodex.model.control.GestureConfigLayoutV2Bean
import com.valvodex.model.control.GestureCustom
import com.valvodex.model.control.GestureNoncustom
import com.valvodex.model.control.GestureValueBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureCacheBean
import com.ralbenia.intelligent.model.GesturePicStatusBean
import com.ralbenia.intelligent.model.GestureShowChildItemBean
import com.ralbenia.intelligent.model.GestureShowFunctionBean
import com.ralbenia.intelligent.model.GestureShowLayoutBean
import com.ralbenia.intelligent.model.GestureShowV2Bean
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.coroutines.launch

/**
 * Takes the SavedStateHandle only to pass it on to BaseViewModel.
 */
class GestureDataViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Prefix for the Logger messages written by the cache read and write methods.
     */
    val TAG = "GestureDataViewModel"
    /**
     * Asset holding, per button, which gesture layouts exist for which models; read again on every
     * build.
     */
    private val layoutConfigPath = "gesture/gesture_config_layout_v2.json"
    /**
     * Asset holding, per button and gesture, the selectable function ids and their child lists;
     * read again on every build.
     */
    private val functionListPath = "gesture/gesture_config_function_list_v2.json"
    /**
     * Fallback function id used when neither queryCache nor the device's GestureCustom value
     * supplies one; this value is also what gets stored in queryCache in that case.
     */
    private val invalidId = -1 // 无效功能 ID
    /**
     * Given to every editable layout built in buildCustomLayouts, giving 0 there, while fixed
     * layouts get customFunctionType (1).
     */
    private var defaultFunctionType = 0  // 默认功能类型
    private val customFunctionType = 1 // 自定义功能类型
    /**
     * Appended to a localized double or triple click name so that the volume up and volume down
     * variants get distinct labels.
     */
    private val plusSuffix = "+"
    private val minusSuffix = "-"
    /**
     * Last part of every queryCache key, after buttonId and layoutType.
     */
    private val gestureKeySuffix = "-gesture"
    /**
     * Set once the button image lookup ends: GesturePicStatusBean(true, true) when remote URLs
     * were applied, (true, false) when the local icon path fallback was used.
     */
    val picStatusLiveData = MutableLiveData<GesturePicStatusBean>()
    /**
     * Stored by buildGestureV2Beans so that buildFunctionBeans can test the model for photo
     * control without a parameter.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Keyed by buttonId; the build puts "" for each button, and the image lookup later only
     * overwrites keys already present.
     */
    private var buttonValueMap = HashMap<Int?, String?>()
    /**
     * Example key: buttonId 2 with layoutType 0 gives "20-gesture". Values are function ids, or -1
     * when no id was known.
     */
    private var queryCache = HashMap<String, Int>() // key = buttonId + layoutType + "-gesture" -> functionId

    /**
     * Returns one GestureShowV2Bean per button for the device's model, or an empty list when
     * either asset is missing, unparsable or has no entry for the model.
     */
    fun buildGestureV2Beans(dto: HomeAllBean.DevicesDTO?, isGestureV2: Boolean):MutableList<GestureShowV2Bean>{
        // Kept for buildFunctionBeans, which reads device?.model while this build is running.
        device = dto
        // 获取本地缓存手势功能数据
        val gestureCachedData = getGestureCacheData(dto?.sn, dto?.model)
        // The saved map replaces queryCache only when something was saved. Otherwise entries from
        // an earlier build on this instance stay in place.
        if (!gestureCachedData.isNullOrEmpty()) {
            queryCache.clear()
            queryCache.putAll(gestureCachedData)
        }

        // Filled in the order of the matched entry's buttonType list.
        val data1: MutableList<GestureShowV2Bean> = ArrayList()
        // The layout config decides which buttons exist for the model. The function list read next
        // decides what each gesture on those buttons may be set to.
        val gestureConfigV2JsonData =
            Utils.readJsonFromAssets(layoutConfigPath, BaseApplication.getAppContext())
        val configV2Bean = GsonUtils.fromJson(
            gestureConfigV2JsonData,
            GestureConfigLayoutV2Bean::class.java
        )

        val gestureListV2JsonData =
            Utils.readJsonFromAssets(functionListPath, BaseApplication.getAppContext())
        // If this parse returns null, buildCustomLayouts returns an empty list, so each button
        // still appears but with no editable layouts.
        val gesFunctionList =
            GsonUtils.fromJsonArray(gestureListV2JsonData, Array<GestureValueBean>::class.java)?.toList()
        // findLast means that when several entries list the same model, the later one in the file
        // wins. If no entry matches, no beans are built and queryEqRegulation is not called.
        configV2Bean?.gestureData?.takeIf { it.isNotEmpty() }?.let {
            configV2Bean.gestureData?.findLast { bean ->
                bean.model?.any { modelName -> modelName == dto?.model } == true
            }?.let { tempBean ->
                tempBean.buttonType?.forEach {
                    // apply passes this bean to buildCustomLayouts, which reads its buttonId and
                    // deviceModel. Both are set just above, so their order matters.
                    GestureShowV2Bean().apply {
                        this.deviceModel = dto?.model
                        this.buttonId = it.buttonId
                        // The display name comes from the button id alone, not from the config.
                        this.buttonName = GestureDataResolveManager.getButtonName(it.buttonId)

                        // 自定义布局，有编辑手势，各个布局功能获取选中情况用来做功能展示
                        this.customLayout = buildCustomLayouts(
                            isGestureV2,
                            this,
                            it.custom,
                            gesFunctionList
                        )

                        // 非自定义不可编辑，只有功能展示
                        this.noncustomLayout =
                            filterFixedLayouts(dto, buildNoncustomLayouts(it.noncustom))

                        data1.add(this)
                        // Registers the button so that queryEqRegulation and
                        // checkDefaultDeviceIcon will give it an image value. Until then
                        // getButtonValue returns "".
                        buttonValueMap[it.buttonId] = ""
                    }
                }
                // Runs once, after every button has been registered in buttonValueMap. It is
                // asynchronous, so images arrive after this method has returned.
                queryEqRegulation(dto)
            }
        }
        return data1
    }

    /**
     * Changes the passed list in place and returns the same list, or null when given null.
     */
    fun filterFixedLayouts(dto: HomeAllBean.DevicesDTO?, data: MutableList<GestureShowLayoutBean>?): MutableList<GestureShowLayoutBean>? {
        // 软件版本以 2 开头时需要屏蔽单击出现说明
        if (dto?.model == "Valvodex Inspire XH1" && dto.softVersion.startsWith("2")) {
            // Matches by layoutKey, which only buildNoncustomLayouts sets, so this filter applies
            // to fixed layouts only.
            data?.removeIf { item -> isSingleClickLayout(item) }
        }
        return data
    }
    private fun isSingleClickLayout(item: GestureShowLayoutBean): Boolean {
        return item.layoutKey == "singleClick"
    }

    /**
     * For the button, takes the last function-list entry with the same buttonId. For each of five
     * gestures, in the order single, double, triple, long, penta, it takes the last sub-entry
     * whose modelList contains the model. Each match gives one layout, so the result holds zero to
     * five items. A gesture with no matching sub-entry is left out.
     */
    fun buildCustomLayouts(isGestureV2: Boolean, gestureBean: GestureShowV2Bean?, customValue: GestureCustom?, gesFunctionList: List<GestureValueBean>?): MutableList<GestureShowLayoutBean> {
        val data: MutableList<GestureShowLayoutBean> = ArrayList()
        // With no function list, no gesture can be matched, so an empty list is returned.
        if (gesFunctionList == null) return data
        // 自定义布局，有编辑手势，各个布局功能获取选中情况用来做功能展示
        gesFunctionList.findLast { it.buttonId == gestureBean?.buttonId }?.let { bean ->
            bean.data?.singleClick?.findLast { singleClickBean ->
                singleClickBean.modelList?.any { modelName -> modelName == gestureBean?.deviceModel } == true
            }?.let { singleClickBean ->
                GestureShowLayoutBean().apply {
                    // layoutType 3 is single click here. This number is part of the queryCache
                    // key, so changing it would orphan saved choices.
                    this.layoutType = 3
                    this.functionType = defaultFunctionType
                    this.layoutName = BaseApplication.getAppContext()
                        ?.getString(R.string.str_click_key)
                    // 单击按键 ID singleClick
                    singleClickBean.functionList?.takeIf { functionList -> functionList.isNotEmpty() }
                        ?.let { functionList ->
                            this.functionId = getCachedFunctionId(gestureBean?.buttonId, this.layoutType, customValue?.singleClick) ?: invalidId
                            // The id set just above is resolved in this order: the saved
                            // queryCache value, then the device's customValue.singleClick, then
                            // -1. That lookup also seeds queryCache with the fallback it chose.
                            this.functionName =
                                GestureDataResolveManager.getFunctionName(this.functionId ?: invalidId)
                            // The selection mark in the list follows the resolved id. An id that
                            // is not in functionList leaves every option unchecked.
                            this.functionList =
                                buildFunctionBeans(isGestureV2, functionList, functionId ?: invalidId, singleClickBean.childList)
                        }
                    // Added even when functionList is null or empty. Such a layout then has no
                    // functionId, functionName or functionList set.
                    data.add(this)
                }
            }

            bean.data?.doubleClick?.findLast { doubleClickBean ->
                doubleClickBean.modelList?.any { modelName -> modelName == gestureBean?.deviceModel } == true
            }?.let { doubleClickBean ->
                GestureShowLayoutBean().apply {
                    // layoutType 0 is double click, paired with customValue.doubleClick.
                    this.layoutType = 0
                    this.layoutName = BaseApplication.getAppContext()
                        ?.getString(R.string.str_double_click)
                    this.functionType = defaultFunctionType
                    // 双击按键 ID doubleClick
                    doubleClickBean.functionList?.takeIf { functionList -> functionList.isNotEmpty() }
                        ?.let { functionList ->
                            this.functionId = getCachedFunctionId(gestureBean?.buttonId, this.layoutType, customValue?.doubleClick) ?: invalidId
                            this.functionName =
                                GestureDataResolveManager.getFunctionName(this.functionId ?: invalidId)
                            this.functionList = buildFunctionBeans(isGestureV2, functionList, functionId ?: invalidId, doubleClickBean.childList)
                        }
                    data.add(this)
                }
            }

            bean.data?.tripleClick?.findLast { tripleClickBean ->
                tripleClickBean.modelList?.any { modelName -> modelName == gestureBean?.deviceModel } == true
            }?.let { tripleClickBean ->
                GestureShowLayoutBean().apply {
                    // layoutType 1 is triple click, paired with customValue.tripleClick.
                    this.layoutType = 1
                    this.layoutName = BaseApplication.getAppContext()
                        ?.getString(R.string.str_triple_click)
                    this.functionType = defaultFunctionType
                    // 三击按键 ID tripleClick
                    tripleClickBean.functionList?.takeIf { functionList -> functionList.isNotEmpty() }
                        ?.let { functionList ->
                            this.functionId = getCachedFunctionId(gestureBean?.buttonId, this.layoutType, customValue?.tripleClick) ?: invalidId
                            this.functionName =
                                GestureDataResolveManager.getFunctionName(this.functionId ?: invalidId)
                            this.functionList = buildFunctionBeans(isGestureV2, functionList, functionId ?: invalidId, tripleClickBean.childList)
                        }
                    data.add(this)
                }
            }

            bean.data?.longClick?.findLast { longClickBean ->
                longClickBean.modelList?.any { modelName -> modelName == gestureBean?.deviceModel } == true
            }?.let { longClickBean ->
                GestureShowLayoutBean().apply {
                    // layoutType 2 is long press, paired with customValue.longClick.
                    this.layoutType = 2
                    this.layoutName = BaseApplication.getAppContext()
                        ?.getString(R.string.str_long_click)
                    this.functionType = defaultFunctionType
                    // 长按按键 ID longClick
                    longClickBean.functionList?.takeIf { functionList -> functionList.isNotEmpty() }
                        ?.let { functionList ->
                            this.functionId = getCachedFunctionId(gestureBean?.buttonId, this.layoutType, customValue?.longClick) ?: invalidId
                            this.functionName =
                                GestureDataResolveManager.getFunctionName(this.functionId ?: invalidId)
                            this.functionList = buildFunctionBeans(isGestureV2, functionList, functionId ?: invalidId, longClickBean.childList)
                        }
                    data.add(this)
                }
            }

            // 五击
            bean.data?.pentaClick?.findLast { pentaClickBean ->
                pentaClickBean.modelList?.any { modelName -> modelName == gestureBean?.deviceModel } == true
            }?.let { pentaClickBean ->
                GestureShowLayoutBean().apply {
                    // layoutType 7 is penta click, paired with customValue.pentaClick.
                    this.layoutType = 7
                    this.layoutName = BaseApplication.getAppContext()?.getString(R.string.str_penta_click)
                    this.functionType = defaultFunctionType
                    // 五击按键 ID pentaClick
                    pentaClickBean.functionList?.takeIf { functionList -> functionList.isNotEmpty() }?.let { functionList ->
                        this.functionId = getCachedFunctionId(gestureBean?.buttonId, this.layoutType, customValue?.pentaClick) ?: invalidId
                        this.functionName = GestureDataResolveManager.getFunctionName(this.functionId ?: invalidId)
                        this.functionList = buildFunctionBeans(isGestureV2, functionList, functionId ?: invalidId, pentaClickBean.childList)
                    }
                    data.add(this)
                }
            }
        }

        // Order follows the fixed sequence of checks above, not the order in the JSON.
        return data
    }
    /**
     * Maps each fixed gesture, by its buttonName, to a display-only item in input order. Names not
     * listed below are dropped. Several names share a layoutType; for example longClick,
     * long2sClick, long5sClick and the volume long presses all use 2, so layoutKey is the field
     * that tells them apart.
     */
    fun buildNoncustomLayouts(gesFunctionList: List<GestureNoncustom>?): MutableList<GestureShowLayoutBean>  {
        val data: MutableList<GestureShowLayoutBean> = ArrayList()
        // A null or empty list gives an empty result.
        if (gesFunctionList.isNullOrEmpty()) return data
        gesFunctionList.forEach { gestureBean ->
            when (gestureBean.buttonName) {
                "singleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 3 // 单击按键 类型
                        // layoutKey is set only on fixed layouts. filterFixedLayouts relies on it.
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_click_key)
                        // Fixed layouts show every assigned function at once, for example two ids
                        // become two names joined by "、".
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        // Called after functionName is set; it may add the fixed type and
                        // description.
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "doubleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 0
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_double_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "tripleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 1
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_triple_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "longClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 2 // 长按
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_long_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "pentaClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 7 // 五击类型
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_penta_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "singleLongClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 4 // 单击长按
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_single_press)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "long2sClick" -> {
                    GestureShowLayoutBean().apply {
                        // Shares layoutType 2 with longClick; only layoutKey and the label differ.
                        this.layoutType = 2
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName = BaseApplication.getAppContext()
                            ?.getString(R.string.str_long_2s_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeUpSingleClick" -> {
                    GestureShowLayoutBean().apply {
                        // Both volume single-click variants use layoutType 3 and differ only in
                        // label and layoutKey.
                        this.layoutType = 3// 音量 + 单击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_single_add)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeDownSingleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 3// 音量 - 单击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_single_reduce)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeUpDoubleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 0// 音量 + 双击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_double_click) + plusSuffix
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeDownDoubleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 0// 音量 - 双击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_double_click) + minusSuffix
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeUpTripleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 1// 音量 + 三击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_triple_click) + plusSuffix
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeDownTripleClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 1// 音量 - 三击
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_triple_click) + minusSuffix
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeUpLongClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 2// 音量 + 长按
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_long_add)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeDownLongClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 2// 音量 - 长按
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_long_reduce)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "volumeUpDownLongClick" -> {
                    GestureShowLayoutBean().apply {
                        // Pressing both volume keys together is still given layoutType 2.
                        this.layoutType = 2// 音量 + - 同时按
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_long_click_simultaneously)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                "long5sClick" -> {
                    GestureShowLayoutBean().apply {
                        this.layoutType = 2 // 长按5秒
                        this.layoutKey = gestureBean.buttonName
                        this.functionType = customFunctionType
                        this.layoutName =
                            BaseApplication.getAppContext()?.getString(R.string.str_long_5s_click)
                        this.functionName = joinFunctionNames(gestureBean.buttonValue)
                        applyFixedFunctionType(this, gestureBean.buttonValue)
                        data.add(this)
                    }
                }
                else -> {
                }
            }
        }
        // Empty when no buttonName matched any branch.
        return data
    }

    /**
     * Marks the item with fixedFunctionType 1 and the illustrate text if any value in buttonValue
     * equals 5. For example [3, 5] marks it and [3, 4] leaves it unchanged. A null item or list
     * does nothing.
     */
    fun applyFixedFunctionType(item: GestureShowLayoutBean?, buttonValue: List<Number>?) {
        if (item == null || buttonValue == null) return
        for (value in buttonValue) {
            // Number.toInt() truncates, so a parsed 5.0 also matches.
            if (value.toInt() == 5) {
                item.fixedFunctionType = 1
                item.fixedFunctionDes = BaseApplication.getAppContext()
                    ?.getString(R.string.str_illustrate_content)
            }
        }
    }

    /**
     * Turns the allowed ids into option beans in config order, checking the one equal to
     * functionId. With isGestureV2 set, it adds children and a description where childList has an
     * entry for the id. Some ids are then dropped by language, login or device checks.
     */
    fun buildFunctionBeans(
        isGestureV2: Boolean,
        gesFunctionList: List<Number>?,
        functionId: Int,
        childList: List<GestureChildBean>?
    ): MutableList<GestureShowFunctionBean> {
        val tempList = ArrayList<GestureShowFunctionBean>()
        gesFunctionList?.forEach { gestureId ->
            GestureShowFunctionBean().apply {
                // JSON numbers may arrive as Double, so every comparison converts with toInt().
                this.functionId = gestureId.toInt()
                this.functionName = GestureDataResolveManager.getFunctionName(gestureId.toInt())
                // Only options equal to functionId are checked. With -1 nothing is checked unless
                // the list holds -1.
                this.isCheck = (gestureId.toInt() == functionId)

                // Without isGestureV2, beans get no children and no descriptor.
                if (isGestureV2) {
                    // findLast means that if childList repeats a functionId, the later entry
                    // supplies the children.
                    childList?.findLast { bean -> bean.functionId == gestureId.toInt() }?.let {
                        this.functionId = gestureId.toInt()
                        this.functionChild = buildChildItems(it)
                        this.descriptor = GestureDataResolveManager.getFunctionDesc(gestureId.toInt())
                    }
                }
                // The bean is added first and then removed if a rule below matches. A removed id
                // leaves no gap, but if it was the checked one, no option is checked.
                tempList.add(this)
                // Id 15 is kept only when the app language is Chinese.
                if (!LanguageUtils.isChinese() && gestureId.toInt() == 15) {
                    tempList.remove(this)
                }
                // Id 19 is kept only when the language is Chinese and
                // UserLoginData.isCommonLogin() is true.
                if (gestureId.toInt() == 19 && (!LanguageUtils.isChinese() || !UserLoginData.isCommonLogin())) {
                    tempList.remove(this)
                }
                // Id 18 is dropped on photo-control models unless DeviceInfoModule reports photo
                // control support. Both a false and a null support result drop it. Other models
                // keep it.
                if (gestureId.toInt() == 18 && DeviceManager.isPhotoControlModel(device?.model) && DeviceInfoModule.getInstance().supportedFunctions?.isSupportControlPhoto() != true) {
                    tempList.remove(this)
                }
            }
        }
        // May be shorter than gesFunctionList because of the removals above.
        return tempList

    }

    /**
     * Resolves display names for the child values of one function. Only function ids 6 and 18 have
     * a name source, so any other id, or a null or empty functionValue, gives an empty list. For
     * example functionId 6 with [1, 2] gives two items named by getNoiseModeTitle(1) and
     * getNoiseModeTitle(2).
     */
    fun buildChildItems(bean: GestureChildBean?): MutableList<GestureShowChildItemBean> {
        val list = ArrayList<GestureShowChildItemBean>()

        val childIds = bean?.functionValue
        // isNullOrEmpty smart-casts childIds, and through it bean, to non-null for the code below.
        if (childIds.isNullOrEmpty()) return list

        // 6：降噪模式子项，18：拍照子项
        val resolver: ((Int) -> String?)? = when (bean.functionId) {
            6 -> { id ->
                GestureDataResolveManager.getNoiseModeTitle(id)
            }
            18 -> { id ->
                GestureDataResolveManager.getTakePhotoText(id)
            }
            else -> null
        }

        // Items keep the order of functionValue. A name may be null if the resolver returns null.
        resolver?.let {
            for (id in childIds) {
                val value = id.toInt()
                list.add(GestureShowChildItemBean().apply {
                    childId = value
                    childName = it(value)
                })
            }
        }

        return list
    }

    /**
     * Reads the saved map under the key built from sn, model and "gesture_data_json_v2", the same
     * key saveQueryCache writes. Returns a copy as a HashMap, or null when nothing is stored or
     * the JSON fails to parse.
     */
    fun getGestureCacheData(sn: String?, model: String?): HashMap<String, Int>? {
        val key = Utils.concatThree(sn, model, "gesture_data_json_v2")
        val jsonStr = MMKVUtils.getString(key)
        Logger.d("$TAG getGestureCacheData key : $key, jsonStr : $jsonStr")
        if (TextUtils.isEmpty(jsonStr)) return null
        try {
            // The anonymous TypeToken keeps the generic HashMap<String, Int> type that Gson needs
            // to deserialize the map entries.
            val source: Map<String, Int> = GsonUtils.fromJson(jsonStr, object : com.google.gson.reflect.TypeToken<HashMap<String, Int>>() {}.type)
            return HashMap(source)
        } catch (e: Exception) {
            // A parse failure is only printed and then falls through to return null, so the build
            // goes on without saved choices.
            e.printStackTrace()
        }
        return null
    }


    /**
     * Works as a read-through cache that also writes. A present key returns the stored id. A
     * missing key stores and returns defaultFunctionId, or -1 when that is null. For example
     * buttonId 2, layoutType 3 and default 8 with an empty cache stores "23-gesture" -> 8 and
     * returns 8. The seeded value lives only in memory until saveQueryCache writes the whole map.
     */
    fun getCachedFunctionId(buttonId: Int?, layoutType: Int?, defaultFunctionId: Int?): Int? {
        val key = "$buttonId$layoutType$gestureKeySuffix"
        return if (queryCache.containsKey(key)) {
            queryCache[key]
        } else {
            (defaultFunctionId ?: invalidId).also { queryCache[key] = it }
        }
    }
    /**
     * Names come from getKeyFunctionName, not getFunctionName as in the option lists. Null or
     * empty input gives "".
     */
    fun joinFunctionNames(buttonValue: List<Number>?) : String{
        if (buttonValue.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        buttonValue.forEach { number ->
            val functionId = number.toInt()
            val name = GestureDataResolveManager.getKeyFunctionName(functionId)
            // The separator goes only between names, so [3, 4] gives "name3、name4" with no leading
            // or trailing "、".
            if (builder.isEmpty()) {
                builder.append(name)
            } else {
                builder.append("、")
                builder.append(name)
            }
        }
        return builder.toString()
    }

    /**
     * Returns null for a button not registered by the build, "" before the image lookup ends, and
     * afterwards a remote URL or the local icon path.
     */
    fun getButtonValue(buttonId: Int?): String? {
        return if (buttonValueMap.containsKey(buttonId)) {
            buttonValueMap[buttonId]
        } else {
            null
        }
    }

    /**
     * Looks up per-button gesture images for the model and color, sending smallColor as a string
     * or "0" when absent. If getModelParamsByColor returns null, nothing is subscribed and
     * picStatusLiveData is not set.
     */
    fun queryEqRegulation(dto: HomeAllBean.DevicesDTO?) {
        ControlImpl().getModelParamsByColor(dto?.model, dto?.smallColor?.toString() ?: "0")
            ?.subscribe(object : RxSubscriber<EqRegulationBean?>() {
                override fun onSuccess(t: EqRegulationBean?) {
                    // An empty or missing image list counts as failure and switches to the local
                    // icon fallback.
                    if (t != null && !t.gestureSmallImgs2.isNullOrEmpty()) {
                        for (bean in t.gestureSmallImgs2) {
                            // Only buttons already in the map and entries with at least one URL
                            // are updated, and the first URL is used. Other buttons keep "", since
                            // this branch does not apply the fallback.
                            if (buttonValueMap.containsKey(bean.type) && bean.url.isNotEmpty()) {
                                buttonValueMap[bean.type] = bean.url[0]
                            }
                        }
                        picStatusLiveData.value = GesturePicStatusBean(true, true)
                    } else {
                        // Used both for an empty result here and for errors below, so the screen
                        // gets a local image path in both cases.
                        checkDefaultDeviceIcon(dto)
                    }
                }

                override fun onError(e: ResponseThrowable?) {
                    checkDefaultDeviceIcon(dto)
                }
            })
    }

    /**
     * Gives every registered button the same local icon path, built as the app root dir, the model
     * and the icon file name, then reports success with remote images set to false. A null dto
     * does nothing and sets no status.
     */
    private fun checkDefaultDeviceIcon(dto: HomeAllBean.DevicesDTO?) {
        // viewModelScope runs on the main dispatcher, so the LiveData value below is set on the
        // main thread.
        viewModelScope.launch {
            if (dto != null) {
                val picPath = FileUtils.getAppRootDir(BaseApplication.getAppContext()) +
                        File.separator + dto.model + File.separator + resolveDeviceIconName(
                    dto
                )
                Logger.d("$TAG showGestureDiagram showDefaultDeviceIcon picPath ： $picPath")
                // Only values change and no keys are added, so the buttons stay the ones the build
                // registered.
                for ((key, value) in buttonValueMap) {
                    buttonValueMap[key] = picPath
                }
                picStatusLiveData.value = GesturePicStatusBean(true, false)
            }
        }
    }

    /**
     * Picks the icon file name. Color-icon models get "device_icon" plus smallColor, so smallColor
     * 3 gives "device_icon3.png". Ear-color models get the ear color inserted only when it is
     * between 1 and 11. Every other case uses "device_icon.png".
     */
    private fun resolveDeviceIconName(deviceDto: HomeAllBean.DevicesDTO?): String {
        if (DeviceManager.isColorIconModel(deviceDto?.model)) {
            var picPath = ""
            try {
                val default = "device_icon.png"
                // Splitting "device_icon.png" on the dot gives "device_icon" and "png". The catch
                // below returns the plain name if this fails.
                val prefix = default.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                val suffix = default.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                // smallColor is inserted as-is, so a null value yields "device_iconnull.png".
                picPath = prefix + deviceDto?.smallColor + "." + suffix
            } catch (e: Exception) {
                val default = "device_icon.png"
                picPath = default
            }
            return picPath
        }

        if (DeviceManager.isEarColorIconModel(deviceDto?.model)) {
            val earColor = EarDataResolveManager.getCurEarColor(deviceDto?.sn!!)
            var picPath = "device_icon.png"
            try {
                val default = "device_icon.png"
                val prefix = default.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                val suffix = default.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                // An ear color outside 1 to 11 keeps the default name set just above.
                if (earColor >= 1 && earColor <= 11) {
                    picPath = prefix + earColor + "." + suffix
                }
            } catch (e: Exception) {
                val default = "device_icon.png"
                picPath = default
            }
            return picPath
        }

        return "device_icon.png"
    }

    /**
     * Single-item form of saveQueryCache.
     */
    fun saveCacheBean(cacheBean: GestureCacheBean) {
        saveQueryCache(mutableListOf(cacheBean))
    }

    /**
     * Puts each non-null bean's choice into queryCache under its buttonId, layoutType and suffix
     * key, using -1 when functionId is null. It then writes the whole queryCache, including
     * fallbacks seeded by getCachedFunctionId, as one JSON string. The storage key comes from the
     * last non-null bean, so all beans in one call should share sn and model.
     */
    fun saveQueryCache(cacheBeans: List<GestureCacheBean?>?) {
        if (cacheBeans.isNullOrEmpty()) return
        var key = ""
        cacheBeans.forEach { cacheBean ->
            cacheBean?.let {
                queryCache["${it.buttonId}${it.layoutType}$gestureKeySuffix"] = it.functionId ?: -1
                key = Utils.concatThree(it.sn, it.model, "gesture_data_json_v2")
            }
        }
        try {
            val jsonStr = GsonUtils.toJsonString(queryCache)
            Logger.d("$TAG saveQueryData key : $key, jsonStr : $jsonStr")
            // Gson output for a map is never empty text, so this check only guards against an
            // empty result.
            if (!TextUtils.isEmpty(jsonStr)) {
                MMKVUtils.putString(key, jsonStr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
