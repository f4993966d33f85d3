/*
 * Builds the native home title as a FrameLayout holding one TextView. The view serves as both the
 * container and the title, so homeNav returns the view itself and homeName reads and writes the
 * text view.
 */
package com.calverex.smart.uibizcomponents.home.nav

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.calverex.smart.uibizcomponents.external.NativeCmpBaseContainer
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNav
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer

/** The native home-page title: the family's name in one line. */
class ThingNativeHomeNavView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NativeCmpBaseContainer(context, attrs, defStyleAttr), IHomeNavContainer, IHomeNav {

    /**
     * Single-line, vertically centred text at 18, which the Kotlin textSize setter takes as sp.
     */
    private val title = TextView(context).apply {
        maxLines = 1
        gravity = Gravity.CENTER_VERTICAL
        textSize = 18f
    }

    init {
        addView(title)
    }

    override val homeNav: IHomeNav
        get() = this

    override var homeName: String?
        get() = title.text?.toString()
        set(value) {
            title.text = value
        }
}
