/*
 * Declares control of a floating recording view: observer registration, automatic handling for an
 * Activity, and explicit show or hide.
 */
package com.calverex.smart.earphone.enhance.api.listener

import android.app.Activity

import com.calverex.smart.sdk.api.IResultCallback

interface IRecordingFloatXAbility {

    fun registerObserver()

    fun autoOperateRecordingFloat(activity: Activity)

    fun operateRecordingFloat(
        isVisible: Boolean,
        callBack: IResultCallback?
    )
}
