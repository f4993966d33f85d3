/*
 * Holds the state of one risk reminder dialog and the user's stored "no remind" choice. The dialog
 * state moves UNKNOWN to SHOW to ACCEPTED or REJECTED through stateData, which observers see as
 * read-only LiveData. Each step only fires from its expected state, so repeated or out-of-order
 * calls are ignored. The choice is stored through GZLMMKVManager under a key built from uid, app
 * id and sid.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

@Keep
class RiskReminder {
    /**
     * Starts at STATE_UNKNOWN and is never set to null, which the requireNotNull checks below rely
     * on.
     */
    private val stateData = MutableLiveData(STATE_UNKNOWN)
    var safeWarnFlow: Boolean? = false
    var miniAppInfo: MiniAppInfo? = null

    /**
     * Example: uid "u1", app "a", sid "s" gives "u1_a_s_miniapp_self_dialog_no_remind". A null uid
     * or sid becomes an empty segment.
     */
    private fun getStorageKey(miniAppId: String): String {
        val uid = GZLWrapper.getUid().orEmpty()
        val sid = GZLWrapper.getSid().orEmpty()
        return "${uid}_${miniAppId}_${sid}_$KEY_SELF_DIALOG_NO_REMIND"
    }

    @MainThread
    fun requestShowReminder() {
        // Only moves from UNKNOWN, so an instance never shows the dialog again after it was shown
        // or answered.
        if (requireNotNull(stateData.value) == STATE_UNKNOWN) stateData.value = STATE_SHOW
    }

    val state: LiveData<Int>
        get() = stateData

    @MainThread
    fun accept() {
        // accept and reject only act from SHOW, so only the first answer counts.
        if (requireNotNull(stateData.value) == STATE_SHOW) stateData.value = STATE_ACCEPTED
    }

    @MainThread
    fun reject() {
        if (requireNotNull(stateData.value) == STATE_SHOW) stateData.value = STATE_REJECTED
    }

    /**
     * Before writing, deletes every stored flag for this uid and app under any sid, so at most the
     * current sid's entry remains. Cleanup is skipped when uid or app id is empty. Errors during
     * cleanup are swallowed, so the write below still happens.
     */
    fun setIsReeminderShown(miniAppId: String, noRemind: Boolean) {
        val uid = (GZLWrapper.getUid() ?: "")
        val key = getStorageKey(miniAppId)
        if (uid.isNotEmpty() && miniAppId.isNotEmpty()) {
            try {
                val allKeys = GZLMMKVManager.allKeys ?: emptyArray<String>()
                val prefix = "${uid}_${miniAppId}_"
                for (k in allKeys) {
                    if (k.startsWith(prefix) && k.endsWith(KEY_SELF_DIALOG_NO_REMIND)) {
                        GZLMMKVManager.remove(k)
                    }
                }
            } catch (_: Exception) {
            }
        }
        GZLMMKVManager.set(key, noRemind)
    }

    fun getIsReeminderShown(miniAppId: String): Boolean {
        // Reads false when nothing was stored for this uid, app and sid.
        return GZLMMKVManager.getBoolean(getStorageKey(miniAppId), false)
    }

    companion object {
        const val STATE_UNKNOWN = 0
        const val STATE_SHOW = 1
        const val STATE_ACCEPTED = 2
        const val STATE_REJECTED = 3

        private const val KEY_SELF_DIALOG_NO_REMIND = "miniapp_self_dialog_no_remind"// 用户的选中的状态
    }
}
