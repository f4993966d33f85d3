/*
 * Contract for writing one file: create returns a nullable File, which write, update and finish
 * then receive.
 */
package com.calverex.smart.earphone.enhance.common.api

import java.io.File

/**
 * File creator
 *
 */
interface IFileCreator {

    /**
     * The result is nullable, so callers must check it before writing.
     */
    fun create(
        name: String,
        recordId: String,
        property: FileProperty = FileProperty(),
    ): File?

    fun write(file: File, data: ByteArray, format: InputFormat, property: FileProperty)

    fun update(file: File, property: FileUpdateProperty)

    fun finish(file: File)

}
