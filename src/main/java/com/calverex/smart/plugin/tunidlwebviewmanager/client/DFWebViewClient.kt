package com.calverex.smart.plugin.tunidlwebviewmanager.client

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppResourceService
import com.zenlanex.smart.gzlminiapp.core.api.utils.DomainCheckUtils
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniContext
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.smart.api.MicroContext
import com.calverex.smart.jsbridge.utils.BaseWebViewClient
import com.calverex.smart.plugin.tunidlwebviewmanager.R
import com.calverex.smart.plugin.tunidlwebviewmanager.view.DiffLayerWebView

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * WebViewClient bound to one DiffLayerWebView; its thingUniContext supplies the app id, extra
 * bundle, environment directories and Android context, and each Loggable call is delegated to a
 * Tag.
 */
class DFWebViewClient(private val diffLayerWebView: DiffLayerWebView): BaseWebViewClient(), Loggable {
    private val tag = Tag("DFWebViewClient")

    /**
     * Resolved on first use through MicroContext; only the dynamic theme script path reads it.
     */
    private val mAbsPlatformConfigService: AbsPlatformConfigService by lazy {
        MicroContext.findServiceByInterface<AbsPlatformConfigService>(AbsPlatformConfigService::class.java.name)
    }

    /**
     * Resolved on first use; the resource path and root list below both depend on it, so it is not
     * looked up until a request needs one of them.
     */
    private val miniAppResourceService: AbsMiniAppResourceService by lazy {
        MicroContext.findServiceByInterface<AbsMiniAppResourceService>(AbsMiniAppResourceService::class.java.name)
    }

    private val miniAppId = this.diffLayerWebView.thingUniContext.appId
    /**
     * Read once at construction; a missing bundle or key gives an empty string rather than null.
     */
    private val extraId = this.diffLayerWebView.thingUniContext.extraBundle?.getString("extraId", "").orEmpty()
    /**
     * App resource directory with a DiffLayerWebView suffix; getLocalFileResponse removes that
     * suffix again to get the base directory for plain paths.
     */
    private val miniAppLocalResourcePath by lazy {
        val separator = File.separator
        miniAppResourceService.getMiniAppLocalResourcePath(miniAppId, extraId, "${separator}DiffLayerWebView")
    }

    /**
     * Candidate roots; interceptRequest records the first one contained in a __webview__ URL.
     */
    private val webViewRoots by lazy {
        miniAppResourceService.getMiniAppWebViewRoots(miniAppId, extraId)
    }

    /**
     * Empty until a __webview__ request contains one of webViewRoots; a later request that
     * contains none leaves the previous value. While non-empty, non-thingfile paths in
     * getLocalFileResponse must start with it.
     */
    private var webViewRoot: String? = ""

    /**
     * Null or empty turns off both kit script serving and kit tag insertion into HTML.
     */
    private var requiredKits: List<String>? = null

    // The theme inject script is served with content only on the first request
    private val hasLoadIFrameJs = AtomicBoolean(false)

