package com.calverex.smart.personal.core.bean

import androidx.annotation.Keep

/**
 * The user's DIY home mode settings, as the user config query answers them.
 */
@Keep
class DiyHomeDataBean
