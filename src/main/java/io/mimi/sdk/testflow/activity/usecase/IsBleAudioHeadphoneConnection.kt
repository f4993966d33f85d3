/*
 * Contract for querying an LE Audio connection, with failures wrapped in a Result.
 */
package io.mimi.sdk.testflow.activity.usecase

interface IsBleAudioHeadphoneConnection {
    fun isLeAudioConnected(): Result<Boolean>
}
