/*
 * Serializable record of a command string and whether it succeeded.
 */
package com.valvodex.model.control

import java.io.Serializable

data class CmdInfoBean(
    var mCmd: String?,
    var mIsSuccess: Boolean,
) : Serializable
