/*
 * Gives content sections the first child of their container as the view-binding root; it throws
 * when the container is empty.
 */
package io.mimi.sdk.ux.flow.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

abstract class ContentSection(view: View) : Section(view) {

    protected fun getRootViewForViewBindings(): View {
        return (view as ViewGroup).children.first()
    }
}
