/*
 * Sets up the home-page title component: at construction it asks an ApiFacade for an
 * IHomeNavContainer and stores the result as the delegate, passing its own factory for the native
 * view.
 */
package com.calverex.smart.uibizcomponents.home.nav

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.calverex.smart.uibizcomponents.external.ApiFacade
import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer

/** The home-page title component; its implementation comes through ApiFacade. */
class UHomeNav @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    componentName: String = "homeNav"
) : ComponentBaseRoot<IHomeNavContainer>(context, attrs, defStyleAttr, componentName) {

    init {
        delegate = ApiFacade(context, attrComponentN, IHomeNavContainer::class, ::makeNativeImplCreator).value
    }

    /**
     * The factory handed to ApiFacade; it builds a ThingNativeHomeNavView from the same context,
     * attributes and style.
     */
    override fun makeNativeImplCreator(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): IHomeNavContainer = ThingNativeHomeNavView(context, attrs, defStyleAttr)
}
