/*
 * Reacts to web socket state changes while recording. When connected with an idle session, it
 * starts the socket and the session. On disconnect or error, it clears the end times and retries
 * the same start, counting failures in lastEndTime. A start that fails for good stops recording
 * and sets the role value to 1.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.module_common.ai.ws.BsRealtimeTranslationWebSocket
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateCollector(
    private val viewModel: AiSimultaneousTranslationViewModel,
) : FlowCollector<BsRealtimeTranslationWebSocket.WebSocketState> {
    override suspend fun emit(value: BsRealtimeTranslationWebSocket.WebSocketState) {
        collectState(value)
    }

    suspend fun collectState(state: BsRealtimeTranslationWebSocket.WebSocketState) {
        when (state.connectionState) {
            BsRealtimeTranslationWebSocket.ConnectionState.CONNECTED -> {
                if (
                    viewModel.isRecording() &&
                    state.sessionState == BsRealtimeTranslationWebSocket.SessionState.IDLE
                ) {
                    Logger.d("${viewModel.logTag} session is idle")
                    // && short-circuits, so startSession is tried only after start returns true.
                    val res = viewModel.webSocket.start() && viewModel.webSocket.startSession()
                    if (!res) {
                        viewModel.stopRecord()
                        viewModel.getRoleLiveData().value = 1
                    }
                }
            }

            BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED,
            BsRealtimeTranslationWebSocket.ConnectionState.ERROR -> {
                // Both end times are zeroed before the recording check, so they reset even when
                // nothing is recording.
                viewModel.originalEndTime = 0
                viewModel.translatedEndTime = 0
                Logger.d("${viewModel.logTag} socket is disconnected")
                if (viewModel.isRecording()) {
                    val res =
                        viewModel.webSocket.start() && viewModel.webSocket.startSession()
                    Logger.d("${viewModel.logTag} socket reConnect success = $res")
                    if (!res) {
                        // lastEndTime serves as a failure counter here, and nothing in this class
                        // resets it, so failures add up across disconnects.
                        viewModel.lastEndTime += 1
                        // give up after three failed reconnect attempts
                        if (viewModel.lastEndTime >= 3) {
                            viewModel.stopRecord()
                            viewModel.getRoleLiveData().value = 1
                        } else {
                            // Sets the state back to DISCONNECTED instead of stopping, so the
                            // attempt can be repeated while the count is below 3: the first and
                            // second failures end here, and the third stops recording.
                            viewModel.webSocket.updateConnectionState(
                                BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
