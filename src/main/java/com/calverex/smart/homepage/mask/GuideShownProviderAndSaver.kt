/*
 * Maps each home-page menu view id to a constant that reads and writes a boolean guide-shown flag
 * in preferences. Helper finds the constant with getById and passes it a key derived from the
 * constant's name. provide reads that key through PreferencesUtil, and save writes it.
 */
package com.calverex.smart.homepage.mask

import androidx.annotation.IdRes
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.api.R

/**
 * Android Native的GetterAndSaver
 */
enum class GuideShownProviderAndSaver(@param:IdRes private val viewId: Int) :
    IGuideShownProvider, IGuideShownSaver {
    /**
     * 首页IPC Guide是否显示过
     */
    IPCGuideShownProviderAndSaverCompat(R.id.iv_menu_ipc),

    /**
     * 首页Scene Guide是否显示过
     */
    SceneGuideShownProviderAndSaverCompat(R.id.iv_menu_second),

    /**
     * 首页Security Guide是否显示过
     */
    SecurityGuideShownProviderAndSaver(R.id.iv_menu_security),

    /**
     * 首页能量管理 Guide是否显示过
     */
    EnergyManagementShownProviderAndSaverCompat(R.id.iv_menu_energy);
    override fun provide(key: String): Boolean {
        val hasShown: Boolean = PreferencesUtil.getBoolean(key)
        L.d(TAG, "provider with key:$key, hasShown -> $hasShown")
        return hasShown
    }

    override fun save(key: String, hasShown: Boolean) {
        L.d(name, "save with key:$key, hasShown: $hasShown")
        PreferencesUtil.set(key, hasShown)
    }

    companion object {
        private val TAG = GuideShownProviderAndSaver::class.java.simpleName

        /**
         * A linear scan of values() in which the first constant with a matching id wins. Null
         * means the view has no guide flag, which Helper treats as never shown.
         */
        fun getById(viewId: Int): GuideShownProviderAndSaver? {
            GuideShownProviderAndSaver.values().let {
                for (value: GuideShownProviderAndSaver in it) {
                    if (value.viewId == viewId) {
                        return value
                    }
                }

                return null
            }
        }
    }
}
