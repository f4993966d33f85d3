/*
 * Holds a page's id list and path together with the activity taken from a weak reference at
 * construction time.
 */
package com.zenlanex.smart.gzlminiapp.core.view.bean

import android.app.Activity

import java.lang.ref.WeakReference

class MiniPageBean(
    var pageIds: List<String>?,
    var pagePath: String?,
    weakReferenceActivity: WeakReference<Activity>?
) {
    /**
     * This is read once when the bean is built and is null if no reference was given or it was
     * already cleared.
     */
    val activity: Activity? = weakReferenceActivity?.get()

    override fun toString(): String {
        return "MiniPageBean(" + "ids=" + pageIds?.joinToString() + ", path=" + pagePath + ')'
    }
}
