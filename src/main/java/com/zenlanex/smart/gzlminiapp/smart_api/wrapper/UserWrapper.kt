/*
 * Forwards user and session queries and listener registration to MiniAppConfig.config.userAdapter.
 * The id getters and the two registration methods log via WrapperLog, while the home id and phone
 * code getters do not.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IUserAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnLoginEvent
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnRelationChangeListener

/**
 * API for user
 */
interface UserWrapper : IUserAdapter {
    override fun getCurrentHomeId(): Long {
        return MiniAppConfig.config.userAdapter.getCurrentHomeId()
    }

    override fun getPhoneCode(): String? {
        return MiniAppConfig.config.userAdapter.getPhoneCode()
    }


    /**
     * The nullable result is returned as the adapter gives it, with no fallback.
     */
    override fun getSid(): String? {
        WrapperLog.d("getSid")
        return MiniAppConfig.config.userAdapter.getSid()
    }

    override fun getUid(): String? {
        WrapperLog.d("getUid")
        return MiniAppConfig.config.userAdapter.getUid()
    }

    /**
     * The event object's string form is written to the log before it is handed on for
     * registration.
     */
    override fun registerLoginEventCallbacks(event: OnLoginEvent) {
        WrapperLog.d("registerLoginEventCallbacks,event=$event")
        MiniAppConfig.config.userAdapter.registerLoginEventCallbacks(event)
    }

    override fun registerRelationShiftObserver(listener: OnRelationChangeListener) {
        WrapperLog.d("registerRelationShiftObserver")
        MiniAppConfig.config.userAdapter.registerRelationShiftObserver(listener)
    }
}
