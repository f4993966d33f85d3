/*
 * A process-wide mutable slot for one Intent, shared without synchronization.
 */
package com.base.module_common.base

import android.content.Intent

object NfcSession {
    var pendingIntent: Intent? = null
}
