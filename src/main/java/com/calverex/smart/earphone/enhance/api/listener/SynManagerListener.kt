/*
 * Reports a sync failure with the affected files and an error, or a success for one file.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface SynManagerListener {

    fun didSynFailure(files: List<Any>, error: Error)

    fun didSynSuccess(file: Any)
}
