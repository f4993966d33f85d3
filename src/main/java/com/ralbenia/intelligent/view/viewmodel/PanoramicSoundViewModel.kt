package com.ralbenia.intelligent.view.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * Spatial (panoramic) sound of an earphone: "BA42" asks for the mode, "BA43" plus the mode's two
 * digits sets it; the earphone answers "AA42"/"AA43" with the mode in characters 4 and 5.
 */
class PanoramicSoundViewModel : ViewModel() {

    fun queryPanoramicSound(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA42", sn)
    }

    fun setPanoramicSoundMode(sn: String, soundType: String) {
        BluetoothDataWriteManager.write(DeviceInfoModule.getInstance().currentDevice?.model, "BA43$soundType", sn)
    }

    /**
     * The mode in characters 4 and 5 of a reply, read as hex: "AA4204" gives 4. A reply too short
     * to hold it gives 0, the normal mode.
     */
    fun parseSoundType(data: String): Int {
        if (data.length < 6) return 0
        return data.substring(4, 6).toIntOrNull(16) ?: 0
    }

    fun isPanoramicModel(model: String?): Boolean = DeviceManager.supportPanoramicSound(model)

    /**
     * The title of a mode, as the spatial sound tabs show it.
     */
    fun getModeName(context: Context?, mode: Int, model: String?, sn: String?): String {
        if (context == null) return ""
        return context.getString(
            when (mode) {
                1 -> R.string.panoramic_sound_music_mode
                2 -> R.string.panoramic_sound_cinema_mode
                3 -> R.string.panoramic_sound_game_mode
                4 -> R.string.panoramic_sound_fixed_mode
                5 -> R.string.panoramic_sound_tracking_mode
                else -> R.string.str_common_mode
            }
        )
    }
}
