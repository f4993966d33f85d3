/*
 * Turns the numeric ids used in gesture and button settings into localized labels, drawable
 * resource ids and device gesture codes. Each method is a stateless `when` lookup over an integer.
 * Labels are read from the application context at call time. Some results also depend on the model
 * of the device currently held by `DeviceInfoModule`, and one depends on language and login state.
 * `getFunctionName` hands ids 6 and 7 to `getAncModeName` and `getPanoramicName`,
 * `getNoiseModeTitle` hands id 2 to `getTransparentModeTitle`, and `getChildIcon` chooses between
 * `getTakePhotoIcon` and `getNoiseIcon`.
 */
package com.ralbenia.intelligent.utils

import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * A singleton with no fields, so calls share no state and may come in any order; every method
 * fetches the context again on each call.
 */
object GestureDataResolveManager {

    /**
     * 按键Id的转name
     * 0、1、2、3、4、5
     */
    fun getButtonName(buttonId: Int?): String? {
        // The return type is nullable: ids 0 to 5 give null when the context is missing, while any
        // other id, including a null `buttonId`, gives an empty string.
        val sContext = BaseApplication.appContext
        return when (buttonId) {
            0 -> sContext?.getString(R.string.str_left_ear)
            1 -> sContext?.getString(R.string.str_right_ear)
            2 -> sContext?.getString(R.string.str_button_mfb)
            3 -> sContext?.getString(R.string.str_power)
            4 -> sContext?.getString(R.string.str_button_volumn)
            5 -> sContext?.getString(R.string.str_button_anc)
            else -> ""
        }
    }

    /**
     * 多击右击类别的转Key
     * 0、1、2、3
     * 双击、三击、长按、按压
     */
    fun getClickTypeName(clickType: Int): String {
        val sContext = BaseApplication.appContext
        return when (clickType) {
            // The clicked-type ids 0 to 3 here match the numbering of layout ids 0 to 3 in
            // `getLayoutIcon`, but `getGestureCode` also accepts click type 4, which this method
            // labels as "".
            0 -> sContext?.resources?.getString(R.string.str_double_click).toString()
            1 -> sContext?.resources?.getString(R.string.str_triple_click).toString()
            2 -> sContext?.resources?.getString(R.string.str_long_click).toString()
            3 -> sContext?.resources?.getString(R.string.str_click_key).toString()
            else -> ""
        }
    }

    /**
     * 功能Id转功能名称
     */
    fun getFunctionName(actionId: Int): String {
        val sContext = BaseApplication.appContext
        return when (actionId) {
            0 -> sContext?.resources?.getString(R.string.str_none).toString()
            1 -> sContext?.resources?.getString(R.string.str_play_or_pause).toString()
            2 -> sContext?.resources?.getString(R.string.str_pre_play).toString()
            3 -> sContext?.resources?.getString(R.string.str_next_play).toString()
            4 -> sContext?.resources?.getString(R.string.str_voice_assist).toString()
            5 -> sContext?.resources?.getString(R.string.str_low_delay).toString()
            6 -> {
                // The ANC label depends on the connected model, so the same id can show different
                // text on different devices; with no current device the label is empty.
                val currentDevice = DeviceInfoModule.getInstance().currentDevice
                if (currentDevice != null) getAncModeName(currentDevice.model) else ""
            }

            7 -> {
                // The model may be null here; `getPanoramicName` then gives the default panoramic
                // label.
                val model = DeviceInfoModule.getInstance().currentDevice?.model
                getPanoramicName(model)
            }

            8 -> sContext?.resources?.getString(R.string.panoramic_sound_game_effective).toString()
            9 -> sContext?.resources?.getString(R.string.str_rapid_mode).toString()
            10 -> sContext?.resources?.getString(R.string.str_light_effect_switching).toString()
            11 -> sContext?.resources?.getString(R.string.str_setting_high_volume).toString()
            12 -> sContext?.resources?.getString(R.string.str_setting_low_volume).toString()
            13 -> sContext?.resources?.getString(R.string.str_bass_boost).toString()
            14 -> sContext?.resources?.getString(R.string.str_mode_sleep_helper).toString()
            15 -> sContext?.resources?.getString(R.string.str_one_click_listen_xmly).toString()
            16 -> sContext?.resources?.getString(R.string.str_dynamic_sound).toString()
            17 -> sContext?.resources?.getString(R.string.str_awaken_ai_conversation).toString()
            18 -> sContext?.resources?.getString(R.string.str_quick_photo).toString()
            // Id 19 shows the same listen label as id 15 only when the UI language is Chinese and
            // the user has a common login; otherwise it shows the same "none" text as id 0.
            19 -> if (LanguageUtils.isChinese() && UserLoginData.isCommonLogin()) {

                sContext?.resources?.getString(R.string.str_one_click_listen_xmly).toString()
            } else {
                sContext?.resources?.getString(R.string.str_none).toString()
            }

            // Ids 20 to 22 and 26 have no branch and fall to the empty string, as does any id
            // above 28.
            23 -> sContext?.resources?.getString(R.string.AI_dialogue).toString()
            24 -> sContext?.resources?.getString(R.string.str_ai_translation_title).toString()
            25 -> sContext?.resources?.getString(R.string.ai_voice_notes).toString()
            27 -> sContext?.resources?.getString(R.string.str_switch_connection_mode).toString()
            28 -> sContext?.resources?.getString(R.string.str_microphone_on_off).toString()
            else -> ""
        }
    }

