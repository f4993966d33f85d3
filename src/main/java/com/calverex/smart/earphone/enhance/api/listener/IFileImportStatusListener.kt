/*
 * Receives file import status events; as a fun interface, it can be passed as a lambda.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp

/**
 * File import status observer interface
 */
fun interface IFileImportStatusListener {

    fun onStatusUpdate(event: FileImportStatusEventApp)

}
