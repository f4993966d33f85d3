/*
 * On a system locale change, resets the global request domain to the value from
 * NetWorkApi.getBaseUrl(), finishes every activity AppManager tracks, then ends the process.
 */
package com.valvodex.intelligent.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.net.http.ProxyUrlConstants

import kotlin.system.exitProcess

class LanguageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_LOCALE_CHANGED) {
            ProxyUrlConstants.setGlobalDomain(NetWorkApi.getBaseUrl())
            AppManager.getInstance().finishAllActivities()
            // This runs only after the domain is reset and the activities are finished.
            exitProcess(0)
        }
    }
}
