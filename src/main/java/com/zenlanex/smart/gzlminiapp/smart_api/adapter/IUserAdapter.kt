/*
 * The signed-in user's session and current home, with callbacks for login, logout and home
 * changes.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface IUserAdapter {
    fun getCurrentHomeId(): Long

    fun getPhoneCode(): String?

    fun getSid(): String?

    fun getUid(): String?

    fun registerLoginEventCallbacks(event: OnLoginEvent)

    fun registerRelationShiftObserver(listener: OnRelationChangeListener)
}
