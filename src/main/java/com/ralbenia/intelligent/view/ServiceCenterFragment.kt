/*
 * Hosts the service-center web page in a WebView inside a pull-to-refresh layout, with a
 * "jsBridge" JavaScript interface. onInitView builds the index URL and then starts initWebView,
 * which installs the clients and loads that URL. Event-bus events later reload the index or notify
 * the page. When the page asks for a file, the WebView callback is held until a pick, a capture
 * result arriving as an ActivityResultBean, or a cancel answers it. The callback is cleared after
 * each answer so it is never answered twice.
 */
package com.ralbenia.intelligent.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.ActivityResultBean
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.MediaUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.module_common.js.ServiceCenterJsInterface
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.model.event.RefreshServiceEvent
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

/**
 * The presenter and view types are left generic because getViewImp returns null and this fragment
 * drives everything itself.
 */
open class ServiceCenterFragment : BaseFragment<BaseModel, BasePresenter<BaseView<out Any>, BaseModel>>() {

    val logTag = "ServiceCenterFragment"

    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Replaced by the view passed to onPageFinished, so later calls act on the WebView that
     * finished loading.
     */
    var webView: WebView? = null
    /**
     * Shown when each load starts and hidden on finish unless a main-frame error left errorCode
     * non-zero.
     */
    var errorLayout: ConstraintLayout? = null
    private var contentLayout: FrameLayout? = null
    private var progressBar: ProgressBar? = null
    private var webSettings: WebSettings? = null
    /**
     * Set once a page title arrives and never reset, so isLoaded reports whether any page has
     * produced a title.
     */
    private var loaded = false
    /**
     * Snapshot of the device list; onHiddenChanged compares it with != (equals) to decide whether
     * the index must reload.
     */
    private var loginData: List<*>? = null
    /**
     * Index URL last loaded; onPageFinished clears history when that URL finishes, so going back
     * stops at the index.
     */
    private var currentUrl = ""

    //chromeClient回调
    private var fileCallback: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser and answered exactly once by deliverUri, handleActivityResult or
     * the popup's dismiss listener. WebView will not open another chooser until it is answered.
     */
    private var filesCallback: ValueCallback<Array<Uri>>? = null

    private var jsInterface: ServiceCenterJsInterface? = null

    /**
     * 0 means no main-frame error during the current load.
     */
    private var errorCode = 0

    private var imagePopup: ChooseImagePopwindow? = null

    private var photoPath: String? = null
    /**
     * True once a popup option is picked, so the following dismiss does not cancel the pending
     * callback.
     */
    private var choosing = false
    /**
     * 1 means pick an existing image, 2 means capture, and -1 means nothing chosen;
     * handleActivityResult reads 2 in its fallback branch.
     */
    private var chooseMode = -1
    private val mediaUtil by lazy { MediaUtil() }
    /**
     * Evaluates to 257.
     */
    private val imageRequestCode = 101 + 156

    val isLoaded: Boolean
        get() = loaded

