/*
 * Tracks free space in the app's files directory, in whole megabytes, and publishes it through a
 * StateFlow. initialize reads the space once, seeds both the flow and the baseline, then listens
 * for the device storage-low and storage-OK broadcasts. Each broadcast re-reads the space and
 * publishes it only if it moved by at least the threshold. clear undoes initialize, and
 * getAvailableSpaceMB forces a fresh read that always publishes.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.StatFs

import com.calverex.smart.api.MicroContext

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object StorageMonitor {

    private val _storageInfo = MutableStateFlow(0L)
    val storageInfo: StateFlow<Long> = _storageInfo.asStateFlow()

    private var lastAvailableMB: Long? = null
    private val isInitialized = AtomicBoolean(false)
    private const val CHANGE_THRESHOLD_MB = 20L
    private var storageReceiver: BroadcastReceiver? = null

    private fun getAvailableSpaceMBInternal(context: Context): Long {
        return try {
            // Integer division truncates, so 52,428,799 free bytes reports 49 MB; any failure to
            // stat the directory reports 0.
            StatFs(context.filesDir.absolutePath).availableBytes / (1024 * 1024)
        } catch (_: Exception) {
            0L
        }
    }

    private fun registerStorageReceiver() {
        if (storageReceiver != null) return

        storageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val currentMB = if (context != null) getAvailableSpaceMBInternal(context) else 0L

                if (lastAvailableMB != null) {
                    // The baseline is the previous reading, not the last published one. For
                    // example, with last 500 and current 485 the difference is 15, so nothing is
                    // published, yet the baseline still becomes 485 below.
                    if (abs(currentMB - lastAvailableMB!!) >= CHANGE_THRESHOLD_MB) {
                        _storageInfo.value = currentMB
                    }
                } else {
                    _storageInfo.value = currentMB
                }
                lastAvailableMB = currentMB
            }
        }

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
            addAction(Intent.ACTION_DEVICE_STORAGE_OK)
        }
        MicroContext.getApplication().registerReceiver(storageReceiver, filter)
    }

    private fun unregisterStorageReceiver() {
        storageReceiver?.let {
            runCatching { MicroContext.getApplication().unregisterReceiver(it) }
            storageReceiver = null
        }
    }

    fun clear() {
        // Only the caller that flips the flag tears down, so repeated calls or calling clear
        // before initialize do nothing; afterwards initialize may run again.
        if (isInitialized.compareAndSet(true, false)) {
            unregisterStorageReceiver()
            _storageInfo.value = 0L
            lastAvailableMB = null
        }
    }


    fun getAvailableSpaceMB(): Long {
        val context = MicroContext.getApplication()
        val currentMB = getAvailableSpaceMBInternal(context)
        _storageInfo.value = currentMB
        return currentMB
    }

    fun initialize() {
        if (isInitialized.compareAndSet(false, true)) {
            val context = MicroContext.getApplication()
            val initialMB = getAvailableSpaceMBInternal(context)
            _storageInfo.value = initialMB
            lastAvailableMB = initialMB
            registerStorageReceiver()
        }
    }
}
