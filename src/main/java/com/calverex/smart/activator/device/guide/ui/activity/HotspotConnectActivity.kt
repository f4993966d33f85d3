/*
 * Asks the user to join the device's hotspot, naming the hotspots the current category lists, and
 * opens the system Wi-Fi settings on request. Each time the page resumes, including right after it
 * opens, the current network name is matched against known hotspot prefixes. On a match, the
 * network, token, uuid, security config and link mode from the intent go to the search-result
 * route and the page closes.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.route.SearchResultRouteParams
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.api.router.UrlRouter
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils

/**
 * The AP step of pairing: the phone joins the hotspot that the device opens, and once it is on
 * it, pairing goes on with the home network, the token and the device's security config.
 */
class HotspotConnectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_activity_hotspot_connect)
        // Hotspot names listed for the current category; they are joined with commas into the tip.
        val names = ActivatorContext.getThirdCategoryDetailHotSpotListByPid()
        findViewById<TextView>(R.id.tv_hotspot_tip).text =
            getString(R.string.activator_hotspot_tip, names.joinToString(", "))
        findViewById<View>(R.id.btn_hotspot_connect).setOnClickListener { Wifi.openWifiSetting() }
    }

    override fun onResume() {
        super.onResume()
        // Back from the Wi-Fi settings: on the device's hotspot, pairing goes on.
        val current = Wifi.getCurrentSsid()
        // Prefixes come from the category's names with a trailing XXXX removed, plus a resource
        // list; for example Dev-XXXX becomes Dev-, which matches a network named Dev-12AB.
        val prefixes = ActivatorContext.getThirdCategoryDetailHotSpotListByPid().map { it.removeSuffix("XXXX") } +
            resources.getStringArray(R.array.activator_ap_hotspot_prefix)
        // Empty prefixes are skipped, since every name starts with the empty string and would
        // match any network; an empty current name never matches.
        if (current.isNotEmpty() && prefixes.any { it.isNotEmpty() && current.startsWith(it) }) {
            val params = SearchResultRouteParams(
                linkMode = intent.getIntExtra(EXTRA_LINK_MODE, -1),
                ssid = intent.getStringExtra(EXTRA_SSID),
                pwd = intent.getStringExtra(EXTRA_PASS),
                token = intent.getStringExtra(EXTRA_TOKEN),
                uuid = intent.getStringExtra(EXTRA_UUID),
                securityConfig = intent.getStringExtra(EXTRA_SECURITY_CONFIG),
            ).toBundle()
            UrlRouter.execute(UrlRouter.makeBuilder(this, RouterOperator.ROUTE_SEARCH_RESULT, params))
            // Closing the page keeps a later resume from routing a second time.
            finish()
        }
    }

    companion object {
        private const val EXTRA_SSID = "config_ssid"
        private const val EXTRA_PASS = "config_pass"
        private const val EXTRA_TOKEN = "config_token"
        private const val EXTRA_UUID = "config_uuid"
        private const val EXTRA_SECURITY_CONFIG = "config_ap_security_config"
        private const val EXTRA_LINK_MODE = "config_mode"

        /**
         * Unlike the other steps' starters, this one needs a non-null Activity and passes it
         * straight through.
         */
        fun actionStart(
            activity: Activity,
            ssid: String?,
            pass: String?,
            token: String?,
            uuid: String?,
            securityConfig: String?,
            linkMode: Int,
            direction: Int,
            finish: Boolean,
        ) {
            val intent = Intent(activity, HotspotConnectActivity::class.java)
                .putExtra(EXTRA_SSID, ssid)
                .putExtra(EXTRA_PASS, pass)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_UUID, uuid)
                .putExtra(EXTRA_SECURITY_CONFIG, securityConfig)
                .putExtra(EXTRA_LINK_MODE, linkMode)
            BaseActivityUtils.startActivity(activity, intent, direction, finish)
        }
    }
}
