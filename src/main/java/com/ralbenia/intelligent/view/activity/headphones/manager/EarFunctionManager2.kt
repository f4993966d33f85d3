/*
 * Builds, for one headphone model, three lists of integer function codes (base, music and jump)
 * and keeps them ordered, and opens the bass-enhancement and hearing-protection popups for that
 * model. setupFunctionsForModel must run first. It stores the model that the popup level lists and
 * the order lookups read, clears and refills the three lists from the feature type and the
 * capability checks, then reorders them. Codes added later go through the add methods, which
 * re-sort against per-model orders. The latest bass and hearing-protection values are cached and
 * pushed into a popup when it opens or while it is open.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.ralbenia.intelligent.view.activity.headphones.widget.BassEnhancementPopWindow
import com.ralbenia.intelligent.view.activity.headphones.widget.HearingProtectionPopWindow

/**
 * 耳机功能列表的管理类 可动态增添功能
 */
class EarFunctionManager2(
    private val context: Context,
    private val device: HomeAllBean.DevicesDTO?
) {

    private val tag = "EarFunctionManager2"

    /**
     * Set only by setupFunctionsForModel. The popup level lists and the order lookups in the add
     * methods read it, so they follow whatever model was last set up.
     */
    private var model: String = ""
    /**
     * Last values passed to setBassValue and setHearingProtectionValue, kept so that a popup
     * opened later starts from the latest value.
     */
    private var bassValue: String? = ""
    private var hearingProtectionValue: String? = ""
    private var enabled: Boolean = false

    // 基础功能列表
    val baseFunctions by lazy { mutableListOf<Int>() }
    /**
     * Each list is created once on first access and is afterwards only cleared and refilled. Any
     * reference a caller holds, including the one setupFunctionsForModel returns, therefore sees
     * every later change.
     */
    val musicFunctions by lazy { mutableListOf<Int>() }

    // [跳转] 功能列表
    val functionsJump by lazy { mutableListOf<Int>() }

    /**
     * 低音增强与听力保护弹窗
     */
    private var bassEnhancementWindow: BassEnhancementPopWindow? = null
    /**
     * Each popup is built on its first show and then reused, so its level list and change callback
     * are fixed at that moment.
     */
    private var hearingProtectionWindow: HearingProtectionPopWindow? = null

    /**
     * 初始化设备可支持的功能展示
     * @param model 设备型号
     * @return 基础功能列表 [baseFunctions]
     */
    fun setupFunctionsForModel(model: String): MutableList<Int> {
        this@EarFunctionManager2.model = model

        // Clearing first lets setup be called again for another model without leftovers from the
        // previous one.
        baseFunctions.clear()
        musicFunctions.clear()
        functionsJump.clear()

        // The feature type picks the starting codes, and a type with no branch here leaves all
        // three lists empty before the capability checks below. Example: type 9 gives base [1, 2,
        // 4], music [994, 8] and jump [101].
        when (DeviceManager.getEarFunctionType(model)) {
            1 -> {
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(5)
                functionsJump.add(101)
            }

            2 -> {
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(5)
                functionsJump.add(101)
            }

            3 -> {
                baseFunctions.add(2)
                musicFunctions.add(994)
                functionsJump.add(101)
            }

            4 -> {
                functionsJump.add(101)
            }

            5 -> {
                musicFunctions.add(5)
                functionsJump.add(101)

            }

            6 -> {
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                functionsJump.add(101)

            }

            7 -> {
                baseFunctions.add(1)
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(5)
                functionsJump.add(101)
            }

            8 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                musicFunctions.add(994)
                functionsJump.add(101)
            }

            9 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                baseFunctions.add(4)
                musicFunctions.add(994)
                musicFunctions.add(8)
                functionsJump.add(101)
            }

            10 -> {
                baseFunctions.add(3)
                musicFunctions.add(5)
                functionsJump.add(101)
            }

            11 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                baseFunctions.add(5)
                musicFunctions.add(994)
                musicFunctions.add(6)
                functionsJump.add(101)
            }

            // Types 12 to 15 are the only branches that add nothing to functionsJump.
            12 -> {
                baseFunctions.add(2)
                musicFunctions.add(994)
            }

            13 -> {
                baseFunctions.add(2)
                baseFunctions.add(4)
                musicFunctions.add(994)
            }

            14 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                baseFunctions.add(5)
                musicFunctions.add(994)
                musicFunctions.add(6)
            }

            15 -> {
                baseFunctions.add(1)
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
            }

            16 -> {
                baseFunctions.add(1)
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                functionsJump.add(101)
            }

            17 -> {
                baseFunctions.add(6)
                baseFunctions.add(1)
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                functionsJump.add(101)
            }

            18 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                musicFunctions.add(106)
                musicFunctions.add(10)
                functionsJump.add(101)
            }

            19 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                functionsJump.add(101)
            }

            20 -> {
                baseFunctions.add(3)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                musicFunctions.add(3)
                functionsJump.add(101)
            }

            21 -> {
                baseFunctions.add(1)
                baseFunctions.add(2)
                musicFunctions.add(994)
                musicFunctions.add(7)
                musicFunctions.add(3)
                functionsJump.add(101)
            }

        }
        // The capability checks run after the type branch, so these codes are appended at the end
        // of their list until the reordering below. Jump codes are appended in the order 0, 107,
        // 995, 996, 110.
        if (DeviceManager.isSupportHearingProtection(model)) musicFunctions.add(104)
        if (DeviceManager.supportsSleepHelper(model)) functionsJump.add(0)
        if (DeviceManager.isSupportSmartConnection(model)) functionsJump.add(107)
        if (SupportDeviceUtils.isExcludedModel(model)) functionsJump.add(995)
        if (SupportDeviceUtils.isDisabledModel(model)) functionsJump.add(996)
        if (DeviceManager.supportJumpFunction110(model)) functionsJump.add(110)

        // 音乐功能优先项前置，跳转功能按型号顺序排序
        prioritizeMusicFunctions(musicFunctions)
        // Example for a model with the default jump order [101, 107, 0]: [101, 0, 107, 995]
        // becomes [101, 107, 0, 995], and the unlisted 995 stays last.
        priorityJumpSettingList(functionsJump)
        // Only the base list is returned; the music and jump lists are read through their
        // properties.
        return baseFunctions
    }

    private fun setEnabled(flag: Boolean) {
        enabled = flag
    }

    /**
     * 将 functionsJump 按照当前型号的跳转功能顺序排列。
     * 如果顺序为空，则保持原有顺序。
     */
    private fun priorityJumpSettingList(functionsJump: MutableList<Int>) {
        // Codes missing from the order get Int.MAX_VALUE. Because sortWith is stable, they keep
        // their relative order after all listed codes.
        val order = getJumpFunctionOrder(model)
        if (order != null && functionsJump.size > 1) { // 关键：size > 1 才有必要排序
            functionsJump.sortWith(Comparator { a, b ->
                val indexA = order.indexOf(a).takeIf { it >= 0 } ?: Int.MAX_VALUE
                val indexB = order.indexOf(b).takeIf { it >= 0 } ?: Int.MAX_VALUE
                indexA.compareTo(indexB)
            })
        }
    }

    /**
     * 将集合中的元素按照指定的优先级顺序排序：
     * 依次为 994、998、7，其余元素保持原有顺序排在后面
     */
    private fun prioritizeMusicFunctions(musicFunctions: MutableList<Int>) {
        // 先过滤出目标元素
        val priorityElements = listOf(
            994,
            998,
            7
        )

        // 创建新的有序列表存储优先元素
        val sortedList = mutableListOf<Int>()
        // Moves 994, 998 and 7, in that order, to the front when present. remove takes out only
        // the first occurrence, so a duplicate stays among the rest. Example: [5, 7, 994] becomes
        // [994, 7, 5].
        priorityElements.forEach { element ->
            if (element in musicFunctions) {
                musicFunctions.remove(element)
                sortedList.add(element)
            }
        }

        // 将剩余元素追加到有序列表后面
        sortedList.addAll(musicFunctions)

        // 清空原列表并填入排序后的结果
        musicFunctions.clear()
        // Refilling the same list object, rather than assigning a new one, keeps outside
        // references to musicFunctions pointing at the sorted content.
        musicFunctions.addAll(sortedList)
    }

    /**
     *
     * 显示低音增强弹窗
     */
    fun showBassEnhancement(onValueChange: ((DbValueBean) -> Unit)?) {
        // The window is built only once, so its level list comes from the model at the first call.
        // The callback given on that first call stays attached, and onValueChange arguments on
        // later calls are not used.
        if (bassEnhancementWindow == null)
            bassEnhancementWindow = BassEnhancementPopWindow(
                context,
                createBassEnhancementLevels(model)
            ) {
                onValueChange?.invoke(it)
            }
        // Only a closed popup is shown and refreshed with the cached value; calling again while it
        // is open does nothing.
        if (bassEnhancementWindow?.isShowing() != true) {
            bassEnhancementWindow?.showPopup()
            bassEnhancementWindow?.applySettingData(bassValue)
        }
    }

    /**
     * 显示听力保护弹窗
     */
    fun showHearingProtection(onValueChange: ((DbValueBean) -> Unit)?) {
        // Follows the same lifecycle as the bass popup: one window, levels taken from the model at
        // first creation, and the first callback kept. The level list is null for models without a
        // branch in createHearingProtectionLevels.
        if (hearingProtectionWindow == null)
            hearingProtectionWindow = HearingProtectionPopWindow(
                context,
                createHearingProtectionLevels(model)
            ) {
                onValueChange?.invoke(it)
            }
        if (hearingProtectionWindow?.isPopupShowing() != true) {
            hearingProtectionWindow?.showPopup()
            hearingProtectionWindow?.applyStatus(hearingProtectionValue)
        }
    }

    /**
     * 动态向 functionsJump 中添加功能项，若不存在则添加
     * @param functionType 要添加的功能类型
     * @return 是否已添加成功
     */
    fun addIfNotHaveWithJumpFunction(functionType: Int): Boolean {
        // Returns true only when the code was absent and got appended. The list is then re-sorted
        // by the model's jump order, and unlisted codes go to the end in insertion order.
        val exists = functionsJump.firstOrNull { it == functionType }
        if (exists == null) {
            functionsJump.add(functionType)
            // 同步排序
            val order = getJumpFunctionOrder(model)
            if (order != null && functionsJump.size > 1) {
                functionsJump.sortWith(Comparator { a, b ->
                    val indexA = order.indexOf(a).takeIf { it >= 0 } ?: Int.MAX_VALUE
                    val indexB = order.indexOf(b).takeIf { it >= 0 } ?: Int.MAX_VALUE
                    indexA.compareTo(indexB)
                })
            }
            return true // 已添加
        }
        return false // 已存在，未添加
    }

    /**
     * 动态向 musicFunctions 中添加功能项，若不存在则添加
     * @param functionType 要添加的功能类型
     * @return 是否已添加成功
     */
    fun addIfNotHaveWithMusicFunction(functionType: Int): Boolean {
        val exists = musicFunctions.firstOrNull { it == functionType }
        if (exists == null) {
            musicFunctions.add(functionType)
            // Unlike setup, which uses prioritizeMusicFunctions, this sorts by
            // getMusicFunctionOrder. For a model it returns null for, the new code simply stays at
            // the end. Example with order [994, 7, 3, 112]: adding 3 to [994, 7, 112] gives [994,
            // 7, 3, 112].
            val order = getMusicFunctionOrder(model)
            if (order != null && musicFunctions.size > 1) {
                musicFunctions.sortWith(Comparator { a, b ->
                    val indexA = order.indexOf(a).takeIf { it >= 0 } ?: Int.MAX_VALUE
                    val indexB = order.indexOf(b).takeIf { it >= 0 } ?: Int.MAX_VALUE
                    indexA.compareTo(indexB)
                })
            }
            return true // 已添加
        }
        return false // 已存在，未添加
    }

    /**
     * 生成低音增强级别数据列表（1-5 级）
     * @param model 设备型号
     * @return 低音增强级别数据列表
     */
    fun createBassEnhancementLevels(model: String?): MutableList<DbValueBean> {
        // 1-5 级低音增强
        val bassLevels = mutableListOf<DbValueBean>()
        // Builds five entries with levels 1 to 5 and empty text.
        for (level in 1..5) {
            bassLevels.add(DbValueBean(level, ""))
        }
        return bassLevels
    }

    /**
     * 生成听力保护级别数据列表
     * 根据型号配置听力保护级别的分贝值（75dB - 100dB）以及对应的描述文本
     *
     * @param model 设备型号
     * @return 听力保护级别数据列表，包含分贝值和描述文本；不支持的型号返回 null
     */
    fun createHearingProtectionLevels(model: String?): MutableList<DbValueBean>? {
        // Both named branches build the same six entries, 75 to 100 dB in steps of 5. Their text
        // is read through ContextUtil rather than the constructor's context. Any other model,
        // including null, gets null.
        return when (model) {
            "Valvodex Bass EH10 NC" -> {
                mutableListOf(
                    DbValueBean(
                        75,
                        ContextUtil.getContext().getString(R.string.str_noise_cleaner)
                    ),  // 75dB
                    DbValueBean(
                        80,
                        ContextUtil.getContext().getString(R.string.str_noise_restaurant)
                    ),  // 80dB - 餐馆噪音
                    DbValueBean(
                        85,
                        ContextUtil.getContext().getString(R.string.str_noise_traffic)
                    ),  // 85dB - 交通噪音
                    DbValueBean(
                        90,
                        ContextUtil.getContext().getString(R.string.str_noise_motorcycle)
                    ),  // 90dB - 摩托车噪音
                    DbValueBean(
                        95,
                        ContextUtil.getContext().getString(R.string.str_noise_car)
                    ),  // 95dB - 汽车噪音
                    DbValueBean(
                        100,
                        ContextUtil.getContext().getString(R.string.str_noise_ambulance)
                    )   // 100dB - 救护车噪音
                )
            }

            "Valvodex Bass BH1 NC", "Valvodex Bass BH1", "Valvodex Inspire XH1" -> {
                mutableListOf(
                    DbValueBean(
                        75,
                        ContextUtil.getContext().getString(R.string.str_noise_cleaner)
                    ),  // 75dB
                    DbValueBean(
                        80,
                        ContextUtil.getContext().getString(R.string.str_noise_restaurant)
                    ),  // 80dB - 餐馆噪音
                    DbValueBean(
                        85,
                        ContextUtil.getContext().getString(R.string.str_noise_traffic)
                    ),  // 85dB - 交通噪音
                    DbValueBean(
                        90,
                        ContextUtil.getContext().getString(R.string.str_noise_motorcycle)
                    ),  // 90dB - 摩托车噪音
                    DbValueBean(
                        95,
                        ContextUtil.getContext().getString(R.string.str_noise_car)
                    ),  // 95dB - 汽车噪音
                    DbValueBean(
                        100,
                        ContextUtil.getContext().getString(R.string.str_noise_ambulance)
                    )   // 100dB - 救护车噪音
                )
            }

            else -> {
                null
            }
        }

    }

    /**
     * 获取跳转功能二级排序顺序
     * 通过设备型号返回固定order，若返回为空则不排序
     *
     * @param model 设备型号（nullable）
     * @return 功能优先级排序列表，若为 null 则表示无需排序
     */
    fun getJumpFunctionOrder(model: String?): List<Int>? {
        // Every branch, the else included, returns a list, so this never yields null. The callers
        // sort codes absent from the list after the listed ones.
        return when(model){
            "Valvodex Bass BS2 NC" ->
            {
                listOf(101, 107, 110, 0)
            }
            "Valvodex Bass BP1 Ultra",
            "Valvodex Bass EP10 Ultra",
            "Valvodex Bowie M4s",
            "Valvodex Flopods air",
            ->{
                listOf(101, 107, 111, 110, 0)
            }
            "Valvodex Bowie MC2 NC"->
            {
                listOf(101, 107, 113)
            }
            "Valvodex Inspire XH1"->
            {
                listOf(101, 107, 0, 995, 106, 104, 10)
            }
            else-> {
                listOf(
                    101,
                    107,
                    0
                )
            }
        }
    }

    /**
     * 根据设备型号返回音乐功能的显示优先级（排序顺序），若返回为空则不进行排序
     * （越靠前越优先，返回 null 表示不排序）
     */
    fun getMusicFunctionOrder(model: String?): List<Int>? {
        // The first group ranks six codes, the second group four and the last model seven. Any
        // other model, including null, gets null.
        return when (model) {
            "Valvodex Bass BC2s",
            "Valvodex Bass BP1 Ultra",
            "Valvodex Bass EP10 Ultra",
            "Valvodex Bass BS2 NC",
            "Valvodex Bass BC2",
            "Valvodex Bass WM02s",
            "Valvodex Bass WM01s",
            "Valvodex Bowie MC2 NC",
            "Valvodex FloClip",
            "Valvodex Bowie M4s",
            "Valvodex Bowie MC2",
            "Valvodex Bowie MS1",
            "Valvodex Flopods air"-> {
                listOf(
                    994,
                    998,
                    7,
                    3,
                    106,
                    104
                )
            }

            "Valvodex NoraClip Air",
            "Valvodex Bowie MC2 S",
            "Valvodex Bowie MC2 S 先锋版",
            "Valvodex Bowie MC2 Air",->{
                listOf(
                    994,
                    7,
                    3,
                    112
                )
            }
            "Valvodex Inspire XH1"->{
                listOf(
                    994,
                    998,
                    7,
                    3,
                    106,
                    104,
                    10
                )
            }
            else-> {
                null
            } // 空，不排序
        }
    }


    /**
     * 返回功能类型对应的优先级，未定义的类型返回 -1
     */
    fun getFunctionPriority(type: Int?): Int {
        // A null type and any code outside the four listed map to -1.
        return when (type) {
            7 -> 3
            3 -> 1
            106 -> 5
            104 -> 6
            else -> -1
        }
    }

    /**
     * 若列表中不存在该类型则添加
     * @return 该类型原本是否已存在于列表中
     */
    fun addToListIfAbsent(list: MutableList<Int>?, type: Int): Boolean {
        // Returns whether the code was already present, the opposite sense of the add methods
        // above. A null list gives false without adding anything, an absent code is added and
        // gives false, and a present code gives true.
        return if (list == null) {
            false
        } else if (!list.contains(type)) {
            list.add(type)
            false
        } else {
            true
        }
    }

    fun setBassValue(data: String?) {
        bassValue = data
        // The value is always cached. It reaches the popup now only if the popup is showing;
        // otherwise it is applied when the popup next opens.
        if (bassEnhancementWindow?.isShowing() == true) bassEnhancementWindow?.applySettingData(
            bassValue
        )
    }

    fun setHearingProtectionValue(data: String?) {
        hearingProtectionValue = data
        if (hearingProtectionWindow?.isPopupShowing() == true) hearingProtectionWindow?.applyStatus(
            hearingProtectionValue
        )
    }

    /**
     * 提交数据埋点统计
     */
    fun reportStat(typeStr: String) {
        // Nothing is logged when no device was given. Otherwise the event carries the device's
        // model and sn and the current time in milliseconds.
        device?.let {
            StatSDKWrapper.init(context).logEventWithExtra(
                device.model, device.sn,
                CommonEvent(System.currentTimeMillis(), typeStr),
            )
        }
    }


}
