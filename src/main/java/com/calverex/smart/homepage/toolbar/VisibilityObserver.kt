/*
 * Toggles two views in opposite directions from a Boolean: true shows the first view and hides the
 * second, and false does the reverse. In both cases it passes the same flag to
 * AbsFamilyService.updateToolbar. Null views are skipped.
 */
package com.calverex.smart.homepage.toolbar

import android.view.View
import androidx.lifecycle.Observer
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

internal class VisibilityObserver constructor(
    private val trueVisibleView: View?,
    private val trueGoneView: View?,
) : Observer<Boolean> {

    override fun onChanged(visible: Boolean) {
        if (visible) {
            serviceOf<AbsFamilyService>()?.updateToolbar(true)
            trueVisibleView?.visibility = View.VISIBLE
            trueGoneView?.visibility = View.GONE
        } else {
            serviceOf<AbsFamilyService>()?.updateToolbar(false)
            trueVisibleView?.visibility = View.GONE
            trueGoneView?.visibility = View.VISIBLE
        }
    }

}
