/*
 * Footer sections own one action button, whose handler, title and enabled state subclasses set.
 */
package io.mimi.sdk.ux.flow.view

import android.view.View

abstract class FooterSection(view: View) : Section(view) {

    abstract fun setAction(action: () -> Unit)

    abstract fun setButtonTitle(title: String)

    abstract fun setButtonEnabled(enabled: Boolean)
}
