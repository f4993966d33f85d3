/*
 * Told when the user logs in or out; registered through IUserAdapter.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface OnLoginEvent {
    fun onLogin()

    fun onLogout()
}
