package com.calverex.smart.panel.common.ai

import android.os.Bundle

/**
 * A page the panel's AI agents ask to open: a route (a URL, or a route name such as "miniApp") and
 * its arguments.
 */
data class RouterEvent(val url: String, val args: Bundle? = null)
