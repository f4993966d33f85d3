// Stand-in for the earphone SDK's 3A setting bean: which of noise suppression, gain control and echo
// cancellation a recording's processor enables.
package com.calverex.smart.earphone.enhance.api.bean

data class Audio3AConfig(
    var ansEnable: Boolean = false,
    var agcEnable: Boolean = false,
    var aecEnable: Boolean = false,
    var ansLevel: Int? = null,
)
