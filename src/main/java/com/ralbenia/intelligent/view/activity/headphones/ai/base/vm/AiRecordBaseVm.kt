/*
 * Links microphone recording to an AI chat connection of the AI_TUNING kind and gives subclasses
 * open hooks to react. Construction starts the chat connection in viewModelScope. Recorded audio
 * chunks flow from the audio manager straight into the chat manager, and chat events return
 * through handleChatEvent. SCO connection, recording and volume changes go to the other hooks,
 * which do nothing here. Clearing the view model closes the chat.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.ralbenia.intelligent.view.activity.headphones.ai.base.AiRecordAudioManager
import com.ralbenia.intelligent.view.activity.headphones.ai.base.AiRecordChatManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch

open class AiRecordBaseVm(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
    /**
     * Resolved on first access, so it holds the device current at that moment rather than at
     * construction.
     */
    val device by lazy { DeviceInfoModule.getInstance().currentDevice }

    /**
     * Lazy so that audioListener, declared further down, is already assigned when the manager is
     * first built.
     */
    private val audioManager: AiRecordAudioManager by lazy {
        AiRecordAudioManager(audioListener)
    }

    private val chatManager: AiRecordChatManager by lazy {
        AiRecordChatManager(chatListener, WebsocketApiNameEnum.AI_TUNING)
    }

    private fun releaseChat() {
        chatManager.closeChat()
    }

    private fun connectChat() {
        viewModelScope.launch { chatManager.connect() }
    }

    /**
     * Each audio chunk from the recorder goes straight to the chat manager, with no buffering
     * here.
     */
    private val audioListener = object : AiRecordAudioManager.OnAudioRecordListener {
        override fun onConnectionChanged(isConnected: Boolean) {
            scoConnectStateChanged(isConnected)
        }

        override fun onRecordingChanged(isRecording: Boolean) {
            this@AiRecordBaseVm.onRecordingChanged(isRecording)
        }

        override fun onVolumeChanged(volume: Float) {
            volumeChanged(volume)
        }

        override fun receiveAudioData(audio: ByteArray) {
            chatManager.sendAudio(audio)
        }
    }

    /**
     * State changes are only logged and not stored, and errors are ignored.
     */
    private val chatListener = object : AiRecordChatManager.OnChatManagerListener {
        override fun onChatStateChanged(state: ChatState) {

            when (state) {
                ChatState.WS_OPEN -> {
                    Logger.d("chat websocket connect success")
                }

                ChatState.OPEN -> {
                    Logger.d("chat open success")
                }

                ChatState.FAILED -> {
                    Logger.d("chat close or failed")
                }

                ChatState.RECONNECT_FAIL -> {
                    Logger.d("chat reconnect fail")
                }

                ChatState.EXCEPTION_CLOSE -> {
                    Logger.d("chat connect ws error")
                }

                else -> {}
            }
        }

        override fun onAiDataReceived(data: ChatEventData) {
            handleChatEvent(data)
        }

        override fun onError(isError: Boolean, errorMsg: String?) {
        }
    }

    /**
     * Must stay below the listener properties: initializers run in declaration order, and
     * connecting builds chatManager, which reads chatListener.
     */
    init {
        connectChat()
    }

    open fun scoConnectStateChanged(isConnected: Boolean) {
    }

    open fun onRecordingChanged(isRecording: Boolean) {
    }

    open fun volumeChanged(value: Float) {
    }

    open fun handleChatEvent(data: ChatEventData) {
    }

    /**
     * Read once at construction; nothing here refreshes it if the permission is granted later,
     * unless a caller reassigns it.
     */
    var recordPermissionGranted = checkRecordPermission()

    /**
     * Only reports the current state; nothing reconnects here, so on false callers simply skip
     * recording.
     */
    suspend fun checkWsConnection(): Boolean {
        if (!chatManager.isChatConnected()) {
            Logger.d("ws connect is not ok, need reconnect")
            return false
        } else {
            Logger.d("ws connect is ok")
        }
        return true
    }

    fun startRecord(context: Context) {
        viewModelScope.launch {
            audioManager.startRecord(context, true)
        }
    }

    /**
     * With isNeedAi false, recording starts without a connection check; otherwise it starts only
     * while the chat is connected and quietly does nothing when it is not.
     */
    fun startTask(isNeedAi: Boolean, activity: FragmentActivity) {
        viewModelScope.launch {
            if (!isNeedAi) {
                startRecord(activity)
                return@launch
            }
            if (!checkWsConnection()) {
                return@launch
            }
            startRecord(activity)
        }
    }

    /**
     * If appContext or its package name is null, the left side is null, and null compared with
     * PERMISSION_GRANTED gives false.
     */
    fun checkRecordPermission(): Boolean {
        return BaseApplication.appContext?.packageName?.let { packageName ->
            BaseApplication.appContext?.packageManager?.checkPermission(
                android.Manifest.permission.RECORD_AUDIO,
                packageName
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Closes the chat connection that init opened.
     */
    override fun onCleared() {
        super.onCleared()
        releaseChat()
    }
}
