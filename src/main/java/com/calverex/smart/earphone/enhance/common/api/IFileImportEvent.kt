/*
 * Single callback that reports a file import's average speed and size.
 */
package com.calverex.smart.earphone.enhance.common.api

interface IFileImportEvent {

    fun onFileImportInfo(avgSpeed: String, fileSize: Int)

}
