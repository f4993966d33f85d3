/*
 * Base for flow sections: holds the container view and names its layout resource.
 */
package io.mimi.sdk.ux.flow.view

import android.view.View
import androidx.annotation.LayoutRes

abstract class Section(val view: View) {

    @get:LayoutRes
    abstract val layoutId: Int

    @LayoutRes
    fun getLayoutResource(): Int = layoutId
}