    /**
     * Needs webView and currentUrl set first, because it ends by loading currentUrl.
     */
    private fun initWebView() {
        webSettings = webView?.settings
        // 设置 WebView 的客户端
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // ERROR_UNKNOWN is ignored in onReceivedError, so it is treated like success here
                // as well.
                if (errorCode == 0 || errorCode == WebViewClient.ERROR_UNKNOWN) {
                    errorLayout?.visibility = View.GONE
                }
                Logger.d("$logTag onReceivedError onPageFinished url = $url")

                webView = view
                // Example: once the index URL finishes, canGoBack becomes false, so
                // goBackIfPossible returns false at the index.
                if (currentUrl.equals(url)) {
                    webView?.clearHistory()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Resetting here means an error from the previous page cannot keep the error
                // layout up for a new load.
                errorCode = 0
                errorLayout?.visibility = View.VISIBLE
                Logger.d("$logTag onReceivedError onPageStarted url = $url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures are skipped; a null request still counts, because null ==
                // false is false.
                if (request?.isForMainFrame == false) return
                // Stored so that onPageFinished, which runs after the error, leaves the error
                // layout visible.
                errorCode = error?.errorCode ?: 0
                Logger.d("$logTag onReceivedError errorCode = ${error?.errorCode}")
                if (error?.errorCode == WebViewClient.ERROR_UNKNOWN) {
                    // unknown errors are ignored
                } else {
                    onLoadError()
                }
            }
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            // Returning true stops the WebView from loading these schemes; this code only logs
            // them and does not open them.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d("$logTag shouldOverrideUrlLoading url = $url")
                val uri = Uri.parse(url)
                return isExternalScheme(uri)
            }
        }
        activity?.let {
            webView?.setBackgroundColor(ContextCompat.getColor(it.applicationContext, R.color.c_f4f6f8))
        }
        // 设置 WebView 的 Chrome 客户端
         webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                Logger.d("$logTag onReceivedTitle title = $title, url = ${view?.url}, originalUrl = ${view?.originalUrl}")
                // Re-evaluated on each title because the title arrives after in-page navigation as
                // well.
                updateRefreshEnabled(view?.url)
                try {
                    loaded = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Returning true tells WebView the app will answer filePathCallback itself; the
            // callback is kept for deliverUri or a cancel.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                filesCallback = filePathCallback
                openImageChooser()
                return true
            }
        }
        webSettings?.apply {
            displayZoomControls = false
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            setSupportZoom(false)
        }

        // 设置 JavaScript 接口，以便 JS 和原生应用程序之间进行通信
        activity?.let {
            // The page reaches this object as window.jsBridge; the !! relies on onInitView having
            // found the WebView.
            jsInterface = ServiceCenterJsInterface(it, webView!!)
            webView?.addJavascriptInterface(jsInterface!!, "jsBridge")
        }
        loadPage(currentUrl)
    }

    /**
     * Does nothing here; subclasses override it to react to main-frame load errors other than
     * ERROR_UNKNOWN.
     */
    open fun onLoadError() {

    }

    /**
     * A null or empty URL is ignored, so the WebView keeps its current page.
     */
    open fun loadPage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            webView?.loadUrl(url ?: "")
        }
    }

    /**
     * Example: a URL containing the pdfjs web viewer path disables pull-to-refresh so swipes
     * scroll the PDF; any other URL enables it; null leaves it unchanged.
     */
    fun updateRefreshEnabled(url: String?) {
        url?.let {
            refreshLayout.isEnabled = !it.contains("doc/services/app_public/pdfjs-es5/web")
        }
    }

    /**
     * Returns true when a history step was taken, so the caller knows the back press was consumed.
     */
    fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            goBack()
            return true
        }
        return false
    }

    private fun goBack() {
    }

    /**
     * Mode 1 uses pickImageWithPermission; the returned path becomes a file Uri, and a null path
     * delivers null, which cancels the request.
     */
    private fun takePhoto() {
        activity?.let {
            mediaUtil.pickImageWithPermission(it) { uri ->
                deliverUri(uri?.let { Uri.fromFile(File(it)) })
            }
        }
    }

    fun isExternalScheme(uri: Uri?): Boolean {
        if(uri != null) {
            val strUrl = uri.toString()
            if(strUrl.startsWith("tel:")
                || strUrl.startsWith("sms:")
                || strUrl.startsWith("smsto:")
                || strUrl.startsWith("mailto:")
                || strUrl.startsWith("mms:")
                || strUrl.startsWith("mmsto:")) {
                return true
            }
        }
        return false
    }

    /**
     * The multi-file callback takes priority and gets a one-element array; it returns early so
     * only one callback is answered per result.
     */
    private fun deliverUri(uri: Uri?) {
        filesCallback?.let {
            if (uri == null) {
                it.onReceiveValue(null)
            } else {
                it.onReceiveValue(arrayOf(uri))
            }
            filesCallback = null
            return
        }

        fileCallback?.let {
            it.onReceiveValue(uri)
            fileCallback = null
        }
    }

    /**
     * Any non-OK result cancels whichever callback is pending with null, so the page is never left
     * waiting.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d("ServiceCenterFragment onActivityResult 能到这不")
        if (resultCode != RESULT_OK) {
            fileCallback?.let {
                it.onReceiveValue(null)
                fileCallback = null
                return
            }
            filesCallback?.let {
                it.onReceiveValue(null)
                filesCallback = null
                return
            }
        } else {
            when (requestCode) {
                imageRequestCode -> {
                }

                161 -> {
                    // photoPath comes from the capture callback in showImagePopup; if it is null,
                    // the !! throws, the exception is caught, and the callback stays pending.
                    if (fileCallback != null || filesCallback != null) {
                        try {
                            deliverUri(Uri.fromFile(File(photoPath!!)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                else -> {
                    // For other request codes in capture mode, the pending callback is answered
                    // with null.
                    if (chooseMode == 2) {
                        fileCallback?.let {
                            it.onReceiveValue(null)
                            fileCallback = null
                            return
                        }
                        filesCallback?.let {
                            it.onReceiveValue(null)
                            filesCallback = null
                            return
                        }
                    }
                }
            }
        }
    }

    override fun getPageName() = QtConstant.QtPageCode.serviceCenterPageCode()

    override fun lazyFetchData() {
    }

    override fun getViewImp(): BaseView<out Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_center
    }

    /**
     * currentUrl must be built before initWebView, which loads it immediately.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        refreshLayout = rootView.findViewById(R.id.refresh_service_center)
        contentLayout = rootView.findViewById(R.id.layout_content)
        activity?.let { mediaUtil.registerFragmentPicker(this) }
        errorLayout = rootView.findViewById(R.id.cl_web_error)
        loginData = UserLoginData.getDevices()
        currentUrl = NetWorkApi.buildServicesIndexUrl(0)
        webView = rootView.findViewById(R.id.webView)
        progressBar = rootView.findViewById(R.id.progress_bar_loading)
        initWebView()

    }

    override fun needRegisterEvent() = true

    /**
     * Activity results reach this fragment as event-bus posts on the main thread rather than
     * through onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResult(result: ActivityResultBean?) {
        result?.let { handleActivityResult(it.requestCode, it.resultCode, it.data) }
    }

    override fun onEvent() {
        // The refresh indicator is finished immediately after starting the reload, without waiting
        // for the page.
        refreshLayout.setOnRefreshListener {
            webView?.reload()
            refreshLayout.finishRefresh()
        }
    }

    /**
     * When the fragment becomes visible, it reloads the index if the device list changed or if the
     * freshly built index URL differs from currentUrl. The first branch updates currentUrl, so the
     * second cannot trigger a second load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (loginData != UserLoginData.getDevices()) {
                currentUrl = NetWorkApi.buildServicesIndexUrl(0)
                loadPage(currentUrl)
                loginData = UserLoginData.getDevices()
            }
            if (currentUrl != NetWorkApi.buildServicesIndexUrl(0)) {
                currentUrl = NetWorkApi.buildServicesIndexUrl(0)
                loadPage(currentUrl)
                loginData = UserLoginData.getDevices()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeHomeEvent(event: RefreshServiceEvent?) {
        if (event != null) {
            Logger.d("$logTag RefreshServiceEvent event")
            // Lets the page react to device status changes without a reload.
            jsInterface?.onAppDeviceStatusChange()
        }
    }


    override fun onResume() {
        super.onResume()
        Logger.d("$logTag onHiddenChanged onResume")
        val layout: View? = contentLayout
        if (layout != null) {
            // A 41dp top inset is applied except for languages that isSpecialLanguage flags, which
            // get no padding.
            if (!LanguageUtils.isSpecialLanguage()) {
                ViewCompat.setPaddingRelative(layout, 0, DensityUtil.dp2px(activity, 41.0f), 0, 0)
            } else {
                ViewCompat.setPaddingRelative(layout, 0, 0, 0, 0)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenameDevice(event: DeviceRenameEvent) {
        // A rename always reloads the index and refreshes the device snapshot, so the next
        // onHiddenChanged sees no change.
        currentUrl = NetWorkApi.buildServicesIndexUrl(0)
        loadPage(currentUrl)
        loginData = UserLoginData.getDevices()
    }

    /** 打开图片选择器 */
    private fun openImageChooser() {
        showImagePopup()
    }

    /**
     * The popup and its option handler are built once and reused, while the dismiss listener is
     * set again on every show.
     */
    private fun showImagePopup() {
        if (imagePopup == null) {
            imagePopup = ChooseImagePopwindow(activity) {
                when (it) {
                    1 -> {
                        chooseMode = 1
                        choosing = true
                        takePhoto()
                    }

                    2 -> {
                        chooseMode = 2
                        choosing = true
                        activity?.let {
                            // The capture callback only records the path; delivery waits for the
                            // result with request code 161.
                            mediaUtil.captureImageWithPermission(it) { path ->
                                photoPath = path
                            }
                        }
                    }

                    else -> {
                        chooseMode = -1
                        choosing = false
                    }
                }
            }
        }
        imagePopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // A dismiss that follows a picked option just clears the flag. A dismiss without a
                // choice cancels the pending callback so the page can open the chooser again.
                if (choosing) {
                    choosing = false
                    return
                }
                fileCallback?.let {
                    fileCallback?.onReceiveValue(null)
                    fileCallback = null
                    return
                }
                filesCallback?.let {
                    filesCallback?.onReceiveValue(null)
                    filesCallback = null
                    return
                }
            }
        })
        // Guards against showing the same popup twice when the page requests files repeatedly.
        if(imagePopup?.isShowing() == false){
            imagePopup?.showPopupWindow()
        }
    }
}
