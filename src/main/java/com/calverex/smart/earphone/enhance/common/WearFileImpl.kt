/*
 * Routes audio file operations to a format-specific creator picked by FileType, where WAV, OGG,
 * PCM and MP3 each map to their own creator singleton. Operations on one file must pass the same
 * FileType, because the type alone picks the creator and the File carries no record of it. Any
 * other type turns every operation into a silent no-op, and createFile then returns null.
 */
package com.calverex.smart.earphone.enhance.common

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty
import com.calverex.smart.earphone.enhance.common.api.IFileCreator
import com.calverex.smart.earphone.enhance.common.api.IWearFile
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.mp3.Mp3FileCreator
import com.calverex.smart.earphone.enhance.common.ogg.OggFileCreator
import com.calverex.smart.earphone.enhance.common.pcm.PcmFileCreator
import com.calverex.smart.earphone.enhance.common.wav.WavFileCreator

import java.io.File

class WearFileImpl private constructor() : IWearFile {
    companion object {
        @Volatile
        private var instance: WearFileImpl? = null
        /**
         * Double-checked locking on the volatile field lets concurrent first calls share one
         * instance.
         */
        fun getInstance(): IWearFile = instance ?: synchronized(this) {
            instance ?: WearFileImpl().apply { instance = this }
        }
    }

    /**
     * Asks the matching creator for its singleton on every call, and nothing is cached here.
     */
    private fun select(type: FileType): IFileCreator? {
        return when (type) {
            FileType.WAV -> {
                WavFileCreator.getInstance()
            }

            FileType.OGG -> {
                OggFileCreator.getInstance()
            }

            FileType.PCM -> {
                PcmFileCreator.getInstance()
            }

            FileType.MP3 -> {
                Mp3FileCreator.getInstance()
            }

            else -> {
                // The operations below treat this null as "do nothing" through safe calls.
                null
            }
        }
    }

    override fun createFile(
        type: FileType,
        property: FileProperty,
        name: String,
        recordId: String
    ): File? {
        val fileCreator = select(type)
        // Null for an unsupported type, otherwise whatever the creator returns for this name,
        // recordId and property.
        return fileCreator?.create(name, recordId, property)
    }

    override fun finish(type: FileType, file: File) {
        val fileCreator = select(type)
        fileCreator?.finish(file)
    }

    override fun updateFile(type: FileType, file: File, property: FileUpdateProperty) {
        val fileCreator = select(type)
        fileCreator?.update(file, property)
    }

    override fun writeFile(
        type: FileType,
        file: File,
        data: ByteArray,
        format: InputFormat,
        property: FileProperty
    ) {
        val fileCreator = select(type)
        fileCreator?.write(file, data, format, property)
    }
}
