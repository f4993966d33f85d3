/*
 * Holds state shared by a page container: the requested orientation string, the current
 * Configuration orientation (portrait at start), dark mode (false at start) and the page status
 * (starting at PAGE_WAITING).
 */
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ParentViewModel : ViewModel() {
    //检测屏幕方向

    var pageOrientation: String? = null

    val orientation = MutableLiveData<Int>(Configuration.ORIENTATION_PORTRAIT)

    val darkMode = MutableLiveData<Boolean>(false)

    var pageStatus: MutableLiveData<GZLPageStatus> =
        MutableLiveData(GZLPageStatus.PAGE_WAITING)
}
