/*
 * Forwards analytics events, page start and end marks, and global properties to QtTrackAgent,
 * using the application context from BaseApplication. Every event path logs its arguments through
 * Logger first. It then drops the call when the event ID is null or empty. Single key-value events
 * are wrapped by createParamMap. The parameterless trackEvent goes through trackEventMap with no
 * map. When a page name is given, it selects the SDK overload that carries it. startPage delegates
 * to startPageWithParams, which attaches properties only after the page has been started.
 */
package com.base.valvodex.manager.qt

import android.content.Context
import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.orhanobut.logger.Logger
import com.quick.qt.analytics.QtTrackAgent

object QtBuriedPointManager {
    /**
     * Builds a one-entry map. A null value is stored as an empty string, so the map never holds a
     * null value, while a null key is kept as is; for example ("from", null) gives {from=""}.
     */
    fun createParamMap(key: String?, value: Any?): HashMap<String?, Any> {
        val values = HashMap<String?, Any>()
        values[key] = value ?: ""
        return values
    }

    /**
     * 跳过跟踪
     * @param context
     */
    fun skipTracking(context: Context) {
        QtTrackAgent.skipMe(context, null)
    }

    /**
     * 带参数的打点事件上传
     * @param eventId 事件ID
     * @param paramKey 参数键
     * @param paramValue 参数值
     * @param pageName 页面名称
     */
    fun trackEvent(eventId: String?, paramKey: String, paramValue: Any?, pageName: String? = null) {
        Logger.d("QtBuriedPointManager onEventUpload $eventId, paramKey: $paramKey, paramValue: $paramValue, pageName: $pageName")
        if (TextUtils.isEmpty(eventId)) return
        // Only a non-null pageName chooses the four-argument overload, so an empty string still
        // counts as a page name.
        if (pageName != null) {
            QtTrackAgent.onEventObject(
                BaseApplication.appContext,
                eventId,
                createParamMap(paramKey, paramValue),
                pageName
            )
        } else {
            QtTrackAgent.onEventObject(
                BaseApplication.appContext,
                eventId,
                createParamMap(paramKey, paramValue)
            )
        }
    }

    /**
     * An event with no parameters, on the given page when one is given.
     */
    fun trackEvent(eventId: String?, pageCode: String? = null) {
        // The second positional argument is the map, so this always sends an empty parameter map,
        // with pageCode used as the page name.
        trackEventMap(eventId, null, pageCode)
    }

    /**
     * 带参数的打点事件上传
     * @param eventId 事件ID
     * @param mapData 参数键值对
     * @param pageName 页面名称
     */
    fun trackEventMap(eventId: String?, mapData: Map<String, Any>? = null, pageName: String? = null) {
        Logger.d("QtBuriedPointManager onEventUpload eventId:$eventId, mapData: $mapData, pageName: $pageName")
        if (TextUtils.isEmpty(eventId)) return
        // A null map is replaced with an empty one, so the SDK always receives a map.
        val realMap = mapData ?: HashMap<String, Any>()
        if (pageName != null) {
            QtTrackAgent.onEventObject(BaseApplication.appContext, eventId, realMap, pageName)
        } else {
            QtTrackAgent.onEventObject(BaseApplication.appContext, eventId, realMap)
        }
    }

    /**
     * 页面结束
     * @param pageName 页面名称
     */
    fun endPage(pageName: String) {
        Logger.d("QtBuriedPointManager onPageEnd pageName: $pageName")
        QtTrackAgent.onPageEnd(pageName)
    }

    /**
     * 页面开始
     * @param pageName 页面名称
     */
    fun startPage(pageName: String) {
        startPageWithParams(pageName)
    }

    /**
     * 带参数的页面开始
     * @param pageName 页面名称
     * @param pageParamMap 页面参数键值对
     */
    fun startPageWithParams(pageName: String, pageParamMap: Map<String, Any>? = null) {
        Logger.d("QtBuriedPointManager onPageStart $pageName, pageParamMap: $pageParamMap")
        // The page is started before its properties are set, so the properties apply to the page
        // just opened.
        QtTrackAgent.onPageStart(pageName)
        if (pageParamMap != null) {
            QtTrackAgent.setPageProperty(BaseApplication.appContext, pageName, pageParamMap!!)
        }
    }

    /**
     * 注册全局变量
     * @param globalKey 参数键
     * @param globalValue 参数值
     */
    fun registerGlobalProperty(globalKey: String, globalValue: Any?) {
        Logger.d("QtBuriedPointManager registerGlobalProperties globalKey:$globalKey globalValue:$globalValue")
        // A null value skips registration entirely rather than registering an empty string, so
        // createParamMap's fallback never applies here.
        if (globalValue != null) QtTrackAgent.registerGlobalProperties(BaseApplication.appContext, createParamMap(globalKey, globalValue))
    }

    /**
     * 删除指定key的全局变量
     * @param propertyName 参数键
     */
    fun unregisterGlobalProperty(propertyName: String?) {
        Logger.d("QtBuriedPointManager unregisterGlobalProperty propertyName:$propertyName")
        // A null name is only logged and otherwise ignored.
        if (propertyName != null) QtTrackAgent.unregisterGlobalProperty(
            BaseApplication.appContext,
            propertyName
        )
    }
}
