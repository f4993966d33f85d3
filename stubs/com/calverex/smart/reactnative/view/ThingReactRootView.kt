// Stand-in for the RN container's root view: the frame of a panel fragment that holds the React
// root view of the panel's page.
package com.calverex.smart.reactnative.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ThingReactRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
