/*
 * Declares the callbacks a store implements to receive keyed audio chunks and record start and
 * release events.
 */
package com.calverex.smart.earphone.enhance.common.api.node

interface INodeAudioStore {
    fun onNodeAudio(nodeKey: String, bytes: ByteArray)
    fun onRecordStart(executorFqn: String, recordId: String)
    fun onRecordRelease()
}
