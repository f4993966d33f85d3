/*
 * Shows the uuid and MAC of a device found through its QR code. On the next button it opens the
 * search-result route with the link mode, uuid and MAC in a bundle and closes itself. actionStart
 * puts those three values in the intent that onCreate reads back.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.route.SearchResultRouteParams
import com.calverex.smart.api.router.UrlRouter
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils

/**
 * The step of a device found by its QR code: shows which device (its uuid and MAC) will be
 * paired, and goes on to pair it.
 */
class DeviceQRCodeConfigActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_activity_qrcode_config)
        val uuid = intent.getStringExtra(EXTRA_UUID)
        val mac = intent.getStringExtra(EXTRA_MAC)
        // orEmpty keeps a missing uuid or MAC from showing as the word null in the formatted text.
        findViewById<TextView>(R.id.tv_qrcode_device).text =
            getString(R.string.activator_qrcode_device, uuid.orEmpty(), mac.orEmpty())
        findViewById<View>(R.id.btn_qrcode_next).setOnClickListener {
            // With no link-mode extra the mode is -1, the same value the shared reset view model
            // holds before a mode is chosen.
            val params = SearchResultRouteParams(intent.getIntExtra(EXTRA_LINK_MODE, -1), uuid = uuid, mac = mac).toBundle()
            UrlRouter.execute(UrlRouter.makeBuilder(this, RouterOperator.ROUTE_SEARCH_RESULT, params))
            // Finishing here means Back from the search step doesn't return to this page.
            finish()
        }
    }

    companion object {
        private const val EXTRA_LINK_MODE = "config_mode"
        private const val EXTRA_UUID = "config_uuid"
        private const val EXTRA_MAC = "config_mac"

        fun actionStart(context: Context?, linkMode: Int, uuid: String?, mac: String?, direction: Int, finish: Boolean) {
            // Without a context nothing starts.
            context ?: return
            val intent = Intent(context, DeviceQRCodeConfigActivity::class.java)
                .putExtra(EXTRA_LINK_MODE, linkMode)
                .putExtra(EXTRA_UUID, uuid)
                .putExtra(EXTRA_MAC, mac)
            BaseActivityUtils.startActivity(context as? Activity, intent, direction, finish)
        }
    }
}
