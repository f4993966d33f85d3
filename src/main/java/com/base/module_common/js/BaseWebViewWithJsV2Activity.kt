/*
 * Hosts a JavaScript-enabled web page and reads its URL, title, zoom, toolbar, empty-view and
 * status-bar colour settings from the launching intent. adjustBar colours the system bars, and
 * initData shows or hides the toolbar and empty view, sets the title, loads rootUrl and applies
 * zoom. File-chooser requests from the page go through a reusable image-choice popup. A MediaUtil
 * picker answers directly through onFileChosen, while a MediaUtil capture stores a path that
 * onActivityResult delivers for request code 161. Popup dismissal without a choice and non-OK
 * results answer the stored callback with null and clear it.
 */
package com.base.module_common.js

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.base.valvodex.R
import com.base.valvodex.base.BaseWebViewV2Activity
import com.base.baseus.utils.MediaUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import java.io.File
import razerdp.basepopup.BasePopupWindow

open class BaseWebViewWithJsV2Activity: BaseWebViewV2Activity() {
    /**
     * Created lazily; its first use is the registerActivityPicker call in onCreate.
     */
    private val mediaUtil: MediaUtil by lazy { MediaUtil() }

    private var webTitle: String? = null

    override fun configureSettings(webSettings: WebSettings) {
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.setSupportZoom(true)
    }

    /**
     * The toolbar and empty-view extras default to true when absent. zoomEnabled stays nullable
     * and is later read with !! in initData.
     */
    override fun handleIntent(intent: Intent?) {
        webTitle = intent?.getStringExtra("p_webview_tit")
        rootUrl = intent?.getStringExtra("p_webview_url")
        titleLocked = intent?.getBooleanExtra("p_h5_fixed_tit", false) ?: false
        zoomEnabled = (intent?.getBooleanExtra("p_webview_support_gesture", false))
        titleSyncDisabled = intent?.getBooleanExtra("p_webview_is_hide_tit", false) ?: false
        reloadEnabled = intent?.getBooleanExtra("p_webview_is_show_toolbar", true) ?: false
        progressEnabled = intent?.getBooleanExtra("p_webview_is_show_empty_view", true) ?: false
        // The colour is read only when the extra exists, so statusBarColor stays null otherwise
        // and adjustBar falls back to its default styling.
        if (intent?.hasExtra("p_webview_status_bar_bg_color") == true) {
            statusBarColor = intent?.getIntExtra("p_webview_status_bar_bg_color", 0) ?: 0
        }
        Logger.d("BaseWebViewWithJsV2Activity mUrl = $rootUrl")
    }

    /**
     * null means no colour was supplied in the intent.
     */
    private var statusBarColor : Int? = null
    override fun adjustBar() {
        // With a supplied colour, the status bar, navigation bar and empty view all take that one
        // colour, with dark status-bar text, and the method returns early.
        statusBarColor?.let { webViewBgColor ->
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColorInt(webViewBgColor)
                .navigationBarColorInt(webViewBgColor)
                .init()
            emptyView.setBackgroundColor(webViewBgColor)
            return
        }
        // Without a supplied colour, only the navigation bar is set, to the c_ffffff colour
        // resource, with dark status-bar text.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.c_ffffff)
            .init()
    }

    /**
     * Returns true only for non-null URIs starting with tel:, sms:, smsto:, mailto:, mms: or
     * mmsto:, and false for everything else, including null.
     */
    override fun shouldOverrideUrl(uri: Uri?): Boolean {
        if (uri != null &&
            (uri.toString().startsWith("tel:") ||
                    uri.toString().startsWith("sms:") ||
                    uri.toString().startsWith("smsto:") ||
                    uri.toString().startsWith("mailto:") ||
                    uri.toString().startsWith("mms:") ||
                    uri.toString().startsWith("mmsto:"))
        ) {
            return true
        }
        return false
    }

    override fun initData() {
        toolBar?.visibility = if (reloadEnabled) View.VISIBLE else View.GONE
        // The empty view shows only when the toolbar is hidden and progressEnabled is set. For
        // example, reloadEnabled false with progressEnabled true gives toolbar GONE and empty view
        // VISIBLE, while reloadEnabled true hides the empty view whatever progressEnabled is.
        emptyView?.visibility = if (!reloadEnabled && progressEnabled) View.VISIBLE else View.GONE
        setToolbarTitle(webTitle)
        loadUrl(rootUrl)
        // This replaces the setSupportZoom(true) made in configureSettings, so the intent flag
        // decides zoom support and the built-in controls together.
        if (zoomEnabled!!) {
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
        } else {
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
        }
    }

    override fun isDefaultAdjustBar(): Boolean {
        return false
    }

