/*
 * Gives shared access to the scene module's services: each property asks MicroContext for the
 * implementation registered under that service type's fully qualified class name and casts it to
 * that type. Every lookup runs once, on first read of its property, and the result is kept for the
 * rest of the process, so callers just read a property and handle null.
 */
package com.calverex.smart.scene.business.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.service.CarAutoService
import com.calverex.smart.scene.business.service.RNRouterService
import com.calverex.smart.scene.business.service.SceneActionService
import com.calverex.smart.scene.business.service.SceneConditionService
import com.calverex.smart.scene.business.service.SceneConstructService
import com.calverex.smart.scene.business.service.SceneDeviceService
import com.calverex.smart.scene.business.service.SceneEnergyService
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.scene.business.service.SceneLogService
import com.calverex.smart.scene.business.service.SceneRNRouterService
import com.calverex.smart.scene.business.service.SceneRecommendService
import com.calverex.smart.scene.business.service.SceneWidgetService

object MicroServiceUtil {

    /**
     * The cast to a nullable type lets a null result through but throws ClassCastException if the
     * found object is some other type. Because lazy caches whatever the first read returns, a null
     * here stays null even if the service is registered later.
     */
    val homeService: SceneHomeService? by lazy {
        MicroContext.findServiceByInterface(SceneHomeService::class.java.name) as SceneHomeService?
    }

    /**
     * Callers reach SceneRecommendService's abstract API, such as its adapters and routing
     * methods, only through this property, and must null-check it first.
     */
    val recommendService: SceneRecommendService? by lazy {
        MicroContext.findServiceByInterface(SceneRecommendService::class.java.name) as SceneRecommendService?
    }

    val logService: SceneLogService? by lazy {
        MicroContext.findServiceByInterface(SceneLogService::class.java.name) as SceneLogService?
    }

    val constructService: SceneConstructService? by lazy {
        MicroContext.findServiceByInterface(SceneConstructService::class.java.name) as SceneConstructService?
    }

    val conditionService: SceneConditionService? by lazy {
        MicroContext.findServiceByInterface(SceneConditionService::class.java.name) as SceneConditionService?
    }

    val deviceService: SceneDeviceService? by lazy {
        MicroContext.findServiceByInterface(SceneDeviceService::class.java.name) as SceneDeviceService?
    }

    val actionService: SceneActionService? by lazy {
        MicroContext.findServiceByInterface(SceneActionService::class.java.name) as SceneActionService?
    }

    /**
     * RNRouterService and SceneRNRouterService are separate types, so they are looked up under
     * separate names and may resolve differently.
     */
    val rnRouterService: RNRouterService? by lazy {
        MicroContext.findServiceByInterface(RNRouterService::class.java.name) as RNRouterService?
    }

    val sceneRnRouterService: SceneRNRouterService? by lazy {
        MicroContext.findServiceByInterface(SceneRNRouterService::class.java.name) as SceneRNRouterService?
    }

    val widgetService: SceneWidgetService? by lazy {
        MicroContext.findServiceByInterface(SceneWidgetService::class.java.name) as SceneWidgetService?
    }

    val carAutoService: CarAutoService? by lazy {
        MicroContext.findServiceByInterface(CarAutoService::class.java.name) as CarAutoService?
    }

    /**
     * The default lazy mode is synchronized, so concurrent first reads run the lookup only once.
     */
    val sceneEnergyService: SceneEnergyService? by lazy {
        MicroContext.findServiceByInterface(SceneEnergyService::class.java.name) as SceneEnergyService?
    }
}
