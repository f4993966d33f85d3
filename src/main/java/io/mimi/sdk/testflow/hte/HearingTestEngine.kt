/*
 * Declares the contract shared by the plain engine and the headphone-sequence wrapper, so the
 * factory can hand either one back behind one type. start is the only suspending member and
 * reports success as a Result, while stop returns a Result without suspending.
 */
package io.mimi.sdk.testflow.hte

import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.hte.TestInteractionMode
import io.mimi.hte.TestScriptType
import io.mimi.hte.TestStatusType
import org.json.JSONObject

interface HearingTestEngine {
    fun getSignalLevel(): Double

    fun setInteractionMode(mode: TestInteractionMode)

    fun getProgress(): Float

    fun setResultListener(listener: (Result<Any?>) -> Unit)

    suspend fun start(): Result<Boolean>

    fun getResults(): JSONObject

    fun getStatus(): TestStatusType

    fun getVersion(): String

    fun prepare(
        context: Context,
        testScriptType: TestScriptType,
        earSideType: EarSideType,
    )

    fun stop(): Result<Unit>

    fun setResponding(responding: Boolean)

    fun reset()

    fun shutdown()
}
