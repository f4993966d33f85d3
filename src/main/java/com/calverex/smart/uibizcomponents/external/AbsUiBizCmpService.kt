/*
 * Defines the service contract that ApiFacade looks up through MicroContext by this class's name
 * to create UI business components. A subclass decides which class or template backs each
 * component name. It also carries the special native rule operations of SpecialNativeRuleProvider.
 */
package com.calverex.smart.uibizcomponents.external

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.uibizcomponents.bean.FeatureBaseBean

abstract class AbsUiBizCmpService : MicroService(), SpecialNativeRuleProvider {
    /**
     * Both overloads map a component name to its implementation, given either as a Class or as a
     * class-name string.
     */
    abstract fun registerUiBizComponent(
        @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
        componentN: String,
        componentClz: Class<*>
    )

    abstract fun registerUiBizComponent(componentN: String, componentClz: String)

    /**
     * 是否使用Card中开发者自定义模板的实现
     */
    abstract fun isTemplateImpl(context: Context, componentName: String): Boolean

    /**
     * 获取指定Component渲染时需要的数据Bean。
     */
    abstract fun <T : FeatureBaseBean> getFeatureBean(
        context: Context,
        componentName: String,
        featureClz: Class<T>
    ): T?

    abstract fun getAllTemplateCustomConfig(
        customConfig: Map<String, String>?
    ): Map<String, String>?

    /**
     *  新建指定Component的实例
     */
    abstract fun <T> newUiBizComponent(
        context: Context, componentName: String,
        interfaceClz: Class<T>
    ): T?

    override fun registerSpecialNativeRule(specialNativeRule: SpecialNativeRule) =
        super.registerSpecialNativeRule(specialNativeRule)

    /**
     * These overrides forward unchanged to the inherited implementations.
     */
    override fun unregisterSpecialNativeRule(specialNativeRule: SpecialNativeRule) =
        super.unregisterSpecialNativeRule(specialNativeRule)

    override fun isSpecialNativeRule(ruleName: String, version: Int?) =
        super.isSpecialNativeRule(ruleName, version)
}
