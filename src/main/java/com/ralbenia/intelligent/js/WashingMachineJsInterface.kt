/*
 * Lets script in a WebView page call back into the hosting activity: one method closes the
 * activity and the other opens the phone dialer with a number filled in.
 */
package com.ralbenia.intelligent.js

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

/**
 * webView与js交互的接口
 *
 */
@SuppressLint("JavascriptInterface")
class WashingMachineJsInterface(private val activity: Activity) {

    /**
     * 返回到上一层
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun returnHome(context: Any?) {
        // Finishing the activity also ends the page hosted in it; the context argument is ignored.
        activity.finish()

    }

    /**
     * 唤起拨号界面
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun startFunction(phone:String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only opens the dialer with the number shown, so the user still has to place
        // the call.
        intent.data = Uri.parse("tel:$phone")
        activity.startActivity(intent)
    }

}
