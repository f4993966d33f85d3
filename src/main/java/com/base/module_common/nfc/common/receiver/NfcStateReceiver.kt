package com.base.module_common.nfc.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import com.base.module_common.nfc.common.NfcDataRefreshManager
import com.orhanobut.logger.Logger

/**
 * Watches the NFC switch. Turning NFC off stops the tag reading under way.
 */
class NfcStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) return
        val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
        Logger.d("NfcStateReceiver nfc state = $state")
        if (state == NfcAdapter.STATE_OFF || state == NfcAdapter.STATE_TURNING_OFF) {
            NfcDataRefreshManager.stopAndReset()
        }
    }
}
