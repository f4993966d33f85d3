package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.core.api.utils.DomainCheckUtils
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IConfigCenterAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDeviceCoreAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDomainServiceAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEventLogReportAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMarketingBoothAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRouterAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.RouterListener
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.statapi.StatService

/**
 * The config the host app hands to GZLMiniAppSDK.init: the adapters it has. The theme adapter is
 * the app-wide one of AppThemeUtil.
 */
object MiniAppHostConfig {
    @JvmStatic
    fun create(application: Application): MiniAppConfig = MiniAppConfig().apply {
        envSettingAdapter = EnvSettingAdapter(application)
        networkAdapter = NetworkAdapter()
        networkHighWayAdapter = NetworkHighWayAdapter()
        userAdapter = UserAdapter()
        themeAdapter = AppThemeUtil.getThemeConfigUtil(null)
        mmkvAdapter = MMKVAdapter()
        toolsAdapter = ToolsAdapter()
        requestCacheAdapter = RequestCacheAdapter()
        configCenterAdapter = ConfigCenterAdapter()
        deviceCoreAdapter = DeviceCoreAdapter()
        domainServiceAdapter = DomainServiceAdapter()
        eventLogReportAdapter = EventLogReportAdapter()
        marketingBoothAdapter = object : IMarketingBoothAdapter {}
        routerAdapter = RouterAdapter()
    }
}

/** The app has no config centre of the cloud: no json is held, and each value is the caller's default. */
private class ConfigCenterAdapter : IConfigCenterAdapter {
    override fun getConfigCenterJson(configPath: String, key: String): String? = null

    override fun valueString(configPath: String, key: String, defaultValue: String): String = defaultValue

    override fun valueBoolean(configPath: String, key: String, defaultValue: Boolean): Boolean = defaultValue
}

/** The devices and groups the SDK's device cache holds; a panel is a device's product, or a group's. */
private class DeviceCoreAdapter : IDeviceCoreAdapter {
    private val cache get() = BusinessInjectManager.getInstance().deviceCoreCache

    override fun hasDeviceBean(deviceId: String?): Boolean = cache.getDeviceBean(deviceId) != null

    override fun hasGroupBean(groupId: Long?): Boolean = groupId != null && cache.getGroupBean(groupId) != null

    override fun hasPanelBean(deviceId: String?): Boolean = cache.getDeviceBean(deviceId)?.productBean != null

    override fun hasPanelBean(deviceId: String?, groupId: Long?): Boolean =
        hasPanelBean(deviceId) || getPanelProductId(deviceId, groupId) != null

    override fun getPanelProductId(deviceId: String?, groupId: Long?): String? =
        cache.getDeviceBean(deviceId)?.productBean?.id ?: groupId?.let { cache.getGroupBean(it)?.productId }

    override fun getPanelUIString(deviceId: String?, groupId: Long?): String? =
        cache.getDeviceBean(deviceId)?.productBean?.uiInfo?.ui

    override fun getPanelName(deviceId: String?, groupId: Long?): String? = cache.getDeviceBean(deviceId)?.name

    override fun getPanelI18nTime(deviceId: String?, groupId: Long?): Long =
        cache.getDeviceBean(deviceId)?.productBean?.i18nTime ?: 0L

    override fun isVirtualDevice(deviceId: String?): Boolean = false

    override fun isVirtualExperience(deviceId: String?): Boolean = false

    /** The app has no help centre of panels or mini apps to open. */
    override fun openPanelHelpCenter(context: Context, deviceId: String?, panelName: String?) {
    }

    override fun openHelpCenter(context: Context, miniAppId: String?) {
    }
}

/** The region of the signed-in user's cloud; the black type is the domain check's own. */
private class DomainServiceAdapter : IDomainServiceAdapter {
    override fun getRegionCode(): String? =
        PluginManager.service(IThingUserAggregationPlugin::class.java)?.userCoreManager?.user?.domain?.regionCode

    override fun isBlackType(result: Int): Boolean = DomainCheckUtils.isBlackType(result)
}

/** Events go to the app's stat service, when one is registered; a trace is reported under its trace id. */
private class EventLogReportAdapter : IEventLogReportAdapter {
    private fun report(eventId: String, vararg maps: Map<String, Any?>?) {
        val attributes = HashMap<String, Any>()
        maps.forEach { map -> map?.forEach { (key, value) -> if (value != null) attributes[key] = value } }
        MicroContext.findServiceByInterface<StatService>(StatService::class.java.name)?.eventObjectMap(eventId, attributes)
    }

    override fun event(eventId: String, params: Map<String, Any?>?) = report(eventId, params)

    override fun beginEvent(eventId: String, traceId: String?, params: Map<String, Any?>?, extra: Map<String, Any?>?) =
        report(eventId, params, extra, mapOf("traceId" to traceId))

    override fun traceEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?) =
        report(traceId, params, extra)

    override fun endEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?) =
        report(traceId, params, extra)

    override fun reportJSError(
        miniAppId: String?,
        miniAppVersion: String?,
        jssdkVersion: String?,
        errorType: String?,
        message: String?,
        stack: String?
    ) = report(
        "miniapp_js_error", mapOf(
            "miniAppId" to miniAppId, "miniAppVersion" to miniAppVersion, "jssdkVersion" to jssdkVersion,
            "errorType" to errorType, "message" to message, "stack" to stack
        )
    )
}

/** Opens the host's routes through the SDK's url router; the container's IDE route has no handler here. */
private class RouterAdapter : IRouterAdapter {
    override fun route(context: Context, url: String) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, url))
    }

    override fun route(context: Context, target: String, bundle: Bundle?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, target).putExtras(bundle ?: Bundle()))
    }

    override val routerListener: RouterListener? = null
}
