package com.zenlanex.smart.gzlminiapp.core.booth

import android.app.Activity
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * The marketing booth (an ad space) that a mini app page may show once it has opened. The
 * marketing service is not part of this build, so a page shows no booth; this plain stand-in only
 * notes the request.
 */
object GZLBoothManager {
    private const val TAG = "GZLBoothManager"

    @JvmStatic
    fun showBoothView(activity: Activity?, container: View?, miniApp: MiniApp?) {
        GZLLog.d(TAG, "no marketing booth for ${miniApp?.miniAppId}")
    }
}
