package com.galnevex.businesssdk.login

/**
 * How the current user signed in; NONE when nobody is signed in.
 */
enum class LoginType {
    NONE,
    MOBILE,
    TICKET,
    THIRD_PARTY
}
