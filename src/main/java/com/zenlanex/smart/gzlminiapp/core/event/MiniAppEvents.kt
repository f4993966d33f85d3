/*
 * Declares the typed ThingLiveBus channels that parts of the container use to signal each other,
 * and the payload classes those channels carry. The interfaces hold only channel methods, so a
 * sender and a receiver agree on an event by naming the same interface and method. The payloads
 * are immutable, and their nullable fields must be checked by receivers.
 */
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult

/*
 * The container's bus events: each interface names channels of ThingLiveBus (ThingLiveBus.of(X).onEvent()),
 * each model is what a channel carries.
 */

interface EventDefineOfGZLMiniAppBoardEvent {
    /** Key of the board item whose red dot changed. */
    fun boardRedBotRefresh(): ThingLiveBus.Channel<String>
}

/**
 * The payload is a plain message string, not an exception.
 */
interface EventDefineOfGZLMiniAppLaunchStepEvent {
    /** Message of a framework script that failed to load. */
    fun jsLoadFailed(): ThingLiveBus.Channel<String>
}

/**
 * Both IDE debug channels carry raw strings.
 */
interface EventDefineOfGZLIDEDebugEvent {
    fun domChange(): ThingLiveBus.Channel<String>
    fun postEventToIde(): ThingLiveBus.Channel<String>
}

/**
 * The channel type allows null, so a receiver gets a nullable MiniAppInfo.
 */
interface UpdateMiniAppInfoEvent {
    fun updateMiniAppInfo(): ThingLiveBus.Channel<MiniAppInfo?>
}

/**
 * Each board model carries one value, and each has its own channel below.
 */
class BoardEventModel(val title: String?)
class BoardEventIconModel(val icon: String?)
class BoardEventHideModel(val hide: Boolean)

interface MiniAppBoardEvent {
    fun onEvent(): ThingLiveBus.Channel<BoardEventModel>
}

interface MiniAppBoardIconEvent {
    fun onEvent(): ThingLiveBus.Channel<BoardEventIconModel>
}

interface MiniAppBoardHideEvent {
    fun onEvent(): ThingLiveBus.Channel<BoardEventHideModel>
}

/**
 * Models with no fields carry no data, so posting one is the whole signal.
 */
class IDEDebugAppCloseModel
interface IDEDebugAppCloseEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugAppCloseModel>
}

class IDEDebugAppConsoleModel(val consoleJS: String?)
interface IDEDebugAppConsoleEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugAppConsoleModel>
}

/** A request and its response, forwarded to the IDE's network panel. */
class IDEDebugAppNetworkModel(val request: String?, val response: String?)
interface IDEDebugAppNetworkEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugAppNetworkModel>
}

class IDEDebugDomChangeModel(val content: String?)
interface IDEDebugDomChangeEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugDomChangeModel>
}

class IDEDebugNativeDomChangeModel(val content: String?)
interface IDEDebugNativeDomChangeEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugNativeDomChangeModel>
}

class IDEDebugHotReloadModel(val url: String?)
interface IDEDebugHotReloadEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugHotReloadModel>
}

class IDEDebugIdeCloseModel
interface IDEDebugIdeCloseEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugIdeCloseModel>
}

class IDEDebugSetPageModel
interface IDEDebugSetPageEvent {
    fun onEvent(): ThingLiveBus.Channel<IDEDebugSetPageModel>
}

/**
 * True when the new theme is dark.
 */
class ThemeChangeModel(val isDark: Boolean)
interface IThemeChangeEvent {
    fun onEvent(): ThingLiveBus.Channel<ThemeChangeModel>
}

/**
 * Most models below pair miniAppId with extraId to say which mini app they concern. The
 * page-finish model carries the extra id under the name deviceId.
 */
class LoadingPageCloseModel(val miniAppId: String?, val extraId: String?)
interface LoadingPageCloseEvent {
    fun onEvent(): ThingLiveBus.Channel<LoadingPageCloseModel>
}

class LoadingPageShowErrorModel(
    val miniAppId: String?,
    val extraId: String?,
    val checkResult: GZLCheckResult<Any>?
)
interface LoadingPageShowErrorEvent {
    fun onEvent(): ThingLiveBus.Channel<LoadingPageShowErrorModel>
}

/**
 * The same shape as the loading error, plus the id of the page that failed to load.
 */
class PageLoadErrorModel(
    val miniAppId: String?,
    val extraId: String?,
    val pageId: String?,
    val checkResult: GZLCheckResult<Any>?
)
interface PageLoadErrorEvent {
    fun onEvent(): ThingLiveBus.Channel<PageLoadErrorModel>
}

class MiniAppCloseModel(val miniAppId: String?, val extraId: String?)
interface MiniAppCloseEvent {
    fun onEvent(): ThingLiveBus.Channel<MiniAppCloseModel>
}

class MiniAppExternalRestartModel(val miniAppId: String?, val extraId: String?)
interface MiniAppExternalRestartEvent {
    fun onEvent(): ThingLiveBus.Channel<MiniAppExternalRestartModel>
}

/**
 * Finishes the pages of a mini app (deviceId is its extra id), except the activity whose hash code
 * is exceptActivityCode.
 */
class MiniAppPageFinishModel(
    val miniAppId: String?,
    val deviceId: String?,
    val exceptActivityCode: Int?,
    val isRelaunch: Boolean
)
interface MiniAppPageFinishEvent {
    fun onEvent(): ThingLiveBus.Channel<MiniAppPageFinishModel>
}

class MiniAppPanelCloseModel(val miniAppId: String?, val extraId: String?)
interface MiniAppPanelCloseEvent {
    fun onEvent(): ThingLiveBus.Channel<MiniAppPanelCloseModel>
}

/**
 * diffEnable is a nullable Boolean, so receivers see three states: true, false or null.
 */
class PageDiffLayerEnableModel(val pageId: String?, val diffEnable: Boolean?)
interface PageDiffLayerEnableEvent {
    fun onEvent(): ThingLiveBus.Channel<PageDiffLayerEnableModel>
}

/**
 * Relaunch and redirect share one shape: the app, its extra id, a page id and a page path.
 */
class TabMiniAppRelaunchModel(val miniAppId: String?, val extraId: String?, val pageId: String?, val pagePath: String?)
interface TabMiniAppRelaunchEvent {
    fun onEvent(): ThingLiveBus.Channel<TabMiniAppRelaunchModel>
}

class TabMiniAppRedirectToModel(val miniAppId: String?, val extraId: String?, val pageId: String?, val pagePath: String?)
interface TabMiniAppRedirectToEvent {
    fun onEvent(): ThingLiveBus.Channel<TabMiniAppRedirectToModel>
}
