/*
 * Builds the lists of ear-function and noise-type entries shown for a headphone model, and turns
 * user choices into command strings written over Bluetooth. The model name, matched exactly and
 * case-sensitively, picks the entries and their numeric ids. For some models a firmware version
 * string also plays a part. The list builders call one another: earFunctionsForModel can delegate
 * to earFunctions, noiseTypesForModel to noiseTypesForV3 and normalNoiseTypes, and several of them
 * use noiseLevelFor, transparentTitleRes, isNoiseModel and isSpecialNoiseModel. The class has no
 * fields, and each write method sends its "BA…" strings through BluetoothDataWriteManager only
 * when a serial number is present.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.text.TextUtils
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.EarFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseParameterBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseTypeBean
import com.ralbenia.intelligent.view.activity.headphones.utils.DeviceVersionUtil
import com.orhanobut.logger.Logger
import unnamed.toPaddedHex

/**
 * Holds no state and its companion object is empty, so each call depends only on its arguments and
 * on the DeviceManager, DeviceVersionUtil and BluetoothDataWriteManager calls it makes.
 */
class NoiseReduceDataModel {
    companion object

    /**
     * Returns true only for the exact model "Bowie M2" with a version string of at least 14
     * characters, judged by the characters at index 6 and index 10. A character at either index
     * that is not a hex digit makes Integer.parseInt throw NumberFormatException instead of
     * returning false.
     */
    fun isM2UpgradedVersion(model: String, versionStr: String): Boolean {
        if (!TextUtils.isEmpty(model) && "Bowie M2" == model
            && !TextUtils.isEmpty(versionStr) && versionStr.length >= 14
        ) {
            // Single hex digits at fixed positions of the version string
            val left = Integer.parseInt(versionStr.substring(6, 7), 16)
            val right = Integer.parseInt(versionStr.substring(10, 11), 16)
            // Either position is enough. For example, "00000030000000" has '3' at index 6 and
            // gives true, and 'A' counts as 10, so it also passes. A version with '0' to '2' at
            // both positions returns false.
            if (left >= 3 || right >= 3) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 1 for every input, null included. earFunctionsForModel compares this result with 0
     * to pick the label of its first entry in the fallback branch.
     */
    fun defaultNoiseState(model: String?): Int {
        return 1
    }

    /**
     * Supplies the label for every transparent-mode entry that earFunctionsForModel builds.
     * earFunctions uses the plain title directly instead.
     */
    fun transparentTitleRes(model: String?): Int {
        // Only the exact name "Valvodex Bowie MC2 NC" gets the alternate title. Null gets the
        // default.
        return if ("Valvodex Bowie MC2 NC" == model) {
            R.string.noise_transparent_mode_tit_1
        } else {
            R.string.noise_transparent_mode_tit
        }
    }

    /**
     * In the fallback branch of earFunctionsForModel, these two models get no normal (id 0) entry.
     * Null and any other name give false.
     */
    fun isSpecialNoiseModel(model: String?): Boolean {
        return "Bowie H1s" == model || "Bowie 10 Max" == model
    }

    /**
     * Writes BA33 and then BA35, plus BA19 only for the exact model "Bowie M2", in that order.
     * With a null serial number nothing at all is written.
     */
    fun writeForModel(model: String?, sn: String?) {
        if (sn != null) {
            BluetoothDataWriteManager.writeBlueBooth(model, "BA33", sn)
            BluetoothDataWriteManager.writeBlueBooth(model, "BA35", sn)
            if ("Bowie M2" == model) {
                BluetoothDataWriteManager.writeBlueBooth(model, "BA19", sn)
            }
        }
    }

    /**
     * Sends only the first of the writes that writeForModel performs, and skips it when the serial
     * number is null.
     */
    fun writeBa33(model: String?, sn: String?) {
        if (sn != null) {
            BluetoothDataWriteManager.writeBlueBooth(model, "BA33", sn)
        }
    }

    /**
     * Exact, case-sensitive membership test, so null, unlisted names and variants such as
     * "Valvodex Bass BH1 Air" give false. earFunctionsForModel uses it to decide whether the
     * fallback branch adds a transparent (id 2) entry.
     */
    fun isNoiseModel(model: String?): Boolean {
        return when (model) {
            "Bowie 30",
            "Bowie 35",
            "Bowie H2",
            "Bowie M1",
            "Bowie M2",
            "Valvodex Bass EH10 NC",
            "Bowie H1s",
            "Bowie M2+",
            "Bowie M2s",
            "Valvodex Bass BH1 NC",
            "Valvodex Bass BS1 NC",
            "Valvodex Bass BS2 NC",
            "Bowie W04 Plus",
            "Bowie 10 Max",
            "Bowie 30 Max",
            "Bowie 35 Max",
            "M2s Ultra",
            "Valvodex Bass EP10 Pro",
            "Valvodex Bass BP1 Ultra",
            "Bowie MA10",
            "Bowie MA20",
            "Bowie MZ10",
            "Bowie WM05",
            "Bowie H1s Pro",
            "Bowie M2s Pro",
            "Valvodex Storm 1",
            "Valvodex Bass BP1 Pro",
            "Valvodex Bass EP10 Ultra",
            "Valvodex Bowie MC2 NC",
            "Bowie MA10 Pro",
            "Bowie MA20 Pro",
            "Valvodex Bowie M3s",
            "Valvodex Bowie M4s",
            "Valvodex Bowie MH1",
            "Valvodex Bowie MP1",
            "Valvodex Bowie MS1",
            "Valvodex Bowie MA10s",
            "Valvodex Inspire XC1",
            "Valvodex Inspire XH1",
            "Valvodex Inspire XP1",
            "AirNora 2",
            "AirNora 3",
            "Valvodex Flopods air" -> true

            else -> false
        }
    }

    /**
     * Id used for the custom entry: 3 for the first group, 5 for the second, and 1 for everything
     * else, including null. For example, "Valvodex Bass BS2 NC" yields 3.
     */
    fun noiseLevelFor(model: String?): Int {
        // normalNoiseTypes and the per-model cases of noiseTypesForModel use this value as the id
        // of their custom entry. For example, "Valvodex Bowie MS1" gives 5, while "Valvodex Bowie
        // MP1" appears in neither group and gives 1.
        return when (model) {
            "Valvodex Bass BS2 NC", "Valvodex EH10 NC Lite", "Valvodex BH1 NC Lite" -> {
                3
            }
            "Valvodex Bass EH10 NC",
            "Valvodex Bass BH1 NC",
            "Valvodex Bass BP1 Ultra",
            "Valvodex Bass EP10 Ultra",
            "Valvodex Bowie M4s",
            "Valvodex Bowie MH1",
            "Valvodex Bowie MS1",
            "Valvodex Inspire XH1",
            "Valvodex Inspire XP1",
            "Valvodex Flopods air" -> {
                5
            }

            else -> {
                1
            }
        }
    }

    /**
     * Entries are appended in a fixed order, and the list order is the order they are added. A
     * null context still yields every entry with its id, only with an empty label. Only the first
     * entry depends on the version.
     */
    fun normalNoiseTypes(
        context: Context?,
        versionStr: String?,
        model: String?
    ): MutableList<Any> {
        val data = mutableListOf<Any>()
        // The self entry (104) is prepended only when compareVersion does not put versionStr below
        // "1.1.16". The list then has six entries instead of five. For "Valvodex Bass BH1 NC" the
        // last entry carries custom id 5.
        if (DeviceVersionUtil.compareVersion(versionStr, "1.1.16") >= 0) {
            data.add(NoiseTypeBean(context?.getString(R.string.noise_self) ?: "", 104))
        }
        data.add(NoiseTypeBean(context?.getString(R.string.noise_indoor) ?: "", 102))
        data.add(NoiseTypeBean(context?.getString(R.string.noise_outdoor) ?: "", 103))
        data.add(NoiseTypeBean(context?.getString(R.string.noise_commute) ?: "", 101))
        data.add(NoiseTypeBean(context?.getString(R.string.str_business_travel) ?: "", 108))
        data.add(
            NoiseTypeBean(
                context?.getString(R.string.str_custorm) ?: "", noiseLevelFor(model)
            )
        )
        return data
    }

    /**
     * Always returns three entries: normal (id 0), transparent (id 2) and noise reduction. Each
     * entry carries its id both as an Int and as id.toPaddedHex(2). earFunctionsForModel uses this
     * list only for "Bowie H1 Pro".
     */
    fun earFunctions(context: Context?, versionStr: String): MutableList<Any> {
        val data = mutableListOf<Any>()
        data.add(
            EarFunctionBean(
                context?.getString(R.string.noise_normal_mode_tit) ?: "",
                R.drawable.selector_noise_normal,
                0,
                0.toPaddedHex(2)
            )
        )
        data.add(
            EarFunctionBean(
                context?.getString(R.string.noise_transparent_mode_tit) ?: "",
                R.drawable.selector_noise_transparent,
                2,
                2.toPaddedHex(2)
            )
        )
        // Only the first character is tested. So "3.0.1" yields ids 0, 2, 1, and "30.2" matches as
        // well. "2.5.0" or an empty string yields 0, 2, 11.
        if (versionStr.startsWith("3")) {
            data.add(
                EarFunctionBean(
                    context?.getString(R.string.noise_reduction_mode_tit) ?: "",
                    R.drawable.selector_noise_reduction,
                    1,
                    1.toPaddedHex(2)
                )
            )
        } else {
            data.add(
                EarFunctionBean(
                    context?.getString(R.string.noise_reduction_mode_tit) ?: "",
                    R.drawable.selector_noise_reduction,
                    11,
                    11.toPaddedHex(2)
                )
            )
        }
        return data
    }

    /**
     * Returns an empty list unless the version starts with "3". In that case the ids are 101, 102,
     * 103 and a custom entry fixed at 1. Only noiseTypesForModel calls it, for "Bowie H1 Pro".
     */
    fun noiseTypesForV3(context: Context?, versionStr: String): MutableList<Any> {
        val data = mutableListOf<Any>()
        if (versionStr.startsWith("3")) {
            data.add(NoiseTypeBean(context?.getString(R.string.noise_commute) ?: "", 101))
            data.add(NoiseTypeBean(context?.getString(R.string.noise_indoor) ?: "", 102))
            data.add(NoiseTypeBean(context?.getString(R.string.noise_outdoor) ?: "", 103))
            data.add(NoiseTypeBean(context?.getString(R.string.str_custorm) ?: "", 1))
        }
        return data
    }

    /**
     * Checks the model in a fixed order: "Bowie H1 Pro" first, then
     * DeviceManager.isSupportSingleNoiseModel, then the fallback. The first test that matches
     * decides the whole list. Across branches, id 0 is normal, id 2 is transparent, and id 1 or 11
     * is noise reduction. The getString(...)!! calls throw NullPointerException when context is
     * null, unlike the ?: "" and ?.run forms used elsewhere.
     */
    fun earFunctionsForModel(
        context: Context?,
        model: String?,
        versionStr: String
    ): MutableList<Any> {
        val data = mutableListOf<Any>()
        if ("Bowie H1 Pro" == model) {
            data.addAll(earFunctions(context, versionStr))
        } else if (DeviceManager.isSupportSingleNoiseModel(model)) {
            // Every single-noise model starts with the normal entry. What follows depends on
            // custom support and then on the exact model name.
            data.add(
                EarFunctionBean(
                    context?.getString(R.string.noise_normal_mode_tit) ?: "",
                    R.drawable.selector_noise_normal,
                    0,
                    0.toPaddedHex(2)
                )
            )
            // Custom-capable models get only one more entry, the adaptive label with id 11, and no
            // transparent entry.
            if (DeviceManager.isSupportCustomNoiseModel(model)) {
                data.add(
                    EarFunctionBean(
                        context?.getString(R.string.str_adaptive_noise_reduction)!!,
                        R.drawable.selector_noise_reduction,
                        11,
                        11.toPaddedHex(2)
                    )
                )
            } else {
                // "Valvodex Bass BS1 NC" gets normal and reduction (ids 0, 11). "Valvodex Bass BH1
                // Air" gets normal and transparent (ids 0, 2). Any other single-noise model gets
                // ids 0, 2, 11.
                if ("Valvodex Bass BS1 NC" == model) {
                    data.add(
                        EarFunctionBean(
                            context?.getString(R.string.noise_reduction_mode_tit) ?: "",
                            R.drawable.selector_noise_reduction,
                            11,
                            11.toPaddedHex(2)
                        )
                    )
                } else if ("Valvodex Bass BH1 Air" == model) {
                    data.add(
                        EarFunctionBean(
                            context?.getString(transparentTitleRes(model)) ?: "",
                            R.drawable.selector_noise_transparent,
                            2,
                            2.toPaddedHex(2)
                        )
                    )
                } else {
                    data.add(
                        EarFunctionBean(
                            context?.getString(transparentTitleRes(model)) ?: "",
                            R.drawable.selector_noise_transparent,
                            2,
                            2.toPaddedHex(2)
                        )
                    )
                    data.add(
                        EarFunctionBean(
                            context?.getString(R.string.noise_reduction_mode_tit) ?: "",
                            R.drawable.selector_noise_reduction,
                            11,
                            11.toPaddedHex(2)
                        )
                    )
                }
            }
        } else {
            // The normal entry is skipped for "Bowie H1s" and "Bowie 10 Max". Every other model
            // gets it, labelled according to defaultNoiseState.
            if (!isSpecialNoiseModel(model)) {
                if (defaultNoiseState(model) == 0) {
                    data.add(
                        EarFunctionBean(
                            context?.getString(R.string.close_noise_reduction)!!,
                            R.drawable.selector_noise_normal,
                            0,
                            0.toPaddedHex(2)
                        )
                    )
                } else {
                    data.add(
                        EarFunctionBean(
                            context?.getString(R.string.noise_normal_mode_tit)!!,
                            R.drawable.selector_noise_normal,
                            0,
                            0.toPaddedHex(2)
                        )
                    )
                }
            }
            // This test changes only the order, not which entries appear. A model listed in
            // isNoiseModel and not special gets ids 0, 1, 2 here and 0, 2, 1 in the else branch. A
            // model not in isNoiseModel gets only 0 and 1 in either case.
            if (DeviceManager.isSupportNoiseReductionMode(model)) {
                // run executes only on a non-null string, so a null context adds nothing here. For
                // "Bowie H1s" with a null context, both branches leave the list empty, because the
                // !! calls above are skipped for that model.
                context?.getString(R.string.noise_reduction_mode_tit)?.run {
                    data.add(
                        EarFunctionBean(
                            this,
                            R.drawable.selector_noise_reduction,
                            1,
                            1.toPaddedHex(2)
                        )
                    )
                }
                // The transparent entry is added only for models that isNoiseModel accepts. Its
                // label comes from transparentTitleRes.
                if (isNoiseModel(model)) {
                    context?.getString(transparentTitleRes(model))?.run {
                    data.add(
                        EarFunctionBean(
                            this,
                            R.drawable.selector_noise_transparent,
                            2,
                            2.toPaddedHex(2)
                        )
                    )
                }
                }
            } else {
                if (isNoiseModel(model)) {
                    context?.getString(transparentTitleRes(model))?.run {
                        data.add(
                            EarFunctionBean(
                                this,
                                R.drawable.selector_noise_transparent,
                                2,
                                2.toPaddedHex(2)
                            )
                        )
                    }
                }
                context?.getString(R.string.noise_reduction_mode_tit)?.run {
                    data.add(
                        EarFunctionBean(
                            this,
                            R.drawable.selector_noise_reduction,
                            1,
                            1.toPaddedHex(2)
                        )
                    )
                }
            }
        }
        return data
    }

    /**
     * "Bowie H1 Pro" and the two NC models listed are resolved before the when, so their lists
     * depend on versionStr. For every other model versionStr is ignored. Ids: 101 commute, 102
     * indoor, 103 outdoor, 104 self, 105 mild, 106 depth, 107 normal, 108 business travel. The
     * custom entry carries 1, 3 or 5.
     */
    fun noiseTypesForModel(
        conText: Context?,
        model: String?,
        versionStr: String
    ): MutableList<Any> {
        val data = mutableListOf<Any>()
        if ("Bowie H1 Pro" == model) {
            data.addAll(noiseTypesForV3(conText, versionStr))
        } else if ("Valvodex Bass BH1 NC" == model || "Valvodex Bass EH10 NC" == model) {
            data.addAll(normalNoiseTypes(conText, versionStr, model))
        } else {
            // Each name appears in at most one case, and null or any unlisted name falls to the
            // last branch.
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
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.str_custorm) ?: "", 1)
                    )
                }

