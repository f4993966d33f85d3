/*
 * Drives one app-wide Bluetooth SCO audio link and publishes its progress as a StateFlow. startSco
 * may switch the audio mode to communication, registers a broadcast receiver, asks AudioManager to
 * start SCO and arms a main-thread timeout. Headset audio-state broadcasts then move the state to
 * CONNECTED or back to IDLE. stopSco only requests the disconnect and lets the receiver finish it,
 * while forceReset tears everything down at once. The saved audio mode, the pending timeout and
 * the receiver flag are shared by these paths.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.ai.helper.ScoStateHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object BluetoothScoManager {

    enum class ScoState {
        IDLE,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        ERROR_UNAVAILABLE,
        ERROR_TIMEOUT,
        ERROR
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Resolved on first access, so the app context must exist by the first startSco call.
     */
    private val audioManager: AudioManager by lazy {
        val context = BaseApplication.getAppContext()
        context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val _state = MutableStateFlow(ScoState.IDLE)
    val state: StateFlow<ScoState> = _state

    private val _errorMessage = MutableStateFlow<String?>(null)
    private val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * Kept so that cancelTimeout can remove the pending callback from mainHandler.
     */
    private var timeoutRunnable: Runnable? = null
    /**
     * Cleared on restore, so a second restore falls back to MODE_NORMAL.
     */
    private var savedAudioMode: Int? = null
    /**
     * Records the last startSco choice, so restoreAudioMode only changes the mode when startSco
     * did.
     */
    private var forceCommunicationMode: Boolean = true
    private var receiverRegistered = false

    private val scoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED" -> {
                    // A missing extra yields -1, which matches no branch and leaves the state
                    // unchanged.
                    val audioState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1)
                    when (audioState) {
                        BluetoothHeadset.STATE_AUDIO_CONNECTED -> {
                            cancelTimeout()
                            _state.value = ScoState.CONNECTED
                        }

                        BluetoothHeadset.STATE_AUDIO_CONNECTING -> {
                            _state.value = ScoState.CONNECTING
                        }

                        // Reached after stopSco or when the headset drops the link; the receiver
                        // stays registered.
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> {
                            cancelTimeout()
                            _state.value = ScoState.IDLE
                            restoreAudioMode()
                        }
                    }
                }
            }
        }
    }

    private fun registerReceiver() {
        // The same receiver object is reused for every connection, so it is registered at most
        // once.
        if (receiverRegistered) return
        val ctx = BaseApplication.getAppContext()
        ctx?.let {
            val filter = IntentFilter().apply {
                addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
                addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED")
            }
            it.registerReceiver(scoReceiver, filter)
        }
        receiverRegistered = true
    }

    private fun unregisterReceiver() {
        if (!receiverRegistered) return
        try {
            val ctx = BaseApplication.getAppContext()
            ctx?.unregisterReceiver(scoReceiver)
        } catch (_: Throwable) {

        } finally {
            // Cleared even if unregistering threw, so the next registerReceiver registers again.
            receiverRegistered = false
        }
    }

    @SuppressLint("MissingPermission")
    fun startSco(
        timeoutMs: Long = 8000L,
        forceCommunicationMode: Boolean = false
    ) {
        // Stored before the availability check, so later restores follow this call's choice even
        // after an early return.
        this.forceCommunicationMode = forceCommunicationMode

        if (!audioManager.isBluetoothScoAvailableOffCall) {
            _errorMessage.value =
                "Bluetooth SCO is not available off call on this device."
            _state.value = ScoState.ERROR_UNAVAILABLE
            return
        }

        // This mark comes before the CONNECTED/CONNECTING guard, so a repeated call marks again
        // without reconnecting.
        ScoStateHelper.markAppScoOperationStart()

        if (_state.value == ScoState.CONNECTED || _state.value == ScoState.CONNECTING) return

        try {
            if (this.forceCommunicationMode) {
                savedAudioMode = audioManager.mode
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            }
            registerReceiver()
            // Set before the request, so a later broadcast update replaces it rather than being
            // overwritten.
            _state.value = ScoState.CONNECTING

            audioManager.isBluetoothScoOn = true
            audioManager.startBluetoothSco()

            // Armed last. Example: with the default 8000 ms and no CONNECTED or DISCONNECTED
            // broadcast, onTimeout sets ERROR_TIMEOUT and then forceReset sets IDLE.
            scheduleTimeout(timeoutMs)
        } catch (e: Throwable) {
            _errorMessage.value = e.message
            _state.value = ScoState.ERROR
            restoreAudioMode()
            unregisterReceiver()
        }
    }

    @SuppressLint("MissingPermission")
    fun stopSco() {
        // Only IDLE is skipped; the ERROR states still go through the stop.
        if (_state.value == ScoState.IDLE) return
        try {

            ScoStateHelper.markAppScoStopOperation()

            // The receiver later reports IDLE and restores the mode.
            _state.value = ScoState.DISCONNECTING
            cancelTimeout()
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        } catch (e: Throwable) {
            _errorMessage.value = e.message
            _state.value = ScoState.ERROR
            forceReset()
        }
    }

    /**
     * Each step is guarded on its own, so a failing SCO call does not prevent the mode restore or
     * the receiver removal.
     */
    fun forceReset() {
        try {
            cancelTimeout()
            audioManager.stopBluetoothSco()
        } catch (_: Throwable) {}

        try { audioManager.isBluetoothScoOn = false } catch (_: Throwable) {}

        restoreAudioMode()
        unregisterReceiver()

        _state.value = ScoState.IDLE
    }

    /**
     * Removes only the receiver; SCO and the state are left untouched.
     */
    fun release() {
        unregisterReceiver()
    }

    private fun scheduleTimeout(timeoutMs: Long) {
        cancelTimeout()
        // A zero or negative value disables the timeout.
        if (timeoutMs <= 0L) return
        timeoutRunnable = Runnable { onTimeout() }
        mainHandler.postDelayed(timeoutRunnable!!, timeoutMs)
    }

    private fun cancelTimeout() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    private fun onTimeout() {
        _state.value = ScoState.ERROR_TIMEOUT
        _errorMessage.value = "SCO connect timeout."

        forceReset()
    }

    private fun restoreAudioMode() {
        // A mode set elsewhere is left alone when the last start did not force communication mode.
        if (!forceCommunicationMode) return
        val prev = savedAudioMode
        savedAudioMode = null
        try {
            if (prev != null) audioManager.mode = prev
            else audioManager.mode = AudioManager.MODE_NORMAL
        } catch (_: Throwable) {
        }
    }

}
