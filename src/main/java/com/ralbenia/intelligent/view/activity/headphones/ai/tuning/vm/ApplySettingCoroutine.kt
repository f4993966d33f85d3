/*
 * Applies one AI tuning answer to the headphones by sending Bluetooth commands in order and
 * stopping at the first one that does not succeed. Type "1" sets bass boost, resets spatial audio
 * to "0", then asks the server through modifyServerStatus and, if it reports a connection, sends
 * the EQ. Type "2" sets the spatial effect from eq_id, then bass boost, then records the status.
 * On any failure applyStartLiveData gets false; Failed posts ApplyState(false, applyState), any
 * other result goes to handleBluetoothResult, and settings already written may be resent from the
 * stored spatialId and isBassOn.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import androidx.lifecycle.viewModelScope

import com.valvodex.model.control.ai.tuning.AiTuningApplyData
import com.valvodex.model.control.ai.tuning.ApplyState
import com.valvodex.model.control.ai.tuning.response.AnswerContent
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm.AiTuningViewModel.BluetoothResult
import com.orhanobut.logger.Logger

import kotlinx.coroutines.launch

/**
 * applyState is echoed in every ApplyState and AiTuningApplyData posted here; a value of 0 is
 * tracked as a cancel, any other value as an apply.
 */
suspend fun AiTuningViewModel.applySettingCoroutine(applyData: AnswerContent, id: Long?, applyState: Int) {
    Logger.d("ai_tuning_part applySetting applyData = ${applyData.eq_id}")
    when (applyData.type) {
        "1" -> {
            val bassResult = applyBassBoostAsync(applyData.bass_boost == true, applyData.bass_boost_level)
            if (bassResult != BluetoothResult.Success) {
                applyStartLiveData.postValue(false)
                if (bassResult == BluetoothResult.Failed) {
                    applyStatusLiveData.postValue(ApplyState(false, applyState))
                } else {
                    handleBluetoothResult(bassResult)
                }
                return
            }

            // Type "1" resets spatial audio to id "0" before the EQ, while the stored spatialId
            // only becomes "0" after the EQ succeeds.
            val spatialResult = applySpatialAsync("0")
            if (spatialResult == BluetoothResult.Success) {
                modifyServerStatus(id, applyState, "1", applyData) { isConnect ->
                    if (!isConnect) {
                        applyStartLiveData.postValue(false)
                        applyStatusLiveData.postValue(ApplyState(false, applyState))
                        // With no connection, bass boost is already written, so the stored
                        // spatialId and isBassOn are resent when spatialIsChange or
                        // isBassIsOnSending is set.
                        if (spatialIsChange) {
                            sendEqCommand(spatialId)
                        }
                        if (isBassIsOnSending) {
                            sendBassBoostCommand(isBassOn)
                        }
                    } else {
                        // applyEqAsync suspends, and this runs inside a callback, so a new
                        // coroutine is launched in viewModelScope.
                        viewModelScope.launch {
                            val applyResult = applyEqAsync(applyData.eq_id ?: "", applyData.eq_name)
                            if (applyResult == BluetoothResult.Success) {
                                applyStartLiveData.postValue(false)
                                isBassOn = applyData.bass_boost == true
                                bassBoostLevel = applyData.bass_boost_level
                                // A null eq_id stores -1; a non-numeric eq_id throws
                                // NumberFormatException here.
                                eqId = applyData.eq_id?.toInt() ?: -1
                                spatialId = "0"
                                setOriginTuning(applyData)
                                refreshPositionLiveData.postValue(AiTuningApplyData(applyPosition, applyState))
                                if (applyState == 0) {
                                    trackCancelApplyEvent()
                                } else {
                                    trackApplyEvent()
                                }
                            } else {
                                if (applyResult == BluetoothResult.Failed) {
                                    applyStatusLiveData.postValue(ApplyState(false, applyState))
                                } else {
                                    handleBluetoothResult(applyResult)
                                }
                                applyStartLiveData.postValue(false)
                                if (spatialIsChange) {
                                    sendEqCommand(spatialId)
                                }
                                if (isBassIsOnSending) {
                                    sendBassBoostCommand(isBassOn)
                                }
                                // Inverts applyState for the server record, so 1 becomes 0 and any
                                // other value, such as 0, becomes 1.
                                val status = if (applyState == 1) { 0 } else { 1 }
                                updateApplyStatus(id, status, null, null)
                            }
                        }
                    }
                }
            } else {
                if (spatialResult == BluetoothResult.Failed) {
                    applyStatusLiveData.postValue(ApplyState(false, applyState))
                } else {
                    handleBluetoothResult(spatialResult)
                }
                applyStartLiveData.postValue(false)
                // Only bass boost was written in this branch, so only it is resent.
                if (isBassIsOnSending) {
                    sendBassBoostCommand(isBassOn)
                }
            }
        }
        "2" -> {
            // 空间音效
            val spatialResult = applySpatialAsync(applyData.eq_id ?: "")
            if (spatialResult == BluetoothResult.Success) {
                val bassResult = applyBassBoostAsync(applyData.bass_boost == true, applyData.bass_boost_level)
                if (bassResult == BluetoothResult.Success) {
                    // Type "2" records status through updateApplyStatus directly rather than
                    // modifyServerStatus, and sends no EQ command.
                    updateApplyStatus(id, applyState, "2", applyData)
                } else {
                    if (bassResult == BluetoothResult.Failed) {
                        applyStatusLiveData.postValue(ApplyState(false, applyState))
                    } else {
                        handleBluetoothResult(bassResult)
                    }
                    applyStartLiveData.postValue(false)
                    // Spatial was already written by this call, so the stored spatialId is resent
                    // when spatialIsChange is set.
                    if (spatialIsChange) {
                        sendEqCommand(spatialId)
                    }
                }
            } else {
                // Nothing was written before spatial failed, so nothing is resent here.
                applyStartLiveData.postValue(false)
                if (spatialResult == BluetoothResult.Failed) {
                    applyStatusLiveData.postValue(ApplyState(false, applyState))
                } else {
                    handleBluetoothResult(spatialResult)
                }
            }
        }
        else -> {
            Logger.d("ai_tuning_part applySetting unknown type = ${applyData.type}")
            applyStartLiveData.postValue(false)
        }
    }
}
