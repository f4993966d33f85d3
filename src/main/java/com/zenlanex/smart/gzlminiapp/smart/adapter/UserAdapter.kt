/*
 * Reads the current home and user fields from platform services and bridges login and home-change
 * events to mini-app listeners. The readers return 0L or null when a service or user is missing.
 * Registration wraps each mini-app listener in the matching platform callback built by the private
 * helpers below.
 */
package com.zenlanex.smart.gzlminiapp.smart.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IUserAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnLoginEvent
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnRelationChangeListener
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService

class UserAdapter : IUserAdapter{
    override fun getCurrentHomeId(): Long {
        // Returns 0L when the relation service is not registered or has no current home id.
        return (MicroServiceManager.getInstance().findServiceByInterface(
            AbsRelationService::class.java.name
        ) as AbsRelationService?)?.currentGid ?: 0L
    }

    override fun getPhoneCode(): String? {
        // Every step is null-safe, so this returns null when the plugin, the core manager or the
        // user is missing.
        return PluginManager.service(IThingUserAggregationPlugin::class.java)?.userCoreManager?.user?.phoneCode

    }

    override fun getSid(): String? {
        // Returns null when the core manager or the user is missing.
        return PluginManager.service(IThingUserAggregationPlugin::class.java).userCoreManager?.user?.sid
    }

    override fun getUid(): String? {
         return PluginManager.service(IThingUserAggregationPlugin::class.java).userCoreManager?.user?.uid

    }

    /**
     * The cast is non-null, so the login event service must be registered before this is called or
     * the cast throws.
     */
    override fun registerLoginEventCallbacks(event: OnLoginEvent) {
        (MicroContext.findServiceByInterface(
            AbsLoginEventService::class.java.name
        ) as AbsLoginEventService).registerLoginEventCallbacks(registerLoginEventCallbacksListener(event))
    }

    override fun registerRelationShiftObserver(listener: OnRelationChangeListener) {
        (MicroServiceManager.getInstance().findServiceByInterface(
            AbsRelationService::class.java.name
        ) as AbsRelationService?)?.registerRelationShiftObserver(
            registerRelationShiftObserverListener(listener)
        )
    }

    /** The login service's callback that passes sign-in and sign-out on to the event. */
    private fun registerLoginEventCallbacksListener(event: OnLoginEvent): AbsLoginEventService.LoginEventCallback =
        object : AbsLoginEventService.LoginEventCallback {
            override fun onLogin() = event.onLogin()

            override fun onLogout() = event.onLogout()
        }

    /** The relation service's observer that passes a change of the current home on to the listener. */
    private fun registerRelationShiftObserverListener(listener: OnRelationChangeListener): AbsRelationService.RelationShiftObserver =
        AbsRelationService.RelationShiftObserver { relationId, name -> listener.onRelationShift(relationId, name) }
}
