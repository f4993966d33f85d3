/*
 * Bridges the security menu entry to the home-security service, which is looked up lazily on first
 * use and may be absent. Visibility is answered asynchronously through the service callback, and
 * every call here does nothing, or returns false, when the service is missing.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.os.Bundle
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homearmed.protection.api.AbsHomeSecurityService
import com.calverex.smart.homearmed.protection.api.listener.OnResultCallbackListener
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

internal class SecurityDataSource : RoleAwareDataSource() {

    private val service by lazy { serviceOf<AbsHomeSecurityService>() }

    override fun checkVisibility2(homeId: Long, bundle: Bundle?, listener: MenuVisibilityListener?) {
        // Only a successful check reports visibility; on error the listener is not called at all.
        service?.checkHomeSecurityEntrance(homeId, object : OnResultCallbackListener {
            override fun onError(errorCode: String, errorMessage: String?) {}

            override fun onSuccess(entrance: Boolean) {
                listener?.visible(entrance)
            }
        })
    }

    fun isHomeSecurityAlarmMessage(homeId: Long, data: Map<String, Any>): Boolean {
        return service?.isHomeSecurityAlarmMessage(homeId, data) ?: false
    }

    fun openDetailPage2(context: Context) {
        service?.gotoHomeSecurity(context)
    }
}
