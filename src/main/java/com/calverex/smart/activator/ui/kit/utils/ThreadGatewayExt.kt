package com.calverex.smart.activator.ui.kit.utils

import android.app.AlertDialog
import android.content.Context

/** The app's package, whose resources are looked up by name. */
fun getPackageName(context: Context): String = context.packageName

/** No gateway of the home can take a Thread device. */
private const val NO_THREAD_GATEWAY = "3054"

/**
 * Lets the user pick the home's gateway that a Matter-over-Thread device joins: the online gateways of the home.
 * With none, [onError] gets [NO_THREAD_GATEWAY]; closing the list without a pick calls [onCancel].
 */
fun showThreadGatewayList(
    context: Context,
    onChoose: (String) -> Unit,
    onError: (String) -> Unit,
    onCancel: () -> Unit
) {
    val gateways = SDKOperateManager.getDeviceList().filter { !it.gwType.isNullOrEmpty() && it.isCloudOnline }
    if (gateways.isEmpty()) {
        onError(NO_THREAD_GATEWAY)
        return
    }
    var chosen = false
    AlertDialog.Builder(context)
        .setItems(gateways.map { it.name ?: it.devId }.toTypedArray()) { _, which ->
            chosen = true
            onChoose(gateways[which].devId)
        }
        .setOnDismissListener { if (!chosen) onCancel() }
        .show()
}
