/*
 * Persists AI floating-button and pull-down hint settings in two MMKV stores, one app-wide and one
 * for mini apps, reached through one shared instance. initManager must run before anything is
 * stored: until then both stores are null, every getter returns its default and every setter does
 * nothing. Per-product values use a key prefix with the pid appended, and the time-gate checks
 * compare a stored timestamp with the current clock.
 */
package com.calverex.smart.panel.common.ai.utils

import android.content.Context
import com.calverex.smart.android.base.mmkv.manager.MMKVManager

class AICacheUtils {
    /**
     * Both stores stay null until initManager; app-level flags go to appManager, while timestamps,
     * positions and per-pid values go to miniManager.
     */
    private var appManager: MMKVManager? = null
    private var miniManager: MMKVManager? = null

    fun isShowFloating(): Boolean {
        return appManager?.getBoolean(KEY_AI_FLOATING_SHOW, true) ?: true
    }

    fun setShowFloating(isShow: Boolean) {
        appManager?.putBoolean(KEY_AI_FLOATING_SHOW, isShow)
    }

    fun isShowFloatingInWeek(): Boolean {
        val lastTime = miniManager?.getLong(KEY_AI_FLOATING_WEEK, 0) ?: 0
        // Returns true once more than 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms (three days) have
        // passed; with nothing stored lastTime is 0, so it returns true.
        return System.currentTimeMillis() - lastTime > (3 * 24 * 60 * 60 * 1000)
    }

    fun setNoShowFloatingInWeek() {
        miniManager?.putLong(KEY_AI_FLOATING_WEEK, System.currentTimeMillis())
    }

    fun getLastShowTime(pid: String): Long {
        // The key is the prefix plus pid, so pid "a1" reads key_ai_floating_last_show_time_a1 and
        // each product keeps its own value.
        return miniManager?.getLong(KEY_AI_FLOATING_AST_SHOW_TIME + pid, 0) ?: 0
    }

    fun setLastShowTime(showTime: Long, pid: String) {
        miniManager?.putLong(KEY_AI_FLOATING_AST_SHOW_TIME + pid, showTime)
    }

    fun isShowAIPullHint(): Boolean {
        return appManager?.getBoolean(KEY_AI_PULL_HINT_SHOW, true) ?: true
    }

    fun setShowAIPullHint(isShow: Boolean) {
        appManager?.putBoolean(KEY_AI_PULL_HINT_SHOW, isShow)
    }

    fun setAIInfoCache(pid: String, value: String) {
        miniManager?.putString(KEY_AI_PULL_INFO + pid, value)
    }

    fun getAIInfoCache(pid: String): String {
        return miniManager?.getString(KEY_AI_PULL_INFO + pid, "") ?:""
    }

    fun isShowAIPullInWeek(): Boolean {
        val lastTime = miniManager?.getLong(KEY_AI_PULL_IN_WEEK, 0) ?: 0
        // Same three-day gate as isShowFloatingInWeek, but on its own timestamp.
        return System.currentTimeMillis() - lastTime > (3 * 24 * 60 * 60 * 1000)
    }

    fun setNoShowAIPullInWeek() {
        miniManager?.putLong(KEY_AI_PULL_IN_WEEK, System.currentTimeMillis())
    }

    /**
     * Wipes only the mini-app store; the floating and pull-hint flags in appManager are kept.
     */
    fun clear() {
        miniManager?.clear()
    }

    fun getAIFloatingXLocation(): Pair<Float, Float> {
        // Float.MIN_VALUE marks a coordinate that was never saved, or a store that is not yet
        // initialized.
        return Pair<Float, Float>(
            miniManager?.getFloat(KEY_AI_FLOATING_X, Float.MIN_VALUE) ?: Float.MIN_VALUE,
            miniManager?.getFloat(KEY_AI_FLOATING_Y, Float.MIN_VALUE) ?: Float.MIN_VALUE
        )
    }

    fun setAIFloatingXLocation(x: Float, y: Float) {
        miniManager?.putFloat(KEY_AI_FLOATING_X, x)
        miniManager?.putFloat(KEY_AI_FLOATING_Y, y)
    }

    /**
     * Creates each store only while it is null, so later calls keep the stores built from the
     * first context.
     */
    fun initManager(context: Context) {
        if (appManager == null) {
            appManager = MMKVManager(context, APP_GLOBAL_KEY)
        }
        if (miniManager == null) {
            miniManager = MMKVManager(context, MINI_GLOBAL_KEY)
        }
    }

    companion object {
        private const val APP_GLOBAL_KEY = "app_global_base_key";
        private const val MINI_GLOBAL_KEY = "miniapp_global_base_key";

        private const val KEY_AI_FLOATING_FIRST_SHOW = "key_ai_floating_first_show";
        private const val KEY_AI_FLOATING_SHOW = "key_ai_floating_show";
        private const val KEY_AI_FLOATING_X = "key_ai_floating_x";
        private const val KEY_AI_FLOATING_Y = "key_ai_floating_y";
        private const val KEY_AI_FLOATING_WEEK = "key_ai_floating_week";

        private const val KEY_AI_FLOATING_AST_SHOW_TIME = "key_ai_floating_last_show_time_"
        private const val KEY_AI_PULL_HINT_SHOW = "key_ai_pull_hint_show";
        private const val KEY_AI_PULL_INFO = "key_ai_pull_info_";
        private const val KEY_AI_PULL_IN_WEEK = "key_ai_pull_in_week";


        private var instanceInternal: AICacheUtils? = null

        // Created once when the companion is initialized
        private val instance: AICacheUtils = getInstanceInternal()!!

        @JvmStatic
        fun getInstance(): AICacheUtils {
            return instance
        }

        @JvmStatic
        fun getInstanceInternal(): AICacheUtils? {
            // Double-checked creation: the lock is taken only while no instance exists yet.
            if (instanceInternal == null) {
                synchronized(AICacheUtils::class.java) {
                    if (instanceInternal == null) {
                        instanceInternal = AICacheUtils()
                    }
                }
            }
            return instanceInternal
        }

        private const val TAG = "AICacheUtils"
    }
}
