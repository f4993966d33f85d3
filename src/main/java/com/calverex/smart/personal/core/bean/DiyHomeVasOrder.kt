package com.calverex.smart.personal.core.bean

import androidx.annotation.Keep

/**
 * The whole-home experience order that the cloud answers.
 */
@Keep
class DiyHomeVasOrder
