/*
 * Sets the header contract: setting a title and toggling visibility.
 */
package io.mimi.sdk.ux.flow.view

import android.view.View

/**
 * header view with title
 */
abstract class HeaderSection(view: View) : Section(view) {

    abstract fun setTitle(title: String)

    abstract fun setHeaderVisible(isShown: Boolean)
}
