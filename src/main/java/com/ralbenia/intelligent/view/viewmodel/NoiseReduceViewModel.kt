/*
 * Builds, from an exact earphone model name and firmware version, the rows of noise modes and
 * noise types that the noise screen shows, and writes Bluetooth query commands for a device serial
 * number. getModeList and getTypeList pick entries by model, with "Bowie H1 Pro" handled by
 * firmware version instead. getNoiseList and getNoiseTypeList call them with the application
 * context and the current device's softVersion. The mode rows must be handed back through
 * setNoiseList before convertMode and getNoiseReductionPosition can map anything, because
 * noiseList starts empty. saveNoiseSetting stores a confirmed choice on DeviceInfoModule.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.model.control.NoiseReduceDto
import com.valvodex.model.control.NoiseReductionBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import kotlinx.coroutines.launch

class NoiseReduceViewModel(stateHandle: SavedStateHandle) : ViewModel() {
    val modeCache = HashMap<Any, Any>()
    val typeCache = HashMap<Any, Any>()

    /**
     * Runs in viewModelScope, so the write is cancelled if the ViewModel is cleared before it
     * runs.
     */
    fun queryNosieReduce(sn: String, model: String?) {
        viewModelScope.launch {
            BluetoothDataWriteManager.write(model, "BA33", sn)
        }
    }

    /**
     * The writes run in this order inside one coroutine. The third command is added only when the
     * model is exactly "Bowie M2".
     */
    fun queryRequest(sn: String, model: String?) {
        viewModelScope.launch {
            BluetoothDataWriteManager.write(model, "BA33", sn)
            BluetoothDataWriteManager.write(model, "BA35", sn)
            if ("Bowie M2" == model) {
                BluetoothDataWriteManager.write(model, "BA19", sn)
            }
        }
    }

    /**
     * Each ModeBean's last int is the device mode code: 0 is the first (off or normal) row, 2 is
     * transparent, and 1 or 11 is noise reduction. The list order is the row order on screen.
     * Example: a "Bowie M2" that takes none of the early branches gets common 0 and then, in an
     * order set by listsReductionModeFirst, reduction 1 and transparent 2.
     */
    fun getModeList(model: String, context: Context?, versionStr: String): MutableList<ModeBean> {
        val result: MutableList<ModeBean> = ArrayList()
        if ("Bowie H1 Pro" == model) {
            result.addAll(buildModeBeans(context, versionStr))
            return result
        }
        // Models with the newer modes use 11 for reduction and return here, so the branches below
        // never apply to them.
        if (DeviceManager.usesNewNoiseModes(model)) {
            // 普通
            result.add(ModeBean(context?.getString(R.string.str_common_mode) ?: "", R.drawable.noise_mode_normol_seletor, 0))
            // Adaptive models get only two rows (0 and 11), while the others get three (0, 2, 11).
            if (DeviceManager.supportsAdaptiveNoiseReduction(model)) {
                // 自适应
                result.add(ModeBean(context?.getString(R.string.str_adaptive_noise_reduction)!!, R.drawable.noise_mode_reduce_seletor, 11))
            } else {
                // 通透
                result.add(ModeBean(context?.getString(R.string.noise_transparent_mode) ?: "", R.drawable.noise_mode_transparent_seletor, 2))
                // 降噪
                result.add(ModeBean(context?.getString(R.string.noise_reduction_mode) ?: "", R.drawable.noise_mode_reduce_seletor, 11))
            }
            return result
        }
        // The H1s family's first row carries a fourth argument of false, which the other first
        // rows leave at its default.
        if (isH1sModel(model)) {
            result.add(ModeBean(context?.getString(R.string.time_off)!!, R.drawable.noise_mode_normol_seletor, 0, false))
        } else if (getModeCode(model) == 0) {
            result.add(ModeBean(context?.getString(R.string.close_noise_reduction)!!, R.drawable.noise_mode_normol_seletor, 0))
        } else {
            result.add(ModeBean(context?.getString(R.string.str_common_mode)!!, R.drawable.noise_mode_normol_seletor, 0))
        }
        // The row order matters because a row index becomes a device mode through convertMode's
        // lookup in this same order.
        if (DeviceManager.listsReductionModeFirst(model)) {
            // When context is null these rows are skipped instead of being added with an empty
            // title, so the list comes out shorter.
            context?.getString(R.string.noise_reduction_mode)?.let {
                result.add(ModeBean(it, R.drawable.noise_mode_reduce_seletor, 1))
            }
            if (supportsTransparentMode(model)) {
                context?.getString(R.string.noise_transparent_mode)?.let {
                    result.add(ModeBean(it, R.drawable.noise_mode_transparent_seletor, 2))
                }
            }
        } else {
            if (supportsTransparentMode(model)) {
                context?.getString(R.string.noise_transparent_mode)?.let {
                    result.add(ModeBean(it, R.drawable.noise_mode_transparent_seletor, 2))
                }
            }
            context?.getString(R.string.noise_reduction_mode)?.let {
                result.add(ModeBean(it, R.drawable.noise_mode_reduce_seletor, 1))
            }
        }
        return result
    }

    /**
     * Gives 1 for any model.
     */
    fun getModeCode(model: String?): Int = 1

    /**
     * Names are compared exactly, including spacing and case.
     */
    fun isH1sModel(model: String?): Boolean {
        return "Bowie H1s" == model || "Bowie 10 Max" == model || "Bowie  H1S" == model
    }

    /**
     * Preset types use codes 101 to 107 and the custom type uses 1. getSendLevel turns a row back
     * into its code.
     */
    fun getTypeList(model: String, context: Context?, versionStr: String): MutableList<TypeBean> {
        val result: MutableList<TypeBean> = ArrayList()
        if ("Bowie H1 Pro" == model) {
            result.addAll(buildTypeBeans(context, versionStr))
            return result
        }
        // There is no else branch, so any model not listed gets an empty type list.
        when (model) {
            "Bowie 30",
                "Bowie 35",
                "Bowie M2",
                "Bowie M2+",
                "Bowie M2s",
                "Bowie W04 Plus",
                "Bowie 30 Max",
                "Bowie 35 Max",
                "M2s Ultra",
                "Bowie MA10",
                "Bowie MA20",
                "Bowie WM05",
                "Bowie H1s Pro",
                "Bowie M2s Pro",
                "Bowie MA10 Pro",
                "Bowie MA20 Pro",
                "Valvodex Bowie MA10s",
                "AirNora 2",
                "AirNora 3" -> {
                result.add(TypeBean(context?.getString(R.string.noise_commute) ?: "", 101))
                result.add(TypeBean(context?.getString(R.string.noise_indoor) ?: "", 102))
                result.add(TypeBean(context?.getString(R.string.noise_outdoor) ?: "", 103))
                // This is the only group with a custom row (code 1), whose level comes from the
                // bar's tag in getSendLevel.
                result.add(TypeBean(context?.getString(R.string.str_custorm) ?: "", 1))
            }
            "Bowie  H1S", "Bowie 10 Max", "Bowie H1s" -> {
                result.add(TypeBean(context?.getString(R.string.noise_commute) ?: "", 101))
                result.add(TypeBean(context?.getString(R.string.noise_indoor) ?: "", 102))
                result.add(TypeBean(context?.getString(R.string.noise_outdoor) ?: "", 103))
            }
            "Bowie H2" -> {
                result.add(TypeBean(context?.getString(R.string.mild_noise_reduction) ?: "", 105))
                result.add(TypeBean(context?.getString(R.string.depth_noise_reduction) ?: "", 106))
            }
            "Valvodex Storm 1" -> {
                result.add(TypeBean(context?.getString(R.string.noise_self) ?: "", 104))
                result.add(TypeBean(context?.getString(R.string.mild_noise_reduction) ?: "", 105))
                result.add(TypeBean(context?.getString(R.string.depth_noise_reduction) ?: "", 106))
            }
            "Valvodex Storm 3" -> {
                result.add(TypeBean(context?.getString(R.string.noise_self) ?: "", 104))
                result.add(TypeBean(context?.getString(R.string.normal_noise_reduction) ?: "", 107))
            }
        }
        return result
    }

    /**
     * Only "Bowie H1 Pro" reaches this. Its reduction code depends on the firmware: "3.0.1" gives
     * rows 0, 2, 1, while "2.5" or an empty version gives 0, 2, 11.
     */
    private fun buildModeBeans(context: Context?, versionStr: String): MutableList<ModeBean> {
        val list: MutableList<ModeBean> = ArrayList()
        list.add(ModeBean(context?.getString(R.string.str_common_mode) ?: "", R.drawable.noise_mode_normol_seletor, 0))
        list.add(ModeBean(context?.getString(R.string.noise_transparent_mode) ?: "", R.drawable.noise_mode_transparent_seletor, 2))
        if (versionStr.startsWith("3")) {
            list.add(ModeBean(context?.getString(R.string.noise_reduction_mode) ?: "", R.drawable.noise_mode_reduce_seletor, 1))
        } else {
            list.add(ModeBean(context?.getString(R.string.noise_reduction_mode) ?: "", R.drawable.noise_mode_reduce_seletor, 11))
        }
        return list
    }

    /**
     * The result is empty unless the version starts with "3", so an older "Bowie H1 Pro" shows no
     * types.
     */
    fun buildTypeBeans(context: Context?, versionStr: String): MutableList<TypeBean> {
        val result: MutableList<TypeBean> = ArrayList()
        if (versionStr.startsWith("3")) {
            result.add(TypeBean(context?.getString(R.string.noise_commute) ?: "", 101))
            result.add(TypeBean(context?.getString(R.string.noise_indoor) ?: "", 102))
            result.add(TypeBean(context?.getString(R.string.noise_outdoor) ?: "", 103))
            result.add(TypeBean(context?.getString(R.string.str_custorm) ?: "", 1))
        }
        return result
    }

    /**
     * Needs at least 14 characters. It reads single hex digits at indexes 6 and 10 and is true if
     * either is 3 or more. Example: "0123453789ABCD" has '3' at index 6, so the result is true. A
     * non-hex character at either index makes Integer.valueOf throw NumberFormatException.
     */
    fun isM2WithHighVersion(model: String, versionStr: String): Boolean {
        if (TextUtils.isEmpty(model) || "Bowie M2" != model || TextUtils.isEmpty(versionStr) || versionStr.length < 14) {
            return false
        }
        val v1 = Integer.valueOf(versionStr.substring(6, 7), 16)
        val v2 = Integer.valueOf(versionStr.substring(10, 11), 16)
        return v1 >= 3 || v2 >= 3
    }

    /**
     * getModeList consults this before adding the transparent row (code 2), so a model left out of
     * this list gets no transparent row.
     */
    fun supportsTransparentMode(model: String?): Boolean {
        return when (model) {
            "Valvodex Storm 1", "Bowie M1", "Bowie 35",
            "Bowie 10 Max", "Bowie  H1S", "Bowie H1s",
            "Bowie 35 Max", "Bowie WM05", "Bowie M2",
            "Bowie M2s Pro", "Bowie H1s Pro", "Bowie MA10 Pro",
            "Bowie 30", "Bowie M2+", "Bowie W04 Plus",
            "Bowie 30 Max", "M2s Ultra", "Bowie MA10",
            "Bowie MA20", "Bowie MA20 Pro", "Bowie MZ10",
            "Valvodex Bowie MA10s", "Bowie M2s", "AirNora 2",
            "AirNora 3", "Bowie H2" -> true
            else -> false
        }
    }

    /** The rows of the noise screen, set by setNoiseList; convertMode maps through them. */
    private var noiseList: MutableList<NoiseReductionBean> = ArrayList()

    /** The current device's firmware version, which picks its mode and type lists. */
    private val softVersion: String
        get() = DeviceInfoModule.getInstance().currentDevice?.softVersion.orEmpty()

    /** One row per mode of getModeList for the current device's firmware: its name, icon and device mode. */
    fun getNoiseList(model: String): MutableList<NoiseReductionBean> =
        getModeList(model, BaseApplication.getAppContext(), softVersion).mapTo(ArrayList()) {
            NoiseReductionBean(it.getTitle(), "", it.getImage(), it.getMode())
        }

    /**
     * The list is kept as given, and convertMode indexes it in this order. Example with modes [0,
     * 2, 11]: convertMode(11, true) gives 2, convertMode(1, false) gives 11, and both
     * convertMode(5, true) and convertMode(7, false) give 0. getNoiseReductionPosition instead
     * gives -1 when no row holds 1 or 11.
     */
    fun setNoiseList(list: MutableList<NoiseReductionBean>) {
        noiseList = list
    }

    /**
     * With toPosition a device mode gives its row, otherwise a row gives its device mode; an
     * unknown one gives 0.
     */
    fun convertMode(value: Int, toPosition: Boolean): Int =
        if (toPosition) noiseList.indexOfFirst { it.ambientSoundType == value }.coerceAtLeast(0)
        else noiseList.getOrNull(value)?.ambientSoundType ?: 0

    /** The row of the noise-reduction mode (1, or 11), the one whose types and level show. */
    fun getNoiseReductionPosition(): Int =
        noiseList.indexOfFirst { it.ambientSoundType == 1 || it.ambientSoundType == 11 }

    /**
     * A null model becomes "", which matches no case, so the list is empty. Only the titles are
     * kept, in row order.
     */
    fun getNoiseTypeList(model: String?): MutableList<String> =
        getTypeList(model ?: "", BaseApplication.getAppContext(), softVersion).mapTo(ArrayList()) { it.title }

    /** The tip under the type row names the chosen type. */
    fun getTypeTips(model: String?, position: Int): String = getNoiseTypeList(model).getOrElse(position) { "" }

    /**
     * The level sent for a type row is the type's code; the custom type (1) sends the bar's own
     * level, kept in its tag.
     */
    fun getSendLevel(model: String?, position: Int, bar: View): Int {
        // A null context is enough here because only the codes are read. A position outside the
        // list gives 255, which is returned as is. Example: for "Bowie 30", position 0 gives 101,
        // and position 3 gives the custom code 1.
        val code = getTypeList(model ?: "", null, softVersion).getOrNull(position)?.mode ?: 255
        // The bar's tag must be a non-null Int, or the cast throws.
        return if (code == 1) bar.tag as Int else code
    }

    /** The dictionary that holds the model's pictures of the noise types, one per type row. */
    fun getRecommendParams(model: String?): String = "app_noise_type_$model"

    /** A confirmed setting becomes the device's noise state, which the earphone screen shows. */
    fun saveNoiseSetting(setting: Pair<Int, Pair<Int, Int>>) {
        // Without a current device, nothing is saved.
        val sn = DeviceInfoModule.getInstance().currentDevice?.sn ?: return
        // The inner pair goes in reversed: its second value comes before its first in
        // NoiseReduceDto's arguments.
        DeviceInfoModule.getInstance().noiseReduceDto =
            NoiseReduceDto(sn, setting.first, setting.second.second, setting.second.first)
    }

    companion object
}
