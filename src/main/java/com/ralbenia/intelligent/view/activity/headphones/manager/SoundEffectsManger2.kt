/*
 * Keeps per-device equalizer presets in MMKV storage and turns each preset's description string
 * into a display color and lists of band values. Storage keys come from buildCacheKey, which
 * combines the device's sn and model with a fixed suffix. getDefault12Eq reads the stored presets
 * and falls back to the built-in JSON when none are stored. applyEqRegulation then fills in each
 * preset's color and its two band groups, marks the current preset and saves the parsed list under
 * its own key. Other helpers decode a device response into a preset type, choose a mode title,
 * find a mode's index, match supported models and compare a stored firmware version, while eqData
 * is plain state kept between setEqData and getEqData.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqCustomData
import com.valvodex.model.control.EqUploadRequestBean
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.EqRelatedValueBean
import com.valvodex.model.control.EqSimpleData
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.NewBaseFunctionBean
import com.orhanobut.logger.Logger

class SoundEffectsManger2 {
    /**
     * Built-in preset list that getDefault12Eq uses when nothing is stored. Each description has a
     * single '#', so parseEqValueList finds bands in group 1, and group 2 comes back empty.
     */
    val defaultEqJson: String = "[{\"label\":\"Acme经典\",\"value\":\"https://assets.example/admin/other/YUYflBuDjFUA3uWG2RpW38HwX6FXkXAT.png\",\"description\":\"00FD6906#160/0.7/6/4|260/2/-3/1|2000/1.2/2/1|6000/2.5/-10/1|4700/3/3/1|3000/2/-2/1|8000/4/-3/1|11000/1.5/4/5\",\"dictSort\":0},{\"label\":\"超重低音\",\"value\":\"https://assets.example/admin/other/GDZI9FfizxhvvTgUwvXqGKuGRwrVFkG1.png\",\"description\":\"00B72E4B#180/0.7/4/4|240/1/-4/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":1},{\"label\":\"影院音效\",\"value\":\"https://assets.example/admin/other/hrBlBoF1nh027e5QKc84nJFCaXAc6AUP.png\",\"description\":\"00AB47CE#180/0.7/3/4|240/1/0/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/3/1|8000/4/-2/1\",\"dictSort\":2},{\"label\":\"HiFi现场\",\"value\":\"https://assets.example/admin/other/tEqSS2wJxK25qQB8ovlB5p2pspazzlXq.png\",\"description\":\"00534BD5#60/0.7/0/4|200/0.8/-6/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":3},{\"label\":\"清澈人声\",\"value\":\"https://assets.example/admin/other/KrI0XVrkmygVPwIYZ1VBRJVzpYvClTiB.png\",\"description\":\"00FD6906#60/0.7/3/4|220/0.7/-5/1|2200/0.8/4/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":4},{\"label\":\"DJ音效\",\"value\":\"https://assets.example/admin/other/TAAyC2X4FpsOY4GmcowubTRsCNLrBJfm.png\",\"description\":\"00489FE7#60/0.7/3/4|220/0.7/0/1|1800/0.7/4/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":5},{\"label\":\"流行\",\"value\":\"https://assets.example/admin/other/WOmdqokxGNdKrzHRjiRTa29aHZS0vftu.png\",\"description\":\"00921BD7#60/0.7/2/4|220/0.7/-3/1|1500/0.7/4/1|4500/4/1/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":6},{\"label\":\"爵士\",\"value\":\"https://assets.example/admin/other/7FbIkP5EBOCtn0OBNXmlpIo2rNuLJmCt.png\",\"description\":\"0047C1C6#60/0.7/4/4|220/0.7/-2/1|1600/0.6/3/1|4500/4/1/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":7},{\"label\":\"古典\",\"value\":\"https://assets.example/admin/other/Vm5nkPcqGDtuHwIqdB6na9GpEycecUTd.png\",\"description\":\"001810E0#60/0.7/-2/4|220/0.7/-6/1|1600/0.6/1/1|4500/4/2/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":8},{\"label\":\"高音增强\",\"value\":\"https://assets.example/admin/other/foTueaPEIK8Wb7lrsvQdUtdgLkn25G9k.png\",\"description\":\"00EA233A#60/0.7/-3/4|220/0.7/-5/1|1800/1/3/1|4500/4/4/1|6000/3/-5/1|7000/4/4/1|8000/4/-2/1\",\"dictSort\":9},{\"label\":\"原声\",\"value\":\"https://assets.example/admin/other/U8pJ5TOSCsFkngyUj2R582XK9OCvv82j.png\",\"description\":\"00AA0024#60/0.7/0/4|220/0.7/0/1|1800/1/0/1|4500/4/0/1|6000/3/0/1|7000/4/0/1|8000/4/0/1\",\"dictSort\":10},{\"label\":\"摇滚经典\",\"value\":\"https://assets.example/admin/other/WRlDBqQytFQgqdBgMtp1eqBV06GAvV3K.png\",\"description\":\"00A6335C#200/0.7/4/4|220/0.7/0/1|1800/1/4/1|4500/4/3/1|6000/3/-7/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":11}]"
    /**
     * Starts as an empty string and is only replaced through setEqData, so getEqData never returns
     * null even though its type allows it.
     */
    private var eqData: String = ""
    private var enabled = false
    private var cachedValue = ""
    private var cachedDescription = ""


    /**
     * 拼接字符串格式 参考：
     * sn + model + 标志字符组成 = key
     */
    fun buildCacheKey(
        devicesDTO: HomeAllBean.DevicesDTO,
        key: String
    ): String? {
        // Each cache method passes a different suffix here, so the default, current, custom and
        // parsed lists for one device are stored under separate keys built from its sn and model.
        return Utils.concatThree(devicesDTO.sn, devicesDTO.model, key)
    }

    /**
     * 解析eq调的响应， 获取调节的类型信息
     */
    fun parseEqRsp(eqRsp: String): Int {
        // Empty or null input, a missing prefix, a value with nothing after the prefix and non-hex
        // digits all give -1.
        if (TextUtils.isEmpty(eqRsp)) {
            return -1
        }
        // The length check requires at least one character after the four-character prefix, so
        // substring(4) always has something to parse.
        if (eqRsp.startsWith("AA30") && eqRsp.length >= 5) {
            val eqType = eqRsp.substring(4)
            try {
                // The rest is read as hexadecimal: "AA300A" gives 10 and "AA3010" gives 16, which
                // applyEqRegulation compares against each preset's dictSort.
                return eqType.toInt(16)
            } catch (e: Exception) {
            }
        }
        return -1
    }


    fun saveDefault12Eq(
        default12Eq: List<EqRegulationBean.EqSoundModeBean>?,
        devicesDTO: HomeAllBean.DevicesDTO?
    ) {
        // Fails with a NullPointerException when devicesDTO is null, before anything is written.
        MMKVUtils.putString(
            buildCacheKey(
                devicesDTO!!, "cache_default_12_eq"
            ),
            GsonUtils.toJson(default12Eq)
        )
    }

    fun getDefault12Eq(devicesDTO: HomeAllBean.DevicesDTO?): List<EqRegulationBean.EqSoundModeBean>? {
        val key = buildCacheKey(
            devicesDTO!!, "cache_default_12_eq"
        )
        // If nothing is stored under this device's key, the built-in list is used with every
        // apostrophe removed before it is parsed.
        val jsonStr = MMKVUtils.getString(
            key, defaultEqJson.replace("'".toRegex(), "")
        )
        if (TextUtils.isEmpty(jsonStr)) {
            return null
        }
        // The result comes straight from storage or the defaults, without colors or band lists;
        // applyEqRegulation fills those in.
        return GsonUtils.fromJsonArray(jsonStr, Array<EqRegulationBean.EqSoundModeBean>::class.java)?.toList()
    }


    fun getSelectedColor(desStr: String?): String? {
        // The color is the text before the first '#', so "AABBCC#1/2/3/4" gives "#AABBCC". A null,
        // empty or '#'-free description gets the fixed fallback color.
        if (!TextUtils.isEmpty(desStr) && desStr?.contains("#") == true) {
            val parts = desStr?.split("#".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            return "#" + parts!![0]
        }
        return "#bffd6906"
    }

    /**
     * The description holds a color followed by '#'-separated groups; each group is a
     * '|'-separated list of bands written as fraq/qValue/gain/filter.
     */
    fun parseEqValueList(desStr: String?, eqGroup: Int): List<EqRelatedValueBean> {
        val list: MutableList<EqRelatedValueBean> = ArrayList()
        // A description that is missing or has no '#' gets eight zeroed bands instead of an empty
        // list.
        if (TextUtils.isEmpty(desStr) || desStr?.contains("#") == false) {
            return getDefaultEqValueList()
        }
        try {
            val groups = desStr?.split("#".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            // Index 0 is the color, so eqGroup 1 reads the first band group. A group index past
            // the end gives an empty list, not the defaults.
            if (groups?.size!! >= eqGroup + 1) {
                val group = groups[eqGroup]
                val bands = group.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (band in bands) {
                    val bean: EqRelatedValueBean = EqRelatedValueBean()
                    // Each band needs at least four '/'-separated numbers, read in the order fraq,
                    // q value, gain, filter. Bands with fewer numbers are skipped and extra
                    // numbers are ignored.
                    val values = band.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (values.size >= 4) {
                        bean.fraq = values[0].toFloat()
                        bean.setqValue(values[1].toFloat())
                        bean.gain = values[2].toFloat()
                        bean.filter = values[3].toFloat()
                        list.add(bean)
                    }
                }
            }
        } catch (e: Exception) {
            // A number that does not parse stops the loop, so the caller gets only the bands added
            // before the bad one.
            Logger.d("[method:getEqValueList]-->exception:" + e.message)
        }
        return list
    }

    fun getDefaultEqValueList(): List<EqRelatedValueBean> {
        val list: MutableList<EqRelatedValueBean> = ArrayList()
        try {
            // Exactly eight placeholder bands, each with all four values set to zero.
            for (i in 0..7) {
                val bean: EqRelatedValueBean = EqRelatedValueBean()
                bean.fraq = 0f
                bean.setqValue(0f)
                bean.gain = 0f
                bean.filter = 0f
                list.add(bean)
            }
        } catch (e: Exception) {
            Logger.d("[method:getDefaultEqValueList]-->exception:" + e.message)
        }
        Logger.d("[method:getDefaultEqValueList]-->list.size() :" + list.size)

        return list
    }


    fun getCacheCurrentEq(devicesDTO: HomeAllBean.DevicesDTO?): EqSimpleData? {
        val cacheKey = buildCacheKey(
            devicesDTO!!, "cache_current_eq"
        )
        // Nothing stored gives null. Otherwise the stored JSON is read as one EqSimpleData.
        val jsonStr = MMKVUtils.getString(cacheKey)
        if (TextUtils.isEmpty(jsonStr)) {
            return null
        }
        Log.d("DefaultgetCacheCurrentEq", "key=$cacheKey,jsonStr=$jsonStr")
        return GsonUtils.fromJson(jsonStr, EqSimpleData::class.java)
    }


    fun getCustomEqList(devicesDTO: HomeAllBean.DevicesDTO?): List<EqUploadRequestBean?>? {
        val cacheKey = buildCacheKey(
            devicesDTO!!, "CACHE_CUSTOM_EQ_LIST"
        )
        val eqJsonStr = MMKVUtils.getString(cacheKey)
        if (TextUtils.isEmpty(eqJsonStr)) {
            return null
        }
        // Unlike the other readers, this one returns whatever list the stored EqCustomData holds,
        // which can itself be null.
        val customData = GsonUtils.fromJson(eqJsonStr, EqCustomData::class.java)
        return customData.getList()
    }

    fun applyEqRegulation(
        eqRegulationBeanList: List<EqRegulationBean.EqSoundModeBean?>?,
        curEqType: Int, devicesDTO: HomeAllBean.DevicesDTO?
    ): List<EqRegulationBean.EqSoundModeBean> {
        // Returns the same preset objects it receives, changed in place, with null entries left
        // out.
        val eqRegulationBeans: MutableList<EqRegulationBean.EqSoundModeBean> = ArrayList()
        if (eqRegulationBeanList != null) {
            for (item in eqRegulationBeanList) {
                if (item == null) {
                    continue
                }
                // A preset without a description throws here and ends the whole call, so the list
                // is not saved.
                val description = item.description!!
                item.setSelectedColor(getSelectedColor(description))
                // Group 1 and group 2 fill the first and second band lists. With the built-in
                // descriptions, the second list is always empty.
                item.setEqRelatedValueBeanList(parseEqValueList(description, 1))
                item.setEqRelatedValueBeanListSecond(parseEqValueList(description, 2))
                // Only matching presets are set to selected. A preset with a different dictSort
                // keeps whatever isSelected value it already had.
                if (curEqType == item.dictSort) {
                    item.isSelected = true
                }
                eqRegulationBeans.add(item)
            }
        }
        // The list is saved even when it ends up empty, so a null input overwrites the parsed
        // cache with an empty list.
        saveAfterParseEq(eqRegulationBeans, devicesDTO)
        return eqRegulationBeans
    }

    fun saveAfterParseEq(
        afterParseDefault12Eq: List<EqRegulationBean.EqSoundModeBean?>?,
        devicesDTO: HomeAllBean.DevicesDTO?
    ) {
        // Unlike the other methods, a null device is ignored here instead of throwing.
        if (afterParseDefault12Eq == null || devicesDTO == null) {
            return
        }
        val key = buildCacheKey(
            devicesDTO, "cache_after_parse_12_eq"
        )

        MMKVUtils.putString(key ?: "", GsonUtils.toJson(afterParseDefault12Eq))
    }

    /**
     * 获取对应的头提中文值
     */
    fun getModeName(context: Context?, model: String?, sn: String?): String {
        // Without a context no string resource can be loaded, so the title is empty.
        if (context == null) {
            return ""
        }
        // Only a Valvodex Bass 1+ on old firmware gets the noise-normal title; every other case gets
        // the music title.
        return if ("Valvodex Bass 1+" == model) {
            if (isBass1PlusNewVersion(model, sn)) {
                context.getString(R.string.str_music)
            } else {
                context.getString(R.string.noise_normal_mode_tit)
            }
        } else {
            context.getString(R.string.str_music)
        }
    }

    /**
     * Returns the position of the first entry whose type equals mode, or -1 if no entry matches.
     */
    fun findModeIndex(list: List<NewBaseFunctionBean>, mode: Int): Int {

        if (list.isEmpty()) {
            return -1
        }
        var i = 0
        for (newBaseFunctionBean in list) {
            if (newBaseFunctionBean.type == mode) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * 是否开启
     */
    fun setEnabled(flag: Boolean) {
        enabled = flag
    }

    fun setEqData(data: String) {
        this.eqData = data
    }

    fun getEqData(): String? {
        return eqData
    }

    /**
     * 根据机型判断是否支持
     */
    fun supportsModel(model: String?): Boolean {
        // Only eight exact model strings are accepted. The match is case-sensitive, so any other
        // spelling or spacing is unsupported.
        if (model == null) return false
        return when (model) {
            "Bowie H2" -> true
            "Bowie WM03" -> true
            "AeQur G10" -> true
            "AeQur N10" -> true
            "Bowie MA10 Pro" -> true
            "Valvodex Bowie MA10s" -> true
            "AeQur GH02" -> true
            "Valvodex BowieE8" -> true
            else -> false
        }
    }


    /**
     * 判断 bass 1 plus 版本是否为新版本
     */
     fun isBass1PlusNewVersion(model: String?, sn: String?): Boolean {
        // Every other model gets false, so getModeName relies on its own model check before it
        // calls this method.
        if ("Valvodex Bass 1+" != model) {
            return false
        }
        // The version is read from a key built from "dev_version" and the sn alone, not through
        // buildCacheKey, so a different model with the same sn would share the value.
        val versionMMKVKey = "dev_version" + sn
        val version = MMKVUtils.getString(versionMMKVKey)
        if (TextUtils.isEmpty(version)) {
            return false
        }
        var beanVersion = 0
        try {
            // Only a plain decimal integer counts. A value such as "2.0" fails to parse, so the
            // method returns false.
            beanVersion = version!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // The comparison is strict: "2009" gives true, and "2008" gives false.
        return beanVersion > 2008
    }
}
