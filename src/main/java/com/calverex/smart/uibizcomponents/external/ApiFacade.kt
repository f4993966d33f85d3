/*
 * Lazily builds and caches the view object for one named component, taking it from the first
 * source that yields one. The sources are tried in order: the registered AbsUiBizCmpService, then
 * the creator that takes a template number, then the plain creator. The object is stored on first
 * success and returned on every later read. A read that finds no source leaves the cache empty, so
 * the next read tries all three again.
 */
package com.calverex.smart.uibizcomponents.external

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.logger.LogUtil
import com.calverex.smart.uibizcomponents.FacadeUiConfigLoader
import com.calverex.smart.uibizcomponents.utils.TemplateUtils
import kotlin.reflect.KClass

class ApiFacade<VA : Any>(
    private val context: Context,
    private val componentName: String,
    private val viewApiClass: KClass<VA>,
    private val nativeImplCreator: (
        (context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> VA
    )? = null
) : Facade<VA> {
    /**
     * Stays null until some source returns an object.
     */
    private var component: VA? = null
    private var nativeImplCreatorV1: (
        (context: Context, attrs: AttributeSet?, defStyleAttr: Int, cmpSpecificNo: Int?) -> VA
    )? = null

    /**
     * Runs the primary constructor first and then stores the extra creator, which value consults
     * before nativeImplCreator.
     */
    constructor(
        context: Context,
        componentName: String,
        viewApiClass: KClass<VA>,
        nativeImplCreator: (
            (context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> VA
        )? = null,
        nativeImplCreatorV1: (
            (context: Context, attrs: AttributeSet?, defStyleAttr: Int, cmpSpecificNo: Int?) -> VA
        )? = null
    ) : this(context, componentName, viewApiClass, nativeImplCreator) {
        this.nativeImplCreatorV1 = nativeImplCreatorV1
    }

    override val value: VA?
        get() = component ?: run {
            // The service is matched by the name of AbsUiBizCmpService. When none is found or it
            // has another type, the safe cast gives null and the native creators are used.
            val microService =
                MicroContext.findServiceByInterface(AbsUiBizCmpService::class.java.name) as? AbsUiBizCmpService

            (microService?.newUiBizComponent(context, componentName, viewApiClass.java)
                ?: run {
                    nativeImplCreatorV1?.let { creator ->
                        val templateNo = TemplateUtils.getTemplateNo(context, componentName)
                        LogUtil.i(
                            "ApiFacade",
                            "component: $componentName, templateNo: $templateNo use nativeImplCreatorV1. " +
                                "return ${viewApiClass.java.name}"
                        )
                        creator(context, null, 0, templateNo).apply {
                            // Components that FacadeUiConfigLoader flags as having no specified
                            // style are still created. A NativeCmpBaseContainer among them is
                            // marked empty and set to GONE, so it takes no layout space.
                            if (FacadeUiConfigLoader.isUnSpecifiedStyleComp(componentName)) {
                                if (this is NativeCmpBaseContainer) {
                                    setEmptyView(true)
                                    visibility = View.GONE
                                }
                            }
                        }
                    } ?: run {
                        nativeImplCreator?.let { creator ->
                            LogUtil.i(
                                "ApiFacade",
                                "component: $componentName use nativeImplCreator. return ${viewApiClass.java.name}"
                            )
                            creator(context, null, 0).apply {
                                if (FacadeUiConfigLoader.isUnSpecifiedStyleComp(componentName)) {
                                    if (this is NativeCmpBaseContainer) {
                                        setEmptyView(true)
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }).also { component = it }
        }

    override fun isInitialized(): Boolean {
        return component != null
    }
}
