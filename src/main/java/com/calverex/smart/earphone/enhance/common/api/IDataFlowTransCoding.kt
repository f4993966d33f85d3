package com.calverex.smart.earphone.enhance.common.api

/**
 * Data flow transcoding
 *
 */
interface IDataFlowTransCoding {

    /**
     * PCM to Opus
     *
     * @param data ByteArray
     * @param property FileProperty
     * @return ByteArray
     */
    fun pcm2opus(data: ByteArray, property: FileProperty): ByteArray

    /**
     * Opus to PCM
     *
     * @param data ByteArray
     * @param property FileProperty
     * @return ByteArray
     */
    fun opus2pcm(data: ByteArray, property: FileProperty): ByteArray

    /**
     * PCM to OGG
     *
     * @param data ByteArray
     * @param property FileProperty
     * @return ByteArray
     */
    fun pcm2ogg(data: ByteArray, property: FileProperty): ByteArray

    /**
     * Unlike IFileCreator.create, no converter gives property a default, so callers always pass
     * the stream's sample rate, channels and bit depth.
     */
    fun opus2ogg(data: ByteArray, property: FileProperty): ByteArray

    fun opus2mp3(data: ByteArray, property: FileProperty): ByteArray

    fun pcm2mp3(data: ByteArray, property: FileProperty): ByteArray

    fun onDestroy()

}