    /**
     * 按键功能Id转功能名称
     * 0 ~ 13
     */
    fun getKeyFunctionName(functionId: Int): String {
        // This is a separate id space from `getFunctionName`: for example, 8 means previous track
        // here but the game sound effect there.
        val sContext = BaseApplication.appContext
        return when (functionId) {
            0 -> sContext?.resources?.getString(R.string.str_power_on_off).toString()
            1 -> sContext?.resources?.getString(R.string.str_announce_battery).toString()
            2 -> sContext?.resources?.getString(R.string.str_play_or_pause).toString()
            3 -> sContext?.resources?.getString(R.string.str_answer_end).toString()
            4 -> sContext?.resources?.getString(R.string.str_reject).toString()
            5 -> sContext?.resources?.getString(R.string.str_quick_listen).toString()
            6 -> sContext?.resources?.getString(R.string.str_volume_up).toString()
            7 -> sContext?.resources?.getString(R.string.str_volume_down).toString()
            8 -> sContext?.resources?.getString(R.string.str_pre_play).toString()
            9 -> sContext?.resources?.getString(R.string.str_next_play).toString()
            10 -> sContext?.resources?.getString(R.string.str_panoramic_effects_switch).toString()
            11 -> sContext?.resources?.getString(R.string.str_quick_call_title).toString()
            12 -> sContext?.resources?.getString(R.string.str_pairing_mode_1).toString()
            13 -> sContext?.resources?.getString(R.string.restore_factory).toString()
            else -> ""
        }
    }


    fun getPanoramicName(model: String?): String {
        val sContext = BaseApplication.appContext
        // This is an exact, case-sensitive string match, so any other model name or a null model
        // gets the default panoramic label.
        if (model == "Valvodex Inspire XH1") {
            return sContext?.resources?.getString(R.string.panoramic_sound_v2).toString()
        }
        return sContext?.resources?.getString(R.string.panoramic_sound).toString()
    }

    fun getAncModeName(model: String?): String {
        val sContext = BaseApplication.appContext
        // These listed models get the ANC switch title, and every other model, including null,
        // gets the general noise-reduction title.
        when (model) {

            "Bowie H1",
            "Bowie H2",
            "Bowie P1",
            "Bowie D05",
            "Bowie H1i" -> {
                return sContext?.resources?.getString(R.string.anc_mode_switch_tit).toString()
            }

            else -> {
                return sContext?.resources?.getString(R.string.noise_reduction_tit).toString()
            }
        }
    }

    /**
     * 功能子项获取图标
     * 6 降噪模式   18 拍照
     */
    fun getChildIcon(functionId: Int?, childId: Int?): Int? {
        // Only function 18 (photo) and function 6 (noise) have child icons; for example, (6, 1)
        // gives `ic_reduce_noise_selected`, while (18, 2) or any other function gives null.
        var iconId: Int? = null
        when (functionId) {
            18 -> iconId = getTakePhotoIcon(childId)
            6 -> iconId = getNoiseIcon(childId)
        }

        return iconId
    }

    fun getFunctionDesc(functionId: Int?): String? {
        val sContext = BaseApplication.appContext
        // This covers the same two function ids that `getChildIcon` handles; any other id, or
        // null, gives "".
        return when (functionId) {
            6 -> sContext?.getString(R.string.str_function_des)
            18 -> sContext?.getString(R.string.str_take_photo_des)
            else -> ""
        }
    }

    /**
     * 拍照功能默认相机模式时的子功能
     * 0 立即拍照   1 延迟拍照
     * @param childId 0、1
     */
    fun getTakePhotoIcon(childId: Int?): Int? {
        // Null for an unknown child, so callers can tell "no icon" apart from a real resource id.
        return when (childId) {
            0 -> R.mipmap.ic_take_photo_now
            1 -> R.mipmap.ic_take_photo_3s
            else -> null
        }
    }

