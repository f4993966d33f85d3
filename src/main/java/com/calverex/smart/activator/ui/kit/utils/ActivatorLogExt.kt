package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.core.kit.utils.logi

private const val HK_TAG = "ActivatorHK"

/** An info line of the pairing pages' own trail, under one tag. */
fun hkLogi(message: String) = logi(message, HK_TAG)
