/*
 * Each call takes a FileType naming the format, and otherwise mirrors IFileCreator's create,
 * write, update and finish.
 */
package com.calverex.smart.earphone.enhance.common.api

import java.io.File

/**
 * Wear file
 *
 */
interface IWearFile {

    /**
     * Because name and recordId come after a defaulted property, callers must pass them by name to
     * use that default.
     */
    fun createFile(
        type: FileType, property: FileProperty = FileProperty(), name: String, recordId: String
    ): File?

    fun writeFile(
        type: FileType, file: File, data: ByteArray, format: InputFormat, property: FileProperty = FileProperty()
    )

    fun updateFile(
        type: FileType, file: File, property: FileUpdateProperty = FileUpdateProperty()
    )

    fun finish(type: FileType, file: File)

}
