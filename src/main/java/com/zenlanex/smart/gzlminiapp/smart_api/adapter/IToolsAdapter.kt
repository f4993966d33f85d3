/*
 * Host helpers for a device id and for unpacking tar.gz files.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface IToolsAdapter {
    fun getDeviceId(): String

    fun unTargzFile(absFilePath: String, destPath: String): Boolean

    /**
     * The flag asks for a path traversal check on entries.
     */
    fun unTargzFile(absFilePath: String, destPath: String, isCheckPathTravel: Boolean): Boolean
}