    /**
     * Reports the numeric error code both inside the message and as the error code string.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        sendError(
            view,
            request.url.toString(),
            "errorCode: ${error.errorCode}, " +
                    "detail: ${error.description}",
            error.errorCode.toString()
        )
    }

    /**
     * URL-only overload; same routing as the request overload, with the base client used whenever
     * interceptRequest returns null.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
        return interceptRequest(url) ?: super.shouldInterceptRequest(view, url)
    }

    /**
     * Reached only when isOtherScheme returned false, so the scheme is empty or one of http,
     * https, thingSmart, the app scheme, about or file; the check below then excludes all but http
     * and https, which alone raise an onChange event with the url.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (isOtherScheme(Uri.parse(url))) return true
        Uri.parse(url).scheme.run {
            if (!this.isNullOrEmpty() && this != "thingSmart" &&
                    this != getAppScheme() && this != "about" && this != "file") {
                diffLayerWebView.sendEvent(
                    "onChange",
                    mutableMapOf(("url" to url)))
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * URL-only error callback; builds the same message format as the request overload.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        sendError(
            view,
            failingUrl,
            "errorCode: $errorCode, detail: $description",
            errorCode.toString()
        )
    }

    /**
     * Unlike the URL overload, this one sends no onChange event.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        if (isOtherScheme(request.url)) return true
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * True only for a non-empty path containing none of the listed dot sequences; e.g. /pages/a.js
     * passes, while /pages/../a.js and an empty path fail.
     */
    private fun checkPathTravel(path: String): Boolean {
        return if (path.isNotEmpty() &&
            !path.contains("..") &&
            !path.contains(".\\.") &&
            !path.contains("\\.\\.") &&
            !path.contains(".\".\"")
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Without a context this gives an empty string, which never equals a non-empty scheme, so the
     * app scheme is then treated like any other scheme.
     */
    private fun getAppScheme(): String {
        return context?.getString(R.string.app_scheme) ?: ""
    }

    /**
     * Only /app-builtin/ttt-js.js is served, and only when requiredKits is non-empty and the
     * context is a BaseMiniContext whose resourceProvider returns kit scripts; every other case
     * returns null so the base client handles it.
     */
    private fun getBuiltInResourceResponse(uri: Uri): WebResourceResponse? {
        if (uri.path == "/app-builtin/$KIT_JS") {
            val match = requiredKits ?: return null
            if (match.isNotEmpty()) {
                val sdkResourcePath = (diffLayerWebView.thingUniContext as? BaseMiniContext)?.resourceProvider
                val kitJs = sdkResourcePath?.getKitJs(match.toSet())
                kitJs?.run {
                    // Builds getNativeKits from the non-empty kit sources, one per line; e.g. kits
                    // {a: X, b: empty} give function getNativeKits(){X, newline, then ;return
                    // window.__nativeRegisterKits;}; followed by the bridge script.
                    val kitJsStrBuilder = StringBuilder()
                    kitJsStrBuilder.append("function getNativeKits(){")
                    var appendKit = false
                    forEach { (_, value) ->
                        value.let {
                            if (it.isNotEmpty()) {
                                appendKit = true
                                kitJsStrBuilder.append(it).append("\n")
                            }
                        }
                    }
                    kitJsStrBuilder.apply {
                        // The separating semicolon is added only after at least one kit source;
                        // with none the function body is just the return.
                        if (appendKit){
                            append(";")
                        }
                        append("return window.__nativeRegisterKits;};")
                        append("\n")
                        // A failed bridge load adds nothing here, so the kit function is still
                        // served.
                        append(getJsBridgeContent() ?: "")
                        append("\n")
                        // Kotlin's toByteArray defaults to UTF-8, which matches the encoding
                        // declared in the response.
                        val kitsJSBytes = this.toString().toByteArray()
                        val inputStream = kitsJSBytes.inputStream()
                        return WebResourceResponse("application/javascript", "UTF-8", inputStream)
                    }
                }
            }
        }

        return null
    }

    /**
     * Re-read from thingUniContext on every access; null turns off asset reads, activity launches
     * and the app scheme lookup.
     */
    private val context: Context?
        get() = diffLayerWebView.thingUniContext.context

    /**
     * A non-null plain-text body answers the request locally, so a rejected path does not reach
     * the base client.
     */
    private fun getDefaultErrorResponse(errorMessage: String): WebResourceResponse {
        val errorBytes = errorMessage.toByteArray()
        val inputStream = errorBytes.inputStream()
        return WebResourceResponse("text/plain", "UTF-8", inputStream)
    }

    /**
     * The flag is set only after the fetch, so a throwing fetch returns null and the next call
     * tries again. After a successful fetch every later request gets an empty script response
     * rather than null, so it never reaches the base client.
     */
    private fun getDynamicThemeInjectJsResponse(jsName: String, miniAppId: String, channelId: String): WebResourceResponse? {
        return try {
            var content = ""
            if(!hasLoadIFrameJs.get()){
                content = mAbsPlatformConfigService.getAppThemeJs(jsName, miniAppId, null, channelId)
            }

            hasLoadIFrameJs.set(true)
            content.byteInputStream()?.run {
                WebResourceResponse("application/javascript", "UTF-8", this)
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE("getDynamicThemeInjectJsResponse error=${e.message}")
            }
            null
        }
    }

    /**
     * Reads df_web_jsBridge.js from the app assets and fills #{containerVersion} (0.0.0 when the
     * context is not a BaseMiniContext or has no version) and #{kits} with the supported kits
     * serialized to JSON by fastjson; returns null without a context or when the asset can't be
     * read.
     */
    private fun getJsBridgeContent(): String? {
        return context?.run {
            val version =
                (diffLayerWebView.thingUniContext as? BaseMiniContext?)?.containerVersion ?: "0.0.0"
            val kits =
                (diffLayerWebView.thingUniContext as? BaseMiniContext?)?.supportedKits.orEmpty()
            try {
                assets.open("df_web_jsBridge.js").bufferedReader().use { it.readText() }
                    .replace("#{containerVersion}", version)
                    .replace("#{kits}", JSON.toJSONString(kits))
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("getJsBridgeContent error=${e.message}")
                }
                null
            }
        }
    }

    /**
     * Only the last path segment names the resource, so /framework/x/y.js looks up y.js; null when
     * there is no BaseMiniContext, provider or resource, and the MIME type comes from the returned
     * file's path.
     */
    private fun getJsFrameworkResourceResponse(uri: Uri): WebResourceResponse? {
        if (uri.path?.startsWith(JS_FRAMEWORK_RESOURCE_PREFIX) == true) {
            val name = uri.pathSegments.last()
            val sdkResourcePath = (diffLayerWebView.thingUniContext as? BaseMiniContext?)?.resourceProvider
            val jsFramework = sdkResourcePath?.getJsFrameworkResource(name) ?: return null
            return WebResourceResponse(
                getMimeType(jsFramework.absolutePath), "UTF-8",
                jsFramework.inputStream()
            )
        }

        return null
    }

    /**
     * Resolves a thingfile URI or a thing.miniapp.com path to a file on disk. For thingfile URIs
     * the whole string is the path, so its usr, tmp or store prefix selects the user data, temp or
     * cache directory and is then removed; other paths are rooted at the local resource directory.
     */
    private fun getLocalFileResponse(uri: Uri): WebResourceResponse? {
        val isGzlFile = GZL_FILE_SCHEMA == uri.scheme
        var path = getRealPath(if (isGzlFile) uri.toString() else uri.path)
        // Rejection returns an error body instead of null, so the request is still answered here.
        if (!checkPathTravel(path)) {
            if (isEnabled(LogType.E)) {
                logE("-----The requested file path has traversal ----path: $path")
            }
            return getDefaultErrorResponse("File path illegal! Path is: $path")
        }
        val myPath: String?
        if (path.startsWith(GZL_FILE_FLAG)) {
            when {
                path.startsWith(GZL_FILE_FLAG_USER) -> {
                    myPath = diffLayerWebView.thingUniContext.extraEnv.userDataDir
                    path = path.replace(GZL_FILE_FLAG_USER.toRegex(), "")
                }
                path.startsWith(GZL_FILE_FLAG_TEMP) -> {
                    myPath = diffLayerWebView.thingUniContext.extraEnv.tempDir
                    path = path.replace(GZL_FILE_FLAG_TEMP.toRegex(), "")
                }
                path.startsWith(GZL_FILE_FLAG_CACHE) -> {
                    myPath = diffLayerWebView.thingUniContext.extraEnv.cacheDir
                    path = path.replace(GZL_FILE_FLAG_CACHE.toRegex(), "")
                }
                else -> {
                    if (isEnabled(LogType.E)) {
                        logE("-----WebResourceResponse error thingfile path: $path")
                    }
                    return null
                }
            }
        } else {
            // Plain paths resolve against the resource directory with its DiffLayerWebView suffix
            // removed; null when the service reports no path.
            myPath = if(!miniAppLocalResourcePath.isNullOrEmpty()){
                miniAppLocalResourcePath?.replace("${File.separator}DiffLayerWebView", "")
            }else{
                null
            }
        }
        if (myPath == null) {
            return null
        }

        val requestWebViewRoot = this@DFWebViewClient.webViewRoot
        // The root check is a plain string prefix test on the path as received, before a separator
        // is added; thingfile requests skip it.
        if(!isGzlFile && !TextUtils.isEmpty(requestWebViewRoot)){
            if(!path.startsWith(requestWebViewRoot!!)){
                return null
            }
        }

        val separator = File.separator
        // Adds a leading separator so the path joins myPath as a subpath.
        var localPath = if (path.startsWith(separator)) {
            path
        } else {
            "$separator$path"
        }
        var file = File("$myPath$localPath")
        if (!file.exists()) {
            // Fallback for a missing file: a path containing /assets/ is cut to start there, e.g.
            // /x/y/assets/a.png becomes /assets/a.png, and only that one candidate is tried.
            if (localPath.contains("/assets/")) {
                localPath = localPath.substring(localPath.indexOf("/assets/"))
                file = File("$myPath$localPath")
            } else {
                // Drop leading directories one by one until an existing file is found
                var name = localPath
                // E.g. /a/b/c.js (already missing) tries /b/c.js, then /c.js, stopping at the
                // first that exists. When no separator remains the loop ends with file still on
                // the last missing candidate, so the check below returns null.
                while (!name.isNullOrEmpty() && name.isNotEmpty()) {
                    if (name.first() == separator.first()) {
                        name = name.substring(1)
                    }
                    if (name.contains(separator)) {
                        name = name.substring(name.indexOf(separator))
                        file = File("$myPath$name")
                        if (file.exists()) {
                            localPath = name
                            break
                        }
                    } else {
                        break
                    }
                }
            }
        }
        if (!file.exists()) {
            return null
        }
        return try {
            // MIME type comes from localPath, which the fallbacks may have shortened; the
            // extension is the same either way.
            val mimeType = getMimeType(localPath)
            val inputStream = file.inputStream()
            WebResourceResponse(mimeType, "UTF-8", inputStream)
        }catch (e:Exception) {
            if (isEnabled(LogType.E)) {
                logE("getLocalFileResponse error=${e.message}")
            }
            null
        }
    }

    /**
     * Looks up the lowercased extension in MimeTypeMap, then in EXTRA_MIME_TYPES, and defaults to
     * text/plain; a path with no extension therefore ends as text/plain.
     */
    private fun getMimeType(path: String): String? {
        var extension: String? = MimeTypeMap.getFileExtensionFromUrl(path)
        var mimeType: String? = null
        if (extension != null) {
            extension = extension.lowercase(Locale.getDefault())
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        if (mimeType == null) {
            mimeType = EXTRA_MIME_TYPES[extension]
        }
        return if (TextUtils.isEmpty(mimeType)) {
            "text/plain"
        } else {
            mimeType
        }
    }

    /**
     * Cuts at the first question mark, so a.html?x=1 gives a.html; null or empty input gives an
     * empty string, which checkPathTravel rejects.
     */
    private fun getRealPath(path: String?): String {
        return if (!TextUtils.isEmpty(path) && path!!.contains("?")) {
            path.substring(0, path.indexOf("?"))
        } else {
            path ?: ""
        }
    }

    /**
     * Replaces every literal <head> with itself plus two script tags with root-relative sources; a
     * head tag with attributes, e.g. <head lang="en">, does not match and gets none. Returns null
     * if the file can't be read.
     */
    private fun insertKitScripsToHtml(file: File): String? {
        return try {
            file.bufferedReader().use { it.readText() }
                .replace(
                    "<head>", """<head>
    <script src="$BUILTIN_RESOURCE_PREFIX$KIT_JS"></script>
    <script src="$JS_FRAMEWORK_RESOURCE_PREFIX$WEB_JS"></script>"""
                )
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE("insertScripsToHtml error=${e.message}")
            }
            null
        }
    }

    private fun interceptRequest(url: String): WebResourceResponse? {
        val uri = Uri.parse(url)
        if (url.isEmpty()) {
            return null
        }
        if (url.contains(LOCAL_SCHEMA)) {
            // Records the first root the URL contains; later getLocalFileResponse calls read this
            // state.
            webViewRoots?.let {
                for (webViewRootTmp in it) {
                    if(url.contains(webViewRootTmp)){
                        webViewRoot = webViewRootTmp
                        break
                    }
                }
            }

            val assetsDir = diffLayerWebView.thingUniContext.extraEnv.assetsDir
            val path = url.substring(url.indexOf(LOCAL_SCHEMA) + LOCAL_SCHEMA.length)
            val file = File(assetsDir, path)
            // A path that resolves outside assetsDir logs and returns null.
            if (!isInsideDir(File(assetsDir, ""), file)) {
                if (isEnabled(LogType.E)) {
                    logE("-----The requested file is outside the assets dir ----path: $path")
                }
                return null
            }
            if (!file.exists()) {
                return null
            }
            // HTML gets kit tags only while requiredKits is non-empty; if insertion yields nothing
            // the unchanged file is served.
            return if (file.isHtmlFile() && shouldInsertKitScripts()) {
                try {
                    val html = insertKitScripsToHtml(file)
                    if (html.isNullOrEmpty()) {
                        WebResourceResponse("text/html", "UTF-8", file.inputStream())
                    } else {
                        val inputStream = html.byteInputStream()
                        WebResourceResponse("text/html", "UTF-8", inputStream)
                    }
                } catch (e: FileNotFoundException) {
                    null
                }
            } else {
                try {
                    WebResourceResponse(getMimeType(file.absolutePath), "UTF-8", file.inputStream())
                }catch (e: FileNotFoundException){
                    null
                }
            }
        } else {
            if(url.endsWith(DYNAMIC_THEME_INJECT_JS)){
                return getDynamicThemeInjectJsResponse(DYNAMIC_THEME_INJECT_JS,
                    diffLayerWebView.thingUniContext.appId, diffLayerWebView.thingUniContext.extraEnv.channelId)
            } else if (uri.host == LOCAL_FILE_HOST) {
                return when {
                    uri.path?.startsWith(BUILTIN_RESOURCE_PREFIX) == true -> {
                        getBuiltInResourceResponse(uri)
                    }
                    uri.path?.startsWith(JS_FRAMEWORK_RESOURCE_PREFIX) == true -> {
                        getJsFrameworkResourceResponse(uri)
                    }
                    else -> {
                        getLocalFileResponse(uri)
                    }
                }
            } else if (url.contains(GZL_FILE_FLAG)) {
                val gzlUri = Uri.parse(url)
                return getLocalFileResponse(gzlUri)
            }
        }
        return null
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first; the trailing
     * separator in the prefix stops /data/assets2 from passing for /data/assets. An IOException
     * counts as outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            val filePath = file.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            filePath == basePath || filePath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Case-insensitive, so INDEX.HTM counts.
     */
    private fun File.isHtmlFile(): Boolean {
        val fileName = this.name.lowercase(Locale.getDefault())
        return fileName.endsWith(".html") || fileName.endsWith(".htm")
    }

    private fun isOtherScheme(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        if (DomainCheckUtils.isBlackType(
                DomainCheckUtils.checkDomainAndReport(null, null, uri.host, 2)
            )
        ) {
            return true
        }
        if (uri.toString().startsWith("intent://")) {
            try {
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                // Adding CATEGORY_BROWSABLE and clearing component and selector makes the system
                // resolve the intent by its action, category and data rather than by a named
                // target.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                // With no context nothing starts, yet true is still returned and the load is
                // cancelled.
                context?.startActivity(intent)
                return true
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("Start activity from intent failed: ${e.message}")
                }
            }
        }
        if (uri.toString().startsWith("android-app://")) {
            try {
                val intent = Intent.parseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME)
                context?.startActivity(intent)
                return true
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("Start activity from android-app failed: ${e.message}")
                }
            }
        }

