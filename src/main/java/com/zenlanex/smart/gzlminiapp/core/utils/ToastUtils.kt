/*
 * Posts short toasts to the main looper with the application context, so show may be called from
 * any thread; null text shows nothing.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Short toasts of the container, shown on the main thread. */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) {
        text ?: return
        mainHandler.post { Toast.makeText(GZLMiniAppUtil.getAppContext(), text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun show(resId: Int) = show(GZLMiniAppUtil.getAppContext().getString(resId))
}
