/*
 * Builds a scene-automation card whose item type comes from the `auto_item_type` XML attribute,
 * falling back to the `ui_biz_auto_list` integer resource. ApiFacade gets two factory method
 * references and returns the delegate. This wrapper's factories give the plain native view, or the
 * V6 view for style 6. After the delegate is made, the type is passed on only when the delegate
 * implements ISceneAutoCardViewV6.
 */
package com.calverex.smart.uibizcomponents.sceneAutoCard.wrapper

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.calverex.smart.native_uibizcomponents.R
import com.calverex.smart.uibizcomponents.UiBizComponentsStyle
import com.calverex.smart.uibizcomponents.external.ApiFacade
import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot
import com.calverex.smart.uibizcomponents.sceneAutoCard.ThingNativeSceneAutoCardView
import com.calverex.smart.uibizcomponents.sceneAutoCard.ThingNativeSceneAutoCardViewV6
import com.calverex.smart.uibizcomponents.sceneAutoCard.api.ISceneAutoCardView
import com.calverex.smart.uibizcomponents.sceneAutoCard.api.ISceneAutoCardViewV6

class SceneAutoCardViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    componentName: String = "sceneAuto"
) : ComponentBaseRoot<ISceneAutoCardView>(context, attrs, defStyleAttr, componentName) {
    /**
     * Set once during construction from the styled attributes and never reassigned.
     */
    val type: Int

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SceneAutoCardViewWrapper)

        val autoListDefaultValue = context.resources.getInteger(R.integer.ui_biz_auto_list)
        type =
            typedArray.getInteger(
                R.styleable.SceneAutoCardViewWrapper_auto_item_type,
                autoListDefaultValue
            )

        // The typed array must not be read after recycling, so the type is extracted first.
        typedArray.recycle()

        // A hard cast, so a facade value that is not an ISceneAutoCardView throws
        // ClassCastException during construction.
        delegate =
            (ApiFacade(
                context,
                getAttrComponentN(),
                ISceneAutoCardView::class,
                ::makeNativeImplCreator,
                ::makeNativeImplCreatorV1
            ).value as ISceneAutoCardView)

        (delegate as? ISceneAutoCardViewV6)?.setItemType(type)
    }

    override fun makeNativeImplCreator(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): ISceneAutoCardView {
        return ThingNativeSceneAutoCardView(context)
    }

    override fun makeNativeImplCreatorV1(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        cmpSpecificNo: Int?
    ): ISceneAutoCardView {
        // Only the style-6 number picks the V6 view; any other number, or null, goes to the base
        // class behaviour.
        return when (cmpSpecificNo) {
            UiBizComponentsStyle.STYLE_6.no -> ThingNativeSceneAutoCardViewV6(context)
            else -> super.makeNativeImplCreatorV1(context, attrs, defStyleAttr, cmpSpecificNo)
        }
    }
}