                "Valvodex Bowie MC2 NC" -> {
                    // Gets only self, business travel and a custom entry. The custom id is written
                    // as 5 directly.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_business_travel) ?: "", 108
                        )
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.str_custorm) ?: "", 5)
                    )
                }

                "Valvodex Bowie MH1" -> {
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101)
                    )
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_business_travel) ?: "", 108
                        )
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.str_custorm) ?: "", 5)
                    )
                }

                "Valvodex Storm 3" -> {
                    // Only two entries. This is the sole case that uses id 107, and it has no
                    // custom entry.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.normal_noise_reduction) ?: "", 107
                        )
                    )
                }

                "Bowie 10 Max",
                "Bowie H1s" -> {
                    // Three scene types with no custom entry. The same two models are treated as
                    // special in earFunctionsForModel.
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102)
                    )
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103)
                    )
                }

                "Valvodex Bass BS1 NC", "Valvodex Bowie MS1" -> {
                    // The custom id comes from noiseLevelFor: 1 for "Valvodex Bass BS1 NC" and 5
                    // for "Valvodex Bowie MS1".
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_custorm) ?: "",
                            noiseLevelFor(model)
                        )
                    )
                }

                "Valvodex Bass BS2 NC", "Valvodex EH10 NC Lite",
                "Valvodex BH1 NC Lite" -> {
                    // A single custom entry. noiseLevelFor gives 3 for all three names in this
                    // case.
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_custorm) ?: "",
                            noiseLevelFor(model)
                        )
                    )
                }

                "Bowie H2" -> {
                    // Mild (105) and depth (106) only, with no self entry.
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.mild_noise_reduction) ?: "", 105)
                    )
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.depth_noise_reduction) ?: "", 106
                        )
                    )
                }

                "Valvodex Bowie M3s" -> {
                    // Self first, then indoor, outdoor and commute, ending with a custom entry
                    // fixed at 1.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101))
                    data.add(NoiseTypeBean(conText?.getString(R.string.str_custorm) ?: "", 1))
                }

                "Valvodex Bowie M4s", "Valvodex Bass BP1 Ultra", "Valvodex Bass EP10 Ultra",
                "Valvodex Bowie MP1", "Valvodex Inspire XH1",
                "Valvodex Flopods air" -> {
                    // Six entries. The custom id is 5 for every name here except "Valvodex Bowie
                    // MP1", which noiseLevelFor maps to 1.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101))
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.str_business_travel) ?: "", 108)
                    )
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_custorm) ?: "",
                            noiseLevelFor(model)
                        )
                    )
                }

                "Valvodex Storm 1" -> {
                    // Produces the same entries as the else branch, but listed as an explicit
                    // case.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.mild_noise_reduction) ?: "", 105)
                    )
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.depth_noise_reduction) ?: "", 106
                        )
                    )
                }

                "Valvodex Inspire XP1" -> {
                    // Like the previous group, but without business travel. noiseLevelFor gives 5
                    // for this model.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101))
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.str_custorm) ?: "",
                            noiseLevelFor(model)
                        )
                    )
                }

                "Valvodex Bass EP10 Pro", "Valvodex Bass BP1 Pro" -> {
                    // Same four scene types as "Valvodex Bowie M3s", with the custom id fixed at
                    // 1.
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_indoor) ?: "", 102))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_outdoor) ?: "", 103))
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_commute) ?: "", 101))
                    data.add(NoiseTypeBean(conText?.getString(R.string.str_custorm) ?: "", 1))
                }

                else -> {
                    // Null and every model not listed above, including "Valvodex Storm 2", get
                    // self, mild and depth (ids 104, 105, 106).
                    data.add(NoiseTypeBean(conText?.getString(R.string.noise_self) ?: "", 104))
                    data.add(
                        NoiseTypeBean(conText?.getString(R.string.mild_noise_reduction) ?: "", 105)
                    )
                    data.add(
                        NoiseTypeBean(
                            conText?.getString(R.string.depth_noise_reduction) ?: "", 106
                        )
                    )
                }
            }
        }
        return data
    }


    /**
     * Does nothing for a null bean. Otherwise it builds "BA34", then the type as
     * noiseValue.toPaddedHex(2), then a parameter. The same pieces are also logged and tracked
     * before the write.
     */
    fun writeNoiseParameter(parmeter: NoiseParameterBean?) {
        parmeter?.apply {
            // Type 11 is sent as 1, so both ids produce the same command and both read level.
            val noiseValue = if (type == 11) 1 else type
            val builder = StringBuilder("BA34").append(noiseValue.toPaddedHex(2))
            val paraValue = when(noiseValue) {
                1 -> {
                    // A level of 255 or any negative level becomes "FF". Other values use
                    // level.toPaddedHex(2). For example, type 11 with level 255 builds "BA34" +
                    // 1.toPaddedHex(2) + "FF".
                    if (0xFF == level || level < 0) {
                        "FF"
                    }
                    else {
                        level.toPaddedHex(2)
                    }
                }
                2 -> {
                    // Type 2 sends its depth only when the depth is positive. A depth of 0 or
                    // below becomes "FF", and every type other than 1 or 2 always sends "FF".
                    if (depth > 0) {
                        depth.toPaddedHex(2)
                    }
                    else {
                        "FF"
                    }
                }
                else -> {
                    "FF"
                }
            }
            builder.append(paraValue)
            // Logging and tracking run before the serial-number check, so they happen even when
            // nothing is written.
            Logger.d("noise reduce parameter : $noiseValue$paraValue")
            // The tracked value joins the padded type and the parameter with "-". For example,
            // type 2 with depth 0 records 2.toPaddedHex(2) + "-FF".
            QtBuriedPointManager.trackEvent(
                QtConstant.QtEventCode.noiseReduceEventCode(),
                QtConstant.QtPropertyKey.noiseParameterKey(),
                "${noiseValue.toPaddedHex(2)}-${paraValue}"
            )
            sn?.let {
                BluetoothDataWriteManager.writeBlueBooth(model, builder.toString(), it)
            }

        }
    }

    /**
     * Sends "BA5201" when isOpen is true and "BA5200" otherwise. With a null serial number nothing
     * is written.
     */
    fun writeOpenState(model: String?, sn: String?, isOpen: Boolean) {
        if (sn != null) {
            val command = if (isOpen) "BA5201" else "BA5200"
            BluetoothDataWriteManager.writeBlueBooth(model, command, sn)
        }
    }
}
