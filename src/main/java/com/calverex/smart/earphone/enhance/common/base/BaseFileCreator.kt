/*
 * Keeps one FormatConvert per output File, and also provides storage folders and a single
 * background thread. createConvert builds the converter for a file and initializes it, convert
 * looks it up, and destroyConvert frees the converter's codec handles before dropping the entry.
 * The directories and the debug flag are read once, when an instance is created.
 */
package com.calverex.smart.earphone.enhance.common.base

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class BaseFileCreator {

    private fun mkDebugEarphoneDir(): File {
        val externalFilesDir = MicroContext.getApplication().getExternalFilesDir("LocalAudioFiles")
        return File(externalFilesDir, "")
    }

    fun mkEarphoneDir(): File? {
        val dir = File(MicroContext.getApplication().filesDir, "earphone")
        // Returns null instead of a File when the folder is missing and mkdirs fails, so callers
        // must handle a null base directory.
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        return dir
    }

    /**
     * File -> Convert
     */
    var writeMap = mutableMapOf<File, FormatConvert>()
    /**
     * Earphone base dir
     */
    var earPhoneDir: File? = mkEarphoneDir()

    var debugEarPhoneDir: File? = mkDebugEarphoneDir()

    /**
     * Whether or not debug is enabled
     */
    var debug: Boolean = GlobalConfig.DEBUG

    /**
     * get Convert
     */
    fun convert(file: File): FormatConvert? {
        return writeMap[file]
    }

    /**
     * create Convert
     */
    fun createConvert(file: File, property: FileProperty) {
        writeMap[file] = FormatConvert()
        initConvert(file, property)
    }

    /**
     * init Convert
     */
    fun initConvert(file: File, property: FileProperty) {
        convert(file)?.init(property)
    }

    /**
     * destroy Convert
     */
    fun destroyConvert(file: File) {
        // Releases the converter before removing it so its codec handles are freed; a file with no
        // entry makes this a no-op.
        convert(file)?.onDestroy()
        writeMap.remove(file)
    }

    /**
     * One worker thread runs the submitted tasks one at a time, in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

}