    /**
     * 拍照功能默认相机模式时的子功能
     * 0 立即拍照   1 延迟拍照
     * @param childId 0、1
     */
    fun getTakePhotoText(childId: Int?): String? {
        val sContext = BaseApplication.appContext
        // Unlike the icon lookup, an unknown child gives "", while a missing context gives null.
        return when (childId) {
            0 -> sContext?.getString(R.string.str_take_photo_immediately)
            1 -> sContext?.getString(R.string.str_delay_take_photo)
            else -> ""
        }
    }

    /**
     * 降噪功能的子功能图标
     * @param childId 0、1、2
     */
    fun getNoiseIcon(childId: Int?): Int? {
        // Child ids follow `getNoiseModeTitle`: 0 normal, 1 noise reduction, 2 transparent.
        return when (childId) {
            0 -> R.mipmap.ic_normal_noise_selected
            1 -> R.mipmap.ic_reduce_noise_selected
            2 -> R.mipmap.ic_clean_noise_selected
            else -> null
        }
    }


    /**
     * 降噪功能的子功能标题
     * 0 普通模式   1 降噪模式   2 通透模式
     * @param childId 0、1、2
     */
    fun getNoiseModeTitle(childId: Int?): String? {

        return when (childId) {
            0 -> BaseApplication.appContext?.getString(R.string.noise_normal_mode_tit)
            1 -> BaseApplication.appContext?.getString(R.string.noise_reduction_mode_tit)
            // The transparent title depends on the current device; with no device the model
            // becomes "", which picks the default title.
            2 -> getTransparentModeTitle(
                DeviceInfoModule.getInstance().currentDevice?.model ?: ""
            )

            else -> ""
        }
    }

    fun getTransparentModeTitle(model: String): String {
        // This reads the context through `ContextUtil` rather than `BaseApplication`, and its
        // result is used as non-null.
        val transparentMode = if (model == "Valvodex Bowie MC2 NC") {
            ContextUtil.getAppContext().getString(R.string.noise_transparent_mode_tit_1)
        } else {
            ContextUtil.getAppContext().getString(R.string.noise_transparent_mode_tit)
        }
        return transparentMode
    }


    /**
     * 按键id和动作id组合转换成手势码
     * 按键：0左耳，1右耳，2按键
     * 未匹配时返回 -1
     */
    fun getGestureCode(buttonId: Int, clickType: Int): Int {
        // Click type 1 is checked before the table below. On ear-specific call models, button 0
        // gives 102 and button 1 gives 103; every other button, and every other model, gives 101.
        // For example, a triple click on button 2 gives 101.
        if (clickType == 1) {
            if (DeviceManager.isEarSpecificCallModel(DeviceInfoModule.getInstance().currentDevice?.model)) {
                if (buttonId == 0) {
                    return 102
                }
                if (buttonId == 1) {
                    return 103
                }
            }
            return 101
        }
        // The table has click types 0, 2, 3 and 4 as rows and buttons 0 (left), 1 (right) and 2 as
        // columns. For example, click type 3 with button 2 gives 6, and click type 4 with button 1
        // gives 10. A pair with no entry leaves the `when` and reaches the fallback.
        when (clickType) {
            0 -> when (buttonId) {
                0 -> return 2
                1 -> return 3
                2 -> return 7
            }

            2 -> when (buttonId) {
                0 -> return 4
                1 -> return 5
                2 -> return 8
            }

            3 -> when (buttonId) {
                0 -> return 0
                1 -> return 1
                2 -> return 6
            }

            4 -> when (buttonId) {
                0 -> return 9
                1 -> return 10
                2 -> return 11
            }
        }

        // This covers unmatched pairs, such as buttons 3 to 5 from `getButtonName` or any click
        // type above 4.
        return -1
    }

    /**
     * 根据布局类型获取手势图片
     * 区分连接与未连接状态
     */
    fun getLayoutIcon(layoutId: Int?, isConnected: Boolean): Int? {
        // Layout ids 0 to 3 use the click-type numbering of `getClickTypeName`. Id 4 uses the
        // press icons, id 7 uses the penta icons, and ids 5, 6 or null give null. `isConnected`
        // only picks between the connected and disconnected variants.
        return when (layoutId) {
            3 -> if (isConnected) R.mipmap.ic_c_single else R.mipmap.ic_c_single_disconnect
            0 -> if (isConnected) R.mipmap.ic_c_double else R.mipmap.ic_c_double_disconnect
            1 -> if (isConnected) R.mipmap.ic_c_triple else R.mipmap.ic_c_triple_disconnect
            2 -> if (isConnected) R.mipmap.ic_c_long else R.mipmap.ic_c_long_disconnect
            4 -> if (isConnected) R.mipmap.ic_single_press_pre else R.mipmap.ic_single_press_nor
            7 -> if (isConnected) R.mipmap.ic_c_penta else R.mipmap.ic_c_penta_disconnect

            else -> {
                null
            }
        }
    }
}
