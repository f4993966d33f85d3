/*
 * A FrameLayout that shows a hotspot's Wi-Fi name and password and hands clicks on its close,
 * confirm and reconnect-tips views to callbacks set by its owner. bindHotspotInfo stores the
 * password for the copy button, fills both labels and resets the view to its initial state.
 * showInitialState and showRetryState switch between two looks of one confirm button, and only the
 * retry look shows the tips view. The copy button puts the stored password on the system clipboard
 * and shows a toast.
 */
package com.calverex.smart.ota.ui.kit.view.ap

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.content.Context
import com.calverex.smart.ota.ui.kit.R
import com.calverex.smart.uispecs.component.toast.ThingToast

class OtaApConnectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * The click listeners read these fields only when a click happens, so actions can be set after
     * construction, and a click with no action set does nothing.
     */
    private var closeAction: (() -> Unit)? = null
    private var confirmAction: (() -> Unit)? = null
    private var reconnectTipsAction: (() -> Unit)? = null
    /**
     * Kept apart from the label because the label shows "-" for an empty password, and the copy
     * button must use the real value.
     */
    private var currentPassword: String = ""

    // The layout must be inflated before the child views below are looked up.
    init {
        LayoutInflater.from(context).inflate(R.layout.ota_dialog_ap_connect_layout, this, true)
    }

    /**
     * These initializers run after the first init block in declaration order; a missing id throws
     * during construction, because the platform type is assigned to a non-null property.
     */
    private val closeView: ImageView = findViewById(R.id.ota_ap_connect_close)
    private val wifiLabel: TextView = findViewById(R.id.ota_ap_connect_wifi_label)
    private val passwordLabel: TextView = findViewById(R.id.ota_ap_connect_password_label)
    private val copyView: TextView = findViewById(R.id.ota_ap_connect_copy)
    private val confirmView: TextView = findViewById(R.id.ota_ap_connect_confirm)
    private val otaApConnectReconnectTips: TextView =
        findViewById(R.id.ota_ap_connect_reconnect_tips)

    /**
     * Runs after the view properties above are assigned, so the listeners can use them.
     */
    init {
        findViewById<TextView>(R.id.ota_ap_connect_title).text = context.getString(R.string.ota_ap_connect_title)
        findViewById<TextView>(R.id.ota_ap_connect_step_one).text = context.getString(R.string.ota_ap_connect_step_one)
        findViewById<TextView>(R.id.ota_ap_connect_step_two).text = context.getString(R.string.ota_ap_connect_step_two)
        closeView.setOnClickListener { closeAction?.invoke() }
        confirmView.setOnClickListener { confirmAction?.invoke() }
        copyView.setOnClickListener { copyPasswordToClipboard() }
        otaApConnectReconnectTips.setOnClickListener { reconnectTipsAction?.invoke() }
    }

    /**
     * With password "" the label shows "-" and copy is disabled at alpha 0.4; with "abc123" the
     * text is shown and copy is enabled at alpha 1.
     */
    fun bindHotspotInfo(
        wifiName: String,
        password: String,
    ) {
        currentPassword = password
        wifiLabel.text = wifiName
        passwordLabel.text = if (TextUtils.isEmpty(password)) "-" else password
        val hasPassword = !TextUtils.isEmpty(password)
        copyView.isEnabled = hasPassword
        copyView.alpha = if (hasPassword) 1f else 0.4f
        // Binding always resets to the initial state, so binding again after a retry hides the
        // tips again.
        showInitialState()
    }

    fun showInitialState() {
        confirmView.text = context.getString(com.calverex.smart.base.R.string.thing_ap_connect_go)
        confirmView.isEnabled = true
        confirmView.alpha = 1f
        otaApConnectReconnectTips.visibility = GONE
    }

    /**
     * Only the text and the tips visibility change; the confirm click still runs the same
     * confirmAction.
     */
    fun showRetryState() {
        confirmView.text = context.getString(R.string.config_reconnect)
        confirmView.isEnabled = true
        confirmView.alpha = 1f
        otaApConnectReconnectTips.visibility = VISIBLE
    }

    fun setCloseAction(action: (() -> Unit)?) {
        closeAction = action
    }

    fun setConfirmAction(action: (() -> Unit)?) {
        confirmAction = action
    }

    fun setReconnectTipsAction(action: (() -> Unit)?) {
        reconnectTipsAction = action
    }

    private fun copyPasswordToClipboard() {
        // Covers clicks that reach the listener even when the view is disabled, such as
        // programmatic clicks.
        if (TextUtils.isEmpty(currentPassword)) return
        // If the service is missing or not a ClipboardManager, the method returns quietly and no
        // toast is shown.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clipData = ClipData.newPlainText("hotspot_password", currentPassword)
        clipboard.setPrimaryClip(clipData)
        ThingToast.show(context,context.getString(R.string.thing_copy_success))
    }
}
