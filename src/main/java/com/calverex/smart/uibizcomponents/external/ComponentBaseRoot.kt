/*
 * Base view stub for a component that holds a delegate of type T and a component name. Subclasses
 * must supply native implementation factories whose signatures match ApiFacade's two creator
 * types.
 */
package com.calverex.smart.uibizcomponents.external

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes

abstract class ComponentBaseRoot<T : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    componentName: String = ""
) : ComponentStub(context, attrs, defStyleAttr) {

    var delegate: T? = null
    var attrComponentN: String = componentName

    init {
        // The attributes are read even when attrs is null. In that case no componentName is found
        // and the constructor's name is kept, while an XML value replaces it.
        attrs.also {
            context.obtainStyledAttributes(attrs, R.styleable.ComponentBaseRoot).apply {
                getString(R.styleable.ComponentBaseRoot_componentName)?.let {
                    attrComponentN = it
                }
                recycle()
            }
        }
    }

    abstract fun makeNativeImplCreator(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
    ): T

    /**
     * By default cmpSpecificNo is ignored and the plain factory is used.
     */
    open fun makeNativeImplCreatorV1(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0,
        cmpSpecificNo: Int?
    ): T = makeNativeImplCreator(context, attrs, defStyleAttr)
}
