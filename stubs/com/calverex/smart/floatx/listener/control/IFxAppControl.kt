// Stand-in for the FloatingX library's control of an app-wide floating view: also knows the page it is shown on.
package com.calverex.smart.floatx.listener.control

import android.app.Activity

interface IFxAppControl : IFxControl {
    fun getBindActivity(): Activity?
}
