// Stand-in for the network error module's handler: shows a failed request's message as a toast.
package com.calverex.smart.network.error.api

import android.content.Context
import android.widget.Toast

object NetworkErrorHandler {
    @JvmStatic
    fun showErrorTip(context: Context, code: String?, message: String?) {
        Toast.makeText(context, if (message.isNullOrEmpty()) code.orEmpty() else message, Toast.LENGTH_SHORT).show()
    }
}