    private var cameraImagePath: String? = null
    private var uploadCallback: ValueCallback<Uri>? = null
    private var uploadCallbackArray: ValueCallback<Array<Uri>>? = null
    private var choosePopup: ChooseImagePopwindow? = null
    private var zoomEnabled: Boolean? = false

    override fun setupWebView(webView: WebView) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // The callback is held until onFileChosen, the dismiss listener or
                // onActivityResult answers it. Returning true tells the WebView that the app will
                // answer it.
                uploadCallbackArray = filePathCallback
                openChooser()
                return true
            }
        }
        // The page's scripts can reach this object under the global name jsBridge.
        webView.addJavascriptInterface(ServiceCenterJsInterface(this, webView), "jsBridge")
    }

    private fun openChooser() {
        showChooseImagePopup()
    }

    // -1 none, 1 pick image, 2 capture image
    private var pickMode: Int = -1

    private val fileChooserRequestCode: Int = 257

    /**
     * This is true from the moment a popup option starts a pick or a capture. It lets the dismiss
     * listener tell that case apart from a plain cancel.
     */
    private var pendingChoose = false

    private fun showChooseImagePopup() {
        // The popup is built only once and reused, but the dismiss listener is attached again on
        // every show.
        if (choosePopup == null) {
            choosePopup = ChooseImagePopwindow(this) { index ->
                when (index) {
                    1 -> {
                        pickMode = 1
                        pendingChoose = true
                        openCamera()
                    }

                    2 -> {
                        pickMode = 2
                        pendingChoose = true
                        // The capture only records the path. Delivery waits for onActivityResult
                        // with request code 161.
                        mediaUtil.captureImageWithPermission(this) { imagePath ->
                            cameraImagePath = imagePath
                        }
                    }

                    else -> {
                        pickMode = -1
                        pendingChoose = false
                    }
                }
            }
        }
        choosePopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // A dismissal that follows a chosen option clears the flag and leaves the callback
                // for the picker or the capture to answer.
                if (pendingChoose) {
                    pendingChoose = false
                    return
                }

                // A plain dismissal sends null, so the page's pending request ends with no file.
                if (uploadCallback != null) {
                    uploadCallback!!.onReceiveValue(null)
                    uploadCallback = null
                } else if (uploadCallbackArray != null) {
                    uploadCallbackArray!!.onReceiveValue(null)
                    uploadCallbackArray = null
                }
            }
        })
        choosePopup?.let {
            if (!it.isShowing) {
                choosePopup?.showPopupWindow()
            }
        }
    }

    private fun onFileChosen(uri: Uri?) {
        // The array callback takes priority. For example, a Uri u arrives as arrayOf(u), and null
        // arrives as null. Either way the callback is cleared, so the same request never gets a
        // second answer.
        if (uploadCallbackArray != null) {
            if (uri == null) {
                uploadCallbackArray!!.onReceiveValue(null)
            } else {
                uploadCallbackArray!!.onReceiveValue(arrayOf(uri))
            }
            uploadCallbackArray = null
            return
        }

        if (uploadCallback != null) {
            uploadCallback!!.onReceiveValue(uri)
            uploadCallback = null
        }
    }

    private fun openCamera() {
        mediaUtil.pickImageWithPermission(this) { imagePath ->
            val uri = imagePath?.let { Uri.fromFile(File(it)) }
            onFileChosen(uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // An OK result with request code 257 returns without touching any stored callback.
            if (requestCode == fileChooserRequestCode) {
                return
            }

            if (requestCode == 161) {
                // With no pending callback there is nothing to answer, so the stored path is
                // ignored.
                if (uploadCallback == null && uploadCallbackArray == null) return
                try {
                    // If cameraImagePath was never set, the File constructor throws, and the catch
                    // sends null instead.
                    val fromFile: Uri? = Uri.fromFile(File(cameraImagePath))
                    onFileChosen(fromFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFileChosen(null)
                }
                return
            }

            // Any other OK result while the capture option is active ends the request with null.
            if (pickMode == 2) {
                if (uploadCallback != null) {
                    uploadCallback!!.onReceiveValue(null)
                    uploadCallback = null
                } else if (uploadCallbackArray != null) {
                    uploadCallbackArray!!.onReceiveValue(null)
                    uploadCallbackArray = null
                }
            }
        } else {
            // Any non-OK result cancels whichever callback is pending.
            if (uploadCallback != null) {
                uploadCallback!!.onReceiveValue(null)
                uploadCallback = null
            } else if (uploadCallbackArray != null) {
                uploadCallbackArray!!.onReceiveValue(null)
                uploadCallbackArray = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsDispatchTouch = false
        // The picker is registered when the activity is created, before the popup can ask
        // mediaUtil to pick or capture.
        mediaUtil.registerActivityPicker(this)
    }
}
