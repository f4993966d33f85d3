@file:JvmName("StepFragmentKt")

package io.mimi.sdk.ux.flow.view

import android.view.ViewGroup
import android.view.ViewStub
import kotlin.reflect.KClass

fun createSection(kc: KClass<out Section>, group: ViewGroup): Section {
    return makeSection(kc, group)
}

/**
 * Creates the section through its first constructor and inflates
 * its layout into the ViewStub that is the first child of the parent.
 */
fun makeSection(cls: KClass<out Section>, viewParent: ViewGroup): Section {
    // The section's first public constructor must take the parent ViewGroup as its only argument.
    // Otherwise newInstance throws.
    val ri = cls.java.constructors[0].newInstance(viewParent)
    val section = ri as Section

    // The container's first child must be a ViewStub. Inflating replaces it, so each container can
    // be filled only once.
    val stub = viewParent.getChildAt(0) as ViewStub
    stub.layoutResource = section.getLayoutResource()
    stub.inflate()
    return section
}
