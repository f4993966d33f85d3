/*
 * Builds FFmpegFileInput instances. Each takes its output params from the shared config when
 * created, so reassigning config affects only later create calls.
 */
package com.calverex.smart.audio.file.input.impl

import com.calverex.smart.audio.file.input.util.FileInputOutputCodecConfig
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import kotlin.jvm.JvmStatic

object FFmpegFileInputFactory {

    @JvmStatic
    var config: FileInputOutputCodecConfig = FileInputOutputCodecConfig()

    @JvmStatic
    fun create(filePath: String, receiver: IAudioFileImporterReceiver): FFmpegFileInput {
        return FFmpegFileInput(filePath, receiver, config.get())
    }
}
