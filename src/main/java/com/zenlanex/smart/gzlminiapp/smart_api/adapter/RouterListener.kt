package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.content.Context
import android.os.Bundle

/**
 * Handles the container's own routes that the host registers for it.
 */
interface RouterListener {
    fun onIDERemote2Router(context: Context?, target: String?, bundle: Bundle?, requestCode: Int)
}
