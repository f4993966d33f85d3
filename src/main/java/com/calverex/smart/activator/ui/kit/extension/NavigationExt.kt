package com.calverex.smart.activator.ui.kit.extension

import android.os.Bundle
import android.util.Log
import androidx.navigation.NavController

/**
 * Follows the action when the current page (or the graph) knows it. A second tap that arrives
 * after the first one has already left the page finds no such action there and is dropped,
 * instead of throwing.
 */
fun NavController.navigateAction(actionId: Int, arg: Bundle? = null) {
    val destination = currentDestination ?: graph
    if (destination.getAction(actionId) == null) {
        Log.w("navigateAction", "no action $actionId from ${destination.displayName}")
        return
    }
    navigate(actionId, arg)
}
