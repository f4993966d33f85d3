/*
 * Returns a ComponentBaseRoot's delegate after checking that it is a View and storing it in
 * delegateView. A null or non-View delegate throws.
 */
@file:JvmName("HomeToolbarServiceKt")

package com.calverex.smart.homepage.toolbar

import android.view.View
import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot

fun <T : Any> ComponentBaseRoot<T>.hierarchyElimination(): T {
    if (delegate !is View) throw IllegalStateException("delegate must not null")
    val view = delegate as View
    delegateView = view
    return delegate!!
}
