/*
 * Contract for starting and stopping the AI recording service with a Context.
 */
package com.calverex.smart.earphone.enhance

import android.content.Context

interface IAIRecordManager {
    fun startService(context: Context)
    fun stopService(context: Context)
}
