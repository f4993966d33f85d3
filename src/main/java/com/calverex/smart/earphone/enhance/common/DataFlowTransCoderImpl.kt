/*
 * Provides one process-wide audio transcoder whose six opus and pcm conversion methods each pass
 * the data and FileProperty straight to one shared FormatConvert instance and return its result.
 * getInstance creates the object lazily and onDestroy hands cleanup to the same converter.
 */
package com.calverex.smart.earphone.enhance.common

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.IDataFlowTransCoding
import com.calverex.smart.earphone.enhance.common.base.FormatConvert

class DataFlowTransCoderImpl private constructor() : IDataFlowTransCoding {
    val formatConvert = FormatConvert()
    override fun onDestroy() {
        formatConvert.onDestroy()
    }

    override fun opus2mp3(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.opusToMp3(data, property)
    }

    override fun opus2ogg(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.opusToOgg(data, property)
    }

    override fun opus2pcm(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.opusToPcm(data, property)
    }

    override fun pcm2mp3(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.pcmToMp3(data, property)
    }

    override fun pcm2ogg(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.pcmToOgg(data, property)
    }

    override fun pcm2opus(data: ByteArray, property: FileProperty): ByteArray {
        return formatConvert.pcmToOpus(data, property)
    }

    companion object {
        @Volatile
        private var instance: DataFlowTransCoderImpl? = null
        /**
         * The volatile field and the second null check inside synchronized mean that threads
         * racing on the first call still create only one instance.
         */
        fun getInstance(): IDataFlowTransCoding = instance ?: synchronized(this) {
            instance ?: DataFlowTransCoderImpl().apply { instance = this }
        }
    }
}
