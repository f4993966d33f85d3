/*
 * Shows a QR code built from the home network's name, password and pairing token, for the camera
 * to scan. The values arrive as intent extras set by actionStart. When the user confirms the
 * camera has read the code, the values go on to the search-result step in the QC mode and this
 * screen closes.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.utils.QrCodeUtils
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils
import org.json.JSONObject

/**
 * The camera's pairing step: a QR code holding the home network and the pairing token, which the
 * camera reads through its lens; once the camera has read it, pairing goes on.
 */
class DeviceCameraConfigActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_activity_camera_config)
        val ssid = intent.getStringExtra(EXTRA_SSID)
        val pass = intent.getStringExtra(EXTRA_PASS)
        val token = intent.getStringExtra(EXTRA_TOKEN)
        // The short keys s, p and t form the JSON the code carries; a null extra makes put drop
        // its key, so a missing password leaves p out.
        val content = JSONObject().put("s", ssid).put("p", pass).put("t", token).toString()
        // Integer math: on a 1080 px wide screen the size passed is 1080 * 3 / 4 = 810 px.
        val size = resources.displayMetrics.widthPixels * 3 / 4
        findViewById<ImageView>(R.id.iv_camera_qr).setImageBitmap(QrCodeUtils.createQRCode(content, size))
        findViewById<View>(R.id.btn_camera_heard).setOnClickListener {
            // No gateway id is passed, so the search step gets null for it.
            RouterOperator.goToSearchResult(this, ConfigModeEnum.QC.type, ssid, pass, token, null)
            finish()
        }
    }

    companion object {
        private const val EXTRA_SSID = "config_ssid"
        private const val EXTRA_PASS = "config_pass"
        private const val EXTRA_TOKEN = "config_token"

        fun actionStart(context: Context?, ssid: String?, pass: String?, token: String?, direction: Int, finish: Boolean) {
            // A null context makes the call do nothing.
            context ?: return
            val intent = Intent(context, DeviceCameraConfigActivity::class.java)
                .putExtra(EXTRA_SSID, ssid)
                .putExtra(EXTRA_PASS, pass)
                .putExtra(EXTRA_TOKEN, token)
            BaseActivityUtils.startActivity(context as? Activity, intent, direction, finish)
        }
    }
}
