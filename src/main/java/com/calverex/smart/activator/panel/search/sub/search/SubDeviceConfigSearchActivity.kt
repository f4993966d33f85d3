/*
 * Opens the gateway's sub-device search page. actionStart puts the gateway id into the intent and
 * onCreate reads it back. onCreate wires the back icon to finish the page and passes the id to the
 * help list when the help text is tapped.
 */
package com.calverex.smart.activator.panel.search.sub.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.activator.panel.search.R
import com.calverex.smart.activator.panel.search.sub.help.SubDeviceConfigHelpListActivity
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The sub-device search of one gateway. Its help entry opens the gateway's sub-device help list,
 * whose confirm action comes back here.
 */
class SubDeviceConfigSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.config_activity_sub_device_search)
        // Null when the page was started without the extra; it is passed on unchanged.
        val gatewayId = intent.getStringExtra(GATEWAY_ID)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            SubDeviceConfigHelpListActivity.actionStart(this, gatewayId)
        }
    }

    companion object {
        /**
         * The one key that actionStart writes and onCreate reads.
         */
        private const val GATEWAY_ID = "gateway_id"

        fun actionStart(ctx: Context, gatewayId: String?) {
            ctx.startActivity(
                Intent(ctx, SubDeviceConfigSearchActivity::class.java).putExtra(GATEWAY_ID, gatewayId)
            )
        }
    }
}
