/*
 * Sends short hex command strings to an earphone through BluetoothDataWriteManager and turns hex
 * replies into EarSoundResultBean values for a listener. initItems fills a fixed map of sound
 * feature items, and filterItems and addIfNotPresent keep one shared selected list built from that
 * map, so initItems must run before either. Each setter joins a four-character command code with
 * an optional "01"/"00" switch byte and a payload, then writes it with the model and serial.
 * Replies go to parseResponse, which picks a result code from the first four characters and calls
 * the listener stored by setResultListener; with no listener set, replies are parsed and dropped.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.utils.ContextUtil
import com.base.module_common.extension.toHexPadded
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.EarSoundBean
import com.valvodex.model.control.EarSoundResultBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.orhanobut.logger.Logger
import unnamed.parseHexInt
import unnamed.substringSafe

/**
 * Item and selection state lives only in plain fields of this instance; the SavedStateHandle is
 * only handed to the base class, so nothing here is restored from it.
 */
class EarSoundSettingViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    /**
     * Receives every result built by parseResponse; while it is null, replies are recognised but
     * nothing is delivered.
     */
    internal var resultCallback: ((EarSoundResultBean) -> Unit)? = null
    private val logTag = "EarSoundSettingViewModel"

    // All known sound items, keyed by item type
    private val itemMap = mutableMapOf<Int, EarSoundBean>()
    /**
     * Filled by filterItems and addIfNotPresent; the same list instance is handed to callers and
     * to the hasUpdate callback.
     */
    private val selectedItems = mutableListOf<EarSoundBean>()

    /**
     * Runs once per instance: a second call returns at the guard because the map is already
     * filled. Labels are read from string resources at that moment, so they stay in the language
     * active when this first ran. Types 1 to 4 carry 101 as their first value and types 5 to 8
     * carry 102.
     */
    fun initItems() {
        if (itemMap.isNotEmpty()) return
        itemMap[1] = EarSoundBean(
            101,
            1,
            R.mipmap.ic_e_dyzq,
            R.mipmap.ic_e_dyzq_dis,
            ContextUtil.getContext().getString(R.string.str_bass_boost),
            false
        )
        itemMap[2] = EarSoundBean(
            101,
            2,
            R.mipmap.ic_e_dyzq,
            R.mipmap.ic_e_dyzq_dis,
            ContextUtil.getContext().getString(R.string.str_bass_boost),
            false
        )
        itemMap[3] = EarSoundBean(
            101,
            3,
            R.mipmap.ic_e_game,
            R.mipmap.ic_e_game_dis,
            ContextUtil.getContext().getString(R.string.str_low_delay),
            false
        )
        itemMap[4] = EarSoundBean(
            101,
            4,
            R.mipmap.icon_e_cxh,
            R.mipmap.icon_e_cxh_dis,
            ContextUtil.getContext().getString(R.string.str_enhanced_battery),
            false
        )
        itemMap[5] = EarSoundBean(
            102,
            5,
            R.mipmap.ic_e_ldac,
            R.mipmap.ic_e_ldac_dis,
            ContextUtil.getContext().getString(R.string.str_ear_hd_audio),
            false
        )
        itemMap[6] = EarSoundBean(
            102,
            6,
            R.mipmap.ic_e_tlbh,
            R.mipmap.ic_e_tlbh_dis,
            ContextUtil.getContext().getString(R.string.str_hearing_protection),
            false
        )
        itemMap[7] = EarSoundBean(
            102,
            7,
            R.mipmap.ic_channel_balance_pre,
            R.mipmap.ic_channel_balance_nor,
            ContextUtil.getContext().getString(R.string.str_balance_sound_title),
            false
        )
        itemMap[8] = EarSoundBean(
            102,
            8,
            R.mipmap.ic_call_enhancement_pre,
            R.mipmap.ic_call_enhancement_nor,
            ContextUtil.getContext().getString(R.string.str_call_enhance),
            false
        )
    }

    /**
     * Returns the shared selectedItems list itself, not a copy, so later addIfNotPresent calls
     * change the list the caller holds. Only "Valvodex Inspire XH1" gets items; any other model gets
     * an empty list. initItems must run first, or the !! lookups throw.
     */
    fun filterItems(model: String?, hideItem: Int): MutableList<EarSoundBean> {
        selectedItems.clear()
        // Only an exact match adds items, so a null or differently spelled model yields an empty
        // list. With the matching model and hideItem 5, the list is built as types 1, 5, 6 and
        // ends as 1, 6.
        if (model == "Valvodex Inspire XH1") {
            selectedItems.add(itemMap[1]!!)
            selectedItems.add(itemMap[5]!!)
            selectedItems.add(itemMap[6]!!)
        }
        // Removes by type, so a hideItem that matches no type, such as 0, removes nothing.
        selectedItems.removeIf { it.type == hideItem }
        return selectedItems
    }

    /**
     * When no item of addType is in the list, it is copied from itemMap, the list is sorted by
     * type, hideItem is removed again, and hasUpdate gets the list; otherwise hasUpdate gets null,
     * meaning nothing changed. Example: list 1, 6 with addType 5 becomes 1, 6, 5, then sorts to 1,
     * 5, 6. An addType with no map entry throws at the !!. If addType equals hideItem, the item is
     * added, then removed, and hasUpdate still gets the list.
     */
    fun addIfNotPresent(addType: Int, hideItem: Int, hasUpdate: ((MutableList<EarSoundBean>?) -> Unit)?) {
        val existing = selectedItems.find { it.type == addType }
        if (existing == null) {
            selectedItems.add(itemMap[addType]!!)
            if (selectedItems.size > 1) {
                selectedItems.sortBy { it.type }
            }
            selectedItems.removeIf { it.type == hideItem }
            hasUpdate?.invoke(selectedItems)
        } else {
            hasUpdate?.invoke(null)
        }
    }

    /**
     * Builds a new list on every call, six entries whose numbers run from 75 to 100 in steps of 5,
     * each with its label. Any model not named here, including null, gets null rather than an
     * empty list.
     */
    fun getNoiseOptions(model: String?): MutableList<DbValueBean>? {
        return when (model) {
            "Valvodex Bass EH10 NC", "Valvodex Bass BH1 NC", "Valvodex Bass BH1",
            "Valvodex Bass BP1 Ultra", "Valvodex Bass EP10 Ultra", "Valvodex Bowie MC2 NC",
            "Valvodex Bowie M4s", "Valvodex Bowie MS1", "Valvodex Inspire XH1",
            "Valvodex Inspire XP1", "Valvodex Flopods air" -> mutableListOf(
                DbValueBean(75, ContextUtil.getContext().getString(R.string.str_noise_cleaner)),
                DbValueBean(80, ContextUtil.getContext().getString(R.string.str_noise_restaurant)),
                DbValueBean(85, ContextUtil.getContext().getString(R.string.str_noise_traffic)),
                DbValueBean(90, ContextUtil.getContext().getString(R.string.str_noise_motorcycle)),
                DbValueBean(95, ContextUtil.getContext().getString(R.string.str_noise_car)),
                DbValueBean(100, ContextUtil.getContext().getString(R.string.str_noise_ambulance))
            )
            else -> null
        }
    }

    /**
     * Sends "BA24" plus "01" when open, or "00" otherwise, for example "BA2401". A null sn throws
     * at the !! before anything is written.
     */
    fun setMode(open: Boolean, sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA24")
        sb.append(if (open) "01" else "00")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 模式设置：$sb")
    }

    /**
     * The data string is appended unchanged after the switch byte, so open false with data "03"
     * sends "BA540003"; a null data sends only "BA5400" or "BA5401".
     */
    fun setBassEnhance(open: Boolean, data: String?, sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA54")
        sb.append(if (open) "01" else "00")
        data?.let { sb.append(it) }
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 低音增强设置：$sb")
    }

    /**
     * Always sends the fixed string "BA4300"; a null sn throws.
     */
    fun closePanoramicSound(sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA43")
        sb.append("00")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 关闭全景音：$sb")
    }

    /** Asks the earphone for its panoramic sound state again (reply AA42). */
    fun syncPanoramicSound(sn: String?, model: String?) {
        // A null sn skips the write without error or log.
        sn?.let { BluetoothDataWriteManager.write(model, "BA42", it) }
    }

    /**
     * Sends "BA4C01" or "BA4C00"; a null sn throws.
     */
    fun setCallEnhance(open: Boolean, sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA4C")
        sb.append(if (open) "01" else "00")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 通话增强设置：$sb")
    }

    /**
     * Sends "BA6D01" or "BA6D00"; a null sn throws.
     */
    fun setBatteryEnhance(open: Boolean, sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA6D")
        sb.append(if (open) "01" else "00")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 设置续航增强设置：$sb")
    }

    fun setBalance(sn: String?, model: String?, value: Int) {
        // The value is turned into text by toHexPadded with width 2 and appended after "BA7B". No
        // offset is applied here, unlike the AA7A branch of parseResponse, which subtracts 100.
        val hex = value.toHexPadded(2)
        BluetoothDataWriteManager.write(model, "BA7B$hex", sn!!)
    }

    fun setHearingProtection(open: Boolean, value: Int, sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA94")
        sb.append(if (open) "01" else "00")
        // -1 means no level, sent as FF
        sb.append(if (value == -1) "FF" else value.toHexPadded(2))
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
        Logger.d("$logTag 听力保护设置：$sb")
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    fun setResultListener(callback: ((EarSoundResultBean) -> Unit)?) {
        resultCallback = callback
    }

    /**
     * Always sends "BA310D"; a null sn throws.
     */
    fun sendResetCommand(sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA31")
        sb.append("0D")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
    }

    /**
     * Takes model first and sn second, the reverse of most methods here. It sends the bare "BA53",
     * and a null sn skips the write.
     */
    fun sendRequestCommand(model: String?, sn: String?) {
        val sb = StringBuilder()
        sb.append("BA53")
        if (sn != null) {
            BluetoothDataWriteManager.write(model, sb.toString(), sn)
        }
    }

    /**
     * Sends the bare code "BA7A" with no payload; a null sn throws.
     */
    fun sendValueCommand(sn: String?, model: String?) {
        val sb = StringBuilder()
        sb.append("BA7A")
        BluetoothDataWriteManager.write(model, sb.toString(), sn!!)
    }

    fun sendRawCommand(sn: String?, model: String?) {
        // Writes "BA01" only when sn is not null.
        sn?.let { BluetoothDataWriteManager.write(model, "BA01", it) }
    }

    // Maps a device response (4-char header + payload) to a result for the callback
    fun parseResponse(source: String?) {
        if (source == null) return
        // Strings of four characters or fewer are ignored, so a reply with only a header never
        // reaches the listener. Each bean gets a result code, the whole string, the header, and
        // characters 4 to 6. AA53 and AA54 use code 2 when the string has at least 8 characters
        // and 1 otherwise: "AA5401" gives 1, "AA540103" gives 2. AA93 passes an empty value, AA42
        // and AA43 use -1, and unknown headers do nothing.
        source.takeIf { it.length > 4 }?.let { data ->
            when (data.substringSafe(0, 4)) {
                "AA24", "AA23" -> resultCallback?.invoke(EarSoundResultBean(
                    3,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA53" -> resultCallback?.invoke(EarSoundResultBean(
                    if (data.length >= 8) 2 else 1,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA74" -> resultCallback?.invoke(EarSoundResultBean(
                    5,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA54" -> resultCallback?.invoke(EarSoundResultBean(
                    if (data.length >= 8) 2 else 1,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA42", "AA43" -> resultCallback?.invoke(EarSoundResultBean(
                    -1,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA6D", "AA6C" -> resultCallback?.invoke(EarSoundResultBean(
                    4,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA4C", "AA4B" -> resultCallback?.invoke(EarSoundResultBean(
                    8,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA94" -> resultCallback?.invoke(EarSoundResultBean(
                    6,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA93" -> resultCallback?.invoke(EarSoundResultBean(
                    6,
                    data,
                    data.substringSafe(0, 4),
                    ""
                ))
                "AA7B" -> resultCallback?.invoke(EarSoundResultBean(
                    7,
                    data,
                    data.substringSafe(0, 4),
                    data.substringSafe(4, 6)
                ))
                "AA7A" -> {
                    // Balance value is reported with an offset of 100
                    val rawValue = data.substringSafe(4, 6).parseHexInt()
                    // The two characters after the header go through parseHexInt, then 100 is
                    // subtracted, so a parsed 100 is reported as "0" and a parsed 90 as "-10".
                    resultCallback?.invoke(EarSoundResultBean(
                        7,
                        data,
                        data.substringSafe(0, 4),
                        (rawValue - 100).toString()
                    ))
                }
                else -> {}
            }
        }
    }

    companion object
}