        val scheme = uri.scheme
        if (!scheme.isNullOrEmpty() && scheme != "http" && scheme != "https"
            && scheme != "thingSmart" && scheme != getAppScheme() && scheme != "about" && scheme != "file") {
            startOtherScheme(uri)
            return true
        }

        return false
    }

    /**
     * Reports the page currently in the view, or an empty string if none, alongside the failing
     * URL.
     */
    private fun sendError(webView: WebView?, failingUrl: String?, errMsg: String, errorCode: String) {
        diffLayerWebView.sendError(webView?.url ?: "", failingUrl, errMsg, errorCode)
    }

    private fun shouldInsertKitScripts(): Boolean {
        val match = requiredKits ?: return false

        return match.isNotEmpty()
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; failures are only
     * logged, and the caller still treats the URL as handled.
     */
    private fun startOtherScheme(uri: Uri) {
        try {
            context?.run {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE("startOtherScheme error=${e.message}")
            }
        }
    }

    /**
     * Each Loggable member below delegates to the DFWebViewClient tag.
     */
    override fun logE(ex: java.lang.Exception, message: String) {
        tag.logE(ex, message)
    }

    /**
     * Request overload; shares all routing with the URL overload through interceptRequest.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return interceptRequest(request.url.toString()) ?: super.shouldInterceptRequest(
            view,
            request
        )
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    override fun getLogTag(): String {
        return tag.getLogTag()
    }

    override fun isAssertEnabled(): Boolean {
        return tag.isAssertEnabled()
    }

    override fun isEnabled(level: LogType) = tag.isEnabled(level)

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (isEnabled(LogType.I)) {
            logI( "onPageFinished -> $url")
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (isEnabled(LogType.I)) {
            logI( "onPageStarted -> $url")
        }
    }

    /**
     * The response's reason phrase is sent as the error code, not the numeric status.
     */
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        sendError(
            view,
            request.url.toString(),
            "on received http error.",
            errorResponse.reasonPhrase
        )
    }

    /**
     * The base class handles the SslErrorHandler; this override only reports the URL and
     * primaryError.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
        super.onReceivedSslError(view, handler, error)
        sendError(
            view,
            error.url,
            "ssl error, url is: ${error.url}",
            error.primaryError.toString()
        )
    }

    /**
     * Emits renderProcessGone with didCrash first, then lets the base class decide the return
     * value.
     */
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail
    ): Boolean {
        diffLayerWebView.sendEvent(
            "renderProcessGone",
            mutableMapOf("didCrash" to detail.didCrash())
        )
        return super.onRenderProcessGone(view, detail)
    }

    /**
     * The list is read when each HTML file and the kit script are served, so HTML requested before
     * this call gets no kit tags; null or an empty list turns both off.
     */
    fun setRequiredKits(requiredKits: List<String>?) {
        this.requiredKits = requiredKits
    }

    companion object {
        const val LOCAL_FILE_HOST = "thing.miniapp.com"
        const val LOCAL_SCHEMA = "__webview__"
        const val BUILTIN_RESOURCE_PREFIX = "/app-builtin/"
        const val JS_FRAMEWORK_RESOURCE_PREFIX = "/framework/"
        const val KIT_JS = "ttt-js.js"
        const val WEB_JS = "web-ttt.js"
        const val GZL_FILE_SCHEMA = "thingfile"
        const val GZL_FILE_FLAG = "thingfile://"
        const val GZL_FILE_FLAG_USER = "thingfile://usr"
        const val GZL_FILE_FLAG_TEMP = "thingfile://tmp"
        const val GZL_FILE_FLAG_CACHE = "thingfile://store"
        const val DYNAMIC_THEME_INJECT_JS = "dynamic-theme-inject.js"
        /**
         * Fallback types consulted only when MimeTypeMap has no entry for the extension.
         */
        private val EXTRA_MIME_TYPES = HashMap<String, String>()
        init {
            EXTRA_MIME_TYPES["js"] = "application/javascript"
            EXTRA_MIME_TYPES["ts"] = "application/typescript"
            EXTRA_MIME_TYPES["json"] = "application/json"
        }
    }
}
