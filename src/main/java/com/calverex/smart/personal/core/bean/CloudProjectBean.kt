package com.calverex.smart.personal.core.bean

import androidx.annotation.Keep

/**
 * One cloud project bound to the account, as the cloud project list answers it.
 */
@Keep
class CloudProjectBean
