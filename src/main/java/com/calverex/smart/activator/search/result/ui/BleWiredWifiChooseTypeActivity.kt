/*
 * Shows two choices and returns the one tapped to the page that started it: the cable choice as
 * true and the Wi-Fi choice as false, under EXTRA_IS_USE_WIRED with RESULT_OK, after which the
 * page closes. Leaving it any other way sets no result, so the caller gets RESULT_CANCELED.
 */
package com.calverex.smart.activator.search.result.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.activator.search.result.R

/** Asks how a device with both a network cable and Wi-Fi connects: by the cable or by Wi-Fi. */
class BleWiredWifiChooseTypeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_activity_ble_wired_choose_type)
        findViewById<TextView>(R.id.tvUseWired).setOnClickListener { choose(true) }
        findViewById<TextView>(R.id.tvUseWifi).setOnClickListener { choose(false) }
    }

    private fun choose(isUseWired: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_IS_USE_WIRED, isUseWired))
        finish()
    }

    companion object {
        /**
         * The request code openPage starts with; the list's result collector ignores results under
         * any other code.
         */
        const val REQUEST_CODE = 0x1A01
        const val EXTRA_IS_USE_WIRED = "is_use_wired"

        @JvmStatic
        fun openPage(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, BleWiredWifiChooseTypeActivity::class.java), REQUEST_CODE)
        }
    }
}
