/*
 * Minimal lifecycle for a transcoding source: init returns whether setup succeeded, then start and
 * stop.
 */
package com.calverex.smart.earphone.enhance.api

interface IFileTranscodeInput {

    fun init(): Boolean

    fun start()

    fun stop()
}
