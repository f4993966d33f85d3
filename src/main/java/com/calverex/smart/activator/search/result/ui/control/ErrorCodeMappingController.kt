package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.ui.kit.utils.getString

/**
 * The text a Matter pairing error shows: a title, and the tips that help. The Matter library's own codes are
 * not part of this build; the one the page itself raises (no gateway for a Thread device) has its own title.
 */
object ErrorCodeMappingController {
    class ErrorContent(val contentRes: Int)

    class ErrorInfo(val errorTitle: String, val errorContents: List<ErrorContent>? = null)

    fun getErrorInfoByCode(errorCode: String?): ErrorInfo = when (errorCode) {
        "3054" -> ErrorInfo(
            getString(R.string.thing_activator_matter_no_thread_gateway),
            listOf(ErrorContent(R.string.thing_activator_matter_no_thread_gateway_tip))
        )
        else -> ErrorInfo(getString(R.string.thing_activator_add_device_timeout))
    }
}
